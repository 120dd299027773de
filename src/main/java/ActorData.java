import java.io.IOException;
import java.util.Vector;

/** Per-type tables, read from a text resource. */
public class ActorData {
	/** Rows {type, maxHealth, reward}: the types that are living actors. */
	static int[][] stats = new int[0][];

	/** Rows {type, trait bits}: bit 0 flag 0x10000000, 1 solid, 2 contact only, 3 flag 0x8000. */
	static int[][] traits = new int[0][];

	/**
	 * Rows {type, state, animation, speed, loops[, next]}: what a state of a type plays and its
	 * speed; a row with next moves on to state next when that animation has ended (Game.step).
	 */
	static int[][] frames = new int[0][];

	/**
	 * Reads lines "stats type maxHealth reward", "traits type bit...", "frame type state animation
	 * speed loops [next]".
	 */
	static void load(String resource) throws IOException {
		Vector lines = Game.readLines(resource);
		Vector s = new Vector(), t = new Vector(), f = new Vector();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			// numbers() drops the leading keyword, so v[0] is the type and the rest follow in
			// order.
			int[] v = Game.numbers(line);
			if (line.startsWith("stats")) {
				s.addElement(v);
			} else if (line.startsWith("traits")) {
				int bits = 0;
				for (int k = 1; k < v.length; k++) {
					// Each listed bit number is set in one mask, so "traits 7 0 2" stores {7, 5};
					// a repeated bit number changes nothing.
					bits |= 1 << v[k];
				}
				t.addElement(new int[] { v[0], bits });
			} else if (line.startsWith("frame")) {
				f.addElement(v);
			}
		}
		// The tables are replaced only after the whole file has been read, so a failed read leaves
		// the earlier tables in place.
		stats = table(s);
		traits = table(t);
		frames = table(f);
	}

	static int[][] table(Vector rows) {
		int[][] result = new int[rows.size()][];
		rows.copyInto(result);
		return result;
	}

	/** The stats row of a type, or null. */
	static int[] statsRow(int type) {
		// Linear search in which the first row of a type wins when a type is listed twice.
		for (int i = 0; i < stats.length; i++) {
			if (stats[i][0] == type) {
				return stats[i];
			}
		}
		return null;
	}
}
