/** The screen fade a camera zone starts; the frame loop ends it after 500 ms. */
public class Fader {
	static boolean active;

	/**
	 * Milliseconds since the fade began; step clears active at 500.
	 */
	static int timer;

	static boolean holdCamera;
}
