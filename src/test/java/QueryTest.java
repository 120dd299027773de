/*
 * Tests Actor's target search and its geometry helpers: findNearest against the actors of a loaded
 * room, and segmentHitsBox, lineIntersection and computeArcPoint on plain values. findNearest
 * reads the static masks Actor.flags and Actor.flags2, so these masks are state shared by every
 * test and must be reset after each one. The box and hits helpers take pixels and convert them to
 * fixed point for segmentHitsBox. lineIntersection and computeArcPoint take their numbers as
 * given.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Target and geometry queries of Actor. */
public class QueryTest {
	@After
	public void clearMasks() {
		// The masks are static and would otherwise carry into the next test.
		Actor.flags = Actor.flags2 = 0;
	}

	@Test
	public void findNearestTakesTheClosestMaskedTargetTheHeroFaces() {
		Emulator.start();
		Game.loadMap(155, 100, 100, 0);
		Actor near = Game.findActor(3), below = Game.findActor(4), raised = Game.findActor(5);
		Ball other = Ball.create((short) 6);
		assertEquals(64, other.type);
		assertEquals(MathUtil.toFixed(1), raised.posZ);
		// The 1L matters, because an int 1 << 43 shifts by 43 mod 32 = 11.
		Actor.flags = 1L << 43;
		// ball 5, 9 px behind, is raised and within 10 px: taken whatever the angle
		assertSame(raised, Actor.findNearest(30));
		raised.posX = MathUtil.toFixed(89);
		assertSame(near, Actor.findNearest(30));
		// With posZ back at 0 the ball no longer counts as raised, so the heading test applies to
		// it.
		raised.posZ = 0;
		raised.posX = MathUtil.toFixed(95);
		assertSame(near, Actor.findNearest(30));
		Game.hero.angle = 90;
		assertSame(below, Actor.findNearest(30));
		// 0 is 20 degrees from 340
		Game.hero.angle = 340;
		// The argument is the allowed angle: 25 admits the 20-degree gap across the 360 wrap, and
		// 15 does not.
		assertSame(near, Actor.findNearest(25));
		assertNull(Actor.findNearest(15));
		// types from 64 up are picked by flags2
		Game.hero.angle = 0;
		Actor.flags = 0;
		Actor.flags2 = 1;
		assertSame(other, Actor.findNearest(30));
		Actor.flags2 = 0;
		// With both masks clear, nothing matches even at 180 degrees.
		assertNull(Actor.findNearest(180));
	}

	static int[] box(int left, int top, int right, int bottom) {
		return new int[] { MathUtil.toFixed(left), MathUtil.toFixed(top), MathUtil.toFixed(right), MathUtil.toFixed(bottom) };
	}

	static boolean hits(int x1, int y1, int x2, int y2, int[] box) {
		return Actor.segmentHitsBox(MathUtil.toFixed(x1), MathUtil.toFixed(y1), MathUtil.toFixed(x2), MathUtil.toFixed(y2), box);
	}

	@Test
	public void segmentHitsBoxOnlyWhenItCrossesAnEdge() {
		int[] box = box(10, 10, 30, 30);
		// from inside out through each edge: left, top, right, bottom
		assertTrue(hits(0, 20, 20, 20, box));
		assertTrue(hits(20, 0, 20, 20, box));
		assertTrue(hits(20, 20, 40, 25, box));
		assertTrue(hits(20, 20, 25, 40, box));
		// These segments pass outside the box without crossing an edge.
		assertFalse(hits(0, 0, 40, 5, box));
		assertFalse(hits(0, 35, 5, 0, box));
		// This segment lies wholly inside the box, so it crosses no edge and misses.
		assertFalse(hits(15, 15, 25, 25, box));
	}

	@Test
	public void lineIntersectionFollowsTheFirstLineBeyondItsEndButNotTheSecond() {
		int[] at = new int[2];
		// The crossing x 20 lies beyond the first segment's end at 10, yet it counts.
		assertTrue(Actor.lineIntersection(0, 0, 10, 0, 20, -5, 20, 5, at));
		assertArrayEquals(new int[] { 20, 0 }, at);
		// The first line is y = x / 2, so at x 10 it gives y 5.
		assertTrue(Actor.lineIntersection(0, 0, 40, 20, 10, 0, 10, 40, at));
		assertArrayEquals(new int[] { 10, 5 }, at);
		assertFalse(Actor.lineIntersection(0, 0, 10, 0, 20, 5, 20, 15, at));
		assertFalse(Actor.lineIntersection(0, 0, 10, 0, -20, -5, -20, 5, at));
		// Parallel lines never meet.
		assertFalse(Actor.lineIntersection(0, 0, 10, 0, 0, 5, 10, 5, at));
	}

	static void assertArc(int x, int y, int rx, int ry, int degrees) {
		int[] out = new int[2];
		new Actor().computeArcPoint(rx, ry, degrees, out);
		assertArrayEquals("at " + degrees, new int[] { x, y }, out);
	}

	@Test
	public void arcPointLiesOnTheEllipseInEachQuadrant() {
		assertArc(100, 0, 100, 50, 0);
		assertArc(0, 50, 100, 50, 90);
		assertArc(-100, 0, 100, 50, 180);
		assertArc(0, -50, 100, 50, 270);
		// along 45 degrees: x = y = sqrt(100^2 * 50^2 / (100^2 + 50^2)) = 44.7
		assertArc(44, 44, 100, 50, 45);
		assertArc(-44, 44, 100, 50, 135);
		assertArc(-44, -44, 100, 50, 225);
		assertArc(44, -44, 100, 50, 315);
	}
}
