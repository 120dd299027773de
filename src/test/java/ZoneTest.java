import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Zones (types 8, 9, 11) and doors (28) act when the hero is in their box. */
public class ZoneTest {
	@Before
	public void setUp() {
		Emulator.start();
		// These statics carry over from other tests; shakeAmount 3 lets the zone's 4 show.
		Effects.shakeTimer = 0;
		Effects.shakeAmount = 3;
		Fader.active = false;
		Game.lockedId = Game.activeLockId = -1;
	}

	static void moveHero(int x, int y) {
		Game.hero.placeAt(MathUtil.toFixed(x), MathUtil.toFixed(y));
	}

	@Test
	public void cameraZoneKeepsTheViewInsideUntilTheHeroLeaves() {
		Game.loadMap(152, 420, 580, 0);
		Actor zone = Game.findActor(2);
		Game.step(50);
		// The zone takes the camera on the first step, and the clamp shows from the second.
		assertSame(zone, Game.cameraActor);
		// centred on the hero the view would be at (300, 428); bits 1 and 8 of params[11]
		// keep it right of x 400 and above y 600
		Game.step(50);
		assertEquals(400, Game.cameraX);
		assertEquals(600 - Game.VIEW_HEIGHT, Game.cameraY);
		moveHero(380, 580);
		Game.step(50);
		// Left of x 400 the hero is outside the zone, which gives up the camera, returns to 0 and
		// lets the view centre on the hero.
		assertNull(Game.cameraActor);
		assertEquals(0, zone.state);
		assertEquals(380 - Game.VIEW_WIDTH / 2, Game.cameraX);
		assertEquals(580 - Game.VIEW_HEIGHT / 2, Game.cameraY);
	}

	@Test
	public void scrollZoneSendsTheSquidFromTheRoomTheHeroStartsIn() {
		// the camera zone the hero starts in is the current room; taking the camera it scrolls
		// left 2 px a frame and sends the squid from 120 px right of it, at 4 px a frame
		Game.loadMap(156, 100, 160, 0);
		// currentRoom is set by loadMap, before any step.
		assertSame(Game.findActor(2), Game.currentRoom);
		Game.step(50);
		Actor squid = Game.squid;
		assertEquals(MathUtil.toFixed(920), squid.posX);
		assertEquals(MathUtil.toFixed(160), squid.posY);
		Game.step(50);
		// 4 px a frame: 920 - 4 = 916.
		assertEquals(MathUtil.toFixed(916), squid.posX);
	}

	@Test
	public void verticalScrollMovesTheViewEveryFrame() {
		// the view starts at the bottom of the room; zone 2 sets the scroll going, 2 px a frame up
		Game.loadMap(157, 120, 700, 0);
		assertEquals(800 - Game.VIEW_HEIGHT, Game.cameraY);
		for (int i = 1; i <= 3; i++) {
			Game.step(50);
			// The view already moves on the first step, 2 * i px up.
			assertEquals(800 - Game.VIEW_HEIGHT - 2 * i, Game.cameraY);
		}
	}

	@Test
	public void targetIndicatorPointsAtItsPlaceUntilTheHeroComesNear() {
		Game.loadMap(161, 100, 100, 0);
		Actor indicator = Game.findActor(2);
		assertSame(indicator, Game.targetIndicator);
		// (600, 100) lies right of the view: the arrow for the middle of the right edge, on it
		Game.step(50);
		assertEquals(45, indicator.getFrameKind());
		assertEquals(Game.VIEW_WIDTH, indicator.screenX);
		// within 120 px of it, the indicator goes
		moveHero(500, 100);
		Game.step(50);
		assertNull(Game.targetIndicator);
		assertFalse(Game.actors.contains(indicator));
	}

	@Test
	public void shakeZoneShakesWhileTheHeroIsInside() {
		Game.loadMap(152, 70, 70, 0);
		Game.step(50);
		Game.step(50);
		assertEquals(4, Effects.shakeAmount);
		// The timer starts at 300 when set and loses 50 in each 50 ms step.
		assertEquals(300 - 50, Effects.shakeTimer);
		moveHero(200, 70);
		for (int i = 0; i < 5; i++) {
			Game.step(50);
		}
		// Outside the zone the timer is not set again, and five steps run off the last 250.
		assertEquals(0, Effects.shakeTimer);
	}

	@Test
	public void triggerZoneShowsTheHiddenActor() {
		Game.loadMap(152, 200, 630, 0);
		Actor zone = Game.findActor(4), hidden = Game.findActor(5);
		Game.step(50);
		// Bit 8 keeps the actor hidden until the zone fires.
		assertTrue((hidden.statusFlags & 8) != 0);
		assertEquals(0, hidden.state);
		moveHero(60, 630);
		Game.step(50);
		// The zone fires once: it is unregistered and marked 0x20000.
		assertFalse(Game.actors.contains(zone));
		assertTrue((zone.statusFlags & 0x20000) != 0);
		// The shown actor gains 0x80, loses 8 and goes to 101.
		assertTrue((hidden.statusFlags & 0x80) != 0);
		assertEquals(0, hidden.statusFlags & 8);
		assertEquals(101, hidden.state);
	}

	@Test
	public void doorWarpsTheHeroToTheLinkedDoorAndNotBack() {
		// walking down (90) 5 px right of door 6's left edge: to the same place on door 7's
		// bottom edge (305, 740), then 13 px on
		Game.loadMap(152, 105, 320, 90);
		Game.step(50);
		assertEquals(MathUtil.toFixed(305), Game.hero.posX);
		assertEquals(MathUtil.toFixed(740 + 13), Game.hero.posY);
		// The warp leaves the game busy.
		assertTrue(Game.isBusy());
		// the hero stands in door 7, which was just used: it does not send it back
		for (int i = 0; i < 5; i++) {
			Game.step(50);
		}
		assertEquals(MathUtil.toFixed(305), Game.hero.posX);
		assertEquals(MathUtil.toFixed(740 + 13), Game.hero.posY);
	}

	@Test
	public void roomZeroDoorsLetTheHeroOutOnTheFloor() {
		// walking down into the upper door 45: out 13 px below the lower door 46, on the floor
		Game.loadMap(0, 0, 0, -1);
		// buildBounds gives left, top, right, bottom in fixed point; the hero starts mid-top, 3 px
		// inside.
		int[] door = Game.findActor(45).buildBounds();
		Game.hero.placeAt((door[0] + door[2]) / 2, door[1] + MathUtil.toFixed(3));
		Game.heldAngle = 90;
		Game.step(50);
		Game.step(50);
		// Codes under 16 are floor; 16 is wall.
		assertTrue(Game.tileAt(MathUtil.fromFixed(Game.hero.posX), MathUtil.fromFixed(Game.hero.posY)) < 16);
		// and it walks on
		int y = Game.hero.posY;
		Game.heldAngle = 270;
		Game.step(50);
		Game.heldAngle = -1;
		// One step at 3 px a frame, and door 46 does not send it back.
		assertEquals(y - MathUtil.toFixed(3), Game.hero.posY);
	}
}
