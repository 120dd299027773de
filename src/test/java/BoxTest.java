import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The box of each type (buildBounds), the box it strikes with (computeMoveBox), hit boxes from params. */
public class BoxTest {
	@Before
	public void setUp() throws Exception {
		Emulator.start();
		Game.compactMode = false;
		Game.loadMap(102, 0, 0, -1);
	}

	static void assertBox(int l, int t, int r, int b, int[] box) {
		// Edges are given in pixels and compared as fixed point; 32 becomes 8192.
		assertArrayEquals(new int[] { l << 8, t << 8, r << 8, b << 8 }, box);
	}

	@Test
	public void boxesOfEachKind() {
		// default: the frame of animation set 0, 16 x 30 standing on the origin
		assertBox(32, 30, 48, 60, Game.findActor(1).bounds);
		// type 81: offsets {15, 5, 18, 5}; facing 180 swaps left and right
		assertBox(85, 95, 118, 105, Game.findActor(2).bounds);
		assertBox(132, 95, 165, 105, Game.findActor(3).bounds);
		// zone 28: params[5] x params[6] from the top-left corner, mirrored or not
		assertBox(60, 20, 80, 60, Game.findActor(4).bounds);
		// type 43: {20, 15, 20, 15} round the ball, and a 10 px square at its centre
		Actor ball = Game.findActor(5);
		assertBox(180, 85, 220, 115, ball.bounds);
		assertBox(195, 95, 205, 105, ball.boundsRect);
		// type 93: the frame box 240..260 x 80..100, the quarter it faces
		Actor shot = Game.findActor(6);
		shot.angle = 0;
		// refreshBounds rebuilds both boxes after the angle changes.
		shot.refreshBounds();
		assertBox(240, 80, 260, 100, shot.bounds);
		assertBox(250, 80, 260, 90, shot.boundsRect);
		shot.angle = 135;
		shot.refreshBounds();
		assertBox(240, 90, 250, 100, shot.boundsRect);
		// ... but all of it in animation 43
		shot.setAnimation(43, -1);
		shot.refreshBounds();
		assertBox(240, 80, 260, 100, shot.boundsRect);
		// at 280, 520 with params[6..10] = -20 -60 60 50 1
		Actor boulder = Game.findActor(7);
		// -20 and -60 from 280, 520 give the corner 260, 460. Adding 60 x 50 gives the far edges
		// 320 and 510.
		assertBox(260, 460, 320, 510, boulder.baseHitBox());
		assertBox(220, 580, 270, 581, boulder.altHitBox());
	}
}
