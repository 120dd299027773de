import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** A switch (type 30) drives what it names in params[7]: a gate (67) or a fan (18). */
public class SwitchTest {
	Actor gate, gateSwitch, fan, fanSwitch;

	@Before
	public void setUp() {
		Emulator.start();
		Game.loadMap(151, 40, 280, 0);
		gateSwitch = Game.findActor(2);
		gate = Game.findActor(3);
		fanSwitch = Game.findActor(4);
		fan = Game.findActor(5);
	}

	static void run(int ms) {
		// Whole 50 ms steps: run(550) is 11 steps, run(2950) is 59.
		for (int t = 0; t < ms; t += 50) {
			Game.step(50);
		}
	}

	/** A hit (event 0) from the hero. */
	static void hit(Actor actor) {
		actor.handleEvent(Game.hero, 0, 0, 0, 0);
	}

	@Test
	public void switchOpensTheGateWhichShutsAgain() {
		// The first step puts the switch in 161 and the gate, shut, in 101.
		Game.step(50);
		assertEquals(161, gateSwitch.state);
		assertEquals(101, gate.state);
		// With 50 + 800 = 850 ms gone, the switch's first 800 ms are past, so the hit counts.
		run(800);
		hit(gateSwitch);
		// the gate moves 600 ms after the hit
		run(550);
		assertEquals(101, gate.state);
		run(50);
		// The gate opens on the 12th step, the 600 ms mark.
		assertEquals(102, gate.state);
		Game.step(50);
		// The switch shows 162 one step after the gate opens.
		assertEquals(162, gateSwitch.state);
		// open for 2 x params[8] ms, it turns the switch back and shuts 600 ms later
		run(2950);
		assertEquals(102, gate.state);
		run(50);
		// 104 is the shutting state; 600 ms later the gate is back at 101.
		assertEquals(104, gate.state);
		assertEquals(161, gateSwitch.state);
		run(600);
		assertEquals(101, gate.state);
	}

	@Test
	public void switchIgnoresHitsForItsFirst800Ms() {
		Game.step(50);
		// 50 + 700 = 750 ms is still under 800, so this hit is dropped.
		run(700);
		hit(gateSwitch);
		run(1000);
		assertEquals(101, gate.state);
		assertEquals(161, gateSwitch.state);
	}

	@Test
	public void fanSwitchedOnHoldsTheHeroUpWhileInside() {
		run(850);
		Game.hero.placeAt(MathUtil.toFixed(300), MathUtil.toFixed(200));
		Game.step(50);
		// The fan, off in state 0, does not hold the hero.
		assertEquals(0, fan.state);
		assertEquals(0, Game.hero.posZ);
		hit(fanSwitch);
		// The fan turns on at once, with no 600 ms delay as for the gate.
		assertEquals(171, fan.state);
		// event 100 holds the hero params[6] (30) px up while it stays in the fan's box
		Game.step(50);
		Game.step(50);
		// It takes two steps before the fan is at 172 and holding the hero.
		assertEquals(172, fan.state);
		assertSame(fan, Game.hero.carried);
		assertEquals(MathUtil.toFixed(30), Game.hero.posZ);
		// out of the box, event 101 lets it down
		Game.hero.placeAt(MathUtil.toFixed(360), MathUtil.toFixed(200));
		Game.step(50);
		assertEquals(171, fan.state);
		assertNull(Game.hero.carried);
		assertEquals(0, Game.hero.posZ);
		// nor does it catch a hero on the way up
		Game.hero.verticalSpeed = 256;
		Game.hero.placeAt(MathUtil.toFixed(300), MathUtil.toFixed(200));
		Game.step(50);
		assertEquals(171, fan.state);
		assertEquals(0, Game.hero.posZ);
		// held again, the fan switched off lets it down
		Game.hero.verticalSpeed = 0;
		run(800);
		assertEquals(MathUtil.toFixed(30), Game.hero.posZ);
		hit(fanSwitch);
		assertEquals(0, fan.state);
		Game.step(50);
		assertNull(Game.hero.carried);
		assertEquals(0, Game.hero.posZ);
	}
}
