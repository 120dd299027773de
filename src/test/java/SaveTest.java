import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The room's actors are written to the record store and read back when the room is loaded. */
public class SaveTest {
	@Before
	@After
	public void deleteSave() {
		Emulator.start();
	}

	@Test
	public void reloadedRoomPutsTheSavedActorsBack() {
		Game.loadMap(154, 60, 60, 0);
		Actor gate = Game.findActor(2), zone = Game.findActor(3);
		// the hero takes the checkpoint (which is used up), the gate opens
		Game.hero.placeAt(MathUtil.toFixed(120), MathUtil.toFixed(220));
		Game.triggerActor(gate, 0);
		// One 50 ms step takes the checkpoint and opens the gate.
		Game.step(50);
		assertFalse(Game.actors.contains(zone));
		assertEquals(102, gate.state);
		// The hero is moved after the checkpoint, so the saved place is (250, 150).
		Game.hero.placeAt(MathUtil.toFixed(250), MathUtil.toFixed(150));
		Game.saveProgress();

		// The same room reloaded: the saved place overrides loadMap's (60, 60).
		Game.loadMap(154, 60, 60, 0);
		assertEquals(MathUtil.toFixed(250), Game.hero.posX);
		assertEquals(MathUtil.toFixed(150), Game.hero.posY);
		assertTrue(Game.actors.contains(Game.hero));
		gate = Game.findActor(2);
		assertEquals(102, gate.state);
		assertTrue(Game.actors.contains(gate));
		// The used-up checkpoint stays out, while actor 4, untouched, is still registered.
		assertFalse(Game.actors.contains(Game.findActor(3)));
		assertTrue(Game.actors.contains(Game.findActor(4)));

		// another room does not read this save
		Game.loadMap(153, 20, 290, 0);
		assertEquals(MathUtil.toFixed(20), Game.hero.posX);
	}

	@Test
	public void recordRestoresPlaceSpeedHeadingAnimationAndRegistration() {
		Game.loadMap(154, 60, 60, 0);
		Actor from = Game.findActor(4), to = Game.findActor(5);
		// The +7 and the negative z check that every fixed-point bit and the sign survive the
		// record.
		from.setPosition(MathUtil.toFixed(310) + 7, MathUtil.toFixed(220), MathUtil.toFixed(-3));
		from.speed = -1500;
		from.angle = 135;
		from.setAnimation(5, -1);
		from.statusFlags |= 1;
		// Unregistered first, so the later contains check shows readState registers the actor.
		to.unregister(false);
		byte[] record = new byte[40];
		// A record is 26 bytes; both calls return the offset just past it.
		assertEquals(3 + 26, from.writeState(record, 3));
		assertEquals(3 + 26, to.readState(record, 3));
		assertEquals(from.posX, to.posX);
		assertEquals(from.posY, to.posY);
		assertEquals(from.posZ, to.posZ);
		assertEquals(-1500, to.speed);
		assertEquals(135, to.angle);
		assertEquals(5, to.getFrameKind());
		assertEquals(from.statusFlags, to.statusFlags);
		assertTrue(Game.actors.contains(to));

		// an actor made at run time has no record
		Actor shot = Game.spawnActor(2, 3, 0, 0);
		byte[] none = new byte[8];
		// Without a record both calls return the offset unchanged and touch no byte.
		assertEquals(1, shot.writeState(none, 1));
		assertArrayEquals(new byte[8], none);
		assertEquals(3, shot.readState(record, 3));
		assertEquals(0, shot.posX);
	}
}
