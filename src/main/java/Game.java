import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game: the room and its tiles, the actors, the camera and the frame loop, drawn on a
 * 240x320 canvas whose top 240x304 is the view.
 */
public class Game extends Canvas implements Runnable {
	public static final int VIEW_WIDTH = 240;

	public static final int VIEW_HEIGHT = 304;

	/** Nominal frame time in milliseconds; per-frame values are given for a frame this long. */
	public static final int FRAME_MS = 50;

	/**
	 * The value is sine times 256, rounded, one entry per whole degree: sinTable[30] is 128.
	 */
	static int[] sinTable = new int[360];

	static int[] tanTable = new int[360];

	static {
		for (int a = 0; a < 360; a++) {
			sinTable[a] = (int) Math.floor(Math.sin(Math.toRadians(a)) * 256 + 0.5);
			// At 90 and 270 degrees the value is Integer.MAX_VALUE, not a huge rounded tangent.
			tanTable[a] = a % 180 == 90 ? Integer.MAX_VALUE : (int) Math.floor(Math.tan(Math.toRadians(a)) * 256 + 0.5);
		}
	}

	// actors
	static Vector actors = new Vector();

	static Vector roomActors = new Vector();

	/**
	 * Only Ball actors are kept here: createActor adds them and step removes them when they are
	 * unregistered.
	 */
	static Vector targets = new Vector();

	static Vector colliders = new Vector();

	static AnimationSet[] animations;

	static GameFont[] fonts = { new GameFont() };

	static Player hero;

	static Player player;

	static Monster partner;

	static Monster helper;

	static Monster mount;

	static Actor squid;

	static Actor cameraActor;

	static Actor currentRoom;

	static Actor targetIndicator;

	static Actor activeScene;

	static Actor leadActor;

	static Actor followTarget;

	static Actor chaseTarget;

	// camera
	static int cameraX;

	static int cameraY;

	static int[] screenRect = new int[4];

	static int cameraMode;

	static int scrollDirection;

	static int scrollOffset;

	static int scrollSpeed;

	static boolean slowScroll;

	static int scrollMinX;

	static int scrollMaxX;

	static int scrollMinY;

	static int scrollMaxY;

	static int savedCameraX;

	static int savedCameraY;

	static boolean verticalScroll;

	static boolean sideScroll;

	// room
	static byte[] collision;

	static short[][] layers;

	static byte[] attributes;

	static int mapWidth;

	static int mapHeight;

	static int mapOriginX;

	static int mapOriginY;

	static int roomId = -1;

	static boolean roomChanged;

	static boolean redrawNeeded;

	static int fadeState;

	static int transitionMode;

	static int transitionParam = -1;

	static int pendingTrack = -1;

	static int pendingLevel;

	static int levelIndex;

	static int worldIndex;

	// progress
	static int checkpoint = -1;

	static int savedCheckpoint = -1;

	static boolean atSavedCheckpoint;

	static Hashtable flags = new Hashtable();

	static int collectibleCount;

	static int difficulty;

	static int activeQuest = -1;

	static int[][] quests = new int[0][];

	static int questStartTime;

	static int lockedId = -1;

	static int activeLockId = -1;

	static boolean eventReady;

	static int screenMode;

	static int gameMode;

	// effects and settings
	static int liquidKind;

	static int liquidLevel;

	static int liquidSurface;

	static boolean autoRun;

	static boolean autoRunBack;

	static int autoRunSpeed;

	static boolean effectsOff;

	static boolean compactMode;

	static boolean altMode;

	static Vector timers = new Vector();

	/**
	 * -1 means no arrow is held; otherwise it is 0, 90, 180 or 270 degrees.
	 */
	static int heldAngle = -1;

	/** The fire key was pressed: the hero acts (Player.fire) in the next frame. */
	static boolean firePressed;

	public static final String SAVE_STORE = "progress";

	// ── maths ──

	public static int sin(int degrees) {
		return sinTable[MathUtil.normalizeAngle(degrees)];
	}

	public static int cos(int degrees) {
		// Cosine is read as sine 90 degrees further on.
		return sinTable[MathUtil.normalizeAngle(degrees + 90)];
	}

	/** tan * 256; Integer.MAX_VALUE at 90 and 270 degrees. */
	public static int tan(int degrees) {
		return tanTable[MathUtil.normalizeAngle(degrees)];
	}

	public static int clamp(int value, int lo, int hi) {
		return value < lo ? lo : (value > hi ? hi : value);
	}

	// ── data files ──

	static Vector readLines(String resource) throws IOException {
		InputStream in = Game.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("missing resource " + resource);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		Vector lines = new Vector();
		// Text is split on '\n'. trim() removes a trailing '\r', and blank lines and '#' lines are
		// dropped.
		String text = new String(bytes.toByteArray(), "UTF-8");
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			// The last line counts even without a final newline.
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				lines.addElement(line);
			}
			start = end + 1;
		}
		return lines;
	}

	/** The numbers of a line, words skipped. */
	static int[] numbers(String line) {
		Vector values = new Vector();
		int i = 0;
		while (i < line.length()) {
			// Only spaces separate words, so a tab keeps two numbers in one word, which fails to
			// parse and is dropped.
			while (i < line.length() && line.charAt(i) == ' ') {
				i++;
			}
			int end = line.indexOf(' ', i);
			if (end < 0) {
				end = line.length();
			}
			if (end > i) {
				try {
					values.addElement(Integer.valueOf(line.substring(i, end)));
				} catch (NumberFormatException word) {
					// a word names the line
				}
			}
			i = end;
		}
		int[] result = new int[values.size()];
		for (int k = 0; k < result.length; k++) {
			result[k] = ((Integer) values.elementAt(k)).intValue();
		}
		return result;
	}

	/** Loads the animation sets and the per-type tables. */
	public static void loadData() throws IOException {
		// The data is loaded once; later room loads reuse it.
		if (animations == null) {
			animations = AnimationSet.load("/animations.txt");
			ActorData.load("/actordata.txt");
		}
	}

	// ── tiles ──

	static int cellAt(int x, int y) {
		// Tiles are 20 pixels square. Division truncates toward zero, so a point up to 19 pixels
		// left of or above the origin gives column or row 0; the explicit origin test catches it.
		int col = (x - mapOriginX) / 20;
		int row = (y - mapOriginY) / 20;
		if (x < mapOriginX || y < mapOriginY || col >= mapWidth || row >= mapHeight) {
			return -1;
		}
		return row * mapWidth + col;
	}

	/** Collision code of the tile at a point in pixels; outside the map it is a wall (16). */
	public static byte tileAt(int x, int y) {
		int cell = cellAt(x, y);
		return cell < 0 ? 16 : collision[cell];
	}

	/** Index of the map cell at a point in pixels, row by row; 0 outside the map. */
	public static int tileIndexAt(int x, int y) {
		int cell = cellAt(x, y);
		return cell < 0 ? 0 : cell;
	}

	/** Attribute of the foreground tile of a cell: 32 and up is drawn over actors. */
	public static byte tileAttribute(int index) {
		if (index < 0 || index >= layers[2].length) {
			return 0;
		}
		// A foreground tile number must be below attributes.length.
		return attributes[layers[2][index]];
	}

	/** Draws the tile of a layer (1 ground, 2 foreground) at the cell of a point in pixels. */
	public static void drawTileLayer(Graphics g, int layer, int x, int y) {
		int cell = cellAt(x, y);
		if (cell < 0 || layers[layer][cell] == 0) {
			return;
		}
		int tile = layers[layer][cell];
		// Turns the cell back into pixels: cell 23 in a map 10 wide is column 3, row 2, at origin
		// + 60, origin + 40.
		int left = mapOriginX + cell % mapWidth * 20 - cameraX;
		int top = mapOriginY + cell / mapWidth * 20 - cameraY;
		// There is no tile art; the tile number mod 4 picks the shade.
		g.setColor(layer == 1 ? 0x303030 + 0x202020 * (tile % 4) : 0x206020 + 0x002000 * (tile % 4));
		g.fillRect(left, top, 20, 20);
	}

	// ── actors ──

	/** A room actor by its id (actorId), registered or not. */
	public static Actor findActor(int id) {
		for (int i = 0; i < roomActors.size(); i++) {
			Actor actor = (Actor) roomActors.elementAt(i);
			if (actor.actorId == id) {
				return actor;
			}
		}
		return null;
	}

	/** An actor by id: among all of the room's actors when anyActor is set, else the registered. */
	public static Sprite lookupObject(int id, boolean anyActor) {
		Vector list = anyActor ? roomActors : actors;
		for (int i = 0; i < list.size(); i++) {
			Actor actor = (Actor) list.elementAt(i);
			if (actor.actorId == id) {
				return actor;
			}
		}
		return null;
	}

	public static Actor spawnActor(int type, int set, int x, int y) {
		return spawnActor(type, set, x, y, 0);
	}

	/** Creates an actor at run time (flag 0x80000000: not saved) and sets it going. */
	public static Actor spawnActor(int type, int set, int x, int y, int z) {
		// restoreProgress skips actors that have flag 0x80000000.
		Actor actor = createActor(type, set, 0x80000000);
		actor.posX = x;
		actor.posY = y;
		actor.posZ = z;
		actor.initialize();
		actor.register();
		return actor;
	}

	/** The class of a type: the playable types, the ball, the living types, plain actors. */
	static Actor createActor(int type, int set, int statusFlags) {
		Actor actor;
		// Fixed types are tested first, so 16 and 43 are always balls even when they have a stats
		// row.
		if (type == 1) {
			actor = new Player();
		} else if (type == 29 || type == 46) {
			actor = new Monster();
		} else if (type == 43 || type == 16) {
			actor = new Ball();
		} else if (ActorData.statsRow(type) != null) {
			actor = new LivingActor();
		} else {
			actor = new Actor();
		}
		actor.type = type;
		actor.statusFlags = statusFlags;
		// A set outside the table leaves animData null, and no animation is set.
		actor.animData = set >= 0 && set < animations.length ? animations[set] : null;
		if (actor.animData != null) {
			actor.setAnimation(0, -1);
		}
		// The most recently created actor of each of these types takes its static slot.
		if (type == 1) {
			hero = player = (Player) actor;
		} else if (type == 29) {
			partner = (Monster) actor;
		} else if (type == 46) {
			helper = (Monster) actor;
		}
		if (actor instanceof Ball) {
			targets.addElement(actor);
		}
		return actor;
	}

	// ── rooms ──

	/**
	 * Loads room id from /rooms/room{id}.txt and puts the player at x, y (pixels) facing dir
	 * (dir -1 keeps the room's own place for the hero). A saved state of the room is read back.
	 */
	public static void loadMap(int id, int x, int y, int dir) {
		try {
			loadData();
			// The file is read before leaveRoom, so a missing room throws while the current room
			// is still intact.
			Vector lines = readLines("/rooms/room" + id + ".txt");
			leaveRoom(-1);
			roomId = id;
			// A room with no scroll line must not keep the previous room's scrolling.
			sideScroll = verticalScroll = false;
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.elementAt(i);
				int[] v = numbers(line);
				if (line.startsWith("size")) {
					mapWidth = v[0];
					mapHeight = v[1];
					// The size line must come before any collision or layer line, because those
					// lines fill these arrays.
					collision = new byte[mapWidth * mapHeight];
					layers = new short[][] { null, new short[mapWidth * mapHeight], new short[mapWidth * mapHeight] };
				} else if (line.startsWith("origin")) {
					mapOriginX = v[0];
					mapOriginY = v[1];
				} else if (line.startsWith("scroll")) {
					// Position 0 holds "scroll", so a result above 0 means the word appears after
					// it.
					sideScroll = line.indexOf("side") > 0;
					verticalScroll = line.indexOf("vertical") > 0;
				} else if (line.startsWith("attributes")) {
					attributes = new byte[v.length];
					for (int k = 0; k < v.length; k++) {
						attributes[k] = (byte) v[k];
					}
				} else if (line.startsWith("collision") || line.startsWith("layer")) {
					for (int row = 0; row < mapHeight; row++) {
						// The mapHeight lines that follow the header are its rows; ++i consumes
						// them, and each row needs mapWidth numbers.
						int[] cells = numbers((String) lines.elementAt(++i));
						for (int col = 0; col < mapWidth; col++) {
							int cell = row * mapWidth + col;
							if (line.startsWith("collision")) {
								collision[cell] = (byte) cells[col];
							} else {
								// v[0] is the layer and must be 1 or 2, because layers[0] is null.
								layers[v[0]][cell] = (short) cells[col];
							}
						}
					}
				} else if (line.startsWith("actor")) {
					// actor id type set facing x y params[5] params[6] ...
					Actor actor = createActor(v[1], v[2], v[3] == 180 ? 1 : 0);
					actor.actorId = v[0];
					// params[2] and [3] hold the place in pixels, and extra numbers start at
					// params[5]. With 17 slots, at most 11 extra numbers fit.
					actor.params = new short[17];
					actor.params[2] = (short) v[4];
					actor.params[3] = (short) v[5];
					for (int k = 6; k < v.length; k++) {
						actor.params[k - 1] = (short) v[k];
					}
					actor.posX = MathUtil.toFixed(v[4]);
					actor.posY = MathUtil.toFixed(v[5]);
					roomActors.addElement(actor);
				}
			}
			scrollMinX = mapOriginX;
			scrollMinY = mapOriginY;
			// In a room smaller than the view, max falls below min; updateCamera then keeps the
			// view at the origin.
			scrollMaxX = mapOriginX + mapWidth * 20 - VIEW_WIDTH;
			scrollMaxY = mapOriginY + mapHeight * 20 - VIEW_HEIGHT;
			// Every actor is parsed before any is initialised, so initialize can find the others
			// by id.
			for (int i = 0; i < roomActors.size(); i++) {
				Actor actor = (Actor) roomActors.elementAt(i);
				actor.initialize();
				actor.register();
				if (actor.type == 45) {
					// the target indicator, aimed at the point params[5], params[6]
					targetIndicator = actor;
					actor.setTarget(actor.params[5], actor.params[6]);
				}
			}
			// dir -1, used by step's reload, leaves the hero where the room file puts it.
			if (player != null && dir != -1) {
				player.angle = dir;
				player.placeAt(MathUtil.toFixed(x), MathUtil.toFixed(y));
			}
			// The save is applied after initialisation so the saved state wins, and before areas
			// are checked against the player.
			restoreProgress();
			for (int i = 0; i < actors.size(); i++) {
				Actor area = (Actor) actors.elementAt(i);
				// An area of type 8 that the player already stands in runs onEnter as the room
				// loads.
				if (area.type == 8 && player != null && area.touchesPlayer()) {
					area.onEnter();
				}
			}
			roomChanged = true;
			// The view is centred first, then clamped by updateCamera.
			centerCamera();
			updateCamera();
		} catch (IOException e) {
			// Callers get an unchecked exception, so a bad room file stops the frame loop.
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Leaves the current room: its actors stop and the camera is let go. The door id the caller
	 * names is not used; whatever door it was, the whole room is left.
	 */
	public static void leaveRoom(int id) {
		// The loop runs backwards because unregistering can take actors out of this Vector.
		for (int i = actors.size() - 1; i >= 0; i--) {
			((Actor) actors.elementAt(i)).unregister(false);
		}
		actors.removeAllElements();
		roomActors.removeAllElements();
		targets.removeAllElements();
		timers.removeAllElements();
		hero = player = null;
		partner = helper = null;
		squid = cameraActor = currentRoom = targetIndicator = null;
		cameraMode = 0;
		resetScroll();
		World.scrollSpeed = 0;
	}

	/** Lets the camera go before the player is put into another part of the room. */
	public static void prepareRoomChange() {
		if (cameraActor != null) {
			cameraActor.setState(0);
		}
		cameraActor = null;
		cameraMode = 0;
	}

	/** Refreshes the boxes of every registered actor after the player has been moved. */
	public static void refreshRoom() {
		for (int i = 0; i < actors.size(); i++) {
			((Actor) actors.elementAt(i)).refreshBounds();
		}
	}

	// ── camera ──

	public static boolean isSideScroll() {
		return sideScroll;
	}

	/** Centres the view on the player. */
	public static void centerCamera() {
		if (player != null) {
			cameraX = MathUtil.fromFixed(player.posX) - VIEW_WIDTH / 2;
			cameraY = MathUtil.fromFixed(player.posY - player.posZ) - VIEW_HEIGHT / 2;
		}
	}

	/**
	 * Follows the player unless a camera actor holds the view, keeps the view in the scroll
	 * limits and updates screenRect. In a vertical-scroll room the view goes on by the scroll
	 * speed from where it was, whatever the player does.
	 */
	public static void updateCamera() {
		// The previous cameraY is kept because vertical scroll goes on from it, not from the
		// player.
		int y = cameraY;
		if (cameraActor == null) {
			centerCamera();
		}
		if (verticalScroll) {
			cameraY = y + MathUtil.fromFixed(Actor.scaleByFrame(World.scrollSpeed));
		}
		// Math.max stops the clamp from inverting when the map is smaller than the view.
		cameraX = clamp(cameraX, scrollMinX, Math.max(scrollMinX, scrollMaxX));
		cameraY = clamp(cameraY, scrollMinY, Math.max(scrollMinY, scrollMaxY));
		// screenRect is in fixed point to match actor boxes for isOnScreen.
		screenRect[0] = MathUtil.toFixed(cameraX);
		screenRect[1] = MathUtil.toFixed(cameraY);
		screenRect[2] = MathUtil.toFixed(cameraX + VIEW_WIDTH);
		screenRect[3] = MathUtil.toFixed(cameraY + VIEW_HEIGHT);
	}

	/** Ends an automatic scroll. */
	public static void resetScroll() {
		scrollOffset = 0;
		scrollSpeed = 0;
		slowScroll = false;
	}

	/** True when a box (fixed point) overlaps the view. */
	public static boolean isOnScreen(int[] box) {
		return box != null && Actor.rectsOverlap(box, screenRect);
	}

	// ── progress ──

	public static void setCheckpoint(int id) {
		checkpoint = id;
	}

	public static void setFlag(int id, boolean value) {
		if (value) {
			// Only true flags are stored; a missing key means false.
			flags.put(new Integer(id), Boolean.TRUE);
		} else {
			flags.remove(new Integer(id));
		}
	}

	public static int questValue(int quest, int index) {
		return quests[quest][index];
	}

	public static void setScreenMode(int mode) {
		screenMode = mode;
	}

	/** True while a room change fades the screen. */
	public static boolean isBusy() {
		return fadeState != 0;
	}

	/** Game mode 12 sets the helper, not the hero, as what hazards aim at. */
	public static boolean isSpecialMode() {
		return gameMode == 12;
	}

	/** Runs a scripted scene; this game ships no scenes, so nothing runs. */
	public static void runScript(int id) {
	}

	/** Hands an event to the game's event handling, which no part of this game reads. */
	public static void postEvent(int event, int id) {
	}

	/**
	 * Writes the room id and every saved actor's writeState record into the record store, one
	 * record, replacing an earlier save.
	 */
	public static void saveProgress() {
		// 26 bytes are allowed per actor; writeState's returned offset gives the length actually
		// written.
		byte[] data = new byte[4 + roomActors.size() * 26];
		MathUtil.writeInt(data, 0, roomId);
		int ofs = 4;
		for (int i = 0; i < roomActors.size(); i++) {
			ofs = ((Actor) roomActors.elementAt(i)).writeState(data, ofs);
		}
		try {
			RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
			// The first record added to a store gets id 1, which later saves overwrite.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, ofs);
			} else {
				store.setRecord(1, data, 0, ofs);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			MathUtil.log("save failed: " + e);
		}
	}

	/** Reads a save of the current room back into its actors, in the order they were written. */
	static void restoreProgress() {
		byte[] data = null;
		try {
			RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
			if (store.getNumRecords() > 0) {
				data = store.getRecord(1);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			MathUtil.log("no save: " + e);
		}
		// A save from another room is ignored.
		if (data == null || MathUtil.readInt(data, 0) != roomId) {
			return;
		}
		int ofs = 4;
		// Records are read in roomActors order, so the room's actor list and writeState must match
		// what was saved.
		for (int i = 0; i < roomActors.size(); i++) {
			Actor actor = (Actor) roomActors.elementAt(i);
			if ((actor.statusFlags & 0x80000000) == 0) {
				actor.unregister(false);
				ofs = actor.readState(data, ofs);
				actor.refreshBounds();
			}
		}
	}

	// ── effects ──

	/** A sound cue. */
	public static void triggerEffect(int channel, int id, int count, int volume, int priority) {
		// count plays means count - 1 further loops.
		playSound(id, count - 1);
	}

	/** This game has no sound files; the cue goes to the debug trace. */
	public static void playSound(int id, int loops) {
		MathUtil.log("sound " + id);
	}

	/**
	 * After ms milliseconds the actor moves on between its two rest states: both callers time a
	 * gate (type 67), which goes from closed (101) to open (102), or from open or closing back to
	 * closed.
	 */
	public static void triggerActor(Actor actor, int ms) {
		// The timer fires on the first step whose tick reaches now + ms.
		timers.addElement(new Object[] { actor, new Integer(MathUtil.currentTick + ms) });
	}

	public static void shakeScreen(int amount, int ms) {
		Effects.shakeAmount = amount;
		Effects.shakeTimer = ms;
	}

	/** One-shot effect of animation set `set`, animation `anim`, placed in a screen box. */
	public static void spawnParticle(int set, int anim, int x, int y, int w, int h, boolean once) {
		// Frames stand on their origin, so the actor is placed at the bottom centre of the box in
		// world pixels.
		Actor particle = spawnActor(-1, set, MathUtil.toFixed(cameraX + x + w / 2), MathUtil.toFixed(cameraY + y + h));
		particle.setAnimation(anim, once ? 1 : -1);
		// Flag 0x800 makes step remove the actor when its animation ends; a looping one (once
		// false) stays.
		particle.statusFlags |= 0x800;
	}

	/** Centre of the overlap of two boxes. */
	public static int[] overlapCenter(int[] a, int[] b) {
		return new int[] { (Math.max(a[0], b[0]) + Math.min(a[2], b[2])) >> 1, (Math.max(a[1], b[1]) + Math.min(a[3], b[3])) >> 1 };
	}

	/** A bar at the top of the view that shows value out of max. */
	public static void drawGauge(int max, int value) {
		Graphics g = MathUtil.graphics;
		// The bar is 0 to 100 pixels: value 3 of max 4 fills 75.
		int width = max <= 0 ? 0 : 100 * clamp(value, 0, max) / max;
		g.setColor(0x404040);
		g.fillRect(70, 4, 100, 8);
		g.setColor(0xe0c020);
		g.fillRect(70, 4, width, 8);
	}

	/** A round glow of radius r at a screen point. */
	public static void drawGlow(int argb, int x, int y, int r) {
		MathUtil.setColor(argb);
		MathUtil.graphics.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
	}

	public static void drawLine(int argb, int x1, int y1, int x2, int y2) {
		MathUtil.setColor(argb);
		MathUtil.graphics.drawLine(x1, y1, x2, y2);
	}

	// ── the frame ──

	/**
	 * One frame of ms milliseconds: input; every registered actor behaves and moves (Actor.update),
	 * meets walls and other actors, and gets its boxes for where it now stands; then timers and
	 * the camera.
	 */
	public static void step(int ms) {
		MathUtil.frameTime = ms;
		MathUtil.currentTick += ms;
		MathUtil.elapsedTime += ms;
		steerHero();
		// This is a snapshot, so actors added or removed during updates do not shift the loop; new
		// actors first run the next frame.
		Vector frame = new Vector();
		for (int i = 0; i < actors.size(); i++) {
			frame.addElement(actors.elementAt(i));
		}
		for (int i = 0; i < frame.size(); i++) {
			Actor actor = (Actor) frame.elementAt(i);
			// Only actors with 0x10000 run this frame.
			if ((actor.statusFlags & 0x10000) == 0) {
				continue;
			}
			// The place from before the move is kept.
			actor.savedX = actor.posX;
			actor.savedY = actor.posY;
			actor.stateTime += ms;
			actor.update();
			if ((actor.statusFlags & 0x10) != 0) {
				actor.updateStep();
			}
			actor.resolveCollisions();
			actor.refreshBounds();
			actor.advanceAnimation(ms);
			// A frames row with a next state moves the actor on once its animation has ended.
			if (actor.animId != -1 && actor.getFrameValue(5) != -1 && actor.isAnimationFinished()) {
				actor.setState(actor.getFrameValue(5));
			}
			// State -2, or a finished one-shot, removes the actor, from targets too.
			if (actor.state == -2 || (actor.statusFlags & 0x800) != 0 && actor.isAnimationFinished()) {
				actor.unregister(true);
				targets.removeElement(actor);
			}
		}
		// The loop runs backwards because fired timers are removed as it goes.
		for (int i = timers.size() - 1; i >= 0; i--) {
			Object[] timer = (Object[]) timers.elementAt(i);
			if (((Integer) timer[1]).intValue() <= MathUtil.currentTick) {
				timers.removeElementAt(i);
				Actor actor = (Actor) timer[0];
				actor.setState(actor.state == 101 ? 102 : 101);
			}
		}
		if (Fader.active && (Fader.timer += ms) >= 500) {
			Fader.active = false;
		}
		// fadeState counts frames, not milliseconds.
		if (fadeState > 0) {
			fadeState--;
		}
		if (Effects.shakeTimer > 0) {
			Effects.shakeTimer -= ms;
		}
		// A hero whose out-of-play animation has ended, or that has no health, reloads the same
		// room at its own start place.
		if (hero != null && (hero.state == 134 ? hero.isAnimationFinished() : hero.health <= 0)) {
			loadMap(roomId, 0, 0, -1);
		}
		updateCamera();
	}

	/**
	 * The fire key makes the hero act. The held arrow key turns the hero and walks it; with no key
	 * held it stands (carrying, setState makes these 111 and 112). Out of play (134) it does
	 * nothing, and when that state has ended step loads the room again; so it does when something
	 * else (a door) has set the state of a hero with no health.
	 */
	static void steerHero() {
		if (hero == null || hero.state == 134) {
			return;
		}
		if (firePressed) {
			firePressed = false;
			hero.fire();
		}
		if (heldAngle < 0) {
			if (hero.state == 1 || hero.state == 112) {
				hero.setState(0);
			}
			hero.speed = 0;
		} else {
			hero.angle = heldAngle;
			if (hero.state == 0 || hero.state == 111) {
				hero.setState(1);
			}
			hero.speed = Player.WALK_SPEED;
		}
	}

	/** Draws the tile layers, every actor with the tiles in front of it, then the HUD. */
	public static void drawFrame(Graphics g) {
		MathUtil.graphics = g;
		// The shake moves the view only horizontally.
		int shakeX = Effects.shakeTimer > 0 ? MathUtil.randomRange(-Effects.shakeAmount, Effects.shakeAmount) : 0;
		g.setClip(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
		g.translate(shakeX, 0);
		g.setColor(0x101018);
		g.fillRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
		for (int cell = 0; collision != null && cell < collision.length; cell++) {
			int x = mapOriginX + cell % mapWidth * 20;
			int y = mapOriginY + cell / mapWidth * 20;
			drawTileLayer(g, 1, x, y);
			// Foreground tiles with attribute 32 or more are left for drawTiles, which draws them
			// over actors.
			if (attributes[layers[2][cell]] < 32) {
				drawTileLayer(g, 2, x, y);
			}
		}
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = (Actor) actors.elementAt(i);
			if (!actor.fixedOnScreen) {
				// Every screen place is set before anything is drawn.
				actor.screenX = MathUtil.fromFixed(actor.posX) - cameraX;
				actor.screenY = MathUtil.fromFixed(actor.posY - actor.posZ) - cameraY;
			}
		}
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = (Actor) actors.elementAt(i);
			actor.drawSprite();
			actor.drawTiles(g, false);
		}
		g.translate(-shakeX, 0);
		// The HUD strip is the 16 pixels under the view and does not shake.
		g.setClip(0, 0, VIEW_WIDTH, 320);
		g.setColor(0);
		g.fillRect(0, VIEW_HEIGHT, VIEW_WIDTH, 320 - VIEW_HEIGHT);
		if (hero != null) {
			fonts[0].drawString(g, "HP " + hero.health, 2, VIEW_HEIGHT + 2, Graphics.TOP | Graphics.LEFT);
		}
		Actor.flags = 1L << 43;
		Actor.pickBall();
		Actor.flags = 0;
	}

	// ── the canvas ──

	boolean running;

	long lastFrame;

	public Game() {
		setFullScreenMode(true);
	}

	public void start() {
		running = true;
		lastFrame = System.currentTimeMillis();
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			long now = System.currentTimeMillis();
			// A stall counts as at most 100 ms, two nominal frames.
			int ms = (int) Math.min(100, now - lastFrame);
			lastFrame = now;
			step(ms);
			repaint();
			serviceRepaints();
			long spent = System.currentTimeMillis() - now;
			try {
				// At least 5 ms of sleep even when the frame overran.
				Thread.sleep(Math.max(5, FRAME_MS - spent));
			} catch (InterruptedException e) {
				running = false;
			}
		}
	}

	protected void paint(Graphics g) {
		drawFrame(g);
	}

	/** The heading of an arrow key, or -1. */
	int keyAngle(int keyCode) {
		int action = getGameAction(keyCode);
		return action == RIGHT ? 0 : action == DOWN ? 90 : action == LEFT ? 180 : action == UP ? 270 : -1;
	}

	protected void keyPressed(int keyCode) {
		if (keyAngle(keyCode) != -1) {
			// The last arrow pressed sets the heading.
			heldAngle = keyAngle(keyCode);
		} else if (getGameAction(keyCode) == FIRE) {
			firePressed = true;
		}
	}

	/** Letting go of the arrow that walks the hero stops it. */
	protected void keyReleased(int keyCode) {
		// Releasing any other arrow leaves the walk going.
		if (keyAngle(keyCode) == heldAngle) {
			heldAngle = -1;
		}
	}

	protected void pointerPressed(int x, int y) {
		Effects.pointerX = x;
		Effects.pointerY = y;
	}

	protected void pointerDragged(int x, int y) {
		Effects.pointerX = x;
		Effects.pointerY = y;
	}
}
