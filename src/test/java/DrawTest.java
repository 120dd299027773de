import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Game.drawFrame draws each actor's sprite and what its type draws beside it. */
public class DrawTest {
	Image image;

	int rgb(int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// getRGB returns ARGB; the alpha byte is dropped to compare with plain colours.
		return pixel[0] & 0xffffff;
	}

	boolean has(int colour, int x0, int y0, int x1, int y1) {
		// Both ends are included, since the asserts give their areas by edge pixels.
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				if (rgb(x, y) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void frameDrawsEveryTypesOwnParts() {
		Emulator.start();
		// Any shake left by an earlier test is stopped before drawing.
		Effects.shakeTimer = 0;
		Game.loadMap(153, 20, 290, 0);
		// the gate opens on a timer; a frame of 0 ms links the chain 11 to its posts
		Game.triggerActor(Game.findActor(13), 0);
		Game.step(0);
		Actor bomb = Game.findActor(15);
		bomb.setState(101);
		bomb.countdown = 2500;
		image = Image.createImage(240, 320);
		Game.drawFrame(image.getGraphics());

		assertEquals(0x101018, rgb(230, 200));
		assertEquals(0xf0d060, rgb(20, 275)); // the hero
		assertTrue(has(0xa67c51, 28, 40, 32, 40)); // 33: rope from (30, 20) down to it
		assertTrue(has(0x888888, 78, 45, 82, 45)); // 39: guide from (80, 30) down to it
		// 44: a line blinking between two colours, 80 px right from its foot
		assertTrue(has(0xffa4a3, 180, 38, 180, 42) || has(0xffd4d3, 180, 38, 180, 42));
		assertEquals(0xc0c0c0, rgb(30, 150)); // 56: links from (30, 160) down to it
		assertEquals(0xc0c0c0, rgb(200, 215)); // 57: links above it
		assertTrue(has(0xa67c51, 130, 128, 130, 132)); // 58: cable to post 8
		assertEquals(0x60a0a0, rgb(60, 240)); // 59: a link 30 px along from post 9
		assertEquals(0xffffff, rgb(204, 116)); // 65: bars left of its box
		assertEquals(0xc04040, rgb(170, 190)); // 67: its third tile
		assertEquals(0xe0c020, rgb(75, 8)); // 67: the open gate's gauge
		assertTrue(has(0xf0d060, 40, 256, 100, 259)); // 96: aim dots from the hero
		assertTrue(has(0xffffff, 50, 95, 70, 114)); // 98: the seconds left
	}
}
