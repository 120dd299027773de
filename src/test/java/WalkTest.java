import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The held arrow walks the hero; walls and solid actors stop it. */
public class WalkTest {
	@Before
	public void setUp() throws Exception {
		Emulator.start();
	}

	static void steps(int n) {
		for (int i = 0; i < n; i++) {
			Game.step(50);
		}
	}

	@Test
	public void heroWalksStopsAtCrateAndWallAndOnRelease() {
		Game.loadMap(101, 0, 0, -1);
		Player hero = Game.hero;
		Actor crate = Game.findActor(2);
		// right from x 40, 3 px a frame, into the crate at x 100..140: stops 1 px short of it,
		// the hero's box being x - 8 .. x + 8
		Game.heldAngle = 0;
		steps(1);
		assertEquals(1, hero.state);
		// 40 + 3 = 43 after one step.
		assertEquals(43 << 8, hero.posX);
		steps(29);
		// Stopped at 91, its right edge at 99, 1 px short of the crate's 100.
		assertEquals(91 << 8, hero.posX);
		// The crate is not pushed.
		assertEquals(120 << 8, crate.posX);
		// down past the crate, then let go: it stands
		Game.heldAngle = 90;
		steps(14);
		assertEquals(102 << 8, hero.posY);
		// -1 means no arrow is held.
		Game.heldAngle = -1;
		steps(2);
		assertEquals(102 << 8, hero.posY);
		assertEquals(0, hero.state);
		assertEquals(0, hero.speed);
		// right again, under the crate, to the wall at x 220
		Game.heldAngle = 0;
		steps(60);
		// 211 + 8 = 219, 1 px short of the wall at 220.
		assertEquals(211 << 8, hero.posX);
		assertEquals(102 << 8, hero.posY);
		// heading 30 degrees into the wall, it slides down along it and never jumps back
		Game.heldAngle = 30;
		for (int i = 0; i < 6; i++) {
			int y = hero.posY;
			steps(1);
			assertTrue(hero.posY > y);
			assertTrue(hero.posX >= 209 << 8 && hero.posX <= 211 << 8);
		}
	}
}
