/** Vertical scrolling of the world. */
public class World {
	/** Speed of the vertical scroll, fixed point per nominal frame, negative upward. */
	static int scrollSpeed;
}
