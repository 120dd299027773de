import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Job 6: a hazard (62) that a trigger zone (11) sets off attacks the hero. */
public class HazardTest {
	@Before
	public void setUp() throws Exception {
		Emulator.start();
		Game.altMode = false;
		Game.gameMode = 0;
	}

	@Test
	public void triggeredHazardHurtsTheHero() {
		// the hero at 90, 70 overlaps the 62's box (x 90..110, y 55..75); the zone starts at x 96
		Game.loadMap(106, 0, 0, -1);
		Player hero = Game.hero;
		Actor hazard = Game.findActor(2);
		for (int i = 0; i < 5; i++) {
			Game.step(50);
		}
		assertEquals(0, hazard.state);
		assertEquals(100, hero.health);
		Game.heldKey = 0;
		Game.step(50);
		Game.step(50);
		Game.heldKey = -1;
		assertEquals(96 << 8, hero.posX);
		assertTrue(hazard.isActivated());
		Game.step(50);
		assertEquals(101, hazard.state);
		assertEquals(80, hero.health);
	}
}
