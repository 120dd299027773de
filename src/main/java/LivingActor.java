/** An actor with health: ActorData.stats gives its type's health and reward. */
public class LivingActor extends Actor {
	int health;

	int maxHealth;

	int reward;

	/**
	 * A hit (event 0) takes param4 from the health, which stops at 0. A hit that leaves health
	 * puts the actor in its hurt state (20), whose frames row leads back; one that ends it puts a
	 * playable character out of play (134) and takes any other out of the room (-2).
	 */
	public void handleEvent(Actor carrier, int param1, int param2, int param3, int param4) {
		// Only a positive blow to an actor with health left counts, so an actor already at 0 is
		// not sent to its end state twice.
		if (param1 == 0 && param4 > 0 && health > 0) {
			health = Math.max(0, health - param4);
			setState(health > 0 ? 20 : this instanceof Monster ? 134 : -2);
		}
		super.handleEvent(carrier, param1, param2, param3, param4);
	}
}
