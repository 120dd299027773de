/**
 * A ball (type 43, and the 16, whose timer attackNearby reads): what the pointer picks
 * (Game.targets) and what launchers send out.
 */
public class Ball extends Actor {
	int cooldown;

	int timer;

	/**
	 * A new ball like the room's actor `id` (its type, set, params and place), added to the room
	 * at run time.
	 */
	static Ball create(short id) {
		Actor model = Game.findActor(id);
		// It is created as type 43 so createActor makes a Ball and puts it in targets. The model's
		// type replaces that type afterwards.
		Ball ball = (Ball) Game.createActor(43, 0, 0x80000000);
		ball.type = model.type;
		ball.animData = model.animData;
		ball.params = new short[model.params.length];
		// The params are copied, so changes to the ball's params leave the model as it was.
		System.arraycopy(model.params, 0, ball.params, 0, model.params.length);
		ball.setPosition(model.posX, model.posY, model.posZ);
		ball.initialize();
		ball.register();
		return ball;
	}

	/** A ball passes by what sent it and what it cannot reach. */
	boolean ignores(Actor actor) {
		return actor == carried || !canInteractWith(actor);
	}
}
