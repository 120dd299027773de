/** The hero (type 1), the character the user controls. */
public class Player extends Monster {
	/** Walking speed, fixed point per nominal frame. */
	static final int WALK_SPEED = 768;

	/** What the hero holds. */
	Actor heldActor;

	/** No piece shows what being busy changes and nothing reads it. */
	void setBusy(boolean busy) {
	}

	/** No piece shows which flags these are and nothing reads them. */
	void resetFlags() {
	}

	/** Brings bounds and boundsRect up to date for those who aim at the hero. */
	void refreshTarget() {
		refreshBounds();
	}

	/** True while the hero is off the ground. */
	boolean isFloating() {
		return posZ > 0;
	}
}
