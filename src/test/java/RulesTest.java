import static org.junit.Assert.*;

import org.junit.Test;

/** Tile codes and type masks. */
public class RulesTest {
	@Test
	public void tileCodes() throws Exception {
		Emulator.start();
		// 3 x 3 cells from (20, 40): column 0 is 16, 0, 1 from the top; the rest level 0
		Game.loadMap(107, 50, 70, 0);
		// Cells are 20 px, so the grid covers x 20..79 and y 40..99; (20, 80) is column 0, row 2.
		assertEquals(1, Game.tileAt(20, 80));
		assertEquals(0, Game.tileAt(79, 99));
		// Outside the grid every point reads 16, the wall code.
		assertEquals(16, Game.tileAt(19, 70));
		assertEquals(16, Game.tileAt(50, 39));
		assertEquals(16, Game.tileAt(80, 50));
		assertEquals(16, Game.tileAt(30, 100));
		Player hero = Game.hero;
		// from level 0: the wall (top, 0x80, and the row sample, 0x20) and the step up to level 1
		// (bottom, 0x40) block; the low bits hold the codes
		assertEquals(0x80 | 0x20 | 0x40 | 16 | 1, hero.tileMask(hero, 30, 50, 90));
		// Column 1 holds only level 0 cells, so nothing blocks here.
		assertEquals(0, hero.tileMask(hero, 50, 50, 90));
		assertTrue(hero.isBlockedBy((byte) 1));
		assertFalse(hero.isBlockedBy((byte) 0));
		// standing on level 1, level 1 is open
		hero.savedY = 90 << 8;
		hero.savedX = 30 << 8;
		assertEquals(0, hero.tileMask(hero, 30, 90, 90));
		assertEquals(0x80 | 0x40, hero.tileMask(hero, 50, 90, 90));
	}

	@Test
	public void typeMasks() {
		Actor actor = new Actor();
		// group 5 (what does not block): 8, 9, 11, 13, 28 and, in the high word, 81 and 93
		int[] yes = { 28, 93, 81 }, no = { 29, 92, 27 };
		for (int i = 0; i < 3; i++) {
			actor.type = yes[i];
			assertTrue("5 " + yes[i], actor.matchesTypeMask(5));
			actor.type = no[i];
			assertFalse("5 " + no[i], actor.matchesTypeMask(5));
		}
		// group 2 names 18 but no type of 64 and up (not 82, although bit 18 is set)
		actor.type = 18;
		assertTrue(actor.matchesTypeMask(2));
		actor.type = 82;
		assertFalse(actor.matchesTypeMask(2));
		actor.type = 28;
		// Type 28 is in group 5 but not in group 9.
		assertFalse(actor.matchesTypeMask(9));
	}
}
