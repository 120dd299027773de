/** An actor with health: ActorData.stats gives its type's health and reward. */
public class LivingActor extends Actor {
	int health;

	int maxHealth;

	int reward;

	/** A hit (event 0) takes param4 from the health; health stops at 0. */
	public void handleEvent(Actor carrier, int param1, int param2, int param3, int param4) {
		if (param1 == 0 && param4 > 0) {
			health = Math.max(0, health - param4);
		}
		super.handleEvent(carrier, param1, param2, param3, param4);
	}
}
