import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Game.loadMap spawns, initialises and registers the actors of a room. */
public class RoomTest {
	@Before
	public void setUp() throws Exception {
		Emulator.start();
		Game.loadData();
	}

	@Test
	public void roomActorsAreSpawnedInitialisedAndRegistered() {
		// ActorData.frames is static; the finally restores it so other tests see the unchanged
		// table.
		int[][] frames = ActorData.frames;
		// a frames row with a speed: type 36 in state 0 plays animation 1 twice at speed 512
		int[][] more = new int[frames.length + 1][];
		System.arraycopy(frames, 0, more, 0, frames.length);
		more[frames.length] = new int[] { 36, 0, 1, 512, 2 };
		ActorData.frames = more;
		try {
			Game.loadMap(100, 50, 30, 90);
		} finally {
			ActorData.frames = frames;
		}
		Actor hero = Game.findActor(1), partner = Game.findActor(2), ball = Game.findActor(4);
		Actor living = Game.findActor(5), crate = Game.findActor(6), switcher = Game.findActor(7), zone = Game.findActor(8);
		assertTrue(Game.targets.contains(ball));
		// placed by loadMap's x, y and dir
		assertEquals(50 << 8, hero.posX);
		assertEquals(30 << 8, hero.posY);
		assertEquals(90, hero.angle);
		assertEquals(8, Game.actors.size());
		for (int id = 1; id <= 8; id++) {
			Actor actor = Game.findActor(id);
			// Bit 0x10000 marks a registered actor and 0x10 a solid one; only actors 1, 2, 3, 6
			// and 7 are solid.
			assertTrue("registered " + id, Game.actors.contains(actor) && (actor.statusFlags & 0x10000) != 0);
			boolean solid = id == 1 || id == 2 || id == 3 || id == 6 || id == 7;
			assertEquals("solid " + id, solid, (actor.statusFlags & 0x10) != 0);
		}
		// setState: the frames row of the state gives animation, loops and speed
		assertEquals(101, switcher.state);
		assertEquals(1, switcher.getFrameKind());
		// The switcher's state row gives -1 loops, while the crate takes 2 loops and speed 512
		// from the added row.
		assertEquals(-1, switcher.loopsLeft);
		assertEquals(1, crate.getFrameKind());
		assertEquals(2, crate.loopsLeft);
		assertEquals(512, crate.speed);
		// The zone's state has no animation.
		assertNull(zone.animData);
		// health from ActorData.stats
		assertEquals(100, ((LivingActor) hero).health);
		assertEquals(100, ((LivingActor) hero).maxHealth);
		assertEquals(80, ((LivingActor) partner).health);
		assertEquals(30, ((LivingActor) living).health);
		assertEquals(30, ((LivingActor) living).maxHealth);
		assertEquals(10, ((LivingActor) living).reward);
		// difficulty 1: the player gets 3/5, the others 3/2
		Game.difficulty = 1;
		try {
			Game.loadMap(100, 50, 30, 90);
		} finally {
			Game.difficulty = 0;
		}
		// 100 * 3 / 5 = 60.
		assertEquals(60, Game.hero.maxHealth);
		assertEquals(60, Game.hero.health);
		// 30 * 3 / 2 = 45, and for the partner 80 * 3 / 2 = 120.
		assertEquals(45, ((LivingActor) Game.findActor(5)).health);
		assertEquals(120, Game.partner.maxHealth);
	}
}
