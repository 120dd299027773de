/** A playable character: the hero, the partner (type 29) and the helper (type 46). */
public class Monster extends LivingActor {
	static boolean dashMode;

	static boolean trackTarget;

	static boolean suspended;

	static boolean isCarrying;

	boolean actorContact;

	boolean wallContact;

	boolean grabbing;

	boolean dashing;

	/** Index of what it holds; -1 holds nothing. */
	int heldIndex = -1;

	/** The platform it stands on. */
	Actor platform;

	Monster follower;

	/** Does nothing: nothing reads the mode. */
	static void setMode(int mode) {
	}

	/** Puts it at a place (fixed point), as if it had stood there since the last frame. */
	void placeAt(int x, int y) {
		// Setting savedX and savedY too makes the move since the last frame zero, so those reading
		// posX - savedX see no jump.
		posX = savedX = x;
		posY = savedY = y;
		refreshBounds();
	}

	/**
	 * Event 4 from an actor that does not block (a platform) puts it on that platform, event 5
	 * takes it off to the floor. A fan's event 100 holds it param4 pixels up until its event 101.
	 */
	public void handleEvent(Actor carrier, int param1, int param2, int param3, int param4) {
		// Only a carrier without flag 0x10 becomes the platform.
		if (param1 == 4 && carrier != null && (carrier.statusFlags & 0x10) == 0) {
			platform = carrier;
		} else if (param1 == 5 && carrier == platform) {
			platform = null;
			posZ = 0;
		} else if (param1 == 100) {
			carried = carrier;
			posZ = MathUtil.toFixed(param4);
		} else if (param1 == 101 && carried == carrier) {
			carried = null;
			posZ = 0;
		}
		super.handleEvent(carrier, param1, param2, param3, param4);
	}

	/** A wall was hit: steps back out by (dx, dy), fixed point, and reports the contact. */
	public boolean onCollide(Actor other, int tile, int dx, int dy) {
		posX += dx;
		posY += dy;
		return true;
	}

	/**
	 * The platform it stands on carries it by the platform's last move and lifts it with it. A fan
	 * holds it only while it blows (172): one switched off lets it down as event 101 does.
	 */
	public void update() {
		// Type 18 is checked every frame, so a fan turned off mid-lift drops it at once instead of
		// holding it until event 101.
		if (carried != null && carried.type == 18 && carried.state != 172) {
			handleEvent(carried, 101, 0, 0, 0);
		}
		if (platform != null) {
			// The platform's move is its place minus its saved place. A platform moving 2 px (512)
			// moves the rider 512 too. The carry comes before super.update, so the rider's own
			// move starts from there.
			posX += platform.posX - platform.savedX;
			posY += platform.posY - platform.savedY;
			posZ = platform.posZ;
		}
		super.update();
	}
}
