/** Screen effects and the pointer. */
public class Effects {
	/** Milliseconds the screen still shakes. */
	static int shakeTimer;

	/** Pixels the screen moves while it shakes. */
	static int shakeAmount = 3;

	/** The ball under the pointer (Actor.pickBall). */
	static Ball hovered;

	/** Last pointer place on the screen. */
	static int pointerX = -1000;

	/**
	 * Both start at -1000, off the screen, until the first touch.
	 */
	static int pointerY = -1000;
}
