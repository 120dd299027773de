import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One animation set: its animations, the frames (cells) of each, and the box of every frame.
 * frameStart holds the first cell of each animation (and one past the last); frameRectIndex and
 * the top bits of frameFlags give the rectangle of a cell in rectBytes (or rectShorts when
 * dataFlags has 1024), four values x, y, w, h relative to the sprite's origin; offsetX/offsetY
 * (altOffsetX/altOffsetY for the alternative placing) move it; the low bits of frameFlags mirror
 * it; frameTable gives each cell's time in milliseconds. There is no art: a frame is drawn as a
 * plain box of its size in the set's colour.
 */
public class AnimationSet {
	short[] frameStart;

	byte[] frameRectIndex;

	byte[] frameFlags;

	short[] offsetX;

	short[] offsetY;

	short[] altOffsetX;

	short[] altOffsetY;

	byte[] rectBytes;

	short[] rectShorts;

	int dataFlags;

	short[] frameTable;

	int color;

	static int[] box = new int[4];

	/** The frames, width, height and time of a cell that belongs to no animation: a dot. */
	static final int[] LOOSE_CELL = { 1, 4, 4, 100 };

	/**
	 * Reads every set from a text resource. A line "set index colour width height frames
	 * animations cells" starts a set whose animations all have `frames` cells of width x height
	 * pixels, standing on the origin, 100 ms each; the set has at least `cells` cells, those past
	 * the animations 4x4 dots. A line
	 * "anim animation frames width height ms" after it gives one animation its own frames.
	 */
	public static AnimationSet[] load(String resource) throws IOException {
		Vector sets = new Vector();
		Vector lines = Game.readLines(resource);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if (line.startsWith("set ")) {
				// the colour is hexadecimal; every other word of the line is a number
				String colour = line.substring(4).trim();
				colour = colour.substring(colour.indexOf(' ') + 1);
				colour = colour.substring(0, colour.indexOf(' '));
				// The hex colour is cut out before numbers() runs, because a colour made only of
				// digits would be read as a number and move every later index. After the cut, v is
				// {index, width, height, frames, animations, cells}.
				int[] v = Game.numbers(line.substring(0, line.indexOf(colour)) + line.substring(line.indexOf(colour) + colour.length()));
				int[][] spec = new int[v[4]][];
				for (int a = 0; a < spec.length; a++) {
					// Each spec row is {frames, width, height, ms}.
					spec[a] = new int[] { v[3], v[1], v[2], 100 };
				}
				for (int j = i + 1; j < lines.size() && ((String) lines.elementAt(j)).startsWith("anim "); j++) {
					int[] w = Game.numbers((String) lines.elementAt(j));
					// w[0] is the animation and must be below the set's animation count.
					spec[w[0]] = new int[] { w[1], w[2], w[3], w[4] };
				}
				// Pads with nulls so each set lands at its own index; an index no line names stays
				// null.
				while (sets.size() <= v[0]) {
					sets.addElement(null);
				}
				sets.setElementAt(new AnimationSet(Integer.parseInt(colour, 16), spec, v[5]), v[0]);
			}
		}
		AnimationSet[] result = new AnimationSet[sets.size()];
		sets.copyInto(result);
		return result;
	}

	AnimationSet(int color, int[][] spec, int minCells) {
		this.color = color;
		frameStart = new short[spec.length + 1];
		int cells = 0;
		for (int a = 0; a < spec.length; a++) {
			// frameStart keeps each animation's first cell: frame counts 3 and 2 give {0, 3, 5}.
			frameStart[a] = (short) cells;
			cells += spec[a][0];
		}
		frameStart[spec.length] = (short) cells;
		int total = Math.max(cells, minCells);
		frameRectIndex = new byte[total];
		frameFlags = new byte[total];
		offsetX = new short[total];
		offsetY = new short[total];
		altOffsetX = new short[total];
		altOffsetY = new short[total];
		frameTable = new short[total];
		Vector rects = new Vector();
		for (int cell = 0; cell < total; cell++) {
			int a = 0;
			// Finds the animation that holds the cell. Cells past the last animation stop at the
			// last index but take LOOSE_CELL.
			while (a < spec.length - 1 && cell >= frameStart[a + 1]) {
				a++;
			}
			int[] s = cell < cells ? spec[a] : LOOSE_CELL;
			// The box is centred on x and stands on the origin: 10 wide and 20 high gives "-5 -20
			// 10 20".
			String rect = (-s[1] / 2) + " " + (-s[2]) + " " + s[1] + " " + s[2];
			// Byte storage fits only a signed x = -w/2 and y = -h and an unsigned w and h, so
			// width 256 or height 129 switches the whole set to shorts.
			if (s[1] > 255 || s[2] > 128) {
				dataFlags |= 1024;
			}
			// Equal rectangles are stored once, and the code is the index of that rectangle.
			if (!rects.contains(rect)) {
				rects.addElement(rect);
			}
			int code = rects.indexOf(rect);
			frameRectIndex[cell] = (byte) code;
			// The code's bits 8 and 9 go to the top bits of frameFlags, so up to 1024 rectangles
			// fit. For code 300, frameRectIndex holds 0x2C and frameFlags holds 0x40. The low bits
			// stay 0, so no cell is mirrored.
			frameFlags[cell] = (byte) ((code >> 2) & 0xC0);
			frameTable[cell] = (short) s[3];
		}
		rectBytes = new byte[rects.size() * 4];
		// Both arrays are filled; frameRect reads only the one that dataFlags selects.
		rectShorts = new short[rects.size() * 4];
		for (int r = 0; r < rects.size(); r++) {
			int[] v = Game.numbers((String) rects.elementAt(r));
			for (int k = 0; k < 4; k++) {
				rectBytes[r * 4 + k] = (byte) v[k];
				rectShorts[r * 4 + k] = (short) v[k];
			}
		}
	}

	public int frameCount(int anim) {
		return frameStart[anim + 1] - frameStart[anim];
	}

	/** The cell that shows frame `frame` of animation `anim`. */
	public int selectFrame(int anim, int frame) {
		// frame is meant to be below frameCount(anim); a larger frame reaches the cells that
		// follow.
		return frameStart[anim] + frame;
	}

	/** Time of a frame in milliseconds, at least 1. */
	public int frameDuration(int anim, int frame) {
		// A zero time in the table still gives a positive duration.
		return Math.max(1, frameTable[selectFrame(anim, frame)]);
	}

	/** Rectangle i of a frame, {x, y, w, h} relative to the origin, mirrored by flags bit 1. */
	public void frameRect(int anim, int frame, int i, int[] out, int flags) {
		int cell = selectFrame(anim, frame);
		// This rebuilds the rectangle code split over the two arrays, adds i and steps four values
		// per rectangle.
		int offset = (((frameRectIndex[cell] & 0xff) | (frameFlags[cell] & 0xC0) << 2) + i) << 2;
		int x;
		if ((dataFlags & 1024) == 0) {
			x = rectBytes[offset];
			out[1] = rectBytes[offset + 1] + offsetY[cell];
			// x and y are signed while w and h are read unsigned.
			out[2] = rectBytes[offset + 2] & 0xff;
			out[3] = rectBytes[offset + 3] & 0xff;
		} else {
			x = rectShorts[offset];
			out[1] = rectShorts[offset + 1] + offsetY[cell];
			out[2] = rectShorts[offset + 2] & 0xffff;
			out[3] = rectShorts[offset + 3] & 0xffff;
		}
		x += offsetX[cell];
		// The cell is mirrored when flags bit 0 differs from the cell's own mirror bits. x becomes
		// -(x + w), so a centred box of x -5 and w 10 stays at -5.
		out[0] = ((flags & 1) ^ (frameFlags[cell] & 0xf)) != 0 ? -(x + out[2]) : x;
		if ((flags & 2) != 0) {
			// Vertical flip: y -20 with h 20 becomes 0.
			out[1] = -(out[1] + out[3]);
		}
	}

	/** Box {left, top, right, bottom} in pixels of a cell placed at x, y. */
	public void getCellBounds(int[] out, int cell, int x, int y, int flags, int dx, int dy) {
		int anim = 0;
		// A loose cell past every animation counts as the last animation. selectFrame then maps it
		// back to the same cell.
		while (anim < frameStart.length - 2 && cell >= frameStart[anim + 1]) {
			anim++;
		}
		frameRect(anim, cell - frameStart[anim], 0, out, flags);
		out[0] += x + dx;
		out[1] += y + dy;
		// Turns {x, y, w, h} into {left, top, right, bottom}.
		out[2] += out[0];
		out[3] += out[1];
	}

	/** Box in pixels of frame `frame` of animation `anim` placed at x, y. */
	public void getFrameBounds(int[] out, int anim, int frame, int x, int y, int flags) {
		frameRect(anim, frame, 0, out, flags);
		out[0] += x;
		out[1] += y;
		out[2] += out[0];
		out[3] += out[1];
	}

	/** Box in pixels around every frame of an animation placed at x, y. */
	public void getAnimBounds(int[] out, int anim, int x, int y, int flags) {
		getFrameBounds(out, anim, 0, x, y, flags);
		for (int frame = 1; frame < frameCount(anim); frame++) {
			// box is scratch space that every set shares, so out must not be AnimationSet.box.
			getFrameBounds(box, anim, frame, x, y, flags);
			out[0] = Math.min(out[0], box[0]);
			out[1] = Math.min(out[1], box[1]);
			out[2] = Math.max(out[2], box[2]);
			out[3] = Math.max(out[3], box[3]);
		}
	}

	public void drawAnimation(Graphics g, int anim, int frame, int x, int y, int flags) {
		getFrameBounds(box, anim, frame, x, y, flags);
		// drawBox draws whatever getFrameBounds has just put in box.
		drawBox(g);
	}

	public void drawFrame(Graphics g, int cell, int x, int y, int flags) {
		getCellBounds(box, cell, x, y, flags, 0, 0);
		drawBox(g);
	}

	void drawBox(Graphics g) {
		g.setColor(color);
		g.fillRect(box[0], box[1], box[2] - box[0], box[3] - box[1]);
		g.setColor(0);
		// The outline is one pixel smaller so it stays inside the filled area.
		g.drawRect(box[0], box[1], box[2] - box[0] - 1, box[3] - box[1] - 1);
	}
}
