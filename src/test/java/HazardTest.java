import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** A hazard (62) that a trigger zone (11) sets off attacks the hero. */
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
		// The hero overlaps the hazard's box through these five frames, yet the 62 stays off until
		// the zone is entered.
		for (int i = 0; i < 5; i++) {
			Game.step(50);
		}
		assertEquals(0, hazard.state);
		assertEquals(100, hero.health);
		Game.heldAngle = 0;
		Game.step(50);
		Game.step(50);
		Game.heldAngle = -1;
		// Two steps of 3 px from 90 reach 96, the zone's first x.
		assertEquals(96 << 8, hero.posX);
		assertTrue(hazard.isActivated());
		// Activated on one frame, the hazard attacks on the next.
		Game.step(50);
		assertEquals(101, hazard.state);
		assertEquals(80, hero.health);
		// hurt (200 ms), the hero is not hit again until its hurt state has ended
		assertEquals(20, hero.state);
		// Three frames (150 ms) still fall inside the 200 ms hurt state; the fourth ends it, and
		// the hazard hits again.
		for (int i = 0; i < 3; i++) {
			Game.step(50);
			assertEquals(80, hero.health);
		}
		Game.step(50);
		assertEquals(60, hero.health);
	}

	@Test
	public void spawnerAttacksAfterItsWarmUp() {
		Game.loadMap(160, 0, 0, -1);
		Actor spawner = Game.findActor(2);
		Game.step(50);
		assertEquals(215, spawner.state);
		// its warm-up animation (400 ms) leads to the attack state, where the jet hits
		for (int i = 0; i < 7; i++) {
			Game.step(50);
		}
		assertEquals(213, spawner.state);
		assertEquals(100, Game.hero.health);
		Game.step(50);
		assertEquals(80, Game.hero.health);
	}

	@Test
	public void heroWithNoHealthLeavesPlayAndTheRoomIsLoadedAgain() {
		Game.loadMap(106, 0, 0, -1);
		Player hero = Game.hero;
		hero.health = 20;
		Game.heldAngle = 0;
		Game.step(50);
		Game.step(50);
		Game.step(50);
		assertEquals(0, hero.health);
		assertEquals(134, hero.state);
		// out of play it stands, whatever the keys, until its state has ended
		int x = hero.posX;
		// The loop is bounded so a hero that never leaves fails the test; a new Game.hero means
		// the room was loaded again.
		for (int i = 0; i < 40 && Game.hero == hero; i++) {
			assertEquals(x, hero.posX);
			Game.step(50);
		}
		Game.heldAngle = -1;
		assertNotSame(hero, Game.hero);
		assertEquals(90 << 8, Game.hero.posX);
		assertEquals(100, Game.hero.health);
		assertEquals(0, Game.findActor(2).state);
		// a door sets a fallen hero standing: the room is loaded again all the same
		hero = Game.hero;
		hero.handleEvent(Game.findActor(2), 0, 0, 0, 100);
		hero.setState(0);
		Game.step(50);
		assertNotSame(hero, Game.hero);
	}
}
