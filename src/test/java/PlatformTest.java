import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** A moving platform (35) carries the hero standing on it. */
public class PlatformTest {
	@Before
	public void setUp() throws Exception {
		Emulator.start();
	}

	@Test
	public void platformCarriesTheHeroUntilItStepsOff() {
		// the platform at 100, 60 (box x 70..130, y 80..105) goes 20 px right, waits 500 ms and
		// comes back; the hero stands on it at 100, 90
		Game.loadMap(105, 0, 0, -1);
		Player hero = Game.hero;
		Actor platform = Game.findActor(2);
		int heroX = hero.posX, platformX = platform.posX;
		Game.step(50);
		// One frame puts the hero on the platform through event 4.
		assertSame(platform, hero.platform);
		// The bound makes the test fail instead of hanging if state 101 never ends.
		for (int i = 0; i < 40 && platform.state == 101; i++) {
			Game.step(50);
		}
		// it stops on its end point
		assertEquals(103, platform.state);
		assertEquals(20 << 8, platform.posX - platformX);
		// One more frame carries the hero by the platform's last move, so their shifts match.
		Game.step(50);
		assertEquals(platform.posX - platformX, hero.posX - heroX);
		// down off its box: event 5 lets go, and the hero stays when the platform goes back
		Game.heldAngle = 90;
		for (int i = 0; i < 10 && hero.platform != null; i++) {
			Game.step(50);
		}
		Game.heldAngle = -1;
		assertNull(hero.platform);
		assertTrue(hero.posY > 105 << 8);
		heroX = hero.posX;
		for (int i = 0; i < 60 && platform.state != 104; i++) {
			Game.step(50);
		}
		assertEquals(104, platform.state);
		assertEquals(platformX, platform.posX);
		assertEquals(heroX, hero.posX);
		assertNull(hero.platform);
	}

	@Test
	public void liftGoesUpWaitsAndComesDown() {
		// from the ground up to params[8] x 20 = 40 px at 3 px a frame, 500 ms there, then down
		Game.loadMap(162, 0, 0, -1);
		Actor lift = Game.findActor(2);
		Game.step(50);
		// 768 is 3 px in fixed point, one frame of climb.
		assertEquals(768, lift.posZ);
		for (int i = 0; i < 20 && lift.state == 102; i++) {
			Game.step(50);
		}
		assertEquals(103, lift.state);
		assertEquals(MathUtil.toFixed(40), lift.posZ);
		for (int i = 0; i < 20 && lift.state == 103; i++) {
			Game.step(50);
		}
		assertEquals(102, lift.state);
		Game.step(50);
		// The first frame down takes 3 px (768) off the top.
		assertEquals(MathUtil.toFixed(40) - 768, lift.posZ);
	}
}
