import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** A flying projectile (type 93): it hits the hero or leaves the screen. */
public class ProjectileTest {
	@Before
	public void setUp() {
		Emulator.start();
		Game.loadMap(150, 100, 100, 0);
	}

	static int countType(int type) {
		int n = 0;
		for (int i = 0; i < Game.actors.size(); i++) {
			n += ((Actor) Game.actors.elementAt(i)).type == type ? 1 : 0;
		}
		return n;
	}

	/** Steps until the actor is gone; returns its x (pixels) on the frame it went. */
	static int flyUntilRemoved(Actor shot) {
		// The result stays -1 if the shot was gone before the first step.
		int x = -1;
		// The 40-frame bound lets the assert below fail a shot that never goes, instead of
		// hanging.
		for (int i = 0; i < 40 && Game.actors.contains(shot); i++) {
			// x is taken before the step, so it is where the shot was on the frame it went.
			x = MathUtil.fromFixed(shot.posX);
			Game.step(50);
		}
		assertFalse(Game.actors.contains(shot));
		return x;
	}

	@Test
	public void heroPicksUpTheBubbleAndThrowsIt() {
		Game.loadMap(159, 0, 0, -1);
		Player hero = Game.hero;
		Actor spawner = Game.findActor(2);
		// Ten frames give the spawner time to hold a bubble.
		for (int i = 0; i < 10; i++) {
			Game.step(50);
		}
		Actor bubble = spawner.carried;
		Game.heldAngle = 0;
		for (int i = 0; i < 5; i++) {
			Game.step(50);
		}
		Game.heldAngle = -1;
		// taken up from the spawner, which lets it go, it is held over the hero with its fuse lit
		Game.firePressed = true;
		Game.step(50);
		assertSame(bubble, hero.heldActor);
		assertNull(spawner.carried);
		assertEquals(111, hero.state);
		assertEquals(16, bubble.state);
		Game.step(50);
		assertEquals(hero.posX, bubble.posX);
		assertEquals(MathUtil.toFixed(30), bubble.posZ);
		// thrown along the hero's heading, it first lands 115 px on, and the spawner makes another
		Game.firePressed = true;
		Game.step(50);
		assertNull(hero.heldActor);
		assertEquals(0, hero.state);
		assertEquals(17, bubble.state);
		int frames = 0;
		// The loop runs until the bubble first lands; frames++ < 20 bounds it.
		while (bubble.posZ > 0 && frames++ < 20) {
			Game.step(50);
		}
		assertEquals(hero.posX + (115 << 8), bubble.posX);
		assertNotNull(spawner.carried);
		assertNotSame(bubble, spawner.carried);
		// the fuse burns out: it bursts and is gone, far from the hero
		for (int i = 0; i < 30 && bubble.state != -2; i++) {
			Game.step(50);
		}
		Game.step(50);
		assertFalse(Game.actors.contains(bubble));
		assertEquals(100, hero.health);
	}

	@Test
	public void crateLaunchedByTheReleaserFliesAndLands() {
		// kicked, the releaser launches the crate from its place toward 100 px right of it
		Game.loadMap(163, 0, 0, -1);
		Actor crate = Game.findActor(3);
		Game.firePressed = true;
		Game.step(50);
		assertEquals(214, crate.state);
		assertTrue(crate.posZ > 0);
		int frames = 1;
		while (crate.state == 214 && frames++ < 40) {
			Game.step(50);
		}
		// an arc of 26 frames at 100 px / 30 a frame, the last of which lands it where it is;
		// landed, it goes on as its thrown state does
		assertEquals(26, frames);
		assertEquals(0, crate.posZ);
		// A start of 130 px plus 25 moves of 25600 / 30 = 853 per frame gives 33280 + 21325 =
		// 54605.
		assertEquals(MathUtil.toFixed(130) + 25 * (MathUtil.toFixed(100) / 30), crate.posX);
		Game.step(50);
		assertEquals(19, crate.state);
	}

	@Test
	public void shotHitsTheHeroOrLeavesTheScreen() {
		// 2048 a frame is 8 px. The view is 240 wide: a shot goes once its box [x-10, x+10] is
		// wholly right of it, far from the wall at 400, and leaves nothing behind
		Actor away = Game.spawnActor(93, 3, MathUtil.toFixed(200), MathUtil.toFixed(250));
		away.angle = 0;
		// 200 + 7 x 8 = 256, the first x at which x - 10 is past 240.
		assertEquals(256, flyUntilRemoved(away));
		assertEquals(0, countType(87) + countType(61));

		// the front half of the shot's box [x, x+10] meets the hero's box [92, 108] at x 88
		Actor shot = Game.spawnActor(93, 3, MathUtil.toFixed(40), MathUtil.toFixed(100));
		shot.angle = 0;
		// 40 + 6 x 8 = 88, the first x whose front edge x + 10 reaches 92; at 80 the edge is only
		// 90.
		assertEquals(88, flyUntilRemoved(shot));
		assertEquals(90, Game.hero.health);
		assertEquals(1, countType(87));
		Actor spark = (Actor) Game.actors.lastElement();
		assertEquals(87, spark.type);
		assertEquals(MathUtil.toFixed(88 + 30), spark.posX);
		assertEquals(MathUtil.toFixed(100), spark.posY);
		assertTrue((spark.statusFlags & 0x800) != 0);
	}
}
