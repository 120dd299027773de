import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** attackNearby hits the types the masks name and takes health from living ones. */
public class AttackTest {
	@Before
	public void setUp() throws Exception {
		Emulator.start();
		Game.altMode = false;
		Game.gameMode = 0;
		// The masks are static and shared, so each test starts with none set.
		Actor.flags = Actor.flags2 = 0;
	}

	@After
	public void tearDown() {
		// shakeTimer is static; it is cleared so that a shake started here does not reach the next
		// test.
		Effects.shakeTimer = 0;
	}

	@Test
	public void boulderSetOffByTheHeroRollsIntoIt() {
		Game.loadMap(103, 0, 0, -1);
		Player hero = Game.hero;
		Actor boulder = Game.findActor(2);
		// its trigger box is x 40..100, y 50..110: the hero walks left into it from x 110
		Game.heldAngle = 180;
		// Three 50 ms frames leave the hero short of the trigger box; the fourth takes it in.
		for (int i = 0; i < 3; i++) {
			Game.step(50);
		}
		assertEquals(0, boulder.state);
		Game.step(50);
		Game.heldAngle = -1;
		// 110 minus 4 steps of 3 px (WALK_SPEED 768) gives 98, inside the box's right edge at 100.
		assertEquals(98 << 8, hero.posX);
		assertEquals(101, boulder.state);
		assertTrue((boulder.statusFlags & 0x10) != 0);
		// 500 ms later it rolls right, 2 px a frame; its box x - 60 .. x reaches the hero's x 90
		int frames = 0;
		// The 60-frame bound makes a boulder that never arrives fail the asserts instead of
		// hanging the test.
		while (hero.health == 100 && frames < 60) {
			Game.step(50);
			frames++;
		}
		assertEquals(102, boulder.state);
		assertEquals(90, hero.health);
		assertTrue(boulder.posX > 60 << 8);
		assertEquals(0L, Actor.flags);
	}

	@Test
	public void heroKicksTheSwitchAndTheExplosive() {
		Game.loadMap(158, 0, 0, -1);
		Player hero = Game.hero;
		Actor gate = Game.findActor(3), explosive = Game.findActor(4);
		for (int i = 0; i < 17; i++) {
			Game.step(50);
		}
		// the kick on the switch it stands on turns the switch, which opens the gate 600 ms later
		Game.firePressed = true;
		Game.step(50);
		assertEquals(Player.KICK_STATE, hero.state);
		// right into the explosive: blocked 1 px short of it, the kick still reaches it
		Game.heldAngle = 0;
		for (int i = 0; i < 12; i++) {
			Game.step(50);
		}
		Game.heldAngle = -1;
		assertEquals(102, gate.state);
		assertEquals(123 << 8, hero.posX);
		assertEquals(0, explosive.state);
		Game.firePressed = true;
		Game.step(50);
		assertEquals(1, explosive.state);
		int x = explosive.posX;
		Game.step(50);
		assertEquals(x + (10 << 8), explosive.posX);
		// the kick is over: the hero stands
		Game.step(50);
		Game.step(50);
		assertEquals(0, hero.state);
	}

	@Test
	public void onlyMaskedTypesAreHit() {
		// the hero, a 62 (health 30), a 29 (health 80) and an 88 all at 300, 100; a 62 at 400, 100
		Game.loadMap(104, 0, 0, -1);
		Player hero = Game.hero;
		LivingActor living = (LivingActor) Game.findActor(2);
		Actor shell = Game.findActor(4);
		Actor.flags = 1L << 62;
		assertTrue(hero.attackNearby(7));
		// Only the 62 in reach loses 7 (30 to 23). The 62 at 400 is out of reach, and the mask
		// names no other type.
		assertEquals(23, living.health);
		assertEquals(30, ((LivingActor) Game.findActor(5)).health);
		assertEquals(80, Game.partner.health);
		assertEquals(0, shell.state);
		assertEquals(0L, Actor.flags);
		// types 64 and up are named by flags2 (bit type - 64), the others by flags only
		Actor.flags = 1L << 88 - 64;
		Actor.flags2 = 1L << 62;
		// The result is false because neither mask names a type that is in reach: flags2 bit 62
		// stands for type 126.
		assertFalse(hero.attackNearby(7));
		assertEquals(23, living.health);
		assertEquals(0, shell.state);
		Actor.flags2 = 1L << 88 - 64;
		assertTrue(hero.attackNearby(7));
		assertEquals(2, shell.state);
		assertEquals(23, living.health);
		// the masks are cleared, also of what the shell set while it was hit
		assertEquals(0L, Actor.flags);
		assertEquals(0L, Actor.flags2);
	}

	/** The last kick plays out, then the fire key kicks again. */
	static void kick() {
		WalkTest.steps(5);
		Game.firePressed = true;
		Game.step(50);
	}

	@Test
	public void kickedSixteenInItsGuardGivesWayOnlyWithItsBackToTheHero() {
		// the hero at 290; at 300 a 16 with params[10] 5 (id 2) and one with params[10] 1 (id 3)
		Game.loadMap(164, 0, 0, -1);
		Actor guard = Game.findActor(2), other = Game.findActor(3);
		other.state = 5;
		// facing the hero in its guard state 218, it takes the kick
		guard.setState(218);
		guard.angle = 180;
		kick();
		assertEquals(MathUtil.toFixed(300), guard.posX);
		// There are still three actors (the hero and the two 16s), so the kick taken in guard left
		// no spark.
		assertEquals(3, Game.actors.size());
		// turned away, it is pushed back 5 px and leaves a spark instead
		guard.setState(218);
		guard.angle = 0;
		kick();
		assertEquals(MathUtil.toFixed(295), guard.posX);
		assertEquals(87, ((Actor) Game.actors.lastElement()).type);
		// the one with params[10] 1 is a ball, whose timer the kick reads
		guard.state = 5;
		other.state = 0;
		kick();
		assertEquals(Player.KICK_STATE, Game.hero.state);
	}
}
