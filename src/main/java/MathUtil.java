import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed-point (pixels << 8) and integer helpers, the game clock and the Graphics of the current
 * paint.
 */
public class MathUtil {
	/** The Graphics the current paint draws on. */
	public static Graphics graphics;

	/** Milliseconds since the game started, taken at the start of each frame. */
	public static int currentTick;

	/** Milliseconds the game has been running, as shown by blinking effects. */
	public static int elapsedTime;

	/** Milliseconds of the last frame. */
	public static int frameTime;

	/** The input method in use; 8 is the pointer. */
	public static int inputMode;

	static Random random = new Random();

	public static int toFixed(int value) {
		return value << 8;
	}

	public static int fromFixed(int value) {
		return value >> 8;
	}

	public static int abs(int value) {
		return value < 0 ? -value : value;
	}

	/** Integer square root, rounded down; 0 for negative values. */
	public static int sqrt(int value) {
		if (value <= 0) {
			return 0;
		}
		// Math.sqrt works on doubles and may come out one off for large values; the two loops
		// correct it in either direction.
		int root = (int) Math.sqrt(value);
		while (root * root > value) {
			root--;
		}
		while ((root + 1) * (root + 1) <= value) {
			root++;
		}
		return root;
	}

	/**
	 * Direction of (dx, dy) in degrees 0..359, 0 along +x and 90 along +y (down the screen).
	 */
	public static int angleOf(int dx, int dy) {
		if (dx == 0 && dy == 0) {
			return 0;
		}
		long ax = abs(dx);
		long ay = abs(dy);
		int a = 0;
		// Counts up to the smallest a with tan(a) >= ay / ax, with Game.tan compared as fixed
		// point (<< 8); longs keep the product from overflowing int.
		while (a < 90 && Game.tan(a) * ax < (ay << 8)) {
			a++;
		}
		if (dx >= 0) {
			// Above the axis (dy < 0) the angle is mirrored to 360 - a.
			return dy >= 0 ? a : normalizeAngle(-a);
		}
		return dy >= 0 ? 180 - a : 180 + a;
	}

	public static int normalizeAngle(int angle) {
		angle %= 360;
		return angle < 0 ? angle + 360 : angle;
	}

	/** A random value from lo to hi, both included; the bounds may come in either order. */
	public static int randomRange(int lo, int hi) {
		if (lo > hi) {
			int t = lo;
			lo = hi;
			hi = t;
		}
		// Masking the sign bit keeps the remainder non-negative, which nextInt() % n alone does
		// not.
		return lo + (random.nextInt() & 0x7fffffff) % (hi - lo + 1);
	}

	/** value, but no more than max. */
	public static int limit(int value, int max) {
		return value > max ? max : value;
	}

	/** True when both values are on the same side of zero; zero counts as positive. */
	public static boolean sameSign(int a, int b) {
		// The sign bit of a ^ b is set only when exactly one of the two is negative.
		return (a ^ b) >= 0;
	}

	/** Boxes given by their edges; edges are inclusive, so boxes that only touch overlap. */
	public static boolean rectsOverlap(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) {
		return l1 <= r2 && r1 >= l2 && t1 <= b2 && b1 >= t2;
	}

	public static int readInt(byte[] data, int ofs) {
		// Big-endian; only the first byte keeps its sign, the others are masked to 0..255.
		return (data[ofs] << 24) | ((data[ofs + 1] & 0xff) << 16) | ((data[ofs + 2] & 0xff) << 8) | (data[ofs + 3] & 0xff);
	}

	public static short readShort(byte[] data, int ofs) {
		// Big-endian; the high byte carries the sign, the low byte is masked to 0..255.
		return (short) ((data[ofs] << 8) | (data[ofs + 1] & 0xff));
	}

	public static void writeInt(byte[] data, int ofs, int value) {
		data[ofs] = (byte) (value >> 24);
		data[ofs + 1] = (byte) (value >> 16);
		data[ofs + 2] = (byte) (value >> 8);
		data[ofs + 3] = (byte) value;
	}

	public static void writeShort(byte[] data, int ofs, short value) {
		data[ofs] = (byte) (value >> 8);
		data[ofs + 1] = (byte) value;
	}

	/** Debug trace. */
	public static void log(String message) {
		System.out.println(message);
	}

	/** Sets the colour of the current paint; the top byte (alpha) is dropped. */
	public static void setColor(int argb) {
		graphics.setColor(argb & 0xffffff);
	}

	public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	/** True when the game flag id is set (Game.setFlag). */
	public static boolean checkFlag(int id) {
		return Game.flags.get(new Integer(id)) != null;
	}
}
