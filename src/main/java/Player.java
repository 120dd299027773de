/** The hero (type 1), the character the user controls. */
public class Player extends Monster {
	/** Walking speed, fixed point per nominal frame. */
	static final int WALK_SPEED = 768;

	/** The kick: its animation reaches past the hero's box, and the state ends in standing. */
	static final int KICK_STATE = 2;

	/** What the hero picks up: the types whose updates hold them in state 16, throw them in 17. */
	static final long THROWABLES = 1L << 5 | 1L << 15;

	/**
	 * Shift binds looser than minus, so this is 1L << 34: type 98's bit in the mask for types 64
	 * and up.
	 */
	static final long THROWABLES_HIGH = 1L << 98 - 64;

	/**
	 * Speed of a thrown object, forward and up from the hands: the speed updateCrate gives its
	 * thrown state (0xa00). Under the thrown states' gravity of 512 it flies about 120 px.
	 */
	static final int THROW_SPEED = 0xa00;

	/** The fuse of a bubble taken up, in milliseconds (drawTimer shows it as 2 seconds). */
	static final int FUSE = 1500;

	/** What a kick takes from the living: the blow a 69 deals the hero (updateGuard). */
	static final int KICK_DAMAGE = 10;

	/** What the hero holds. */
	Actor heldActor;

	/** Does nothing: nothing reads whether the hero is busy. */
	void setBusy(boolean busy) {
	}

	/** Does nothing: nothing reads these flags. */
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

	/**
	 * The action key. Holding something, the hero throws it along its heading; else it picks up a
	 * throwable in the box ahead (a bubble is let go by its spawner and its fuse starts); else it
	 * turns to the target findTarget gives and kicks what the masks of the other attackers name
	 * (matchesTypeMask group 4: switches, the 41, the shell 88, ...).
	 */
	void fire() {
		if (heldActor != null) {
			// heldActor is cleared before the throw, so the next fire picks up or kicks instead of
			// throwing again.
			Actor thrown = heldActor;
			heldActor = null;
			thrown.setState(17);
			thrown.angle = angle;
			thrown.speed = thrown.storedSpeed = THROW_SPEED;
			thrown.verticalSpeed = THROW_SPEED;
			setState(0);
			return;
		}
		Actor throwable = findBlockingObject(THROWABLES, THROWABLES_HIGH);
		if (throwable != null) {
			heldActor = throwable;
			if (throwable.type == 98) {
				// Only a bubble its spawner still holds is let go, so the spawner stops holding
				// what the hero now carries.
				if (throwable.carried != null && throwable.carried.carried == throwable) {
					throwable.carried.carried = null;
				}
				throwable.countdown = FUSE;
			}
			throwable.setState(16);
			setState(0);
			return;
		}
		Actor target = findTarget();
		if (target != null) {
			// The hero faces the target first, because the kick reaches only ahead of it.
			walkToward(target.posX, target.posY);
		}
		setState(KICK_STATE);
		// attackNearby reads these masks and clears them afterwards, so they are set anew for each
		// kick.
		flags = -8058054637082550272L;
		flags2 = 16777376L;
		attackNearby(KICK_DAMAGE);
	}
}
