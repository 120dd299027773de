import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Representation of a playable or non-playable in-game character or object.
 * Coordinates are stored as fixed-point values (pixel value << 8) in posX, posY and posZ.
 */
public class Actor extends Sprite {
	int hitWall;

	int state;

	 int forcedState = -1;

	int previousState = -1;

	int angle = -1;

	int posX; //actor position

	 int posY; //actor position

	 int posZ; //actor position

	 int radius;

	 int altitude;

	 int targetX;

	 int targetY;

	 int apexY;

	 int hitPoints;

	 int attackCooldown;

	 int frames;

	 int savedX;

	 int savedY;

	 int savedZ;

	 int speed;

	public int storedSpeed;

	 int acceleration;

	 int verticalSpeed;

	 Actor carried;

	Actor bindTarget;

	 boolean isAwake;

	int stateStartTime;

	int[] bounds;

	static Actor spawned;

	 static int[] hitBox = new int[4];

	 static int[] newBox = new int[4];

	 int[] counters;

	 short[] params;

	int type;

	 int cachedIndex = -1;

	 int animId = -1;

	 public static final int[] fallbackBox = new int[] { 11, 10, 11, 5 };

	 public static final int[] barBox = new int[] { 17, 12, 17, 7 };

	 public static final int[] guardBox = new int[] { 17, 12, 17, 7 };

	 public static final int[] releaserBox = new int[] { 30, 50, 30, 0 };

	 public static final int[] crouchOffsets = new int[] { 11, -30, 11, 45 };

	 public static final int[] smallOffsets = new int[] { 8, 5, 8, 5 };

	 public static final int[] attackSpeeds = new int[] { 40, 28, 30, 4 };

	 public static final int[] anchorOffsets = new int[] { 12, 10, 12, 5 };

	 public static final int[] crawlBox = new int[] { 15, 5, 18, 5 };

	 public static final int[] wideBox = new int[] { 12, 10, 40, 5 };

	 public static final int[] rampageBox = new int[] { 60, 25, 0, 20 };

	 public static final int[] strikeBox = new int[] { 160, 15, -60, 15 };

	 public static final int[] frameMedium = new int[] { 20, 10, 20, 10 };

	 public static final int[] iconBox = new int[] { 15, 15, 15, 15 };

	 public static final int[] floatBox = new int[] { 20, 20, 20, 25 };

	 public static final int[] shapeDims = new int[] { 20, 0, 20, 30 };

	 public static final int[] floatOffsets = new int[] { 20, 0, 20, 30 };

	 public static final int[] floatBoxB = new int[] { 20, 0, 20, 30 };

	 public static final int[] ceilingBox = new int[] { 30, -20, 30, 45 };

	 public static final int[] hangBox = new int[] { 20, 0, 20, 40 };

	 public static final int[] sideBox = new int[] { 25, 0, 25, 40 };

	 public static final int[] stickBox = new int[] { 19, 0, 19, 38 };

	 public static final int[] bumpBox = new int[] { 20, 15, 20, 15 };

	 public static final int[] cornerBox = new int[] { 20, 10, 20, 10 };

	 public static final int[] landBox = new int[] { 20, 30, 20, 10 };

	 public static final int[] downBox = new int[] { 20, 20, 20, 0 };

	 public static final int[] flipOffsets = new int[] { 24, 30, 28, 5 };

	 public static final int[] bounceOffsets = new int[] { 20, 25, 20, 0 };

	 public static final int[] pendantBox = new int[] { 25, 15, 25, 10 };

	 public static final int[] squidLeftBox = new int[] { 50, 150, 50, 150 };

	 public static final int[] squidUpBox = new int[] { 150, 60, 150, 50 };

	 public static final int[] crateBox = new int[] { 10, 10, 10, 0 };

	 public static final int[] ropeBox = new int[] { 15, 15, 15, 2 };

	 public static final int[] smallCore = new int[] { 8, 10, 8, 4 };

	 public static final int[] pillarBox = new int[] { 30, 20, 30, -1 };

	 public static final int[] flagBox = new int[] { 20, 5, 20, 15 };

	 public static final int[] burstBox = new int[] { 11, 10, 11, 5 };

	 public static final int[] dashBox = new int[] { 20, 14, 19, 10 };

	 public static final int[] pipeBox = new int[] { 11, 10, 11, 5 };

	 public static final int[] frameWide = new int[] { 7, -27, 7, 55 };

	 public static final int[] gateBox = new int[] { 10, 17, 10, 8 };

	 public static final int[] switchSmallBox = new int[] { 6, 10, 6, 10 };

	 public static final int[] switchBox = new int[] { 15, 10, 15, 15 };

	 public static final int[] heavyBox = new int[] { 40, 15, 40, 60 };

	int[] boundsRect;

	public int countdown;

	 public static final int[] flashColors = new int[]
	{ -323039, -23389, -323039 };
	 public static final int[] altColors = new int[]
	{ -323039, -11053, -323039 };
	 public static final int[] waveTable = new int[] { 586879521, 1157304865,
			1727730209, -1996811743, -1426386399, -323039,
			-11053, -323039, -1426386399,
			-1996811743, 1727730209, 1157304865, 586879521 };

	public static boolean debugMode = false;

	 public static int[] pairBuffer = new int[2];

	public boolean movingForward = false;

	 public static long stampA = 0;

	 public static long stampB = 0;

	public boolean active = true;

	public int gridX;

	public int gridY;

	public boolean climbing = false;

	public int climbLevel;

	 static int[] hitPoint = new int[2];

	 static boolean hitWallFlag = false;

	 int lastTile;

	 static int flagBit1 = 1;

	 static int flagBit2 = 2;

	 static int flagBit3 = 4;

	 static int flagBit4 = 8;

	public int weight;

	/**
	 * Fills the reusable bounds array with the world-space rectangle {left, top, right, bottom}
	 * for this actor's type and returns it. Callers share that array, so a later call overwrites
	 * what an earlier caller holds.
	 */
	int[] buildBounds() {
		if (bounds == null)
			bounds = new int[4];

			// Each type picks a fixed offset table that applyBoxOffsets places around posX/posY.
			// Types not listed fall through to the animData frame bounds at the end.
			if (type == 60 || type == 22 || type == 40) {
				applyBoxOffsets(fallbackBox);
			} else if (type == 63) {
				applyBoxOffsets(barBox);
					} else if (type == 69) {
				applyBoxOffsets(guardBox);
			} else if (type == 50) {
				applyBoxOffsets(releaserBox);
			} else if (type == 16) {
				if (params[10] == 1) {
					applyBoxOffsets(wideBox);
				} else {
					applyBoxOffsets(anchorOffsets);
				}
			} else if (type == 81) {
				applyBoxOffsets(crawlBox);
			} else if (type == 53) {
				applyBoxOffsets(anchorOffsets);
			} else if (type == 30) {
				// getFrameKind() is called twice here; both calls must agree for the small box
				// to be chosen when the frame kind is 33 or 34.
				if (getFrameKind() == 33 || getFrameKind() == 34) {
					applyBoxOffsets(switchSmallBox);
				} else {
					applyBoxOffsets(switchBox);
				}
			} else if (type == 5) {
				applyBoxOffsets(crateBox);
			} else if (type == 41) {
				applyBoxOffsets(smallCore);
			}  else if (type == 3) {
				applyBoxOffsets(cornerBox);
			}  else if (type == 36 || type == 42) {
				applyBoxOffsets(params[6] == 90 ? downBox : landBox);
			} else if (type == 12) {
				if (params[6] == 2) {
					// fillHitBox writes into the static hitBox, so its result is copied out at
					// once, before anything else reuses that buffer.
					fillHitBox();
					System.arraycopy(hitBox, 0, bounds, 0, 4);
					// The top is set 5120 above the bottom of the frame box, which is 20 units if
					// toFixed shifts left by 8. The bottom is then raised by one unit.
					bounds[1] = bounds[3] - 5120;
					bounds[3] -= MathUtil.toFixed(1);
				} else {
					applyBoxOffsets(pillarBox);
				}
			}  else if (type == 32) {
				applyBoxOffsets(flagBox);
			}  else if (type == 15) {
				if (state == 102 || state == 101) {
					applyBoxOffsets(flipOffsets);
				} else {
					applyBoxOffsets(bounceOffsets);
				}
			}  else if (type == 25) {
				if (params[10] == 3) {
					applyBoxOffsets(strikeBox);
				} else {
					applyBoxOffsets(rampageBox);
				}
			} else if (type == 14) {
				applyBoxOffsets(frameMedium);
			} else if (type == 18) {
				applyBoxOffsets(floatBox);
			} else if (type == 31) {
				applyBoxOffsets(shapeDims);
				bounds[1] += MathUtil.toFixed(params[6]);
				bounds[3] += MathUtil.toFixed(params[6]);
			} else if (type == 33 || type == 56) {
				applyBoxOffsets(floatOffsets);
				// The vertical extent is rebuilt from the three params summed, not from posY. For
				// example, params 12, 7 and 6 of 10, 20 and 30 give a sum of 60, so the box spans
				// 60-0 to 60+30 in unfixed units.
				bounds[1] = MathUtil.toFixed((params[12] + params[7] + params[6])
						- floatOffsets[1]);
				bounds[3] = MathUtil
						.toFixed((params[12] + params[7] + params[6]) + floatOffsets[3]);
			} else if (type == 34) {
				applyBoxOffsets(floatBoxB);
				bounds[1] += MathUtil.toFixed(params[6]);
				bounds[3] += MathUtil.toFixed(params[6]);
			} else if (type == 35) {
				applyBoxOffsets(ceilingBox);
			} else if (type == 55) {
				applyBoxOffsets(hangBox);
			} else if (type == 57) {
				applyBoxOffsets(sideBox);
			} else if (type == 39) {
				applyBoxOffsets(stickBox);
			} else if (type == 43) {
				applyBoxOffsets(bumpBox);
			} else if (type == 51) {
				// Only the focused actor gets the large boxes, and only at angles 180 and 270. At
				// any other angle, bounds keeps whatever it held from the previous call.
				if (Game.squid == this) {
					if (Game.scrollDirection == 180)
						applyBoxOffsets(squidLeftBox);
					else if (Game.scrollDirection == 270)
						applyBoxOffsets(squidUpBox);
				} else {
					applyBoxOffsets(pendantBox);
				}
			} else if (type == 13) {
				if (!Game.compactMode) {
					applyBoxOffsets(iconBox);
				} else {
					applyBoxOffsets(heavyBox);
				}
			} else if (type == 98) {
				if (state == 0) {
					applyBoxOffsets(dashBox);
				} else {
					applyBoxOffsets(burstBox);
				}
			} else if (type == 96) {
				applyBoxOffsets(pipeBox);
			} else if (type == 65) {
				applyBoxOffsets(frameWide);
			} else if (type == 67) {
				applyBoxOffsets(gateBox);

				// The box grows by 20 units per extra segment in params[7]. With params[7] = 3,
				// the right edge (angle 0) or the bottom (angle 90) moves out by 40 units. A count
				// of 1 adds nothing.
				if (params[6] == 0) {
					bounds[2] += MathUtil.toFixed((params[7] - 1) * 20);
				}

				else if (params[6] == 90) {
					bounds[3] += MathUtil.toFixed((params[7] - 1) * 20);
				}
			} else if (type == 8 || type == 28 || type == 9 || type == 11) {
				// The box is anchored at the top-left corner posX/posY, with width params[5] and
				// height params[6], rather than centred.
				bounds[0] = posX;
				bounds[1] = posY;
				bounds[2] = posX + MathUtil.toFixed(params[5]);
				bounds[3] = posY + MathUtil.toFixed(params[6]);
			} else {
				try {
					// The animData helpers return whole units, which the loop below converts to
					// fixed point. Any exception leaves bounds partly written or holding stale
					// values.
					if (animData != null && getFrameKind() >= 0) {
						if (0 != 0) {
							computeHitBox(bounds);
						} else {
							if (currentFrame >= 0) {
								animData.getFrameBounds(bounds, getFrameKind(), getCellIndex(),
										MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), statusFlags);
							} else if (getFrameKind() >= 0) {
								animData.getAnimBounds(bounds, getFrameKind(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY),
										statusFlags);
							} else if (getCellIndex() >= 0) {
								animData.getCellBounds(bounds, getCellIndex(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), statusFlags, 0, 0);
							}

							for (int index = 0; index < 4; index++) {
								bounds[index] = MathUtil.toFixed(bounds[index]);
							}
						}
					}
				} catch (Exception ignored) {
				}
			}

		return bounds;
	}

	/**
	 * This body runs only when the constant condition is non-zero. As written, it never changes
	 * box.
	 */
	public void computeHitBox(int[] box) {
		if (0 != 0) {
			int cell = animData.frameStart[getFrameKind()] + getCellIndex();
			int code = animData.frameRectIndex[cell] & 0xff;
			if (1 != 0)
				code |= (animData.frameFlags[cell] & 0xC0) << 2;
			int offset = code << 2;
			int originX = 0;
			int originY = 0;
			int[] local = new int[4];
			short rectX;
			short rectY;
			int rectW;
			int rectH;
			if ((animData.dataFlags & 1024) == 0) {
				rectX = animData.rectBytes[offset++];
				rectY = animData.rectBytes[offset++];
				rectW = animData.rectBytes[offset++] & 0xff;
				rectH = animData.rectBytes[offset++] & 0xff;
			} else {
				rectX = animData.rectShorts[offset++];
				rectY = animData.rectShorts[offset++];
				rectW = animData.rectShorts[offset++] & 0xffff;
				rectH = animData.rectShorts[offset++] & 0xffff;
			}

			int shiftY;
			int shiftX;
			if (1 == 0) {
				shiftY = rectY + animData.altOffsetY[cell];
				shiftX = rectX + animData.altOffsetX[cell];
			} else {
				shiftY = rectY + animData.offsetY[cell];
				shiftX = rectX + animData.offsetX[cell];
			}

			int edgeX;
			if ((statusFlags & 1 ^ animData.frameFlags[cell] & 0xf) != 0)
				edgeX = originX + (shiftX + rectW);
			else
				edgeX = originX - shiftX;

			int edgeY;
			if ((statusFlags & 2) != 0)
				edgeY = originY + (shiftY + rectH);
			else
				edgeY = originY - shiftY;

			local[0] = -edgeX;
			local[1] = -edgeY;
			local[2] = local[0] + rectW;
			local[3] = local[1] + rectH;
			box[0] = posX + MathUtil.toFixed(local[0]);
			box[1] = posY + MathUtil.toFixed(local[1]);
			box[2] = posX + MathUtil.toFixed(local[2]);
			box[3] = posY + MathUtil.toFixed(local[3]);
		}
	}

	/**
	 * Returns the box in X against the height axis: Y is taken from posZ, so the box is flipped
	 * around the actor's height rather than placed at posY.
	 */
	public int[] resolveHitBox(int[] box) {
		if (type == 49) {
			// Type 49 uses a fixed square of 15360 in each direction from posX/posZ, which is 60
			// units if toFixed shifts by 8.
			box[0] = posX - 15360;
			box[1] = posZ - 15360;
			box[2] = posX + 15360;
			box[3] = posZ + 15360;
			return box;
		}
		if (animData != null && getFrameKind() >= 0) {
			if (0 != 0) {
				int cell = animData.frameStart[getFrameKind()] + getCellIndex();
				int code = animData.frameRectIndex[cell] & 0xff;
				if (1 != 0)
					code |= (animData.frameFlags[cell] & 0xC0) << 2;
				int offset = code << 2;
				int originX = 0;
				int originY = 0;
				int[] local = new int[4];
				short rectX;
				short rectY;
				int rectW;
				int rectH;
				if ((animData.dataFlags & 1024) == 0) {
					rectX = animData.rectBytes[offset++];
					rectY = animData.rectBytes[offset++];
					rectW = animData.rectBytes[offset++] & 0xff;
					rectH = animData.rectBytes[offset++] & 0xff;
				} else {
					rectX = animData.rectShorts[offset++];
					rectY = animData.rectShorts[offset++];
					rectW = animData.rectShorts[offset++] & 0xffff;
					rectH = animData.rectShorts[offset++] & 0xffff;
				}

				int shiftY;
				if (1 == 0)
					shiftY = rectY + animData.altOffsetX[cell];
				else
					shiftY = rectY + animData.offsetY[cell];

				int edgeX;
				if ((statusFlags & 1) != 0)
					edgeX = originX + (rectX + rectW);
				else
					edgeX = originX - rectX;

				int edgeY;
				if ((statusFlags & 2) != 0)
					edgeY = originY + (shiftY + rectH);
				else
					edgeY = originY - shiftY;

				local[0] = -edgeX;
				local[1] = -edgeY;
				local[2] = local[0] + rectW;
				local[3] = local[1] + rectH;
				// Mirrors the top and bottom around posZ, so a box that grows upward in the frame
				// grows downward from the actor's height.
				int oldTop = local[1];
				local[1] = MathUtil.fromFixed(posZ) - local[3];
				local[3] = MathUtil.fromFixed(posZ) - oldTop;
				box[0] = posX + MathUtil.toFixed(local[0]);
				box[1] = MathUtil.toFixed(local[1]);
				box[2] = posX + MathUtil.toFixed(local[2]);
				box[3] = MathUtil.toFixed(local[3]);
			} else {
				if (currentFrame >= 0) {
					animData.getFrameBounds(box, getFrameKind(), getCellIndex(),
							MathUtil.fromFixed(posX), 0, statusFlags);
				} else if (getFrameKind() >= 0) {
					animData.getAnimBounds(box, getFrameKind(), MathUtil.fromFixed(posX), 0,
							statusFlags);
				} else if (getCellIndex() >= 0) {
					animData.getCellBounds(box, getCellIndex(), MathUtil.fromFixed(posX), 0, statusFlags, 0, 0);
				}
				// flip vertically around the actor's height
				int oldTop = box[1];
				box[1] = MathUtil.fromFixed(posZ) - box[3];
				box[3] = MathUtil.fromFixed(posZ) - oldTop;
				for (int index = 0; index < 4; index++) {
					box[index] = MathUtil.toFixed(box[index]);
				}
			}

			// Type 47 narrows the box by 5120 on each side after the flip.
			if (type == 47) {
				box[0] += 5120;
				box[2] -= 5120;
			}
			return box;
		}
		return box;
	}

	int[] currentHitBox() {
		return hitBoxFor(false);
	}

	/**
	 * The box is widened by 4 units on the side the actor faces. When flag is true, every side is
	 * widened. The result is the shared static hitBox.
	 */
	int[] hitBoxFor(boolean flag) {
		buildBounds();
		System.arraycopy(bounds, 0, hitBox, 0, hitBox.length);
		if (flag || angle == 180)
			hitBox[0] -= MathUtil.toFixed(4);
		if (flag || angle == 0)
			hitBox[2] += MathUtil.toFixed(4);
		if (flag || angle == 270)
			hitBox[1] -= MathUtil.toFixed(4);
		if (flag || angle == 90)
			hitBox[3] += MathUtil.toFixed(4);
		return hitBox;
	}

	// offsets are {left, top, right, bottom}; left and right swap when mirrored
	public void applyBoxOffsets(int[] offsets) {
		// Bit 1 of statusFlags means mirrored: the left and right offsets trade places, while the
		// top and bottom stay as they are.
		if ((statusFlags & 1) == 0) {
			bounds[0] = posX - MathUtil.toFixed(offsets[0]);
			bounds[1] = posY - MathUtil.toFixed(offsets[1]);
			bounds[2] = posX + MathUtil.toFixed(offsets[2]);
			bounds[3] = posY + MathUtil.toFixed(offsets[3]);
		} else {
			bounds[0] = posX - MathUtil.toFixed(offsets[2]);
			bounds[1] = posY - MathUtil.toFixed(offsets[1]);
			bounds[2] = posX + MathUtil.toFixed(offsets[0]);
			bounds[3] = posY + MathUtil.toFixed(offsets[3]);
		}
	}

	/**
	 * Fills the static hitBox from the animData and shifts it up by posZ. Returns null when there
	 * is no animData data.
	 */
	int[] fillHitBox() {
		if (animData != null) {
			if (0 != 0) {
				computeHitBox(hitBox);
			} else {
				if (currentFrame >= 0) {
					animData.getFrameBounds(hitBox, getFrameKind(), getCellIndex(),
							MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), statusFlags);
				} else if (getFrameKind() >= 0) {
					animData.getAnimBounds(hitBox, getFrameKind(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY),
							statusFlags);
				} else if (getCellIndex() >= 0) {
					animData.getCellBounds(hitBox, getCellIndex(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), statusFlags, 0, 0);
				}

				for (int index = 0; index < 4; index++) {
					hitBox[index] = MathUtil.toFixed(hitBox[index]);
				}
			}
			hitBox[1] -= posZ;
			hitBox[3] -= posZ;
			return hitBox;
		} else
			return null;
	}

	/**
	 * Builds the box from params as origin plus offset: [6]+[2], [7]+[3], with width [8] and
	 * height [9]. altHitBox reads the same layout one index later.
	 */
	int[] baseHitBox() {
		hitBox[0] = MathUtil.toFixed(params[6] + params[2]);
		hitBox[1] = MathUtil.toFixed(params[7] + params[3]);
		hitBox[2] = MathUtil.toFixed(params[8]) + hitBox[0];
		hitBox[3] = MathUtil.toFixed(params[9]) + hitBox[1];
		return hitBox;
	}

	int[] scaledHitBox(int scale) {
		// Only the offset and the size are scaled; the origin in params[2] and params[3] is not.
		hitBox[0] = MathUtil.toFixed(scale * (params[6]) + params[2]);
		hitBox[1] = MathUtil.toFixed(scale * (params[7]) + params[3]);
		hitBox[2] = MathUtil.toFixed(scale * params[8]) + hitBox[0];
		hitBox[3] = MathUtil.toFixed(scale * params[9]) + hitBox[1];
		return hitBox;
	}

	int[] altHitBox() {
		hitBox[0] = MathUtil.toFixed(params[7] + params[2]);
		hitBox[1] = MathUtil.toFixed(params[8] + params[3]);
		hitBox[2] = MathUtil.toFixed(params[9]) + hitBox[0];
		hitBox[3] = MathUtil.toFixed(params[10]) + hitBox[1];
		return hitBox;
	}

	/**
	 * Copies the animData box into boundsRect, then trims it for types 16 and 42 unless compact
	 * mode is on. When there is no frame table, boundsRect is left untouched.
	 */
	void adjustMoveBox() {
		if (animData != null && animData.frameTable != null) {
			animData.selectFrame(getFrameKind(), getCellIndex());
			fillHitBox();
			System.arraycopy(hitBox, 0, boundsRect, 0, 4);

			if (!Game.compactMode) {
				if (type == 16) {
					boundsRect[3] += MathUtil.toFixed(10);
				} else if (type == 42) {
					if (params[6] == 90) {
						boundsRect[1] += MathUtil.toFixed(60);
						boundsRect[0] += MathUtil.toFixed(12);
						boundsRect[2] -= MathUtil.toFixed(12);
					} else if (params[6] == 0 || params[6] == 180) {
						boundsRect[1] += MathUtil.toFixed(12);
						boundsRect[3] -= MathUtil.toFixed(12);
						if ((statusFlags & 1) == 0)
							boundsRect[0] += MathUtil.toFixed(60);
						else
							boundsRect[2] -= MathUtil.toFixed(60);
					}
				}
			}
		}
	}

	/**
	 * Sets boundsRect, the box the actor strikes with (attackNearby) and is aimed at. Several
	 * cases make boundsRect the same array as bounds, so a later buildBounds call changes it as well.
	 */
	void computeMoveBox() {
		if (boundsRect == null)
			boundsRect = new int[4];
			switch (type) {
			case 13:
			case 49:
			case 51:
			case 57:
			case 81:
			case 88:
			case 96:
			case 98:
				boundsRect = buildBounds();
				break;
			case 16: {
				if (params[10] == 1) {
					if (state == 207 || state == 208) {
						adjustMoveBox();
						boundsRect[1] += 10240;
						boundsRect[3] -= 0;
					} else {
						adjustMoveBox();
					}
				} else if (params[10] == 2) {
					boundsRect = buildBounds();
				} else
					adjustMoveBox();
				break;
			}
		case 25: {
			boundsRect = buildBounds();
			break;
		}
		case 41: {
			if (state == 1) {
				adjustMoveBox();
			} else {
				boundsRect[0] = MathUtil.toFixed(params[6]) + posX;
				boundsRect[1] = MathUtil.toFixed(params[7]) + posY;
				boundsRect[2] = boundsRect[0] + MathUtil.toFixed(params[8]);
				boundsRect[3] = boundsRect[1] + MathUtil.toFixed(params[9]);
			}
			break;
		}
		case 69:
			adjustMoveBox();
			if (getFrameKind() == 11) {
				boundsRect[3] += MathUtil.toFixed(20);
			}
			break;
		case 93:
			if (Game.compactMode)
				adjustMoveBox();
			else {
				buildBounds();
				System.arraycopy(bounds, 0, boundsRect, 0, 4);
				// keep only the quarter of the box the actor faces
				if (getFrameKind() != 43 && getFrameKind() != 47) {
					// Facing left (between 90 and 270) keeps the left half; otherwise the right
					// half is kept. In the same way, angles between 0 and 180 keep the lower half.
					if (angle > 90 && angle < 270)
						boundsRect[2] = boundsRect[0]
								+ ((boundsRect[2] - boundsRect[0]) >> 1);
					else
						boundsRect[0] = boundsRect[0]
								+ ((boundsRect[2] - boundsRect[0]) >> 1);

					if (angle > 0 && angle < 180)
						boundsRect[1] = boundsRect[1]
								+ ((boundsRect[3] - boundsRect[1]) >> 1);
					else
						boundsRect[3] = boundsRect[1]
								+ ((boundsRect[3] - boundsRect[1]) >> 1);
				}
			}
			break;
		case 43:
			// Centres a 2560-wide square, 10 units if toFixed shifts by 8, on the last bounds.
			// Because buildBounds is not called here, bounds must already be filled.
			hitBox[0] = ((bounds[0] + bounds[2]) >> 1) - 1280;
			hitBox[2] = ((bounds[0] + bounds[2]) >> 1) + 1280;
			hitBox[1] = ((bounds[1] + bounds[3]) >> 1) - 1280;
			hitBox[3] = ((bounds[1] + bounds[3]) >> 1) + 1280;
			System.arraycopy(hitBox, 0, boundsRect, 0, 4);
			break;
		case 61:
			if (getFrameKind() == 69) {
				boundsRect[0] = posX;
				boundsRect[1] = MathUtil.toFixed(-10) + posY;
				boundsRect[2] = boundsRect[0] + MathUtil.toFixed(15);
				boundsRect[3] = posY;
			} else if (getFrameKind() == 28) {
				computeBounds(getFrameKind(), getCellIndex());
				// Raises the top by posZ less a fifth of the box height, and trims a tenth of the
				// width from each side. Above a height of 40 units, the bottom rises as well.
				boundsRect[1] -= (posZ - ((hitBox[3] - hitBox[1]) / 5));
				boundsRect[0] += ((hitBox[2] - hitBox[0]) / 10);
				boundsRect[2] -= ((hitBox[2] - hitBox[0]) / 10);
				if (posZ >= MathUtil.toFixed(40))
					boundsRect[3] -= posZ - MathUtil.toFixed(40);

			} else
				adjustMoveBox();
			break;
		case 53:
			// A 5-unit square placed from projectX and projectY with argument 2560.
			boundsRect[0] = projectX(2560);
			boundsRect[1] = projectY(2560);
			boundsRect[2] = boundsRect[0] + MathUtil.toFixed(5);
			boundsRect[3] = boundsRect[1] + MathUtil.toFixed(5);
			break;
		default:
			adjustMoveBox();
			break;
		}
	}

    public static final int[] sizes = {15, 15, 15, 15};

    public static final int[] fallSpeeds = {25, 0, 25, 40};

    public int stateTime;

    // ── Core state machine ──

    // Applies the per-type setup once the actor's parameters are loaded.
    public void initialize() {
        if (hasTrait(3)) {
            statusFlags |= 0x8000;
        }
        if (hasTrait(0)) {
            statusFlags |= 0x10000000;
        }
        if (hasTrait(1)) {
            statusFlags |= 0x10;
        }
        if (hasTrait(2)) {
            statusFlags |= 0x200;
        }
        if (animData != null) {
            setAnimFrame(0);
            frameTimer = 0;
            handleEvent(this, 3, 0, 0, 0);
            setState(state);
        }
        switch (type) {
            case 1:
                statusFlags &= ~0x200;
                break;
            case 12:
                if (params[6] == 1) {
                    statusFlags |= 0x1000;
                }
                break;
            case 14:
            case 42:
                angle = (statusFlags & 1) == 0 ? 0 : 180;
                break;
            case 15:
                statusFlags |= 0x1000;
                if (params[11] == 1) {
                    angle = params[10];
                    setState(101);
                    break;
                }
                if (params[11] == 2) {
                    angle = params[10];
                    setState(102);
                }
                break;
            case 16:
                if (params[10] == 2) {
                    statusFlags |= 8;
                }
                break;
            case 18:
                statusFlags |= 0x1000;
                if (params[5] == 1) {
                    setState(171);
                }
                break;
            case 20:
                if (getFrameKind() == 35) {
                    statusFlags |= 0x800;
                }
                break;
            case 23:
                {
                    short variant = params[5];
                    // variant picks layout (0..2 from variant % 9 / 3) and column (variant % 3);
                    // e.g. variant 7 gives layout 2, column 1. Variants above 8 use height 70
                    // instead of 60.
                    int layout = variant % 9 / 3;
                    int column = variant % 3;
                    int height = variant > 8 ? 70 : 60;
                    int lowY = MathUtil.toFixed(getFrameKind() > 8 ? 1 : 3);
                    int highY = MathUtil.toFixed(getFrameKind() > 8 ? 0 : 2);
                    if (getFrameKind() != 18) {
                        switch (layout) {
                            case 0:
                                // Every layout adds its pixel offsets to posY in fixed point (toFixed);
                                // counters holds y/level pairs, with each even slot a y and each
                                // odd slot lowY or highY.
                                counters = new int[6];
                                counters[0] = posY + MathUtil.toFixed(MathUtil.randomRange(10, 20));
                                counters[1] = lowY;
                                counters[2] = counters[0] + MathUtil.toFixed(26 + MathUtil.randomRange(-5, 5));
                                counters[3] = lowY;
                                counters[4] = counters[2] + MathUtil.toFixed(26 + MathUtil.randomRange(-5, 5));
                                // The last y is clamped so the final point stays within 54 pixels
                                // below posY.
                                if (counters[4] > posY + MathUtil.toFixed(54)) {
                                    counters[4] = posY + MathUtil.toFixed(54);
                                }
                                counters[5] = lowY;
                                break;
                            case 1:
                                counters = new int[8];
                                counters[0] = posY + MathUtil.toFixed(MathUtil.randomRange(10, 20));
                                counters[1] = lowY;
                                counters[2] = counters[0] + MathUtil.toFixed(26 - MathUtil.randomRange(5, 10) - 2);
                                counters[3] = highY;
                                counters[4] = counters[2] + MathUtil.toFixed(38 - MathUtil.randomRange(5, 10) - 2);
                                counters[5] = lowY;
                                counters[6] = counters[4] + MathUtil.toFixed(26 + MathUtil.randomRange(5, 10));
                                if (counters[6] > posY + MathUtil.toFixed(120 - 26)) {
                                    counters[6] = posY + MathUtil.toFixed(120 - 26);
                                }
                                counters[7] = lowY;
                                break;
                            case 2:
                                counters = new int[10];
                                counters[0] = posY + MathUtil.toFixed(MathUtil.randomRange(10, 20));
                                counters[1] = highY;
                                counters[2] = counters[0] + MathUtil.toFixed(38 - MathUtil.randomRange(5, 10));
                                counters[3] = highY;
                                counters[4] = counters[2] + MathUtil.toFixed(38 + MathUtil.randomRange(5, 10));
                                counters[5] = lowY;
                                counters[6] = counters[4] + MathUtil.toFixed(26 + MathUtil.randomRange(5, 10));
                                if (counters[6] > posY + MathUtil.toFixed(160 - 38 - 26 + 5)) {
                                    counters[6] = posY + MathUtil.toFixed(160 - 38 - 26 + 5);
                                }
                                counters[7] = highY;
                                counters[8] = counters[6] + MathUtil.toFixed(38 - MathUtil.randomRange(5, 10));
                                if (counters[8] > posY + MathUtil.toFixed(160 - 26)) {
                                    counters[8] = posY + MathUtil.toFixed(160 - 26);
                                }
                                counters[9] = lowY;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
            case 24:
                statusFlags |= 0x1000;
                if (params != null) {
                    countdown = params[5];
                }
                break;
            case 25:
                angle = (statusFlags & 1) == 0 ? 0 : 180;
                if (params[10] == 2) {
                    statusFlags |= 8;
                    statusFlags &= ~0x10;
                    break;
                }
                if (params[10] == 3) {
                    setState(105);
                    break;
                }
                if (params[10] == 4) {
                    statusFlags |= 0x200;
                    setState(109);
                }
                break;
            case 26:
                if (getFrameKind() >= 22 && getFrameKind() <= 26) {
                    statusFlags |= 8;
                }
                break;
            case 27:
                if (params != null) {
                    countdown = params[5];
                }
                // Counts toward Game.collectibleCount only outside game mode 12, only when
                // countdown is 0, never on world 0 level 1, and only when flag 0x80000000 is
                // clear.
                if (Game.gameMode != 12 && countdown == 0 && (Game.worldIndex != 0 || Game.levelIndex != 1) && (statusFlags & 0x80000000) == 0) {
                    Game.collectibleCount++;
                }
                break;
            case 30:
                posZ = MathUtil.toFixed(params[6]);
                posY += MathUtil.toFixed(params[6]);
                break;
            case 33:
            case 56:
                // Types 33 and 56 record their anchor in whole pixels in params[11] and
                // params[12]; drawRope and drawSegments read these. params[9] and params[10] are
                // shifted up by 8 bits.
                params[11] = (short) MathUtil.fromFixed(posX);
                params[12] = (short) (MathUtil.fromFixed(posY) - params[7]);
                params[9] <<= 8;
                params[10] = (short) (params[8] << 8);
                break;
            case 34:
                statusFlags |= 0x800;
                break;
            case 35:
                params[3] += params[6];
                posY += MathUtil.toFixed(params[6]);
                posZ = MathUtil.toFixed(params[6]);
                setState(101);
                break;
            case 39:
                params[3] += params[6];
                posY += MathUtil.toFixed(params[6]);
                posZ = MathUtil.toFixed(params[6]);
                counters = new int[3];
                break;
            case 43:
                if ((statusFlags & 0x80000000) == 0) {
                    posZ = MathUtil.toFixed(params[11]);
                }
                counters = new int[4];
                break;
            case 44:
                counters = new int[2];
                posY += MathUtil.toFixed(15);
                posZ = MathUtil.toFixed(15);
                setState(102);
                break;
            case 47:
                posZ = 25600;
                Effects.shakeTimer = 200;
                statusFlags |= 8;
                break;
            case 49:
                posZ = MathUtil.toFixed(params[6]);
                break;
            case 50:
                counters = new int[1];
                if (params[11] == 2) {
                    countdown = 2;
                    break;
                }
                countdown = 100;
                break;
            case 51:
                statusFlags |= 8;
                counters = new int[2];
                if (params != null && params[10] == 2) {
                    angle = params[11];
                }
                break;
            case 55:
                posZ = MathUtil.toFixed(params[9] * 20);
                apexY = posZ;
                if (params[6] == 0) {
                    setState(102);
                    break;
                }
                setState(101);
                break;
            case 57:
                params[3] += params[10];
                posY += MathUtil.toFixed(params[10]);
                posZ = MathUtil.toFixed(params[10]);
                params[7] -= params[10];
                counters = new int[7];
                // snapToEdge runs before counters[0] and counters[1] save the start position,
                // so the saved values already include the params[10] height shift.
                snapToEdge();
                counters[0] = posX;
                counters[1] = posY;
                break;
            case 58:
                posZ = MathUtil.toFixed(params[6]);
                posY += MathUtil.toFixed(params[6]);
                carried = Game.findActor(params[7]);
                break;
            case 62:
                posZ = MathUtil.toFixed(params[10]);
                if (params[11] == 2 || params[11] == 3) {
                    statusFlags |= 8;
                }
                counters = new int[4];
                break;
            case 63:
                // Replaces three actor ids with a value read from each referenced actor, so those
                // actors must already exist; a missing one would fail inside findActor's result.
                params[14] = Game.findActor(params[14]).params[2];
                params[15] = Game.findActor(params[15]).params[2];
                params[16] = Game.findActor(params[16]).params[2];
                break;
            case 67:
                setState(101);
                break;
            case 88:
                statusFlags |= 0x800;
                break;
            default:
                break;
        }
        if (this instanceof LivingActor) {
            for (int i = 0; i < ActorData.stats.length; i++) {
                if (ActorData.stats[i][0] == type) {
                    ((LivingActor) this).health = ((LivingActor) this).maxHealth = ActorData.stats[i][1];
                    if (Game.difficulty == 1) {
                        if (this instanceof Player) {
                            ((LivingActor) this).health = ((LivingActor) this).maxHealth = ((LivingActor) this).maxHealth / 5 * 3;
                        } else {
                            ((LivingActor) this).health = ((LivingActor) this).maxHealth = ((LivingActor) this).maxHealth * 3 / 2;
                        }
                    }
                    ((LivingActor) this).reward = ActorData.stats[i][2];
                }
            }
            // Type 62 variant 7 gets ten times the health after difficulty scaling, so maxHealth
            // stays unscaled.
            if (type == 62 && params[11] == 7) {
                ((LivingActor) this).health *= 10;
            }
        }
        // Bounds are refreshed after all the position changes above so postInit sees the final
        // placement.
        buildBounds();
        postInit();
    }

    public void setState(final int newState) {
        // The leave event (18) is sent with the old state only when the state actually changes;
        // the enter event (10) below is always sent.
        if (state != newState) {
            handleEvent(this, 18, 0, 0, state);
        }

        int resolvedState = newState;
        // While the player carries something, states 0 and 1 map to the carrying variants 111 and
        // 112.
        if (type == 1 && ((Player) this).heldActor != null) {
            if (resolvedState == 0) {
                resolvedState = 111;
            } else if (resolvedState == 1) {
                resolvedState = 112;
            }
        }

        stateStartTime = MathUtil.currentTick;
        stateTime = 0;

        // A set forcedState overrides every requested state, including the carry mapping above.
        if (forcedState != -1) {
            resolvedState = forcedState;
        }

        animId = findFrameIndex(resolvedState);
        if (animId != -1) {
            speed = getFrameValue(3);
            setAnimation(getFrameValue(2), getFrameValue(4));
        } else {
            speed = 0;
        }

        handleEvent(this, 10, 0, 0, resolvedState);

        // The state before is lost if setState is called twice in one step.
        previousState = state;
        state = resolvedState;
    }

    public void launchTo(int targetX, int targetY) {
        setState(214);
        launched = true;
        // Works out to 30 * 512 / 2 = 7680, then times 7/8 gives 6720.
        verticalSpeed = (30 * MathUtil.abs(-512)) >> 1;
        verticalSpeed *= 7;
        verticalSpeed /= 8;
        // storedSpeed and speed take the travel distance divided by 30.
        storedSpeed = approxDistance(posX - targetX, posY - targetY) / 30;
        speed = storedSpeed;
        walkToward(targetX, targetY);
    }

    public void drawConnector(final Graphics graphics) {
        if (carried == null) {
            return;
        }
        final int sy;
        final int adjSx;
        final int adjSy;
        final int adjCy;

        final int sx = screenX;
        sy = screenY;
        final int ex = carried.screenX;
        final int sy2 = carried.screenY;

        // A countdown of 0 draws a straight three-line cable; otherwise the cable sags through a
        // point countdown pixels below the player.
        if (countdown == 0) {
            graphics.setColor(3485228);
            graphics.drawLine(sx, sy - 1, ex, sy2 - 1);
            graphics.setColor(3485228);
            graphics.drawLine(sx, sy + 1, ex, sy2 + 1);
            graphics.setColor(10910801);
            graphics.drawLine(sx, sy, ex, sy2);
        } else {
            adjSx = Game.player.screenX;
            adjSy = Game.player.screenY;
            adjCy = adjSy + countdown;

            graphics.setColor(3485228);
            graphics.drawLine(sx - 1, sy, adjSx - 1, adjCy);
            graphics.setColor(3485228);
            graphics.drawLine(sx + 1, sy, adjSx + 1, adjCy);
            graphics.setColor(10910801);
            graphics.drawLine(sx, sy, adjSx, adjCy);

            graphics.setColor(3485228);
            graphics.drawLine(adjSx - 1, adjCy, ex - 1, sy2);
            graphics.setColor(3485228);
            graphics.drawLine(adjSx + 1, adjCy, ex + 1, sy2);
            graphics.setColor(10910801);
            graphics.drawLine(adjSx, adjCy, ex, sy2);
        }
    }

    public void drawBars() {
        // Named left/right but these are the top and bottom screen rows of the bars; the two
        // triangle pairs form two slanted quads.
        final int left = params[7] + params[3] - Game.cameraY;
        final int right = left + params[9];

        MathUtil.setColor(2013265919);

        final int x1 = params[6] + params[2] - Game.cameraX + params[8] - 6 - 8;
        final int x2 = x1 - 16;
        final int x3 = params[6] + params[2] - Game.cameraX;
        final int x4 = x3 + 16;
        MathUtil.fillTriangle(x2, left, x3, right, x4, right);
        MathUtil.fillTriangle(x2, left, x4, right, x1, left);
        final int x5 = x1 + 8;
        final int x6 = x5 + 6;
        final int x7 = x4 + 8;
        final int x8 = x7 + 6;
        MathUtil.fillTriangle(x5, left, x7, right, x8, right);
        MathUtil.fillTriangle(x5, left, x8, right, x6, left);
    }

    public void drawRope(final Graphics graphics) {
        final int sx = params[11] - Game.cameraX;
        final int sy = params[12] - Game.cameraY;
        final int ex = screenX;
        final int ey = screenY;

        graphics.setColor(3485228);
        graphics.drawLine(sx - 1, sy, ex - 1, ey);
        graphics.setColor(3485228);
        graphics.drawLine(sx + 1, sy, ex + 1, ey);
        graphics.setColor(10910801);
        graphics.drawLine(sx, sy, ex, ey);
    }

    public void drawSegments(final Graphics graphics) {
        final int sx = params[11] - Game.cameraX;
        final int sy = params[12] - Game.cameraY;
        final int ex = screenX;
        final int ey = screenY;

        // One link is drawn per 10 units of params[7]; the last link uses frame 129. A params[7]
        // below 10 draws nothing, which also avoids dividing by zero.
        final int count = params[7] / 10;

        for (int i = 0; i < count; i++) {
            final int px = sx + i * (ex - sx) / count;
            final int py = sy + i * (ey - sy) / count;
            Game.animations[8].drawFrame(graphics, i != count - 1 ? 128 : 129, px, py, 0);
        }
    }

    public void drawAim(final Graphics graphics) {
        int aimAngle = angle;
        int dx;
        int dy;
        int frameOffset;
        int steps;
        int step;
        final int animVal1;
        final int animVal2;

        Game.player.refreshTarget();

        // A non-zero boundsRect[0] takes priority over bounds as the aim target.
        if (Game.player.boundsRect[0] != 0) {
            dx = MathUtil.fromFixed(Game.player.boundsRect[0]) - Game.cameraX;
            dy = MathUtil.fromFixed(Game.player.boundsRect[1] - Game.player.posZ) - Game.cameraY;
        } else {
            dx = MathUtil.fromFixed(Game.player.bounds[0]) - Game.cameraX;
            dy = MathUtil.fromFixed(Game.player.bounds[1] - Game.player.posZ) - Game.cameraY;
        }

        // The aim angle is worked out on a temporary basis and angle is restored, so drawing never
        // changes the actor's heading.
        if (state == 102 || state == 104) {
            int savedAngle = angle;
            walkTowardRect(dx << 8, dy << 8, screenX << 8, screenY << 8);
            aimAngle = angle;
            angle = savedAngle;
        }

        // Maps 0..359 degrees onto 16 sprite frames; e.g. 90 degrees gives frame 301 + 4.
        frameOffset = aimAngle * 16 / 360;
        Game.animations[0].drawFrame(graphics, 301 + frameOffset, screenX, screenY, 0);

        animVal1 = screenX;
        animVal2 = screenY;

        // 19200 in fixed point gives the number of dots on the aim line.
        steps = MathUtil.fromFixed(19200);
        for (step = 0; step < steps; step += 1) {
            final int px = dx + step * (animVal1 - dx) / steps;
            final int py = dy + step * (animVal2 - dy) / steps;
            Game.animations[0].drawFrame(graphics, 317, px, py, 0);
        }
    }

    public void drawPath(final Graphics graphics) {
        final int sy = params[12] - MathUtil.fromFixed(posZ) + params[10];
        final int sx = MathUtil.fromFixed(counters[0]) - Game.cameraX;
        int sy2 = MathUtil.fromFixed(counters[1]) - sy - MathUtil.fromFixed(posZ) - 25 - Game.cameraY;

        final int ex = screenX;
        final int ey = screenY - 25;
        // count is zero or negative when sy is below 10, which skips the loop and avoids dividing
        // by zero.
        final int count = sy / 10;
        for (int i = 0; i < count; i += 1) {
            final int px = sx + i * (ex - sx) / count;
            final int py = sy2 + i * (ey - sy2) / count;
            Game.animations[8].drawFrame(graphics, i != count - 1 ? 128 : 129, px, py, 0);
        }
    }

    public void drawTimer(final Graphics graphics) {
        if (state == 0) {
            return;
        }
        if (countdown <= 0) {
            return;
        }
        // Shows whole seconds rounded up; e.g. countdown 1500 shows 2.
        Game.fonts[0].drawString(graphics, new StringBuffer().append("").append(countdown / 1000 + 1).toString(), screenX + 0, screenY - 15, 33);
    }

    public void drawGate(final Graphics graphics) {
        int i = 1;
        // Draws params[7] - 1 extra copies, each 20 pixels further along; this moves
        // screenX/screenY as a side effect.
        while (i < params[7]) {
            if (params[6] == 0) {
                screenX += 20;
            } else if (params[6] == 90) {
                screenY += 20;
            }
            super.drawSprite();
            i++;
        }
        if (state == 102 && params[8] > 0) {
            Game.drawGauge(params[8] << 1, (params[8] << 1) - stateTime);
        }
    }

    public void drawLink(final Graphics graphics) {
        if (carried == null) {
            return;
        }

        // Offsets of 3840 (15 pixels in fixed point) pull both ends in toward each other; this
        // requires carried.carried to be non-null.
        final int max = carried.posX > carried.carried.posX ? -3840 : 3840;

        final int sx = carried.posX + max;
        final int sy = carried.posY;
        final int adjEx = carried.carried.posX - max;
        final int adjEy = carried.carried.posY;

        if (carried.countdown == 0) {
            final int dx = adjEx - sx;
            final int dy = adjEy - sy;
            // One link every 7680 units, which is 30 pixels.
            final int count = MathUtil.abs(dx) / 7680;

            int i = 1;
            while (i < count) {
                final int px = sx + i * dx / count;
                final int py = sy + i * dy / count;
                animData.drawAnimation(graphics, getFrameKind(), (getCellIndex() + i) % animData.frameCount(getFrameKind()), MathUtil.fromFixed(px) - Game.cameraX, MathUtil.fromFixed(py) - Game.cameraY, 0);
                i += 1;
            }
        } else {
            final int dx = adjEx - sx;
            final int leftDx = Game.player.posX - sx;
            final int leftDy = Game.player.posY + MathUtil.toFixed(carried.countdown) - Game.player.posZ - sy;
            final int rightDx = Game.player.posX - adjEx;
            final int rightDy = Game.player.posY + MathUtil.toFixed(carried.countdown) - Game.player.posZ - adjEy;
            final int count = MathUtil.abs(dx) / 7680;

            int i;
            i = 1;
            while (i < count) {
                final int px = sx + i * dx / count;
                final int py;
                // Points nearer the start follow the line to the pivot actor, and the rest follow
                // the line from the far end, so the chain bends at the pivot.
                if (MathUtil.abs(px - sx) < MathUtil.abs(leftDx)) {
                    py = sy + (px - sx) * leftDy / leftDx;
                } else {
                    py = adjEy + (px - adjEx) * rightDy / rightDx;
                }
                animData.drawAnimation(graphics, getFrameKind(), (getCellIndex() + i) % animData.frameCount(getFrameKind()), MathUtil.fromFixed(px) - Game.cameraX, MathUtil.fromFixed(py) - Game.cameraY, 0);
                i += 1;
            }
        }
    }

    public void drawGuide(final Graphics graphics) {
        final int x = params[2] - Game.cameraX;
        final int y = params[3] - params[7] - params[6] - Game.cameraY;
        final int x2 = screenX;
        final int y2 = screenY;
        graphics.setColor(8947848);
        graphics.drawLine(x, y, x2, y2);
    }

    public void drawSightLine(final Graphics graphics) {
        final int left = MathUtil.fromFixed(posX);
        final int top = MathUtil.fromFixed(posY - posZ);
        final int right = left + params[6];
        final int bottom = top + params[7];

        // The glow is drawn while in state 103 or while counters[1] is positive; otherwise the box
        // blinks every 100 ms only in state 102.
        if (state == 103 || counters[1] > 0) {
            drawPolyline(left, top, right, bottom, 0, flashColors, false);
            Game.drawGlow(-1996811743, targetX - Game.cameraX, targetY - Game.cameraY - MathUtil.fromFixed(posZ), 12);
            Game.drawGlow(-11053, targetX - Game.cameraX, targetY - Game.cameraY - MathUtil.fromFixed(posZ), 6);
            return;
        }

        if (state == 102) {
            drawPolyline(left, top, right, bottom, 0, MathUtil.elapsedTime % 200 > 100 ? flashColors : altColors, false);
        }
    }

    public void drawTiles(final Graphics graphics, final boolean checkTerrain) {
        if (animData == null) {
            return;
        }

        if (Game.player != null) {
            // The actor held by the player is skipped unless debugMode is set.
            if (Game.player.heldActor != null && Game.player.heldActor == this && !debugMode) {
                return;
            }
        }

        if (type == 26 && getFrameKind() == 56) {
            return;
        }

        if (type == 88 && verticalSpeed == 0) {
            return;
        }

        // Fills the shared static hitBox, so this method is not reentrant and must finish with
        // hitBox before anything else calls getFrameBounds on it.
        animData.getFrameBounds(hitBox, getFrameKind(), getCellIndex(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY - posZ), statusFlags);

        int testY = MathUtil.fromFixed(posY);
        // For type 67 the box and foot row are stretched by params[7] - 1 extra 20-pixel tiles,
        // matching the copies drawGate lays out along 0 or 90 degrees.
        if (type == 67) {
            if (params[6] == 0) {
                hitBox[2] += 20 * (params[7] - 1);
            } else if (params[6] == 90) {
                hitBox[3] += 20 * (params[7] - 1);
                testY += 20 * (params[7] - 1);
            }
        }

        // Every box edge is snapped down to the 20-pixel tile grid; e.g. a foot row of 47 becomes
        // 40, and a right edge of 47 becomes (47 + 20) - 7 = 60, so partly covered tiles are
        // included.
        testY = testY - testY % 20;
        int edge = hitBox[0];
        int boxLeft = edge - edge % 20;
        edge = hitBox[1];
        int bottom = edge - edge % 20;

        int right = hitBox[2] + 20;
        int boxRight = right - right % 20;
        right = hitBox[3] + 20;
        int boxBottom = right - right % 20;

        int iX = boxLeft;
        while (iX < boxRight) {
            boolean overlap = false;
            int iY = bottom;
            rows:
            while (iY < boxBottom) {
                final int index = Game.tileIndexAt(iX, iY);
                final byte attr = Game.tileAttribute(index);

                // Tile index 0 is never drawn. Once one tile in a column has counted, later tiles
                // in that column also draw when checkTerrain is set, even if their attribute is
                // below 32.
                if (index > 0 && ((overlap && checkTerrain) || attr >= 32)) {
                    boolean nextOverlap = (overlap || attr >= 32) ? true : false;

                    // Skip the tile unless the solid column below reaches the actor's feet.
                    if (!overlap && nextOverlap) {
                        int checkIndex = index;
                        int checkY = iY;
                        do {
                            checkY += 20;
                            checkIndex += Game.mapWidth;
                            // A tile only counts once the run of solid tiles beneath it reaches
                            // the row containing the actor's feet (testY); a gap anywhere below
                            // skips this tile and resumes the row scan one tile lower.
                            if (checkY > testY) {
                                overlap = true;
                                break;
                            }
                            final boolean blocked = Game.tileAttribute(checkIndex) >= 32 ? true : false;
                            if (!blocked) {
                                iY += 20;
                                continue rows;
                            }
                        } while (checkY <= testY);
                        overlap = true;
                    }

                    // Attribute 64 also draws layer 1 beneath layer 2.
                    if (attr == 64) {
                        Game.drawTileLayer(graphics, 1, iX, iY);
                    }
                    Game.drawTileLayer(graphics, 2, iX, iY);
                }

                iY += 20;
            }

            iX += 20;
        }
    }

  int actorId = 0;

  public static final int[] frameStep = { 15, 15, 15, 15 };

  public static final int[] offsetY = { 19, 0, 19, 38 };

  public static final int[] padding = { 15, 15, 15, 2 };

    /**
     * Bitmask over actor types 0-63: bit n set means type n is a valid target for attackNearby.
     * Callers set it just before the call, and attackNearby clears it afterwards.
     */
    public static long flags = 0x0L;

    /**
     * Companion to flags for actor types 64 and up: bit (type - 64) marks type as a target.
     * attackNearby also clears it after use.
     */
    public static long flags2 = 0x0L;

  public void updateProjectile()
  {
    if (Game.verticalScroll)
    {
      updateChase();
    }
    else
    {
      if (!Game.isSideScroll())
      {
        // Countdown 2 keeps whatever speed it already had, and other countdowns reset to 128*16.
        if (countdown != 2)
          speed = 128 * 16;
        verticalSpeed = storedSpeed;
        if (verticalSpeed == 0)
        {
          ;
        }
        else
          applyGravity(false, -512);
      }
      if (!Game.isOnScreen(fillHitBox()))
      {
        setState(-2);
      }
      boolean hit = false;
      if (countdown == 0)
      {
        flags = 536870914;
        flags2 = 0;
        hit = attackNearby(10);
      }
      else if ((countdown == 1) || (countdown == 2))
      {
        if (verticalSpeed > 0)
        {
          posZ += scaleByFrame(verticalSpeed);
        }
        flags = -8058050239036039168L;
        flags2 = 16777376;
        hit = attackNearby(40);
      }
      if (hit)
      {
        // On a hit, an effect actor is spawned 30 pixels ahead, and this actor removes itself in
        // the same frame.
        spawned = Game.spawnActor(87, 23, projectX(MathUtil.toFixed(30)), projectY(MathUtil.toFixed(30)), posZ);
        spawned.setAnimation(2, 1);
        spawned.statusFlags |= 2048;
        setState(-2);
      }
    }
  }

  public void updateChase()
  {
    if ((countdown == 1) || (countdown == 2))
    {
      flags = 4611694814520410112L;
      // Once the carried actor is level with or below this one, the chase ends and this actor is
      // removed. Otherwise it homes on the carried actor.
      if (carried != null)
        if (carried.posY >= posY)
        {
          carried = null;
          setState(-2);
          return;
        }
        else
        {
          // params[11] of 4 or more makes the carried actor's verticalSpeed the reference rate, and lower
          // values use its speed.
          if (carried.params[11] >= 4)
            steerTo(World.scrollSpeed - 2048, carried.posY, carried.posX, carried.posZ, carried.verticalSpeed);
          else
            steerTo(World.scrollSpeed - 2048, carried.posY, carried.posX, carried.posZ, carried.speed);
        }
    }
    else
    {
      flags = 140737488363520L;
    }

    // Countdown 2 never ends on contact. Other countdowns end as soon as attackNearby reports a
    // hit (damage 50 for countdown 1, 10 otherwise). Any countdown also ends once the actor leaves
    // the 304-pixel vertical view.
    if ((countdown == 2) || (!attackNearby(countdown == 1 ? 50 : 10)))
    {
      if ((MathUtil.fromFixed(posY) > Game.cameraY + Game.VIEW_HEIGHT) || (MathUtil.fromFixed(posY) < Game.cameraY))
      {
        setState(-2);
      }
    }
    else
      setState(-2);
  }

  public void steerTo(int verticalSpeed, int finalHeight, int refPosX, int refPosZ, int refVerticalSpeed)
  {
    this.verticalSpeed = verticalSpeed;
    if (MathUtil.fromFixed(this.verticalSpeed - refVerticalSpeed) != 0)
    {
      // steer is a frame count, meaning the height still to cover divided by the per-frame closing
      // rate. Horizontal speed then spreads the planar distance over that many frames. Both
      // divisors are checked against 0 first, and speed is only reset when steer rounds to zero.
      int steer = (finalHeight - posY) / MathUtil.fromFixed(this.verticalSpeed - refVerticalSpeed);
      int distApprox = approxDistance(posX - refPosX, posZ - refPosZ);
      if (MathUtil.fromFixed(steer) != 0)
      {
        speed = (distApprox / MathUtil.fromFixed(steer));
      }
      else
      {
        speed = 0;
      }
    }
    walkTowardOffset(refPosX, refPosZ);
  }

  public void steerByBox(int verticalSpeed, int finalY, int refPosX, int refPosZ, int refVerticalSpeed) {
    this.verticalSpeed = verticalSpeed;
    if (MathUtil.fromFixed(this.verticalSpeed - refVerticalSpeed) != 0)
    {
      int steer = (finalY - posY) / MathUtil.fromFixed(this.verticalSpeed - refVerticalSpeed);
      // screenX and screenY are pixel values, so the difference is converted to fixed point to
      // match approxDistance's inputs in steerTo.
      int distApprox = approxDistance(MathUtil.toFixed(screenX - refPosX), MathUtil.toFixed(screenY - refPosZ));
      if (MathUtil.fromFixed(steer) != 0)
      {
        speed = (distApprox / MathUtil.fromFixed(steer));
      }
      else
      {
        speed = 0;
      }

    }

    walkTowardSpawn(refPosX, refPosZ);
  }

  public void steerToTarget(int verticalSpeed, int refPosX, int refPosZ) {
    this.verticalSpeed = verticalSpeed;
    // A non-positive closing rate would never reach the target, so verticalSpeed is forced to half the
    // scroll speed in the opposite direction. This keeps the divisor on the next line non-zero.
    if (this.verticalSpeed - World.scrollSpeed <= 0) {
      this.verticalSpeed = -(World.scrollSpeed >> 1);
    }
    if (this.verticalSpeed - World.scrollSpeed != 0) {
      // Unlike steerTo, this divides by raw fixed values without converting to pixels.
      int steer = (Game.chaseTarget.posY - posY) / (this.verticalSpeed - World.scrollSpeed);
      int distApprox = approxDistance(posX - refPosX, posZ - refPosZ);
      if (steer != 0) {
        speed = (distApprox / steer);
      } else {
        speed = 0;
      }
    }
    walkTowardOffset(refPosX, refPosZ);
  }

  public void updateShell() {
    switch (state) {
      case 181:
        if (countdown != 3) {
          applyGravity(false, -512);
        }
        if (Game.gameMode == 12) {
          flags = -8058054637082550272L;
        } else {
          flags = 70369281048578L;
        }
        if ((Game.isSideScroll()) && (Game.cameraActor != null) && (Game.cameraActor.params[7] == 5)) {
          // Clearing bit 1 (value 2) removes one target kind when the side-scroll camera actor's
          // type is 5.
          flags &= -3;
        }
        flags2 = 0;
        // Airborne actors keep falling until they hit something. A landed actor (posZ of 0 or
        // less) always proceeds to the transition below.
        if ((this.posZ > 0) && (!attackNearby(Game.partner == null ? 15 : 30))) {
          break;
        }
        if (state != 2) {
          this.statusFlags &= -17;
          setState(182);
          Game.triggerEffect(0, 10, 1, 85, 7);
        } else {
          Monster.setMode(2);
        }
        break;
      case 182:
        flags = -8058054636545679358L;
        flags2 = 16777376;
        attackNearby(Game.partner == null ? 15 : 30);
    }

    // The release is dropped once it is 40 pixels off-screen, after first unlinking the carried
    // actor's back reference so it does not point at a removed actor.
    if (checkFreeSpace(40)) {
      if (carried != null) {
        carried.bindTarget = null;
      }
      setState(-2);
    }
  }

  public void updateCameraZone() {
    // Only actors with bit 65536 set take part in camera grabbing.
    if ((this.statusFlags & 65536) == 0) {
      return;
    }
    if (bounds == null) buildBounds();
    short type = params[7];
    switch (state) {
      case 0:
        if (Game.isSideScroll()) {
          if ((overlapsBox(Game.screenRect)) && (!Fader.active)) {
            // Only one camera actor exists at a time, so the previous one is unregistered before
            // this one takes over.
            if (Game.cameraActor != null) Game.cameraActor.unregister(true);
            Game.cameraActor = this;
            if (params[9] != 0) {
              Fader.active = true;
              Fader.timer = 0;
            }
            state = 111;
            if (type != 2) handleEvent(this, 19, 0, 0, 0);
          }
        }
        else {
          if (((Game.player.statusFlags & 1073741824) != 0) ||
                  (!touchesPlayer()) || (Game.player.posY < bounds[1])) {
            break;
          }
          // A type-6 scroller is removed outright, while any other holder is reset to state 0 and
          // the camera returns to mode 2.
          if ((Game.cameraActor != null) && (Game.cameraActor.params[7] == 6)) {
            Game.cameraActor.setState(-2);
            Game.cameraActor = null;
          }
          if (Game.cameraActor != null) {
            Game.cameraActor.setState(0);
            Game.cameraActor = null;
            Game.cameraMode = 2;
          }
          Game.cameraActor = this;
          state = 111;
          if (type != 2) handleEvent(this, 19, 0, 0, 0);
        }
        break;
      case 111:
        // Type 4 holds the camera even after the player leaves its area. The other types release
        // it, but only if this actor is still the holder.
        if ((type != 4) && (!Game.isSideScroll()) && (!touchesPlayer())) {
          if (Game.cameraActor == this) {
            Game.cameraActor = null;
            Game.cameraMode = 2;
            handleEvent(this, 20, 0, 0, 0);
          }
          setState(0);
        } else {
          short mode = params[11];
          int[] bounds = this.bounds;
          int i;
          switch (type) {
            case 2:
              if ((statusFlags & 0x20000000) == 0)
              {
                i = MathUtil.fromFixed((this.bounds[0] + this.bounds[2]) / 2) - 120;
                int k = MathUtil.fromFixed((this.bounds[1] + this.bounds[3]) / 2) - 152;
                // When both screen corners lie inside the area, the camera is already framed.
                // params[11] is set to 15 and a message is sent instead of moving the camera.
                if ((containsPoint(Game.screenRect[0] + 1, Game.screenRect[1] + 1)) && (containsPoint(Game.screenRect[2] - 1, Game.screenRect[3] - 1))) {
                  params[11] = 15;
                  handleEvent(this, 19, 0, 0, 0);
                }
                else {
                  Game.cameraMode = 2;
                  Game.cameraX = i;
                  Game.cameraY = k;
                }
              } else {
                Game.centerCamera();
                Game.cameraX += params[8];
                Game.cameraY += params[9];
              }
              break;
            case 3:
              Actor actor = Game.findActor(params[10]);
              boolean offScreen;
              // The follow target counts as off-screen when it lacks bit 65536 or has any bit of
              // 0x8020000 set. In that case this grabber releases the camera and unregisters
              // itself.
              if ((actor.statusFlags & 65536) == 0) {
                offScreen = true; } else if ((actor.statusFlags & 0x8020000) == 0) {
                offScreen = false;
              }
              else {
                offScreen = true;
              }
              if (offScreen) {
                Game.cameraActor = null;
                Game.cameraMode = 2;
                setState(0);
                handleEvent(this, 20, 0, 0, 0);
                unregister(false);

              }
              else
              {
                Actor player = Game.player;
                int distX = MathUtil.fromFixed(actor.posX - player.posX);
                int distY = MathUtil.fromFixed(actor.posY - player.posY);
                // Clamp the offset to the screen edge along the dominant direction
                if ((Math.abs(distX) > 220) || (Math.abs(distY) > 244))
                {
                  int angle = MathUtil.angleOf(distX, distY);
                  // Angle sectors select which screen edge the offset is pinned to. Near 0 it is
                  // the right edge at +220, above 225 the top at -244, above 135 the left at -220,
                  // and otherwise the bottom at +244. The other component is scaled by the same
                  // ratio so the direction is kept, for example (440, 100) becomes (220, 50).
                  if ((angle > 315) || (angle < 45)) {
                    distY = 220 * distY / distX;
                    distX = 220;
                  } else if (angle > 225) {
                    distX = -244 * distX / distY;
                    distY = -244;
                  } else if (angle > 135) {
                    distY = -220 * distY / distX;
                    distX = -220;
                  } else {
                    distX = 244 * distX / distY;
                    distY = 244;
                  }
                }

                // Only half of the clamped offset is added, so the camera centres midway between
                // the player and the followed actor.
                int newX = MathUtil.fromFixed(player.posX) + (distX >> 1);
                int newY = MathUtil.fromFixed(player.posY) + (distY >> 1);
                // 120 and 152 recenter the view point to the camera's top-left corner. The same
                // constants are used as half-width and half-height elsewhere, with 240 and 304 as
                // the full extents.
                Game.cameraX = (newX - 120 + params[8]);
                Game.cameraY = (newY - 152 + params[9]);
                Game.cameraMode = 2;
              }
              break;
            case 5:
              if (((mode & 2) != 0) || ((mode & 8) != 0))
              {
                int oldX = Game.cameraX;
                Game.centerCamera();
                Game.cameraX = oldX;
                if (((mode & 2) != 0) && (Game.cameraY < MathUtil.fromFixed(bounds[1]))) {
                  Game.cameraY = MathUtil.fromFixed(bounds[1]);
                }
                if (((mode & 8) != 0) && (Game.cameraY > MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT)) {
                  Game.cameraY = (MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT);
                }
              }
              if (Game.player.isFloating()) {
                break;
              }
              // While the mount is dashing, the camera recentres but never falls behind the
              // auto-scroll position computed before recentring.
              if ((Game.player == Game.mount) && (Game.mount.dashing))
              {
                int nextX = Game.cameraX + MathUtil.fromFixed(scaleByFrame(speed));
                Game.centerCamera();

                if (((mode & 2) != 0) && (Game.cameraY < MathUtil.fromFixed(bounds[1]))) {
                  Game.cameraY = MathUtil.fromFixed(bounds[1]);
                }

                if (((mode & 8) != 0) && (Game.cameraY > MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT)) {
                  Game.cameraY = (MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT);
                }

                if (Game.cameraX < nextX) Game.cameraX = nextX;
                break;
              }
              else if (Game.player == Game.mount) {
                if (Game.mount.state == 51) {
                  Game.cameraX += MathUtil.fromFixed(scaleByFrame(speed + Game.mount.storedSpeed));
                } else if (Fader.holdCamera) {
                  Game.centerCamera();
                  break;
                } else {
                  Game.cameraX += MathUtil.fromFixed(scaleByFrame(speed));
                }
              } else {
                Game.cameraX += MathUtil.fromFixed(scaleByFrame(speed));
              }

              if ((Game.player != null) && ((mode & 2) == 0) && ((mode & 8) == 0)) {
                Game.cameraY = (MathUtil.fromFixed(Game.player.projectY(MathUtil.toFixed(20))) + 10 - MathUtil.fromFixed(Game.player.posZ));
                Game.cameraY -= 152; }
              break;
            case 6:
              Game.centerCamera();
              Game.cameraX += params[8];
              Game.cameraY += params[9];
              // scrollOffset grows every frame and shrinks the usable area from the far edge. Once
              // the remaining span reaches the near bound, the grabber stops and releases the
              // camera. Within 70 pixels of that point, slowScroll is set.
              Game.scrollOffset += Game.scrollSpeed;
              if (Game.scrollDirection == 180)
              {
                if (Game.cameraX > MathUtil.fromFixed(bounds[2]) - Game.VIEW_WIDTH - Game.scrollOffset) {
                  Game.cameraX = (MathUtil.fromFixed(bounds[2]) - Game.VIEW_WIDTH - Game.scrollOffset);
                }

                if (MathUtil.fromFixed(bounds[2]) - Game.VIEW_WIDTH - Game.scrollOffset <= MathUtil.fromFixed(bounds[0])) {
                  unregister(false);
                  Game.cameraActor = null;
                }
                else if (MathUtil.fromFixed(bounds[2]) - Game.VIEW_WIDTH - Game.scrollOffset <= MathUtil.fromFixed(bounds[0]) + 70) {
                  Game.slowScroll = true;
                  MathUtil.log("squid slow");
                }
              }
              else if (Game.scrollDirection == 270)
              {
                if (Game.cameraY > MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT - Game.scrollOffset) {
                  Game.cameraY = (MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT - Game.scrollOffset);
                }

                if (MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT - Game.scrollOffset <= MathUtil.fromFixed(bounds[1])) {
                  unregister(false);
                  Game.cameraActor = null;
                }
                else if (MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT - Game.scrollOffset <= MathUtil.fromFixed(bounds[1]) + 70) {
                  Game.slowScroll = true;
                  MathUtil.log("squid slow");
                }
              }
              // The final clamps keep the 240 by 304 view inside bounds regardless of the scroll
              // logic above.
              if (Game.cameraX < MathUtil.fromFixed(bounds[0])) {
                Game.cameraX = MathUtil.fromFixed(bounds[0]);
              }
              if (Game.cameraX > MathUtil.fromFixed(bounds[2]) - Game.VIEW_WIDTH) {
                Game.cameraX = (MathUtil.fromFixed(bounds[2]) - Game.VIEW_WIDTH);
              }
              if (Game.cameraY < MathUtil.fromFixed(bounds[1])) {
                Game.cameraY = MathUtil.fromFixed(bounds[1]);
              }
              if (Game.cameraY > MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT) {
                Game.cameraY = (MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT);
              }
              break;
            default:
              Game.centerCamera();
              Game.cameraX += params[8];
              Game.cameraY += params[9];
              if (((mode & 0x1) != 0) && (Game.cameraX < MathUtil.fromFixed(bounds[0]))) {
                Game.cameraX = MathUtil.fromFixed(bounds[0]);
              }
              if (((mode & 0x4) != 0) && (Game.cameraX > MathUtil.fromFixed(bounds[2]) - Game.VIEW_WIDTH)) {
                Game.cameraX = (MathUtil.fromFixed(bounds[2]) - Game.VIEW_WIDTH);
              }
              if ((mode & 2) != 0) {
                // The camera is not clamped at all while the player is within 40 pixels below the
                // top bound, and the method returns before the bottom clamp.
                if (Game.player.posY < bounds[1] + MathUtil.toFixed(40)) {
                  return;
                }
                if (Game.cameraY < MathUtil.fromFixed(bounds[1])) {
                  Game.cameraY = MathUtil.fromFixed(bounds[1]);
                }
              }
              if (((mode & 0x8) == 0) || (Game.cameraY <= MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT)) break;
              Game.cameraY = (MathUtil.fromFixed(bounds[3]) - Game.VIEW_HEIGHT);
            }
          }
        break;
    }
  }

  // True when the sprite box lies outside the screen rectangle widened by the given margin
  public boolean checkFreeSpace(int distance) {
    if ((animData != null) && (getFrameKind() >= 0))
    {
      if (0 != 0)
        computeHitBox(hitBox);
      else if (currentFrame >= 0)
        animData.getFrameBounds(hitBox, getFrameKind(), getCellIndex(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), statusFlags);
      else if (getFrameKind() >= 0)
        animData.getAnimBounds(hitBox, getFrameKind(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), statusFlags);
      else if (getCellIndex() >= 0)
        animData.getCellBounds(hitBox, getCellIndex(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), statusFlags, 0, 0);
      // This is the same pixel-to-fixed conversion as in checkFreeSpace. hitBox and newBox are
      // static and shared, so callers must not keep references to them across calls.
      for (int i = 0; i < 4; i++) {
        // getFrameBounds fills hitBox in pixels, but screenRect is compared in fixed point, so the
        // box is converted before the overlap test. If there is no animData, hitBox keeps the
        // shared static contents left by the previous caller.
        hitBox[i] = MathUtil.toFixed(hitBox[i]);
      }
    }
    for (int i = 0; i < 4; i++) {
      // Index pairs (0,1) are the left and top edges and move outward by -distance, while (2,3)
      // are the right and bottom edges and move by +distance. For distance 10 in pixels, each edge
      // shifts by toFixed(10).
      newBox[i] = (Game.screenRect[i] + (i / 2 * 2 - 1) * MathUtil.toFixed(distance));
    }

    return !rectsOverlap(newBox, hitBox);
  }

  public boolean canMoveForward() {
    return checkFreeSpace(0);
  }

  public boolean wouldOverrun(int distance, int angle) {
    if ((animData != null) && (getFrameKind() >= 0))
    {
      if (0 != 0)
        computeHitBox(hitBox);
      else if (currentFrame >= 0)
        animData.getFrameBounds(hitBox, getFrameKind(), getCellIndex(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), statusFlags);
      else if (getFrameKind() >= 0)
        animData.getAnimBounds(hitBox, getFrameKind(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), statusFlags);
      else if (getCellIndex() >= 0)
        animData.getCellBounds(hitBox, getCellIndex(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), statusFlags, 0, 0);
      for (int i = 0; i < 4; i++) {
        hitBox[i] = MathUtil.toFixed(hitBox[i]);
      }
    }
    for (int i = 0; i < 4; i++) {
      // This uses the same outward widening as checkFreeSpace, with indices 0..1 shifted negative
      // and 2..3 shifted positive, written as a direct comparison.
      newBox[i] = (Game.screenRect[i] + (i <= 1 ? -1 : 1) * MathUtil.toFixed(distance));
    }
    // This is true only when the box has moved entirely past the widened screen edge on the side
    // it is heading toward. Angle 180 checks the left edge, 0 the right, 270 the top and 90 the
    // bottom. Any other angle always returns false.
    if ((angle == 180) && (hitBox[2] < newBox[0])) return true;
    if ((angle == 0) && (hitBox[0] > newBox[2])) return true;
    if ((angle == 270) && (hitBox[3] < newBox[1])) return true;
    if ((angle == 90) && (hitBox[1] > newBox[3])) return true;
    return false;
  }

  public void applyTrigger()
  {
    switch (params[7]) {
      case 0:
        // A checkpoint that was already saved only flags the player as being at it. An unsaved one
        // records actorId, changes the game state and consumes this trigger.
        if ((Game.savedCheckpoint == Game.checkpoint) && (Game.savedCheckpoint != -1))
        {
          if (touchesPlayer()) {
            Game.atSavedCheckpoint = true;
          }
        }
        else
        {
          if (touchesPlayer())
          {
            Game.setCheckpoint(actorId);
            Game.setScreenMode(15);
            unregister(true); }
        }
        break;
      case 1:
        // Bit 1073741824 on the player blocks this checkpoint, as it does the grab above.
        if ((Game.player.statusFlags & 1073741824) == 0) if ((Game.player.health > 0) && (touchesPlayer()))
          {
            unregister(true);
            Game.setCheckpoint(actorId); }
        break;
      case 17:
        if ((Game.player == Game.hero) && (touchesAltPlayer()) && (Game.partner != null)) {
          Game.partner.carried = Game.hero;
          Game.partner.setState(116);
          setState(-2); }
        break;
      case 18:
        if ((Game.player == Game.partner) && (touchesPlayer())) {
          Game.partner.handleEvent(this, 202, 0, 0, 0); }
        break;
      case 19:
        if ((Game.player == Game.hero) && (touchesAltPlayer())) {
          spawned = Game.findActor(params[8]);
          if (spawned != null) {
            spawned.register();
            // The bound target is looked up again by the same id as spawned, and its countdown is
            // taken from params[9].
            Game.hero.bindTarget = Game.findActor(params[8]);
            Game.hero.bindTarget.countdown = params[9];
            setPosition(posX, posY - 20 * 256, posZ);
          }
          setState(-2);
        }
        break;
      case 20:
        if (touchesPlayer()) debugMode = true;
        break;
      case 2:
        if (touchesAltPlayer()) {
          Game.shakeScreen(params[8], params[9]);
        }
        break;
      case 3:
        // stateTime serves as a cycle timer here. Type 3 wraps after params[8]+params[9] and type 4
        // wraps after params[8].
        if (stateTime >= params[9] + params[8]) stateTime = 0;
        break;
      case 4:
        if (stateTime >= params[8]) stateTime = 0;
        break;
      case 5:
        if (Game.isSideScroll())
        {
          if ((!Fader.active) && (rectsOverlap(buildBounds(), Game.screenRect)))
          {
            // This assumes a camera actor exists whenever a side-scroll speed trigger becomes
            // visible.
            Game.cameraActor.speed = MathUtil.toFixed(params[8]);
            if (params[9] != 0)
            {
              Fader.active = true;
              Fader.timer = 0;
            }
            unregister(true);
          }
        }
        else if ((Game.verticalScroll) && (rectsOverlap(buildBounds(), Game.screenRect)))
        {
          World.scrollSpeed = -MathUtil.toFixed(params[8]);
          unregister(true);
        }
        break;
      case 6:
        if (Game.isOnScreen(bounds))
        {
          Game.liquidKind = params[8];
          Game.liquidLevel = params[3];
          // The surface sits params[9] above the liquid level taken from params[3].
          Game.liquidSurface = Game.liquidLevel - params[9];
          unregister(true); }
        break;
      case 7:
        if (touchesPlayer())
        {
          if (params[8] == 0)
          {
            Game.autoRun = true;
            Game.autoRunBack = false;
            Game.autoRunSpeed = params[9];
          } else {
            if (params[8] == 1)
            {
              Game.autoRun = true;
              Game.autoRunBack = true;
              Game.autoRunSpeed = params[9];
            } else if (params[8] == 2) {
              Game.autoRun = false;
            } }
          setState(-2);
        }
        break;
      case 8:
        if (touchesAltPlayer()) {
          Game.hero.handleEvent(this, 105, 0, 0, params[8]);
        }
        break;
      case 9:
        // When effects are on and the area is visible, a particle spawns on roughly one frame in
        // eleven. It is placed at a random spot in the area and centred by the -32 offsets.
        if ((Game.effectsOff) || (!rectsOverlap(Game.screenRect, bounds)) || (MathUtil.randomRange(0, 10) != 5))
        {
          ;
        }
        else
          Game.spawnParticle(32, 32, params[2] - Game.cameraX + MathUtil.randomRange(0, params[5]) - 32, params[3] - Game.cameraY + MathUtil.randomRange(0, params[6]) - 32, 64, 64, true);
        break;
      case 12:
        if ((Game.hero != null) && (Game.partner != null) && (touchesAltPlayer()) && (touchesFxRect()))
        {
          Game.eventReady = true; }
        break;
      case 13:
        spawned = Game.findActor(params[8]);
        if ((spawned != null) && (spawned.state == 162))
        {
          Game.partner.bindTarget = Game.spawnActor(26, 19, 0, 0);
          Game.partner.bindTarget.setAnimation(27, -1);
          Game.partner.bindTarget.statusFlags |= 2048;
          setState(-2); }
        break;
      case 14:
        if (touchesAltPlayer())
        {
          Game.pendingLevel = params[9];
          Game.setScreenMode(11);
          unregister(true); }
        break;
      case 15:
        if (touchesPlayer())
        {
          Game.saveProgress();
          Game.savedCheckpoint = Game.checkpoint;
          unregister(true); }
        break;
      case 16:
        if ((Game.player == Game.hero) && (touchesAltPlayer())) {
          Game.hero.bindTarget = Game.spawnActor(26, 19, 0, 0);
          Game.hero.bindTarget.setAnimation(27, -1);
          Game.hero.bindTarget.statusFlags |= 2048;
          setState(-2);
        }
    }
  }

  public void updateHold()
  {
    // counters[0] counts down by MathUtil.frameTime every frame, in every state.
    counters[0] -= MathUtil.frameTime;
    if (state == 0)
    {
      if (params[11] == 2)
      {
        spawned = Game.findActor(params[6]);
        if (spawned != null)
          spawned.unregister(false);
      }
      flags |= 0x400000000000L;
      if (attackNearby(20))
        setState(101);
      if (params[11] == 1)
      {
        if (pointInRect(Game.player.posX, Game.player.posY, altHitBox()))
        {
          handleEvent(null, 0, 0, 0, 0);
        }
        else {
          Actor target = Game.findActor(params[6]);
          if (target != null) {
            target.setPosition(posX, posY, posZ);
            target.unregister(false);
          }
        }
      }
    }
  }

  public void updateRampage()
  {
    if ((state == 0) && (params[10] != 0))
    {
      baseHitBox();
      if (touchesPlayerHit())
      {
        // Clear bit 8 and set bit 16 before switching to state 101.
        statusFlags &= -9;
        statusFlags |= 16;
        setState(101);
      }
    }
    else if (state == 101)
    {
      Game.shakeScreen(4, 800);
      // params[12] is used as the countdown before moving on. Vertical scroll takes state 104 and
      // other modes take 102, and any carried actor is removed at that moment.
      if (params[12] <= 0)
      {
        if (Game.verticalScroll)
          setState(104);
        else
          setState(102);
        if (carried != null)
          carried.setState(-2);
      }
      else {
        params[12] -= MathUtil.frameTime;
      }
    }
    else if ((state == 102) || (state == 103) || (state == 104))
    {
      if ((Game.isSideScroll()) && (screenX >= 120))
      {
        if (Game.cameraActor == null)
          speed = 256 * 6;
        else
          speed = Game.cameraActor.speed;
      }
      else {
        speed = MathUtil.toFixed(params[11]);
      }
      // Past the x position in params[13], the actor slows to half the camera speed and is removed
      // once it is fully off-screen.
      if ((Game.isSideScroll()) && (posX >= MathUtil.toFixed(params[13])))
      {
        if (Game.cameraActor == null)
          speed = 768;
        else
          speed = (Game.cameraActor.speed >> 1);
        if (canMoveForward())
        {
          setState(-2);
          return;
        }
      }
      if (wouldOverrun(80, angle))
      {
        setState(-2);
      }
      if (Game.verticalScroll)
      {
        flags |= 0x800000000000L;
        attackNearby(10);
      }
      else
      {
        flags |= 2;
        attackNearby(10);
        flags |= 0x4000000010000L;
        attackNearby(1000);
      }
    }
    else if (params[10] == 3)
    {
      switch (state) {
        case 106:
          if (stateTime >= params[12])
            setState(107);
          break;
        case 108:
          if (stateTime >= params[13])
            setState(105);
          break;
      }
      if ((state == 107) && (getCellIndex() >= 3))
      {
        flags = 536870914;
        attackNearby(20);
      }
    }

  }

  public void updateTurn()
  {
    if ((params[7] != -1) && (carried == null))
      carried = Game.findActor(params[7]);
    switch (state) {
      case 124:
        speed = 512;
        if ((statusFlags & 0x1) == 0)
          angle = 180;
        else
          angle = 0;
        // 7680 is 30 pixels in 8.8 fixed point. State 125 starts once the actor has moved that far
        // from its start x.
        if (MathUtil.abs(posX - MathUtil.toFixed(params[2])) >= 7680)
          setState(125);
        break;
      case 126:
        speed = 512;
        if ((statusFlags & 0x1) == 0)
          angle = 0;
        else
          angle = 180;
        // Return travel ends on reaching or crossing the start x from either direction.
        if (((angle == 0) && (posX - MathUtil.toFixed(params[2]) >= 0)) || ((angle == 180) && (posX - MathUtil.toFixed(params[2]) <= 0)))
          setState(123);
        break;
    }
  }

    int auxValue;

    int slotIndex = -1;

    public static final int[] DIR_OFFSETS = {17, 12, 17, 7};

    public static final int[] DIR_INSETS = {12, 10, 12, 5};

    public static final int[] DIR_WIDTHS = {20, 20, 20, 25};

    public static final int[] DIR_DEPTHS = {24, 30, 28, 5};

    // container for a single x/y coord pair
    public static int[] outPos = new int[2];

    public int groundTile;

    public void updateSinking() {
        if (Game.screenMode != 0xd && MathUtil.inputMode == 8) {
            this.setState(-2);
        } else {
            this.applyGravity(false, -0x80);
        }
    }

    public void checkRelease() {
        // Type 1 waits for the hero's grab to finish its animData before releasing. Other types
        // release once they leave state 0x83.
        if (carried.type == 1) {
            if (this.state == 0) {
                this.setState(0x83);
            } else {
                if (!Game.hero.grabbing) {
                    this.carried = null;
                    this.unregister(true);
                } else {
                    if (this.isAnimationFinished()) {
                        Game.hero.grabbing = false;
                        this.carried = null;
                        this.unregister(true);
                    }
                }
            }
        } else {
            if (this.state == 0) {
                this.setState(0x83);
            } else {
                if (this.state != 0x83) {
                    this.unregister(true);
                    this.carried = null;
                }
            }
        }
    }

    public void checkHits() {
        if (this.isAnimationFinished()) {
            this.setState(-2);
        }
        if (this.checkFreeSpace(160)) {
            this.setState(-2);
        }
        if (this.animData == Game.animations[0x31] && this.getFrameKind() == 2) {
            if (this.countdown == 1) {
                // countdown selects which collision mask the hit uses on frame 2 of animData
                // 0x31.
                flags = 536870914L;
                flags2 = 0L;
            } else {
                if (this.countdown == 0) {
                    flags = Long.MIN_VALUE;
                    flags2 = 0L;
                }
            }
            if (this.attackNearby(15)) {
                this.setState(-2);
            }
        }
    }

    public void updateAttack() {

        if (this.animData == Game.animations[0x25]) {
            if (this.isAnimationFinished()) {
                if (this.getFrameKind() == 7) {
                    // Animation 0x25 chains frame 7 into a looping frame 8 instead of ending.
                    this.setAnimation(8, -1);
                    this.statusFlags |= 1 << 12;
                } else {
                    this.setState(-2);
                }
            }
        } else {
            if (this.isAnimationFinished()) {
                this.setState(-2);
            }
            // Checks for free space are skipped for animData 8 frame 0xd, animData 0x31, and
            // frame 0x47 while held by the lead actor.
            if (this.animData != Game.animations[8] || this.getFrameKind() != 0xd) {
                if (this.animData != Game.animations[0x31]) {
                    if (this.animData == Game.animations[8] && this.getFrameKind() == 0x47) {
                        if (Game.leadActor.carried != this) {
                            this.setState(-2);
                        }
                    } else {
                        if (this.checkFreeSpace(160)) {
                            this.setState(-2);
                        }
                    }
                }
            }
            if (this.animData == Game.animations[8]) {
                switch (this.getFrameKind()) {
                    default:
                        break;
                    case 15:
                    case 0x45:
                    case 0x47:
                    {
                        if (this.countdown == 0) {
                            // These flag masks are global and are set right before each
                            // attackNearby, because that call reads the shared static flags.
                            flags = -8058054636545679358L;
                            flags2 = 16777376L;
                        } else {
                            if (this.countdown == 1) {
                                flags = 536870914L;
                                flags2 = 0L;
                            }
                        }
                        this.attackNearby(15);
                    }
                    break;
                    case 0x1c:
                    {
                        // Two passes with different masks and ranges: a wide one at 1000 and a
                        // short one at 15.
                        flags = 1165317399772225536L;
                        this.attackNearby(1000);
                        flags = 536870914L;
                        this.attackNearby(15);
                    }
                    break;
                }
            }
        }
    }

    public void updateShot() {
        // The bit is ORed into whatever mask was left by the previous collision call.
        flags |= 0x800000000000L;
        if (this.attackNearby(10)) {
            Game.spawnActor(0x5a, 0x22, this.posX, this.posY,
                    this.posZ).setAnimation(2, 1);
            this.setState(-2);
            Game.triggerEffect(0, -1, 1, 0x55, 7);
        }
    }

    // Explosive behavior implementation
    public void updateExplosion() {
        switch (this.state) {
            case 1:
                flags = -8058054637082550272L;
                flags2 = 16777376L;
                if (attackNearby(0)) {
                    this.setState(19);
                }
                break;
            case 19:
                MathUtil.log("explosive break.");
                // The explosion ends 3000 ms into the state.
                if (stateTime >= 3000) {
                    this.setState(-2);
                } else {
                    // Lightning bursts fire only while the hundreds digit of stateTime is a multiple
                    // of 3. Count is stateTime/1000, so no bolts are spawned before the first
                    // second.
                    if ((stateTime / 100) % 3 == 0) {
                        int spawnCount = stateTime / 1000;
                        for (int i = 0; i < spawnCount; i++) {
                            // Offsets are random within a box set by params 6/7 (origin) and 8/9
                            // (size), converted to fixed point.
                            Actor newLightning = Game.spawnActor(61, 8, posX + MathUtil.toFixed(MathUtil.randomRange(params[6], params[6] + params[8])), posY + MathUtil.toFixed(MathUtil.randomRange(params[7], params[7] + params[9])));
                            newLightning.setAnimation(15, 1);
                            newLightning.countdown = 0;
                        }
                    }
                }
                flags = -8058054637082550272L;
                flags2 = 16777376L;
                attackNearby(100);
                break;
            default:
                break;
        }
    }

    public void setAction(int state, int width, int height, int dz, int r) {
        // height shifts both Z and Y by the same amount, so the screen position stays fixed while
        // altitude changes.
        this.posZ += MathUtil.toFixed(height);
        this.posY += MathUtil.toFixed(height);
        // Angles 0 and 180 align horizontally; anything else aligns vertically.
        if (state == 0xB4 || state == 0) {
            this.nudgeY(dz);
        } else {
            this.nudgeX(r);
        }
        this.groundTile = width;
        this.active = false;
        // Action 0x17 is the only one that sets climbing.
        if (width == 0x17) {
            this.climbing = true;
        } else {
            this.climbing = false;
        }
    }

    public void applyAction(int state, int r,
                            int dz, int posX) {

        if (state == 0xB4 || state == 0) {
            this.nudgeY(dz);
        } else {
            this.nudgeX(posX);
        }
        this.groundTile = r;
        this.active = false;
    }

    public void updateIcon() {
        if (this.params != null && this.countdown != 2) {
            this.refreshBounds();
            // countdown is a small state code here: 0 = resting, 1 = floating, 3 = dropped and
            // timing, 2 = frozen.
            if (this.countdown == 0 && this.touchesPlayerHit()) {
                this.countdown = 1;
                if (this.carried != null || (this.getFrameKind() >= 0x16 && this.getFrameKind() <= 0x1a)) {
                    this.statusFlags &= ~(1 << 3);
                }
            } else {
                if (this.getFrameKind() == 0x1b) {
                    if (Game.player != Game.hero) {
                        this.countdown = 0;
                        this.setState(-2);
                    }
                } else {
                    if (this.countdown == 1 && !this.touchesPlayerHit()) {
                        if (this.carried == null) {
                            // A drop with nothing carried starts a 1500 ms timer, reset through
                            // stateTime, before removal.
                            this.countdown = 3;
                            this.stateTime = 0;
                        } else {
                            this.countdown = 0;
                            this.statusFlags |= 1 << 3;
                        }
                    } else {
                        if (this.countdown == 3 && this.stateTime >= 1500) {
                            this.setState(-2);
                            return;
                        }
                    }
                }
            }
            if (this.getFrameKind() == 0x1b) {
                // Offset 0x3a00+0x1400 (0x4e00) places it 78 pixels above the hero.
                this.setPosition(Game.hero.posX, Game.hero.posY - 0x3a00 - 0x1400, Game.hero.posZ);
            } else if (this.getFrameKind() >= 0x16 && this.getFrameKind() <= 0x1a) {
                this.posX = MathUtil.toFixed(Game.cameraX + 180);
            }
        } else {
            if (this.getFrameKind() == 0x10) {
                this.setPosition(Game.hero.posX, Game.hero.posY - 0x3a00 - 0x1400, Game.hero.posZ);
                if (MathUtil.checkFlag(6)) {
                    this.setState(-2);
                }
            }
        }
    }

    public void updateBob() {
        if (Game.player == (Game.hero) && this.touchesAltPlayer()) {
            Game.hero.handleEvent(this, 0x6b, 0, 0, 0);
        }
        // params must hold at least 13 entries; indices 7 to 12 drive the swing.
        this.params[10] -= scaleByFrame(64);
        // Amplitude params[10] decays by frame-scaled 64 each tick but never falls below params[8]
        // in 8.8 fixed point.
        if (this.params[10] < (this.params[8] << 8)) {
            this.params[10] = (short) (this.params[8] << 8);
        }
        if (this.movingForward == true) {
            // Phase advances by amplitude/16 per frame-scaled tick; (1000/16)/1000 is integer
            // 62/1000, about 1/16.
            this.params[9] += scaleByFrame(this.params[10] * (1000 / 16) / 1000);
        } else {
            this.params[9] -= scaleByFrame(this.params[10] * (1000 / 16) / 1000);
        }

        // The phase swings between plus and minus half the amplitude. Hitting either bound clamps
        // it and reverses direction, which gives a pendulum.
        if (this.params[9] >= (this.params[10] >> 1)) {
            this.params[9] = (short) (this.params[10] >> 1);
            this.movingForward = !this.movingForward;
        } else {
            if (this.params[9] <= -(this.params[10] >> 1)) {
                this.params[9] = (short) -(this.params[10] >> 1);
                this.movingForward = !this.movingForward;
            }
        }
        // The offset is the pendulum length params[7] rotated by the integer part of the phase,
        // added to the pivot (11,12).
        int nextXOffset = this.params[11] + (Game.sin(this.params[9] >> 8) * this.params[7] >> 8);
        int nextYOffset = this.params[12] + (Game.cos(this.params[9] >> 8) * this.params[7] >> 8);
        this.posX = MathUtil.toFixed(nextXOffset);
        this.posY = MathUtil.toFixed(nextYOffset);
    }

    public void updateCrate() {
        if (this.state == 0 && this.params[6] != -1) {
            if (this.carried == null) {
                this.carried = Game.findActor(this.params[6]);
            }
            if (this.carried != null) {
                this.carried.unregister(false);
            }
        }
        if (this.state == 0x10) {
            this.holdOverhead(-1);
        } else {
            if (this.state == 0x11) {
                this.speed = Player.THROW_SPEED;
                // lastTile comes from the previous landing. Tile 0x17 switches into state 0x18,
                // seeding its speed from the current 0xa00.
                if (this.lastTile == 0x17) {
                    this.storedSpeed = this.speed;
                    this.setState(0x18);
                    return;
                }
                if (this.applyGravity(false, -0x200)) {
                    this.lastTile = Game.tileAt(MathUtil.fromFixed(this.posX), MathUtil.fromFixed(this.posY));
                    // Landing on tile 0x12 replaces this actor with a spawned type 0x50 that keeps
                    // a back-reference through carried.
                    if (this.lastTile == 0x12) {
                        spawned = Game.spawnActor(0x50, 8, this.posX, this.posY);
                        spawned.carried = this;
                        this.setState(-2);
                        Game.triggerEffect(0, 16, 1, 0x55, 7);
                    } else {
                        this.setState(0x13);
                    }
                } else {
                    flags |= 1 << 13;
                    if (this.attackNearby(1000)) {
                        this.setState(-2);
                    }
                }
            } else {
                if (this.state == 0x18) {
                    this.speed = this.storedSpeed;
                    // Stored speed decays to 7/8 each tick; for example 0xa00 (2560) becomes 2240.
                    this.storedSpeed = this.storedSpeed * 7 / 8;
                    this.statusFlags &= ~(1 << 4);
                    this.verticalSpeed += scaleByFrame(-512);
                    // Upward acceleration is capped at -3072 so the upward motion cannot grow
                    // without limit.
                    if (this.verticalSpeed < -3 * 1024) {
                        this.verticalSpeed = -3 * 1024;
                    }
                    this.posY -= scaleByFrame(this.verticalSpeed);
                    if (this.checkFreeSpace(20 + MathUtil.fromFixed(this.posZ))) {
                        this.setState(-2);
                    }
                }
            }
        }
    }

    public void updateLauncher() {
        Actor linked = null;
        if (this.params[9] != -1) {
            this.counters[0] += MathUtil.frameTime;
            linked = Game.findActor(this.params[9]);
            // findActor's result is used without a null check, so params[9] must name an existing
            // actor. Active when the linked actor's stateTime lies in [params[10], params[11]).
            if (linked.stateTime >= this.params[10] && linked.stateTime < this.params[11]) {
                if (this.state != 0x67 && this.state != 0x66) {
                    this.setState(0x66);
                }
            } else {
                this.setState(0x65);
            }
        } else {
            this.counters[0] += MathUtil.frameTime;
            // The cycle lasts params[10]+params[11] ms: active for the first params[10] ms, idle
            // for the rest.
            if (this.counters[0] >= this.params[10] + this.params[11]) {
                this.counters[0] = 0;
            }
            if (this.counters[0] <= this.params[10]) {
                if (this.state != 0x67 && this.state != 0x66) {
                    this.setState(0x66);
                }
            } else {
                this.setState(0x65);
            }
        }

        boolean segmentHits = false;
        if (this.state != 0x65) {
            segmentHits = this.segmentHitsBox(this.posX, this.posY, this.posX + MathUtil.toFixed(this.params[6]), this.posY + MathUtil.toFixed(this.params[7]), Game.player.bounds);
            // A segment hit counts only if the active actor can also be interacted with. hitPoint
            // holds the intersection and becomes the target.
            if (segmentHits && this.canInteractWith(Game.player)) {
                segmentHits = true;
            } else {
                segmentHits = false;
            }
            if (this.state == 0x66) {
                if (segmentHits) {
                    this.setState(0x67);
                    this.counters[1] = 800;
                    this.targetX = hitPoint[0];
                    this.targetY = hitPoint[1];
                }
            } else {
                if (this.state == 0x67) {
                    if (!segmentHits) {
                        this.setState(0x66);
                    }
                }
            }
            if (this.params[9] != -1) {
                // With a linked actor, that actor's countdown acts as a shared limit; each ball
                // spawned increments it, so only one spawns while it is positive.
                if (linked.countdown <= 0) {
                    // countdown is this actor's reload timer; it is decremented every frame below
                    // and may go negative.
                    if (this.state == 0x67 && this.carried == null && this.countdown <= 0) {
                        this.carried = Ball.create(this.params[8]);
                        this.carried.carried = this;
                        linked.countdown++;
                    }
                }
            } else {
                if (this.state == 0x67 && this.carried == null && this.countdown <= 0) {
                    this.carried = Ball.create(this.params[8]);
                    this.carried.carried = this;
                }
            }
        }
        this.countdown -= MathUtil.frameTime;
        this.counters[1] -= MathUtil.frameTime;
    }

    public void updateMovingPlatform() {
        if (this.state == 0x65 || this.state == 0x66) {
            this.speed = MathUtil.toFixed(this.params[8]);
            // With no horizontal offset the platform only rises or falls. Horizontal speed is
            // zeroed and verticalSpeed takes the sign of the Z offset.
            if (this.params[9] == 0 && this.params[10] == 0) {
                if (this.params[11] > 0) {
                    this.verticalSpeed = this.speed;
                } else if (this.params[11] < 0) {
                    this.verticalSpeed = -this.speed;
                } else {
                    this.verticalSpeed = 0;
                }
                this.speed = 0;
            } else {
                // Vertical velocity is split in proportion to the horizontal path length, so the Z
                // travel and the XY travel finish together. approxDistance of (9,10) is non-zero
                // here, since the all-zero case is handled above.
                this.verticalSpeed = this.params[11] * this.speed / approxDistance(this.params[9], this.params[10]);
            }
            // State 0x66 is the return trip, so vertical motion is reversed.
            if (this.state == 0x66) {
                this.verticalSpeed = -this.verticalSpeed;
            }
        }
        if (this.state == 0x65) {
            if (this.params[9] == 0 && this.params[10] == 0) {
                // Z is snapped to the target once it is reached or overshot in the direction of
                // travel, so frame-scaled steps cannot drift past the end point.
                if ((this.params[11] > 0 && this.posZ >= MathUtil.toFixed(this.params[6] + this.params[11])) || (this.params[11] < 0 && this.posZ <= MathUtil.toFixed(this.params[6] + this.params[11]))) {
                    this.posZ = MathUtil.toFixed(this.params[6] + this.params[11]);
                    this.state = 0x67;
                    this.countdown = this.params[12];
                }
            } else {
                this.walkToward(MathUtil.toFixed(this.params[2] + this.params[9]), MathUtil.toFixed(this.params[3] + this.params[10]));
                if (this.isInRange(MathUtil.toFixed(this.params[2] + this.params[9]), MathUtil.toFixed(this.params[3] + this.params[10]), this.speed)) {
                    this.posX = MathUtil.toFixed(this.params[2] + this.params[9]);
                    this.posY = MathUtil.toFixed(this.params[3] + this.params[10]);
                    this.posZ = MathUtil.toFixed(this.params[6] + this.params[11]);
                    this.state = 0x67;
                    this.countdown = this.params[12];
                }
            }
        } else {
            if (this.state == 0x66) {
                if (this.params[9] == 0 && this.params[10] == 0) {
                    if ((this.params[11] > 0 && this.posZ <= MathUtil.toFixed(this.params[6])) || (this.params[11] < 0 && this.posZ >= MathUtil.toFixed(this.params[6]))) {
                        this.posZ = MathUtil.toFixed(this.params[6]);
                        this.state = 0x68;
                        this.countdown = this.params[12];
                    }
                } else {
                    this.walkToward(MathUtil.toFixed(this.params[2]), MathUtil.toFixed(this.params[3]));
                    if (this.isInRange(MathUtil.toFixed(this.params[2]), MathUtil.toFixed(this.params[3]), this.speed)) {
                        this.posX = MathUtil.toFixed(this.params[2]);
                        this.posY = MathUtil.toFixed(this.params[3]);
                        this.posZ = MathUtil.toFixed(this.params[6]);
                        this.state = 0x68;
                        this.countdown = this.params[12];
                    }
                }
            } else if (this.state == 0x67 || this.state == 0x68) {
                this.speed = 0;
                this.verticalSpeed = 0;
                this.countdown -= MathUtil.frameTime;
                if (this.countdown <= 0) {
                    // After the pause, 0x67 (at the far end) returns via 0x66, and 0x68 (at the
                    // start) goes out again via 0x65.
                    this.state = this.state == 0x67 ? 0x66 : 0x65;
                }
            }
        }
        // Z moves every frame, including while paused, because verticalSpeed is zeroed in the wait states.
        this.posZ += scaleByFrame(this.verticalSpeed);
        // Event 0x04 attaches the player, and 0x05 detaches it once it leaves.
        if (Game.player.platform != this && this.touchesPlayer()) {
            Game.player.handleEvent(this, 0x04, this.posX, this.posY, this.params[6]);
        }
        else if (Game.player.platform == this && !this.touchesPlayer()) {
            MathUtil.log("platform drop");
            Game.player.handleEvent(this, 0x05, this.posX, this.posY, 0);
        }
    }

    public void updateRide() {
        switch (this.state) {
            case 0x66:
                this.posZ += scaleByFrame(this.verticalSpeed);
                // Ride height is params[8]*20 pixels; motion stops at that height or at 0.
                if (this.verticalSpeed > 0 && this.posZ >= MathUtil.toFixed(this.params[8] * 20) || this.verticalSpeed < 0 && this.posZ <= 0) {
                    this.posZ = this.verticalSpeed > 0 ? MathUtil.toFixed(this.params[8] * 20) : 0;
                    // A non-zero countdown lets the ride stop at apexY and go back to state 0x65.
                    if (this.countdown != 0 && this.apexY == this.posZ) {
                        this.setState(0x65);
                        break;
                    }
                    this.setState(0x67);
                }
                break;
            case 0x67:
                if (this.stateTime >= this.params[10]) {
                    this.setState(0x66);
                }
                break;
            default:
                break;
        }
        if (this.state != 0x66 && this.posZ == MathUtil.toFixed(this.params[8] * 20)) {
            this.buildBounds();
            int padLeft = 0;
            int padRight = 0;
            int padTop = 0;
            int padBottom = 0;
            // The hit box is widened by 1280 (5 pixels) on the side the active actor faces. Y is
            // shifted by posZ to match the raised position.
            if (Game.player.angle == 180) {
                padRight = 1280;
            } else if (Game.player.angle == 0) {
                padLeft = 1280;
            } else if (Game.player.angle == 270) {
                padBottom = 1280;
            } else if (Game.player.angle == 90) {
                padTop = 1280;
            }
            hitBox[0] = this.bounds[0] - padLeft;
            hitBox[2] = this.bounds[2] + padRight;
            hitBox[1] = this.bounds[1] - padTop - this.posZ;
            hitBox[3] = this.bounds[3] + padBottom - this.posZ;
            if (this.rectsOverlap(Game.player.bounds, hitBox)) {
                Game.player.handleEvent(this, 0x6a, 0, 0, 0);
            }
        }
        if (Game.player.platform == this) {
            if (this.state == 0x66) {
                if (!this.touchesPlayer()) {
                    MathUtil.log("platform drop");
                    Game.player.handleEvent(this, 0x05, this.posX, this.posY, 0);
                }
            } else if (!this.overlapsBox(Game.player.bounds)) {
                MathUtil.log("platform drop");
                Game.player.handleEvent(this, 0x05, this.posX, this.posY, 0);
            }
        } else if (this.state != 0x66 && this.posZ == MathUtil.toFixed(this.params[8] * 20)) {
            this.buildBounds();
            hitBox[0] = this.bounds[0] - 1280;
            hitBox[2] = this.bounds[2] + 1280;
            hitBox[1] = this.bounds[1] - 1280 - this.posZ;
            hitBox[3] = this.bounds[3] - 1280 - this.posZ;
            if (this.touchesPlayerHit()) {
                Game.player.handleEvent(this, 0x04, 0, 0, 0);
            }
        }
    }

    public void updateGuard() {
        this.refreshBounds();
        if (this.state == 0) {
            if (this.countdown <= 0) {
                if (this.touchesAltCarrier() && Game.hero.state != 0 && Game.hero.state != 0x81) {
                    // Arm a random delay in [params[10], params[11]] once the hero is in range and
                    // not in state 0 or 0x81.
                    this.countdown = MathUtil.randomRange(this.params[10], this.params[11]);
                }
            } else {
                this.countdown -= MathUtil.frameTime;
                if (this.countdown <= 0 && this.touchesAltCarrier() && Game.hero.state != 0 && Game.hero.state != 0x81) {
                    this.setState(0x65);
                    this.countdown = 0;
                    this.carried = Game.spawnActor(0x1a, 0x13, this.posX, this.posY - 0x1e00);
                    this.carried.countdown = 2;
                    this.carried.setAnimation(0x11, -1);
                }
            }
        } else if (this.state == 0x65) {
            this.countdown += MathUtil.frameTime;
            if (Game.hero.state == 0 || Game.hero.state == 0x81) {
                // Hero in state 0 or 0x81 aborts after params[13]; otherwise passing params[12]
                // advances to 0x66.
                if (this.countdown >= this.params[13]) {
                    this.setState(0);
                }
            } else {
                if (this.countdown > this.params[12]) {
                    this.setState(0x66);
                } else {
                    if (this.countdown >= this.params[13]) {
                        this.setState(0);
                    }
                }
            }
        } else if (this.state == 4) {
            this.setTarget(Game.hero.posX, Game.hero.posY, 0);
            this.walkToward(this.targetX, this.targetY);
            this.speed = 0x400;
            if (!this.touchesAltCarrier()) {
                this.setState(2);
            } else if (this.isInRange(Game.hero.posX, Game.hero.posY, 15360)) {
                this.setState(0x33);
                this.statusFlags &= ~(1 << 4);
            }
        } else if (this.state != 0x67) {
            if (this.state == 0xc) {
                this.statusFlags &= ~(1 << 4);
                this.faceTowardPlayer();
            } else if (this.state == 2) {
                this.setTarget(MathUtil.toFixed(this.params[2]), MathUtil.toFixed(this.params[3]), 0);
                this.walkToward(this.targetX, this.targetY);
                if (this.isInRange(this.targetX, this.targetY, 1536)) {
                    this.setState(0);
                } else if (this.touchesAltCarrier()) {
                    this.setState(0xc);
                } else {
                    this.speed = 0x400;
                }
            } else if (this.state == 0x33) {
                // Check for a hit on the hero
                if (this.overlapsBox(Game.hero.bounds)) {
                    Game.hero.handleEvent(this, 0, this.posX, this.posY, 0xa);
                    if (Game.hero.health <= 0) {
                        this.setState(2);
                    } else {
                        this.setState(0xc);
                    }
                }
            }
        }
        // The hero is told every frame whether this actor is out of range (1) or idle in range
        // (0).
        if (!this.touchesAltCarrier()) {
            Game.hero.handleEvent(this, 0x66, this.posX, this.posY, 1);
        } else {
            if (this.state == 0x65 || this.state == 0) {
                Game.hero.handleEvent(this, 0x66, this.posX, this.posY, 0);
            }
        }
    }

    public void notifyPartner() {
        if (Game.partner != null) {
            if (Game.player == Game.partner) {
                if (this.touchesFxRect()) {
                    Game.partner.handleEvent(this, 0xc8, 0, 0, 0);
                }
            }
        }
    }

    public void checkAggro() {
        if (this.state == 0x00) {
            if (this.isInRange(Game.hero.posX, Game.hero.posY, 10 * 1024)) {
                this.angle = this.params[10];
                // Angles strictly between 235 and 315 choose state 0xb0.
                if (this.angle > 235 && this.angle < 315) {
                    this.setState(0xb0);
                } else {
                    this.setState(0xb1);
                }
            }
        } else {
            if (this.state == 0xb2) {
                // countdown holds a Y limit; -1 marks it as already used, so the transition fires
                // once.
                if (this.posY >= this.countdown) {
                    if (this.countdown != -1) {
                        this.setState(0xc);
                        this.countdown = -1;
                    }
                }
            }
        }
    }

    // Computes the point on an ellipse with the given radii at the given angle (degrees)
    public void computeArcPoint(int radiusX, int radiusY, int degrees, int[] out) {
        // Degrees can exceed 360 because counters[2] grows without bound in updateCircle; the
        // modulo folds it back.
        int normalized = degrees % 360;
        int tangent = Game.tan(normalized);
        int x;
        int y;
        // Game.tan is taken to return Integer.MAX_VALUE where the tangent is undefined, so the
        // point lies on the Y axis. Only radiusY is used there, and it is always positive.
        if (tangent == Integer.MAX_VALUE) {
            x = 0;
            y = radiusY;
        } else {
            int absTangent = MathUtil.abs(tangent);
            int radiusXSq = radiusX * radiusX;
            int radiusYSq = radiusY * radiusY;
            // Squared radii are multiplied together in int, so radiusX*radiusY must stay below
            // about 46340 or xSq overflows. The tangent term is scaled down by 8 bits twice.
            // Example: radii 100 and 50 at tangent 256 (about 45 degrees) gives xSq =
            // 25000000/(2500+10000) = 2000, so x is about 44.
            int xSq = radiusXSq * radiusYSq / (int) (radiusYSq + ((long) (absTangent * absTangent >> 8) * radiusXSq >> 8));
            x = MathUtil.sqrt(xSq);
            y = MathUtil.sqrt(radiusYSq - radiusYSq * xSq / radiusXSq);
        }
        // The first-quadrant result is mirrored by quadrant: 90..179 negates x, 180..269 negates
        // both, 270..359 negates y. A negative degrees value stays negative after %, so it gets no
        // mirroring.
        if (normalized >= 270) {
            y = -y;
        } else if (normalized >= 180) {
            x = -x;
            y = -y;
        } else if (normalized >= 90) {
            x = -x;
        }
        out[0] = x;
        out[1] = y;
    }

    public void updateJet() {
        if (this.params[7] != -1) {
            if (this.carried == null) {
                this.carried = Game.findActor(this.params[7]);
            }
        }
        switch (this.state) {
            case 0:
                // Fires right away when unlinked, otherwise after the linked actor's delay
                // params[8].
                if (this.carried == null || (this.carried != null && this.stateTime >= this.params[8])) {
                    if (this.params[6] == 90) {
                        this.setState(0xd7);
                    } else {
                        if (this.params[6] == 0 || this.params[6] == 180) {
                            this.setState(0xd8);
                        }
                    }
                }
                break;

            case 0xd3:
            case 0xd4:
                // Unlinked actors use a fixed 2000 delay.
                if ((this.carried != null && this.stateTime >= this.carried.params[9]) || this.carried == null && this.stateTime >= 2000) {
                    if (this.params[6] == 90) {
                        this.setState(0xd7);
                    } else {
                        if (this.params[6] == 0 || this.params[6] == 180) {
                            this.setState(0xd8);
                        }
                    }
                }
                break;

            case 0xd5:
            case 0xd6:
                flags = -8058054636545679358L;
                // One bit is cleared from the shared mask before the collision check.
                flags &= ~0x80000000000L;
                flags2 = 16777376L;

                this.attackNearby(20);
                if ((this.carried != null && this.stateTime >= this.carried.params[8]) || this.carried == null && this.stateTime >= 2000) {
                    if (this.params[6] == 90) {
                        this.setState(0xd3);
                    } else {
                        if (this.params[6] == 0 || this.params[6] == 180) {
                            this.setState(0xd4);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    public void updateCircle() {
        // When params[8] is 1, the growth phase is skipped and the circle starts at full radii.
        if (this.params[8] == 1) {
            this.counters[0] = this.params[9];
            this.counters[1] = this.params[10];
            this.state = 0x67;
        }
        if (this.state == 0x66) {
            this.counters[0]++;
            // Radius Y grows in proportion to radius X so the ellipse keeps its final aspect
            // ratio. Example: params 9=100 and 10=50, with counters[0]=10, gives counters[1]=5.
            this.counters[1] = this.counters[0] * this.params[10] / this.params[9];
            // Avoid cases where integer division leads to a 0 result
            if (this.counters[1] == 0) {
                this.counters[1] = 1;
            }
            // Both radii are clamped to their final values at once, and the circle switches to
            // steady state 0x67.
            if (this.counters[0] >= this.params[9] || this.counters[1] >= this.params[10]) {
                this.counters[0] = this.params[9];
                this.counters[1] = this.params[10];
                this.state = 0x67;
            }
        }
        if (this.state == 0x66 || this.state == 0x67) {
            this.computeArcPoint(this.counters[0], this.counters[1], this.counters[2], outPos);
            this.posX = MathUtil.toFixed(this.params[2] + outPos[0]);
            this.posY = MathUtil.toFixed(this.params[3] + outPos[1]);
            int step = scaleByFrame(this.params[11]);
            // The step is corrected by the gap between radiusX and |x| times the difference of the
            // squared radii, so the ellipse is not walked at a uniform angular rate. It divides by
            // counters[0]*counters[1]^2, which must not be zero. That product overflows int once
            // the radii reach roughly 1290.
            step = step + (this.counters[0] - MathUtil.abs(outPos[0])) * (this.counters[0] * this.counters[0] - this.counters[1] * this.counters[1]) * step / (this.counters[0] * this.counters[1] * this.counters[1]);
            this.counters[2] += step;
        }
        if (Game.player.platform != this && this.overlapsBox(Game.player.bounds)) {
            Game.player.handleEvent(this, 0x04, this.posX, this.posY, this.params[6]);
        } else if (Game.player.platform == this && !this.touchesPlayer()) {
            MathUtil.log("platform drop");
            Game.player.handleEvent(this, 0x05, this.posX, this.posY, 0);
        }
    }

    public void updateCharge() {
        switch (this.state) {
            case 0x65:
                this.speed = 3840;
                // countdown accumulates distance here; a charge stops at 38400 (150 pixels) or on
                // a hit.
                this.countdown += scaleByFrame(this.speed);
                if (Monster.trackTarget) {
                    this.walkToward(this.targetX, this.targetY);
                }
                flags = -8058054637082550272L;
                flags2 = 16777376L;
                flags |= 0x48000000L;

                boolean possibleHit = this.attackNearby(5);
                if (possibleHit) {
                    // The impact effect spawns at the centre of boundsRect.
                    spawned = Game.spawnActor(0x57, 0x17,
                            (this.boundsRect[0] + this.boundsRect[2]) >> 1,
                            (this.boundsRect[1] + this.boundsRect[3]) >> 1,
                            this.posZ);
                    spawned.setAnimation(0, 1);
                    spawned.statusFlags |= 0x800;
                }
                if (possibleHit || this.countdown >= 38400) {
                    if (Monster.dashMode) {
                        this.setState(0x68);
                    } else {
                        this.setState(0x66);
                    }
                }
                break;
            case 0x66:
                // Height is folded into Y so the chase runs along the ground.
                this.posY -= this.posZ;
                this.posZ = 0;
                this.speed = 3840;
                this.walkToward(Game.hero.boundsRect[0], Game.hero.boundsRect[1] - Game.hero.posZ);
                if (this.carried != null) {
                    this.carried.setPosition(this.posX + 0, this.posY + 0, this.posZ);
                }
                // The hero's foot box is copied into newBox because currentHitBox is assumed to
                // return a shared buffer. The buffer is also taken to be hitBox, which the next
                // call overwrites.
                System.arraycopy(Game.hero.currentHitBox(), 0, newBox, 0, 4);
                this.currentHitBox();
                if (this.rectsOverlap(hitBox, newBox)) {
                    this.setState(0x69);
                    if (this.carried != null) {
                        // Type 0x1b is placed on the hero and played; type -1 is destroyed.
                        if (this.carried.type == 0x1b) {
                            this.carried.setPosition(Game.hero.posX, Game.hero.posY, Game.hero.posZ);
                            this.carried.setState(0x14);
                            this.carried.setAnimation(this.carried.countdown + 1, 1);
                            this.carried = null;
                        } else if (this.carried.type == -1) {
                            this.carried.setState(-2);
                            this.carried = null;
                        }
                    }
                }
                break;

            case 0x67:
                if (this.carried != null) {
                    if (this.carried.type == 0x41) {
                        // Type 0x41 carriers offset the rider up by 0x1180 (about 17.5 pixels).
                        this.setPosition(this.carried.posX, this.carried.posY - 0x1180, this.carried.posZ);
                    } else {
                        this.setPosition(this.carried.posX, this.carried.posY, this.carried.posZ);
                    }
                }
                break;
            case 0x68:
                if (this.stateTime < 400 && this.carried != null && this.carried.type == 0x41) {
                    this.speed = 0;
                } else {
                    this.speed = 5632;
                }
                this.posY -= this.posZ;
                this.posZ = 0;
                System.arraycopy(Game.hero.currentHitBox(), 0, newBox, 0, 4);
                // A zero boundsRect x is treated as unset and the foot box is used instead.
                if (Game.hero.boundsRect[0] != 0) {
                    this.walkToward(Game.hero.boundsRect[0], Game.hero.boundsRect[1] - Game.hero.posZ);
                } else {
                    this.walkToward(newBox[0], newBox[1] - Game.hero.posZ);
                }
                this.currentHitBox();
                if (this.rectsOverlap(hitBox, newBox)) {
                    this.setState(0x69);
                    if (this.carried != null) {
                        this.carried = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    public static final int[] paddingBox = new int[]{15, 15, 15, 15};

    public static final int[] deathSpeeds = new int[]{20, 20, 20, 0};

    public static final int[] frameNarrow = new int[]{11, 10, 11, 5};

    public int extraValue;

    public void updateRopePost() {
        if (params[7] == 0) {
            if (carried == null) {
                carried = Game.findActor(params[8]);
            }
            if (bindTarget == null && params[9] != -1) {
                bindTarget = Game.findActor(params[9]);
                bindTarget.carried = this;
            }
            if (touchesAltPlayer()) {
                Game.player.handleEvent(this, 103, posX, posY, 0);
            }
        }
    }

    public void updateHazard() {
        switch (state) {
            case 0:
                baseHitBox();
                if (isActivated()) {
                    statusFlags &= -9;
                    setState(101);
                    break;
                }
                break;
            case 101:
                if (isAnimationFinished()) {
                    if (params[10] == 2) {
                        setState(105);
                        break;
                    } else {
                        setState(102);
                        break;
                    }
                }
                break;
            case 105:
                // Accumulates distance moved since the last frame into counters[0]; savedX/savedY
                // are expected to hold the previous position, so a stale save would inflate or
                // shrink the laid length.
                counters[0] = counters[0] + approxDistance(posX - savedX, posY - savedY);
                if (counters[1] < params[12]) {
                    // lay one more segment for every 20 units travelled
                    if ((MathUtil.fromFixed(counters[0]) + 10) / 20 > counters[1]) {
                        int wLeft;
                        int hMid;
                        int wRight;
                        int xPos;
                        int yPos;
                        // Vertical travel (90 or 270) uses the 12/13/14 frame set and steps along
                        // Y; horizontal travel (0 or 180) uses 9/10/11 and steps along X. Each new
                        // segment sits (counters[1]+1)*20 units from the start point in
                        // params[2]/params[3], negative for 180 and 270.
                        if (angle != 180 && angle != 0) {
                            wLeft = angle == 270 ? 14 : 12;
                            hMid = 13;
                            wRight = angle == 90 ? 14 : 12;
                            xPos = posX;
                            yPos = MathUtil.toFixed(params[3] + (angle == 270 ? -(counters[1] + 1) * 20 : (counters[1] + 1) * 20));
                        } else {
                            wLeft = angle == 180 ? 11 : 9;
                            hMid = 10;
                            wRight = angle == 0 ? 11 : 9;
                            xPos = MathUtil.toFixed(params[2] + (angle == 180 ? -(counters[1] + 1) * 20 : (counters[1] + 1) * 20));
                            yPos = posY;
                        }
                        // The previous tail is restyled before a new tail replaces it: the first
                        // segment becomes the start piece, later ones become middle pieces.
                        if (counters[1] == 0) {
                            carried.setAnimation(wLeft, -1);
                        } else {
                            carried.setAnimation(hMid, -1);
                        }
                        // carried always ends up as the newest segment, so the next pass restyles
                        // it; the final segment (counters[1] == params[12]-1) gets the end frame.
                        carried = Game.spawnActor(61, 37, xPos, yPos);
                        if (counters[1] == params[12] - 1) {
                            carried.setAnimation(wRight, -1);
                        } else {
                            carried.setAnimation(hMid, -1);
                        }
                        carried.statusFlags |= 4096;
                        counters[1]++;
                    }
                    // The head piece is created lazily and then follows this actor each frame;
                    // flag bit 1 mirrors it when facing 0.
                    if (bindTarget == null) {
                        bindTarget = Game.spawnActor(61, 37, posX, posY);
                        bindTarget.setAnimation(15, -1);
                        if (angle == 0) {
                            bindTarget.statusFlags |= 1;
                        } else {
                            bindTarget.statusFlags &= -2;
                        }
                    }
                    bindTarget.setPosition(posX, posY, posZ);
                } else if (bindTarget != null) {
                    if (angle == 0) {
                        bindTarget.statusFlags |= 1;
                    } else {
                        bindTarget.statusFlags &= -2;
                    }
                    bindTarget.setPosition(posX, posY, posZ);
                }
                // Once the full length params[12]*20 is covered the actor reverses, and its
                // position is clamped back into the range [start, start ± length] along the axis
                // named by params[11], so overshoot from a large frame step cannot push it past
                // either end.
                if (MathUtil.fromFixed(counters[0]) > params[12] * 20) {
                    turnAround();
                    counters[0] = 0;
                    if (params[11] == 180) {
                        if (MathUtil.fromFixed(posX) >= params[2]) {
                            posX = MathUtil.toFixed(params[2]);
                        } else if (MathUtil.fromFixed(posX) <= params[2] - (params[12] * 20)) {
                            posX = MathUtil.toFixed(params[2] - (params[12] * 20));
                        }
                    } else if (params[11] == 0) {
                        if (MathUtil.fromFixed(posX) <= params[2]) {
                            posX = MathUtil.toFixed(params[2]);
                        } else if (MathUtil.fromFixed(posX) >= params[2] + (params[12] * 20)) {
                            posX = MathUtil.toFixed(params[2] + (params[12] * 20));
                        }
                    } else if (params[11] == 270) {
                        if (MathUtil.fromFixed(posY) >= params[3]) {
                            posY = MathUtil.toFixed(params[3]);
                        } else if (MathUtil.fromFixed(posY) <= params[3] - (params[12] * 20)) {
                            posY = MathUtil.toFixed(params[3] - (params[12] * 20));
                        }
                    } else if (params[11] == 90) {
                        if (MathUtil.fromFixed(posY) <= params[3]) {
                            posY = MathUtil.toFixed(params[3]);
                        } else if (MathUtil.fromFixed(posY) >= params[3] + (params[12] * 20)) {
                            posY = MathUtil.toFixed(params[3] + (params[12] * 20));
                        }
                    }
                }
                break;
            case 106:
                if (params[10] == 2) {
                    setState(105);
                    break;
                } else {
                    setState(102);
                    break;
                }
        }
        if (bindTarget != null) {
            // Flag 8 on the head piece is set in states 101, 103 and 104 and cleared otherwise;
            // state 0 also clears bit 8 on itself when activated.
            if (state == 104 || state == 103 || state == 101) {
                bindTarget.statusFlags |= 8;
            } else {
                bindTarget.statusFlags &= -9;
            }
        }
        // Only the active states 101, 102 and 105 test collisions, with a collision mask chosen by
        // game mode before the call.
        if (state == 101 || state == 102 || state == 105) {
            if (Game.isSpecialMode()) {
                flags = 70368744177664L;
            } else {
                flags = 536870914;
            }
            attackNearby(20);
        }
    }

    public static void spawnSquid() {
        // Only one squid exists at a time; an existing one is put in state -2 before a new one is
        // spawned and stored in Game.squid.
        if (Game.squid != null) {
            Game.squid.setState(-2);
        }
        Game.squid = Game.spawnActor(51, 38, 0, 0);
        Game.squid.setAnimation(4, -1);
        Game.squid.angle = Game.scrollDirection;
        // Starts at twice the scroll speed so it catches up with the screen edge before settling
        // to scroll speed.
        Game.squid.speed = MathUtil.toFixed(Game.scrollSpeed) * 2;
        if (Game.scrollDirection == 180) {
            // Spawned 30720 fixed units (120 px with the 8-bit shift used here) beyond the far
            // room edge and centred across the other axis; other chase directions leave it at 0,0.
            Game.squid.setPosition(Game.currentRoom.bounds[2] + 30720, (Game.currentRoom.bounds[1] + Game.currentRoom.bounds[3]) >> 1, 0);
        } else if (Game.scrollDirection == 270) {
            Game.squid.setPosition((Game.currentRoom.bounds[0] + Game.currentRoom.bounds[2]) >> 1, Game.currentRoom.bounds[3] + 30720, 0);
        }
    }

    public void updateSquid() {
        moveStep();
        flags = 536870914;
        attackNearby(20);
        if (Game.scrollDirection == 180) {
            // When scrolling stops the squid slows to an eighth of the scroll speed and removes
            // itself, clearing Game.squid, once it leaves the screen.
            if (Game.slowScroll) {
                speed = MathUtil.toFixed(Game.scrollSpeed) / 8;
                if (!Game.isOnScreen(fillHitBox())) {
                    setState(-2);
                    Game.squid = null;
                    MathUtil.log("squid remove");
                    return;
                }
                return;
            }
            // Subtracting -8960 adds 35 px: the squid is held no closer than that offset from the
            // scrolled edge, and matches scroll speed while pinned there.
            if (posX <= (Game.currentRoom.bounds[2] - MathUtil.toFixed(Game.scrollOffset)) - -8960) {
                posX = (Game.currentRoom.bounds[2] - MathUtil.toFixed(Game.scrollOffset)) - -8960;
                speed = MathUtil.toFixed(Game.scrollSpeed);
                return;
            }
            return;
        }
        if (Game.scrollDirection != 270) {
            return;
        }
        if (Game.slowScroll) {
            speed = MathUtil.toFixed(Game.scrollSpeed) / 8;
            if (!Game.isOnScreen(fillHitBox())) {
                setState(-2);
                Game.squid = null;
                MathUtil.log("squid remove");
                return;
            }
            return;
        }
        if (posY <= (Game.currentRoom.bounds[3] - MathUtil.toFixed(Game.scrollOffset)) - -10240) {
            posY = (Game.currentRoom.bounds[3] - MathUtil.toFixed(Game.scrollOffset)) - -10240;
            speed = MathUtil.toFixed(Game.scrollSpeed);
        }
    }

    public void startSwing(int i1) {
        // The swing amplitude in params[10] is at least 15360 (60 in 8.8 form) when a swing
        // starts.
        if (params[10] < 15360) {
            params[10] = 15360;
        }
        movingForward = i1 == 0;
    }

    public void pumpSwing(int i1) {
        // Both directions add the same amount; the amplitude only grows while already positive and
        // is capped at 23040 (90 in 8.8 form).
        if (i1 == 180 && params[10] > 0) {
            params[10] = (short) (params[10] + scaleByFrame(512));
            if (params[10] > 23040) {
                params[10] = 23040;
            }
            MathUtil.log("Swing_Move");
        } else if (i1 == 0 && params[10] > 0) {
            params[10] = (short) (params[10] + scaleByFrame(512));
            if (params[10] > 23040) {
                params[10] = 23040;
            }
            MathUtil.log("Swing_Move");
        }
    }

    public void swing() {
        if (Game.player == Game.partner && touchesFxRect()) {
            Game.partner.handleEvent(this, 201, 0, 0, 0);
        }
        // Amplitude decays each frame but never below params[8] shifted into 8.8 form.
        params[10] = (short) (params[10] - scaleByFrame(64));
        if (params[10] < params[8] << 8) {
            params[10] = (short) (params[8] << 8);
        }
        if (movingForward) {
            // The angular step is params[10]/16, scaled by frame time; for amplitude 15360 that is
            // 960 per frame before scaling.
            params[9] = (short) (params[9] + scaleByFrame(((params[10] * (1000 / 16)) / 1000)));
        } else {
            params[9] = (short) (params[9] - scaleByFrame(((params[10] * (1000 / 16)) / 1000)));
        }
        // The current angle params[9] is kept within ±amplitude/2 and direction flips at each
        // extreme, so the swing covers the whole amplitude.
        if (params[9] >= params[10] >> 1) {
            params[9] = (short) (params[10] >> 1);
            movingForward = !movingForward;
        } else if (params[9] <= -(params[10] >> 1)) {
            params[9] = (short) (-(params[10] >> 1));
            movingForward = !movingForward;
        }
        // Pivot at params[11],params[12] with radius params[7]; the angle's integer part indexes
        // the sin/cos tables, whose results are treated as 8-bit fractions.
        int x1 = params[11] + ((Game.sin(params[9] >> 8) * params[7]) >> 8);
        int y1 = params[12] + ((Game.cos(params[9] >> 8) * params[7]) >> 8);
        posX = MathUtil.toFixed(x1);
        posY = MathUtil.toFixed(y1);
    }

    public void updateSwitch() {
        if (state == 0) {
            // Links to the paired actor once, making the link mutual; findActor must return an
            // actor for a non -1 id here.
            if (params[9] != -1 && carried == null) {
                carried = Game.findActor(params[9]);
                carried.carried = this;
            }
            switch (getFrameKind()) {
                case 33:
                    setState(161);
                    break;
                case 34:
                    setState(162);
                    break;
            }
            spawned = Game.findActor(params[7]);
            // A waiting type-67 actor is started in the direction matching this trigger's new
            // state: 161 gives 101, 162 gives 102.
            if (spawned != null && spawned.type == 67 && spawned.state == 0) {
                spawned.setState(state == 161 ? 101 : 102);
            }
            if (spawned != null && spawned.type == 67 && spawned.params[8] > 0) {
                spawned.carried = this;
                return;
            }
            return;
        }
        if (state == 161) {
            spawned = Game.findActor(params[7]);
            // States 161 and 162 track the type-67 actor: it moving in 102/103 switches this to
            // 162, in 101/104 back to 161.
            if (spawned != null && spawned.type == 67 && (spawned.state == 102 || spawned.state == 103)) {
                setState(162);
                return;
            }
            return;
        }
        if (state != 162) {
            return;
        }
        spawned = Game.findActor(params[7]);
        if (spawned != null && spawned.type == 67 && (spawned.state == 101 || spawned.state == 104)) {
            setState(161);
        }
    }

    public void interact() {
        Monster player = Game.player;
        buildBounds();
        boolean isTouching = rectsOverlap(player.buildBounds(), bounds);
        short linkedActorId = params[7];
        int x = MathUtil.toFixed(params[11]);
        int y = MathUtil.toFixed(params[12]);
        short triggeredMapId = params[14];
        // Bit 536870912 marks a door just used, so a player arriving inside the linked door is not
        // sent straight back; it clears once the player stops touching.
        if ((linkedActorId > 0 || ((x > 0 && y > 0) || triggeredMapId == -1)) && (statusFlags & 536870912) == 0 && isTouching) {
            short engageable = params[9];
            if (Game.gameMode != 5 && engageable != 0 && Game.gameMode != 16) {
                if (engageable != 7 && engageable != 0) {
                    Game.postEvent(4, actorId);
                }
            } else {
                if (params[15] >= 0) {
                    Game.pendingTrack = params[15];
                } else {
                    Game.pendingTrack = -1;
                }
                if (params[16] >= 0) {
                    Game.transitionMode = 2;
                    Game.transitionParam = params[16];
                } else {
                    Game.transitionMode = 0;
                    Game.transitionParam = -1;
                }
                short direction = params[13];
                // A map id above -2 means a different map is loaded and the current room is left;
                // -2 or lower means a warp inside the loaded map via the linked actor.
                if (triggeredMapId > -2) {
                    unregister(false);
                    Game.leaveRoom(actorId);
                    Game.loadMap(triggeredMapId, MathUtil.fromFixed(x), MathUtil.fromFixed(y), direction);
                    return;
                }
                if (direction >= 0) {
                    player.angle = direction;
                }
                short oldMapId = params[8];
                short newMapId = -1;
                Actor linkedActor = Game.findActor(linkedActorId);
                if (linkedActor != null) {
                    newMapId = linkedActor.params[8];
                    int[] lBp = linkedActor.buildBounds();
                    // map the player's position onto the matching edge of the linked actor
                    if (player.angle != 180 && player.angle != 0) {
                        // Position is carried over proportionally; e.g. a player 25% along this
                        // door's width lands 25% along the linked door. The bounds width must be
                        // non-zero or this divides by zero.
                        x = lBp[0] + (lBp[2] - lBp[0]) * (player.posX - bounds[0]) / (bounds[2] - bounds[0]);
                        y = lBp[player.angle == 270 ? 1 : 3];
                    } else {
                        x = lBp[player.angle == 180 ? 0 : 2];
                        y = lBp[1] + (lBp[3] - lBp[1]) * (player.posY - bounds[1]) / (bounds[3] - bounds[1]);
                    }
                    linkedActor.statusFlags |= 536870912;
                }
                player.posX = x;
                player.posY = y;
                player.placeAt(player.projectX(MathUtil.toFixed(13)), player.projectY(MathUtil.toFixed(13)));
                if (player.follower != null) {
                    player.follower.placeAt(player.posX, player.posY);
                }
                player.setState(0);
                if (Game.currentRoom != null && Game.currentRoom.actorId != newMapId) {
                    Game.currentRoom.unregister(false);
                }
                // The old sub-area is unregistered and the new one refreshed and entered only when
                // they differ; ids of 0 or below mean none.
                if (oldMapId != newMapId) {
                    if (oldMapId > 0) {
                        Game.findActor(oldMapId).unregister(false);
                    }
                    if (newMapId > 0) {
                        Actor linkedActor2 = Game.findActor(newMapId);
                        linkedActor2.register();
                        linkedActor2.onEnter();
                    }
                }
                if (engageable == 0) {
                    Game.fadeState = 2;
                } else {
                    Game.prepareRoomChange();
                    Game.roomChanged = true;
                    Game.updateCamera();
                    Game.refreshRoom();
                    Game.redrawNeeded = true;
                }
            }
        } else if (!isTouching) {
            statusFlags &= -536870913;
        }
    }

    public void updateTriggered() {
        short specialEffect;
        boolean done = false;
        if ((statusFlags & 65536) == 0) {
            return;
        }
        // Nothing fires while the active lock id equals the locked id, except when that id is -1.
        if (Game.lockedId == Game.activeLockId && Game.lockedId != -1) {
            return;
        }
        switch (params[7]) {
            case 0:
                if ((Game.player.statusFlags & 1073741824) == 0 && touchesPlayer()) {
                    done = true;
                    unregister(true);
                }
                break;
            case 1: {
                boolean found = false;
                for (int idx = 0; idx < 3; idx++) {
                    Actor candidate = Game.findActor(params[9 + idx]);
                    if (candidate != null
                            && (candidate.type != 1 || Game.player.health > 0 && Game.player.state != 134 && Game.player.state != 51 && Game.player.state != 52)
                            && pointInRect(candidate.posX, candidate.posY, buildBounds())) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    // Unless effect 5 is set, params[8] counts extra triggers that must pass
                    // before firing; with 0 it fires on the first hit.
                    if (params[15] != 5 && --params[8] >= 0) {
                        break;
                    }
                    done = true;
                    unregister(true);
                }
                break;
            }
            case 4: {
                boolean allKilled = true;
                for (int idx2 = 0; idx2 < 3; idx2++) {
                    short spawnerId = params[9 + idx2];
                    if (spawnerId > 0) {
                        Sprite spawner = Game.findActor(spawnerId);
                        // A spawner counts as done once its top bit or bit 131072 is set, or once
                        // it can no longer be found.
                        if (spawner != null && (spawner.statusFlags & Integer.MIN_VALUE) == 0 && (spawner.statusFlags & 131072) == 0) {
                            allKilled = false;
                        }
                    }
                }
                if (allKilled) {
                    if (params[15] != 5 && --params[8] >= 0) {
                        break;
                    }
                    done = true;
                    unregister(true);
                }
                break;
            }
            case 6:
                if (carried == null) {
                    carried = Game.findActor(params[9]);
                    // First pass only records the watched actor's state; later passes fire on a
                    // change, except a change from state 0.
                    countdown = carried.state;
                    break;
                }
                if (carried.state != countdown) {
                    if (countdown != 0) {
                        done = true;
                        unregister(true);
                    }
                    countdown = carried.state;
                }
                break;
            case 7:
                if (touchesAltPlayer() && Game.activeQuest == params[8] && Game.questValue(Game.activeQuest, 0) == 0) {
                    if (Game.gameMode == 0 && Game.questValue(Game.activeQuest, 3) >= Game.questValue(Game.activeQuest, 2)) {
                        Game.runScript(params[13]);
                        Game.activeQuest = -1;
                        unregister(true);
                        break;
                    }
                    // Elapsed time is multiplied by 40 and compared with 20000, so the hint script
                    // runs once elapsed time exceeds 500 units.
                    if ((MathUtil.currentTick - Game.questStartTime) * 40 > 20000) {
                        Game.runScript(params[12]);
                    }
                }
                break;
            default:
                break;
        }
        if (done) {
            specialEffect = params[15];
            // Effects 4, 5 and 7 fire nothing extra; 0 runs the three scripts in params[12..14]; 6
            // does nothing; others flag the looked-up objects with bit 128.
            switch (specialEffect) {
                case 4:
                case 5:
                case 7:
                    break;
                default:
                    for (int i = 0; i < 3; i++) {
                        short switchId = params[12 + i];
                        if (specialEffect == 0) {
                            Game.runScript(switchId);
                        } else {
                            if (specialEffect != 6) {
                                Sprite b = Game.lookupObject(switchId, specialEffect == 2);
                                if (b != null) {
                                    b.statusFlags |= 128;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    public void updateSwimmer() {
        if (state == 0) {
            if (countdown == 0) {
                Game.player.setBusy(true);
                if (carried == null && rectsOverlap(bounds, hitBox)) {
                    carried = Game.spawnActor(26, 19, posX, posY - ((bounds[3] - bounds[1]) * 3));
                    carried.setAnimation(11, -1);
                    carried.statusFlags |= 2048;
                }
            }
        }
        if (state == 102 || state == 101) {
            // Above ground (negative Z) the actor falls with a fixed 256 gravity; at or below
            // ground it snaps to 0.
            if (posZ < 0) {
                verticalSpeed = 256;
                posZ += scaleByFrame(verticalSpeed);
            } else {
                posZ = 0;
                verticalSpeed = 0;
            }
        }
        switch (state) {
            case 16:
                holdOverhead(-1);
                return;
            case 17:
                if (applyGravity(false, -512)) {
                    lastTile = Game.tileAt(MathUtil.fromFixed(posX), MathUtil.fromFixed(posY));
                    // Landing on tile 18 spawns a linked effect actor and starts state 102 facing
                    // the sprite's mirror side; any other tile returns to idle.
                    if (lastTile == 18) {
                        spawned = Game.spawnActor(80, 8, posX, posY);
                        spawned.carried = this;
                        angle = (statusFlags & 1) != 0 ? 180 : 0;
                        setState(102);
                        Game.triggerEffect(0, 16, 1, 85, 7);
                    } else {
                        setState(0);
                    }
                }
                return;
            case 102:
                baseHitBox();
                // Past the end of the hit box in the facing direction the actor flips, stops and
                // turns back toward the box; for 90 it waits for the last two animData frames.
                if ((angle == 180 && posX < hitBox[0]) || ((angle == 0 && posX > hitBox[2]) || ((angle == 270 && posY < hitBox[1]) || (angle == 90 && posY > hitBox[3] && getCellIndex() >= getFrameCount() - 2)))) {
                    statusFlags ^= 1;
                    if (posX < hitBox[0]) {
                        angle = 0;
                    } else if (posX > hitBox[2]) {
                        angle = 180;
                    }
                    speed = 0;
                    acceleration = 0;
                } else {
                    acceleration = 0;
                    // Thrust is applied only during the first half of the animData, giving a
                    // stroke-and-glide motion.
                    if (getCellIndex() < getFrameCount() >> 1) {
                        acceleration += 256;
                    }
                    // quadratic drag
                    if (this.speed > 0) {
                        // Drag grows with speed squared; at speed 4096 it is 16*4096*4096 >> 16 =
                        // 4096. Speed is clamped at 0 so drag never reverses motion.
                        long drag = 16 * this.speed * this.speed;
                        acceleration = (int) (acceleration - (drag >> 16));
                    }
                    this.speed += acceleration;
                    if (speed < 0) {
                        this.speed = 0;
                    }
                }
                int midX;
                // Movement along the cross axis pulls the actor a quarter of its speed toward the
                // hit box centre line without overshooting it.
                if (angle == 180 || angle == 0) {
                    int midY = (hitBox[1] + hitBox[3]) >> 1;
                    if (posY > midY) {
                        posY -= scaleByFrame(this.speed) >> 2;
                        if (posY < midY) {
                            posY = midY;
                            return;
                        }
                        return;
                    } else if (posY < midY) {
                        posY += scaleByFrame(this.speed) >> 2;
                        if (posY > midY) {
                            posY = midY;
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
                if (angle == 270 || angle == 90) {
                    midX = (hitBox[0] + hitBox[2]) >> 1;
                    if (posX > midX) {
                        posX -= scaleByFrame(this.speed) >> 2;
                        if (posX < midX) {
                            posX = midX;
                            return;
                        }
                        return;
                    } else if (posX < midX) {
                        posX += scaleByFrame(this.speed) >> 2;
                        if (posX > midX) {
                            posX = midX;
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    public static boolean isVisibleTarget(Actor targetActor, boolean useSecondaryCheck) {
        // Some types are always targetable; types 25 (with params[10]==4) and 65 also need the
        // player inside their hit box.
        if ((targetActor.type == 27 && targetActor.countdown == 10 && targetActor.state != 126) || targetActor.type == 30 || targetActor.type == 60) {
            return true;
        }
        if ((targetActor.type != 25 || targetActor.params[10] != 4) && targetActor.type != 65) {
            return targetActor.type == 16 && targetActor.params[10] == 5 && targetActor.carried != null;
        }
        targetActor.baseHitBox();
        if (!pointInRect(Game.player.posX, Game.player.posY, hitBox)) {
            return targetActor.type == 16 && targetActor.params[10] == 5 && targetActor.carried != null;
        }
        if (targetActor.type != 65) {
            return true;
        }
        int plantedTime = targetActor.params[12];
        // For type 65 with params[12] zero the target is valid only when nothing is carried; with
        // it non-zero, only while carrying.
        if (!useSecondaryCheck) {
            if (plantedTime != 0 || Monster.isCarrying) {
                return plantedTime != 0 && Monster.isCarrying;
            }
            return true;
        }
        if (plantedTime != 0 || Game.player.heldActor != null) {
            return plantedTime != 0 && Game.player.heldActor != null;
        }
        return true;
    }

    public static Actor findTarget() {
        return findNearest(false);
    }

    public static Actor findNearest(boolean useSecondaryCheck) {
        int count = 0;
        Object actor = null;
        for (int i = 0; i < Game.actors.size(); i++) {
            Actor curActor = (Actor) Game.actors.elementAt(i);
            if (curActor.type == 65) {
                int x = 0;
            }
            // Candidates must be flagged active, pass the visibility rules, be within 38400 fixed
            // units (150 px) and lie within 45 degrees of the active actor's facing; the first
            // match in list order wins, not the closest.
            if ((curActor.statusFlags & 65536) != 0 && isVisibleTarget(curActor, useSecondaryCheck) && approxDistance(Game.player.posX - curActor.posX, Game.player.posY - curActor.posY) <= 38400) {
                int playerAngle = Game.player.angle;
                int targetDist = 0;
                int dx = (curActor.posX - Game.player.posX) >> 8;
                int dy = (curActor.posY - Game.player.posY) >> 8;
                if (dx != 0 || dy != 0) {
                    targetDist = MathUtil.normalizeAngle(MathUtil.angleOf(dx, dy));
                }
                if (angleDifference(playerAngle, targetDist) <= 45) {
                    if (curActor.type == 16) {
                        if (!curActor.isFacing(Game.player)) {
                            return curActor;
                        }
                    } else if (curActor.type == 65) {
                        return curActor;
                    } else {
                        if (curActor.canInteractWith(Game.player)) {
                            return curActor;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void resetBlow() {
        if (state == 172) {
            state = 171;
        }
    }

    public void updateBlow() {
        if (carried == null) {
            carried = Game.spawnActor(92, 36, posX, posY, posZ);
            carried.setAnimation(2, -1);
            if (state == 171) {
                carried.statusFlags &= -9;
            } else if (state == 0) {
                carried.statusFlags |= 8;
            }
        }
        // The blow fires once per entry and waits for the actor to leave before re-arming;
        // countdown is reset every frame so a non-zero value blocks only one update.
        if (state == 171 && countdown == 0) {
            if (touchesPlayer() && Game.player.verticalSpeed <= 0) {
                MathUtil.log("blow");
                Game.player.handleEvent(this, 100, posX, posY, params[6]);
                setState(172);
            }
        } else if (state == 172) {
            if (Game.player.carried == this) {
                if (!touchesPlayer()) {
                    MathUtil.log("out of blow");
                    Game.player.handleEvent(this, 101, posX, posY, 0);
                    setState(171);
                }
            } else {
                setState(171);
            }
        }
        countdown = 0;
    }

    public void updateBubbleSpawner() {
        if (carried == null) {
            countdown += MathUtil.frameTime;
            // A new bubble is spawned every 500 time units while none is attached; it links back
            // and then follows this actor.
            if (countdown >= 500) {
                countdown = 0;
                carried = Game.spawnActor(98, 8, posX, posY);
                carried.statusFlags |= 16;
                carried.groundTile = Game.tileAt(MathUtil.fromFixed(carried.posX), MathUtil.fromFixed(carried.posY));
                carried.setState(0);
                carried.carried = this;
                return;
            }
            return;
        }
        carried.register();
        carried.setPosition(posX, posY, posZ);
    }

    public static final int[] frameC = new int[]{50, 150, 50, 150};

    public static final int[] frameD = new int[]{10, 10, 10, 0};

    public static final int[] spriteBounds = {10, 17, 10, 8};

    int speedFlame;

    /**
     * Per-tick AI step. countdown drops by 40 each call, and once it reaches zero or below, any
     * state other than 0 or 19 switches to the death sequence.
     */
    public void updateBubble() {
        countdown -= 40;
        boolean isDying = countdown <= 0;
        int deathState;
        deathState = 19;
        boolean alive = state != deathState;
        // State 0 is excluded, so an idle actor never expires on its countdown. State 19 is
        // excluded so the death sequence starts only once.
        if (isDying && alive && state != 0) {
            // If the player is holding this actor, the hit goes to the player and the grip is
            // released. Otherwise bit 1 of flags is set and nearby actors of type 1 are hit for
            // 40.
            if (Game.player.heldActor == this) {
                Game.player.heldActor = null;
                Game.player.handleEvent(this, 0, posX, posY, 40);
            } else {
                flags |= 2L;
                attackNearby(40);
            }
            Game.triggerEffect(0, 10, 1, 85, 7);
            setState(deathState);
        } else {
            switch (state) {
                case 101: {
                    if (bindTarget != null) {
                        walkToward(bindTarget.posX, bindTarget.posY);
                        speed = 512;
                        // descendHeight scales params[6] by 20 in fixed point. If params[6] is 0,
                        // the division below throws ArithmeticException.
                        int descendHeight = MathUtil.toFixed(bindTarget.params[6]) * 20;
                        int remaining = descendHeight - posZ;
                        int heightError = remaining + MathUtil.randomRange(2048, 2000);
                        // Vertical acceleration is proportional to the remaining height plus a
                        // random offset, normalised to 2048 at the full height. Example: with
                        // descendHeight 4000, remaining 1000 and offset 2000, verticalSpeed =
                        // 2048*3000/4000 = 1536.
                        verticalSpeed = (2048 * heightError) / descendHeight;
                        posZ += scaleByFrame(verticalSpeed);
                    } else {
                        setState(17);
                    }
                    break;
                }
                case 17: {
                    speed = storedSpeed;
                    // speed is restored from storedSpeed each tick. A landing halves storedSpeed, so every
                    // bounce loses half the horizontal speed. If verticalSpeed is already 0 on landing,
                    // movement stops.
                    if (applyGravity(true, -512)) {
                        if (verticalSpeed == 0) {
                            speed = 0;
                            storedSpeed = 0;
                        } else {
                            speed = (storedSpeed >>= 1);
                        }
                        lastTile = Game.tileAt(MathUtil.fromFixed(posX), MathUtil.fromFixed(posY));
                        // Tile 18 spawns a trap actor that carries this one, then this actor
                        // removes itself (state -2).
                        if (lastTile == 18) {
                            Actor trap = Game.spawnActor(80, 8, posX, posY);
                            spawned = trap;
                            trap.carried = this;
                            setState(-2);
                            Game.triggerEffect(0, 16, 1, 85, 7);
                        }
                    } else {
                        if ((verticalSpeed == 0 && posZ == 0) && isSlopeTile(lastTile)) {
                            applyRunSpeed();
                        }
                        // Loads the type masks used by matchesTypeMask group 4, adds type 50 and
                        // removes type 30 before attacking.
                        flags = -8058054637082550272L;
                        flags2 = 16777376L;
                        flags |= 1L << 50;
                        flags &= ~(1L << 30);
                        // With an active scene, a hit uses 40 as the damage value; otherwise 1000.
                        // attackNearby resets the masks afterwards.
                        if (attackNearby(Game.activeScene != null ? 40 : 1000)) {
                            Game.triggerEffect(0, 10, 1, 85, 7);
                            setState(19);
                        }
                    }
                    // On a flat tile, the diagonal slope angles set by applyRunSpeed go back to a
                    // pure 0 or 180 heading.
                    if (isFlatTile(lastTile)) {
                        stopTurning();
                    }
                    break;
                }
                case 16:
                    holdOverhead(23);
                    break;
                case 19: {
                    // Terminal state: the actor removes itself and leaves a one-shot effect and a
                    // sound behind.
                    setState(-2);
                    spawned = Game.spawnActor(61, 8, posX, posY, posZ);
                    spawned.setAnimation(28, 1);
                    Game.playSound(3, 0);
                    break;
                }
            }
        }
    }

    /**
     * Launch fires only from state 102, when stateTime has exceeded twice params[8], params[8] is
     * positive and a carried actor exists. The carried actor goes to 161, this one to 104, and a
     * 600 timer is registered.
     */
    public void updateGate() {
        if (state == 102) {
            if (params[8] > 0 && stateTime > params[8] << 1) {
                if (carried != null) {
                    carried.setState(161);
                    setState(104);
                    Game.triggerActor(this, 600);
                }
            }
        }
    }

    /**
     * Platform motion. The state-specific vertical or target handling runs first. Then the
     * platform steers toward counters[0..1] and syncs the player riding it.
     */
    public void updateMovement() {
        switch (state) {
            case 101: {
                // Integrates the position using the velocity plus half the per-tick acceleration
                // (the s = vt + at^2/2 form). After that, verticalSpeed gains -768 scaled and is clamped
                // at -4096.
                posZ += scaleByFrame(verticalSpeed) + (scaleByFrame(scaleByFrame(-768)) >> 1);
                verticalSpeed += scaleByFrame(-768);
                if (verticalSpeed < -4096) {
                    verticalSpeed = -4096;
                }
                if (posZ <= getGroundZ()) {
                    posZ = getGroundZ();
                    setState(102);
                    Game.playSound(4, 0);
                    spawned = Game.spawnActor(61, 35, posX, posY + 10240);
                    spawned.setAnimation(5, 1);
                    spawned.statusFlags |= 0x800;
                }
                break;
            }
            case 102: {
                posZ += scaleByFrame(768);
                // Rises back up until posZ reaches params[10] in fixed point, then stays idle in
                // state 0.
                if (posZ >= MathUtil.toFixed(params[10])) {
                    posZ = MathUtil.toFixed(params[10]);
                    setState(0);
                }
                break;
            }
            case 103: {
                // In state 103, the target advances only while the platform is away from it. When
                // the animData ends, the platform goes idle if it reached the target, or keeps
                // moving (104) if it did not.
                if (!(posX == counters[0] && posY == counters[1])) {
                    advanceTarget();
                }
                if (isAnimationFinished()) {
                    if (posX == counters[0] && posY == counters[1]) {
                        setState(0);
                    } else {
                        setState(104);
                    }
                }
                break;
            }
            case 104: {
                advanceTarget();
                break;
            }
        }
        // The offsets are shifted down by 8 to get coarser units before the distance and angle
        // lookups.
        int dx = counters[0] - posX >> 8;
        int dy = counters[1] - posY >> 8;
        int dist = approxDistance(dx, dy);
        int distBonus = MathUtil.angleOf(params[12], dist);
        int displayAngle = MathUtil.normalizeAngle(distBonus);
        int targetAngle = MathUtil.normalizeAngle(MathUtil.angleOf(dx, dy));
        // The platform steers when one of four things holds: it is in a turning phase
        // (counters[2]==0 with counters[3] left), it is in a moving phase far from the target
        // (displayAngle > 7), it is descending (101), or it is arriving (103).
        if (counters[2] == 0 && counters[3] != 0 || (counters[2] != 0 && displayAngle > 7) || state == 101 || state == 103) {
            speed = MathUtil.toFixed(params[11]);
            if (counters[2] == 0) {
                moveStep();
                // The turn budget counters[3] shrinks by 3 per step. Once it reaches 0, the
                // platform snaps exactly onto the target so rounding never leaves a gap.
                if (counters[4] != targetAngle && displayAngle >= counters[3] - 3) {
                    counters[3] -= 3;
                    int turn = counters[3];
                    turnAround();
                    counters[4] = angle;
                    if (counters[3] <= 0) {
                        counters[3] = 0;
                        posX = counters[0];
                        posY = counters[1];
                    }
                }
            } else if (dist <= params[11]) {
                posX = counters[0];
                posY = counters[1];
                if (state == 104) {
                    setState(103);
                }
            } else {
                if (dx != 0 || dy != 0) {
                    angle = MathUtil.normalizeAngle(MathUtil.angleOf(dx, dy));
                }
                moveStep();
            }
        } else {
            // Turn finished: the platform snaps to the target. When counters[6] is 1 it reverses
            // direction by 180 degrees, then it starts the next leg.
            if (counters[2] == 0 && counters[3] == 0) {
                posX = counters[0];
                posY = counters[1];
                if (counters[6] == 1) {
                    counters[5] = (counters[5] + 180) % 360;
                }
                startMoving(counters[5]);
                if (bindTarget != null) {
                    // The bound actor's animData follows the direction of travel: 180, 0, 270 and
                    // 90 map to animations 56, 57, 54 and 55.
                    if (counters[5] == 180) {
                        bindTarget.setAnimation(56, -1);
                    } else if (counters[5] == 0) {
                        bindTarget.setAnimation(57, -1);
                    } else if (counters[5] == 270) {
                        bindTarget.setAnimation(54, -1);
                    } else if (counters[5] == 90) {
                        bindTarget.setAnimation(55, -1);
                    }
                }
            }
        }
        if (bindTarget != null && counters[6] == 0) {
            bindTarget.setAnimation(51, -1);
        }
        // speed is cleared so that only moveStep in this tick moves the platform. Nothing carries
        // over to the next tick.
        speed = 0;
        if (state == 101) {
            flags = -8058054637082550272L;
            flags2 = 16777376L;
            groundTile = Game.tileAt(MathUtil.fromFixed(posX), MathUtil.fromFixed(posY));
            attackNearby(1000);
        }
        // Ride handling: event 4 is sent when the player starts touching a platform it is not
        // riding. Event 5 is sent when the player stops touching the platform it rides.
        if ((Game.player.platform != this) && touchesAltPlayer()) {
            Game.player.handleEvent(this, 4, posX, posY, params[6]);
        } else if ((Game.player.platform == this) && !touchesAltPlayer()) {
            MathUtil.log("platform drop");
            Game.player.handleEvent(this, 5, posX, posY, 0);
        }
    }

    /**
     * The rotation is stored in countdown, and advanceTarget reads it as the travel direction (0,
     * 90, 180 or 270). Any carried actor is removed.
     */
    public void startMoving(int rotation) {
        counters[2] = 1;
        countdown = rotation;
        if (counters[2] == 1 && state != 101 && state != 102) {
            setState(104);
        }
        if (carried != null) {
            carried.setState(-2);
            carried = null;
        }
    }

    public void beginMove() {
        // Any of states 0, 103 or 104 starts a descent (101). counters[2]=0 marks the turning
        // phase, and the position snaps to the current target.
        int moveState = state;
        boolean isStationary = moveState == 0;
        boolean isCarriedIdle = moveState == 104;
        isStationary |= isCarriedIdle;
        isCarriedIdle = moveState == 103;
        if (moveState == 0 || isCarriedIdle || isStationary) {
            setState(101);
            verticalSpeed = 0;
            counters[2] = 0;
            posX = counters[0];
            posY = counters[1];
        }
    }

    /**
     * Only when params[13] is set: the platform aligns to the hitBox edge matching heading
     * params[14]. It uses the static hitBox, which baseHitBox fills.
     */
    public void snapToEdge() {
        if (params[13] != 0) {
            baseHitBox();
            int heading = params[14];
            if (heading == 180) {
                posX = hitBox[0];
            } else if (heading == 0) {
                posX = hitBox[2];
            } else if (heading == 270) {
                posY = hitBox[1];
            } else if (heading == 90) {
                posY = hitBox[3];
            }
            counters[5] = params[14];
        }
    }

    /**
     * Moves the target along countdown's direction by one scaled step and clamps it to the track
     * box. The box spans params[2]+params[6] with width params[8] on x, and params[3]+params[7]
     * with height params[9] on y. Reaching a limit, or counters[6]==0, ends the leg.
     */
    public void advanceTarget() {
        int moveDist = scaleByFrame(MathUtil.toFixed(params[11]));
        boolean atTarget = false;
        if (counters[6] == 0) {
            atTarget = true;
        } else if (countdown == 180) {
            counters[0] -= moveDist;
            if (counters[0] < MathUtil.toFixed(params[2] + params[6])) {
                counters[0] = MathUtil.toFixed(params[2] + params[6]);
                atTarget = true;
            }
        } else if (countdown == 0) {
            counters[0] += moveDist;
            if (counters[0] > MathUtil.toFixed(params[2] + params[6] + params[8])) {
                counters[0] = MathUtil.toFixed(params[2] + params[6] + params[8]);
                atTarget = true;
            }
        } else if (countdown == 270) {
            counters[1] -= moveDist;
            if (counters[1] < MathUtil.toFixed(params[3] + params[7])) {
                counters[1] = MathUtil.toFixed(params[3] + params[7]);
                atTarget = true;
            }
        } else if (countdown == 90) {
            counters[1] += moveDist;
            if (counters[1] > MathUtil.toFixed(params[3] + params[7] + params[9])) {
                counters[1] = MathUtil.toFixed(params[3] + params[7] + params[9]);
                atTarget = true;
            }
        }
        // At a leg end, if the platform was moving (counters[2]!=0), it records its heading and a
        // turn budget capped at 7 for updateMovement, then switches to the turning phase.
        if (atTarget) {
            int atDist = counters[0] - posX >> 8;
            int atDistY = counters[1] - posY >> 8;
            int atMag = approxDistance(atDist, atDistY);
            int atDirMag = MathUtil.angleOf(params[12], atMag);
            int atDirAngle = MathUtil.normalizeAngle(atDirMag);
            if (counters[2] != 0) {
                if (atDist != 0 || atDistY != 0) {
                    angle = MathUtil.normalizeAngle(MathUtil.angleOf(atDist, atDistY));
                    speed = MathUtil.toFixed(params[11]);
                }
                counters[3] = MathUtil.limit(atDirAngle, 7);
                counters[4] = angle;
            }
            counters[2] = 0;
        }
    }

    // Off-screen pointer: picks the screen edge the target lies beyond and the matching arrow frame
    public void updateTargetIndicator() {
        int steerAngle = 1;
        // The pointer removes itself once the player is within 30*1024 fixed units of the target.
        if (approxDistance(Game.player.posX - MathUtil.toFixed(counters[0]), Game.player.posY - MathUtil.toFixed(counters[1])) <= 30 * 1024) {
            setState(-2);
            Game.targetIndicator = null;
        } else {
            int targetDirAngle;
            if (pointInRect(MathUtil.toFixed(counters[0]), MathUtil.toFixed(counters[1]), Game.screenRect)) {
                setScreenPosition(counters[0] - Game.cameraX, counters[1] - Game.cameraY);
                setAnimation(37, -1);
            } else {
                // 120 and 152 are used as half the view width and height. A segment from the view
                // centre to the target is tested against the top, right, left and bottom edges in
                // that order, and the first hit wins.
                targetDirAngle = 120;
                int boxTop = 152;
                int targetX = counters[0];
                int targetY = counters[1];
                int dx = 0;
                int dy = 0;
                if (lineIntersection(Game.cameraX + targetDirAngle, Game.cameraY + boxTop, targetX, targetY, Game.cameraX, Game.cameraY, Game.cameraX + targetDirAngle * 2, Game.cameraY, hitPoint)) {
                    dx = hitPoint[0] - Game.cameraX;
                    dy = hitPoint[1] - Game.cameraY;
                    // Each edge is split into thirds so that corners get a diagonal arrow. Frames
                    // 1-8 then map to animations 38-45.
                    if (dx < targetDirAngle / 2) {
                        steerAngle = 5;
                    } else if (dx > 3 * targetDirAngle / 2) {
                        steerAngle = 7;
                    } else {
                        steerAngle = 6;
                    }
                } else if (lineIntersection(Game.cameraX + targetDirAngle, Game.cameraY + boxTop, targetX, targetY, Game.cameraX + targetDirAngle * 2, Game.cameraY, Game.cameraX + targetDirAngle * 2, Game.cameraY + boxTop * 2, hitPoint)) {
                    dx = hitPoint[0] - Game.cameraX;
                    dy = hitPoint[1] - Game.cameraY;
                    if (dy < boxTop / 2) {
                        steerAngle = 7;
                    } else if (dy > 3 * boxTop / 2) {
                        steerAngle = 1;
                    } else {
                        steerAngle = 8;
                    }
                } else if (lineIntersection(Game.cameraX + targetDirAngle, Game.cameraY + boxTop, targetX, targetY, Game.cameraX, Game.cameraY, Game.cameraX, Game.cameraY + boxTop * 2, hitPoint)) {
                    dx = hitPoint[0] - Game.cameraX;
                    dy = hitPoint[1] - Game.cameraY;
                    if (dy < boxTop / 2) {
                        steerAngle = 5;
                    } else if (dy > 3 * boxTop / 2) {
                        steerAngle = 3;
                    } else {
                        steerAngle = 4;
                    }
                } else if (lineIntersection(Game.cameraX + targetDirAngle, Game.cameraY + boxTop, targetX, targetY, Game.cameraX, Game.cameraY + boxTop * 2, Game.cameraX + targetDirAngle * 2, Game.cameraY + boxTop * 2, hitPoint)) {
                    dx = hitPoint[0] - Game.cameraX;
                    dy = hitPoint[1] - Game.cameraY;
                    if (dx < targetDirAngle / 2) {
                        steerAngle = 3;
                    } else if (dx > 3 * targetDirAngle / 2) {
                        steerAngle = 1;
                    } else {
                        steerAngle = 2;
                    }
                }
                // If no edge is hit, dx/dy stay 0 and the arrow keeps frame 1 at the screen
                // origin.
                setScreenPosition(dx, dy);
                setAnimation(38 + steerAngle - 1, -1);
            }
        }
    }

    /**
     * counters is replaced by a new 2-element array. Methods that read counters[2..6] would then
     * throw for this actor.
     */
    public void setTarget(int x, int y) {
        counters = new int[2];
        counters[0] = x;
        counters[1] = y;
    }

    /**
     * Hits every actor whose type bit is set in flags/flags2 and that overlaps this one, then
     * clears both masks. So callers must set the masks again before each call. Returns true if any
     * actor was hit.
     */
    public boolean attackNearby(int damageBase) {
        boolean hit = false;
        refreshBounds();
        Vector colliders = Game.colliders;
        Vector enemies = Game.actors;
        int enemyCount = enemies.size();
        for (int i = 0; i < enemyCount; ++i) {
            Actor actor = (Actor) enemies.elementAt(i);
            if (Game.altMode) {
                // In alt mode, hits count only after the focus actor passes y 150*1024, for
                // targets up to 5*1024 above this actor, using freshly computed hit rects.
                if (Game.squid.posY > 150 * 1024 && posY - actor.posY >= 0 && posY - actor.posY <= 5 * 1024
                        && (actor.type < 64 && (1L << actor.type & flags) != 0L || actor.type >= 64 && (1L << actor.type - 64 & flags2) != 0L)
                        && actor != this) {
                    resolveHitBox(hitBox);
                    actor.resolveHitBox(newBox);
                    if (rectsOverlap(hitBox, newBox)) {
                        int[] collision = Game.overlapCenter(hitBox, newBox);
                        actor.handleEvent(this, 0, collision[0], collision[1], damageBase);
                        hit = true;
                    }
                }
            } else if ((actor.type < 64 && (1L << actor.type & flags) != 0L || actor.type >= 64 && (1L << actor.type - 64 & flags2) != 0L)
                    && actor != this && rectsOverlap(actor.bounds, boundsRect) && actor.state != 5 && !actor.isHurt() && actor.state != -2
                    && (actor.type != 51 || actor.state == 102 || actor.state == 105)) {
                if (Game.altMode) {
                    if (posY - actor.posY < 0 || posY - actor.posY > 5 * 1024) {
                        continue;
                    }
                } else {
                    if ((type == 43 ? ((Ball) this).ignores(actor) : !canInteractWith(actor)) || actor.type == 63
                            && (actor.state == 107 || actor.state == 104 || actor.state == 105 || actor.state == 110 || actor.state == 109)
                            || actor.type == 1 && actor.state == 141 || actor.type == 41 && actor.state == 19) {
                        continue;
                    }
                    // A type 16 actor in state 18, or in state 218 and not facing this attacker,
                    // repels it with a spark instead of taking a hit. Types 93, 41, 61 and 42 are
                    // not repelled this way.
                    if (actor.type == 16 && (actor.state == 18 || actor.state == 218 && !actor.isFacing(this)) && type != 93 && type != 41 && type != 61
                            && type != 42) {
                        if (actor.params[10] == 5) {
                            actor.posX = actor.projectX(-1280);
                            actor.posY = actor.projectY(-1280);
                        } else {
                            actor.speed = -1280;
                        }
                        Sprite sparkEffect = Game.spawnActor(87, 23, posX + actor.posX >> 1, posY, 9728);
                        sparkEffect.setAnimation(1, 1);
                        sparkEffect.statusFlags |= 0x800;
                        continue;
                    }
                    if (actor.type == 16 && actor.params[10] == 1 && actor.state != 210 && (((Ball) actor).timer < 0 || ((Ball) actor).timer > 200) && type == 1) {
                        continue;
                    }
                    if (type == 98 && actor.type == 16 && actor.params[10] == 5 && actor.isFacing(this)) {
                        turnAround();
                        actor.setState(218);
                        continue;
                    }
                    if (type == 61 && getFrameKind() == 28 && actor.type == 16 && actor.params[10] == 5) {
                        continue;
                    }
                }
                actor.handleEvent(this, 0, posX, posY, damageBase);
                hit = true;
            }
        }
        // The masks are cleared even when nothing was hit, so a stale mask never leaks into the
        // next caller.
        flags2 = 0L;
        flags = 0L;
        return hit;
    }

    void computeBounds(int width, int height) {
        if (boundsRect == null) {
            boundsRect = new int[4];
        }
        animData.frameRect(width, height, 0, hitBox, statusFlags);
        for (int i = 0; i < 4; ++i) {
            hitBox[i] = MathUtil.toFixed(hitBox[i]);
        }
        hitBox[2] += hitBox[0];
        hitBox[3] += hitBox[1];
        // A zero-width frame keeps its rectangle at the origin instead of offsetting it by the
        // position.
        if (hitBox[0] != hitBox[2]) {
            hitBox[0] += posX;
            hitBox[1] += posY;
            hitBox[2] += posX;
            hitBox[3] += posY;
        }
        System.arraycopy(hitBox, 0, boundsRect, 0, 4);
    }

    public boolean isHurt() {
        return state == 20 || state == 21 || state == 22;
    }

    /**
     * Scans upward, 20 pixels per level, up to level 15, for the first solid level (0-15). It
     * returns true if that level lies above the surface, or if both the surface and the level
     * found are sloped and differ.
     */
    public boolean hitsCeiling(int surface, int tileX, int tileY) {
        int steps = 0;
        int checkX = tileX;
        int checkY = tileY;
        int bottomZ = surface;
        byte level;
        boolean ceiling;
        while (true) {
            level = Game.tileAt(checkX, checkY);
            if (level >= 0 && level <= 15) {
                if (level > surface && level > bottomZ) {
                    return true;
                }
                ceiling = false;
                break;
            }
            if (bottomZ >= 15) {
                ceiling = false;
                break;
            }
            checkY -= 20;
            bottomZ++;
        }
        if (!isFlatTile(surface) && !isFlatTile(level) && surface != level) {
            ceiling = true;
        }
        return ceiling;
    }

    public boolean onCollide(Actor other, int x, int y, int damage) {
        return false;
    }

    /**
     * Tests this actor's type against a fixed group mask. Types below 64 use the low-word mask,
     * types 64 and up use bit (type-64) of the high-word mask. An unknown group, or group 2 for
     * types 64 and up, always gives false.
     */
    public boolean matchesTypeMask(int group) {
        long mask = 0L;
        switch (group) {
            case 0:
                if (type < 64) {
                    mask = -3302036167275450264L;
                } else {
                    mask = 17200906266L;
                }
                break;
            case 1:
                if (type < 64) {
                    mask = -7735980119792955352L;
                } else {
                    mask = 22028615718L;
                }
                break;
            case 2:
                if (type < 64) {
                    mask = 1152921505815068672L;
                }
                break;
            case 3:
                if (type < 64) {
                    mask = -3269391742943535102L;
                } else {
                    mask = 1090519072L;
                }
                break;
            case 4:
                if (type < 64) {
                    mask = -8058054637082550272L;
                } else {
                    mask = 16777376L;
                }
                break;
            case 5:
                if (type < 64) {
                    mask = 268446464L;
                } else {
                    mask = 537001984L;
                }
                break;
            case 6:
                if (type < 64) {
                    mask = 8796093095936L;
                } else {
                    mask = 32L;
                }
                break;
            default:
                break;
        }
        if (type < 64) {
            mask &= 1L << type;
        } else {
            mask &= 1L << type - 64;
        }
        return mask != 0L;
    }

    /**
     * Probes tile levels from the box centre, upward for dir 270 or downward otherwise, one level
     * per 20 pixels. It sets active and returns true when a stop or step is resolved. Tiles 17, 18
     * and 23 end the probe at once.
     */
    public boolean walkVertical(int dir) {
        int boxLeft = MathUtil.fromFixed(bounds[0]);
        int boxTop = MathUtil.fromFixed(bounds[1]);
        int boxRight = MathUtil.fromFixed(bounds[2]);
        int boxBottom = MathUtil.fromFixed(bounds[3]);
        int boxWidth = boxRight - boxLeft;
        int boxHeight = boxBottom - boxTop;
        int midX = boxLeft + (boxWidth >> 1);
        int midY = boxTop + (boxHeight >> 1);
        int baseSurface = this.groundTile;
        int centerX = midX;
        int walkSurface = baseSurface;
        int lastTilePosition = MathUtil.fromFixed(posZ) / 20;
        int zOffset = 0;
        if (dir == 270) {
            int currentY = boxTop;
            while (true) {
                byte nextSurface = Game.tileAt(centerX, currentY);
                int surfaceDiff = walkSurface - baseSurface;
                if (nextSurface == 17) {
                    active = true;
                    return true;
                }
                if (nextSurface == 23 || nextSurface == 18) {
                    active = false;
                    return true;
                }
                if (nextSurface >= 0 && nextSurface <= 15) {
                    if (baseSurface == 18) {
                        active = false;
                        return true;
                    }
                    if (isSlopeTile(baseSurface)) {
                        active = false;
                        applyAction(dir, nextSurface, centerX, currentY);
                        return true;
                    }
                    if (nextSurface < walkSurface) {
                        applyAction(dir, nextSurface, centerX, currentY);
                        return true;
                    }
                    if (nextSurface == walkSurface && surfaceDiff >= 0) {
                        // A step more than 4 pixels above the landing height is climbed with
                        // setAction. A smaller one counts as already level.
                        if (MathUtil.fromFixed(posZ) - surfaceDiff * 20 > 4) {
                            setAction(dir, nextSurface, -(surfaceDiff * 20), centerX, currentY);
                            return true;
                        }
                        active = true;
                        return true;
                    }
                }
                if (walkSurface >= 15) {
                    return false;
                }
                currentY -= 20;
                walkSurface++;
                ++zOffset;
            }
        }
        int currentY = boxBottom;
        while (true) {
            byte nextSurface = Game.tileAt(centerX, currentY);
            int surfaceDiff = walkSurface - baseSurface;
            if (nextSurface == 17) {
                active = true;
                return true;
            }
            if (nextSurface == 23 || nextSurface == 18) {
                active = false;
                return true;
            }
            if (nextSurface >= 0 && nextSurface <= 15) {
                if (baseSurface == 18) {
                    active = false;
                    return true;
                }
                if (isSlopeTile(baseSurface)) {
                    active = false;
                    applyAction(dir, nextSurface, centerX, currentY);
                    return true;
                }
                if (nextSurface == walkSurface && surfaceDiff <= 0) {
                    active = true;
                    return true;
                }
            }
            if (walkSurface < 0) {
                break;
            }
            currentY += 20;
            walkSurface--;
            ++zOffset;
        }
        return false;
    }

    /**
     * Scans the leading edge upward for a walkable level. If none is found within 15 levels, it
     * checks the crouch tile 24 and ceilings, then scans downward for a drop. Tiles 18 and 23
     * record the landing level in climbLevel.
     */
    public boolean walkHorizontal(int dir) {
        int boxLeft = MathUtil.fromFixed(bounds[0]);
        int boxTop = MathUtil.fromFixed(bounds[1]);
        int boxRight = MathUtil.fromFixed(bounds[2]);
        int boxBottom = MathUtil.fromFixed(bounds[3]);
        int boxWidth = boxRight - boxLeft;
        int boxHeight = boxBottom - boxTop;
        int midX = boxLeft + (boxWidth >> 1);
        int midY = boxTop + (boxHeight >> 1);
        int surfaceOffset = MathUtil.fromFixed(posZ) / 20;
        int hitX = dir == 180 ? boxLeft : boxRight;
        int baseSurface = this.groundTile;
        int testY = midY;
        int walkSurface = baseSurface;
        int tileOffset = 0;
        while (true) {
            byte nextSurface = Game.tileAt(hitX, testY);
            int surfaceDiff = walkSurface - baseSurface;
            if (nextSurface >= 0 && nextSurface <= 15) {
                // While climbing, climbLevel holds the level to reach, relative to the levels scanned
                // so far.
                if (climbing && surfaceDiff + climbLevel == nextSurface) {
                    setAction(dir, nextSurface, -(surfaceDiff * 20), hitX, testY);
                    return true;
                }
                if (nextSurface == walkSurface && surfaceDiff > 0) {
                    if (MathUtil.fromFixed(posZ) - surfaceDiff * 20 > 4) {
                        setAction(dir, nextSurface, -(surfaceDiff * 20), hitX, testY);
                        return true;
                    }
                    active = true;
                    return true;
                }
            }
            if (tileOffset >= 15) {
                int crouchY = midY;
                if (Game.tileAt(hitX, crouchY) == 24) {
                    active = false;
                    return false;
                }
                active = hitsCeiling(baseSurface, hitX, crouchY);
                if (active) {
                    return false;
                }
                int dropY = midY;
                int dropSurface = baseSurface;
                do {
                    byte nextSurface1 = Game.tileAt(hitX, dropY);
                    int surfaceDiff2 = dropSurface - baseSurface;
                    if (nextSurface1 == 23 && baseSurface != 23 || nextSurface1 == 18 && baseSurface != 18) {
                        setAction(dir, nextSurface1, -(surfaceDiff2 * 20), hitX, dropY);
                        climbLevel = baseSurface + surfaceDiff2;
                        return true;
                    }
                    if (nextSurface1 >= 0 && nextSurface1 <= 15 && nextSurface1 == dropSurface) {
                        if (MathUtil.fromFixed(posZ) > surfaceDiff2 * 20 + 4) {
                            setAction(dir, nextSurface1, -(surfaceDiff2 * 20), hitX, dropY);
                        }
                        active = false;
                        return true;
                    }
                    if (dropSurface <= 0) {
                        active = true;
                        return false;
                    }
                    dropY += 20;
                } while (--dropSurface <= 15 && dropSurface >= 0);
                return false;
            }
            testY -= 20;
            walkSurface++;
            ++tileOffset;
        }
    }

    /**
     * Tiles 21 and 19 tilt a pure horizontal heading by 25 degrees, up or down the slope. Example:
     * tile 21 turns 180 into 205 and 0 into 25.
     */
    public void adjustHeading(int turnOffset) {
        if (turnOffset == 21) {
            if (angle == 180) {
                angle = 205;
            } else if (angle == 0) {
                angle = 25;
            }
        } else if (turnOffset == 19) {
            if (angle == 180) {
                angle = 155;
            } else if (angle == 0) {
                angle = 335;
            }
        }
    }

    public void stopTurning() {
        if (angle == 205 || angle == 155) {
            angle = 180;
        } else if (angle == 335 || angle == 25) {
            angle = 0;
        }

        // When resting on the ground, each call halves the stored run speed, so the actor comes to
        // a stop.
        if (verticalSpeed == 0 && posZ == 0) {
            speed = (storedSpeed >>= 1);
        }
    }

    public void applyRunSpeed() {
        if (lastTile == 21) {
            angle = 25;
        } else if (lastTile == 19) {
            angle = 155;
        }

        // Run speed grows by scaleByFrame(64) per call and is capped at 2560.
        storedSpeed += scaleByFrame(64);
        if (storedSpeed > 2560) {
            storedSpeed = 2560;
        }

        speed = storedSpeed;
    }

	public int variant;

	int[] frameRect;

	/**
	 * Drops the 8 fraction bits before testing the four box edges, which keeps the cross products
	 * in segmentIntersection small enough for int. The segment counts as hitting only if it
	 * crosses an edge; a segment lying wholly inside the box returns false.
	 */
	public static boolean segmentHitsBox(int x1, int y1, int x2, int y2, int[] hitBox) {
		int ey = hitBox[1] >> 8;
		int sx = hitBox[0] >> 8;
		int ex = hitBox[2] >> 8;
		int sy = hitBox[3] >> 8;
		x1 >>= 8;
		y1 >>= 8;
		x2 >>= 8;
		y2 >>= 8;
		if (segmentIntersection(x1, y1, x2, y2, sx, ey, ex, ey))
			return true;
		if (segmentIntersection(x1, y1, x2, y2, sx, ey, sx, sy))
			return true;
		if (segmentIntersection(x1, y1, x2, y2, ex, sy, ex, ey))
			return true;
		if (segmentIntersection(x1, y1, x2, y2, ex, sy, sx, sy))
			return true;
		return false;
	}

	/**
	 * Same maths as segmentIntersection, but only Rb is bounded against R. The result goes into
	 * the caller's array instead of hitPoint.
	 */
	public static final boolean lineIntersection(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int[] intersect) {
		int R = -(x2 - x1) * (y4 - y3) + (y2 - y1) * (x4 - x3);
		int Ra = -(x3 - x1) * (y4 - y3) + (y3 - y1) * (x4 - x3);
		int Rb = (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
		if (!MathUtil.sameSign(R, Ra)) {
			return false;
		}

		if (!MathUtil.sameSign(R, Rb)) {
			return false;
		}

		if (MathUtil.abs(Rb) > MathUtil.abs(R)) {
			return false;
		}
		intersect[0] = x1 + (Ra * (x2 - x1)) / R;
		intersect[1] = y1 + (Ra * (y2 - y1)) / R;
		return true;
	}

	/**
	 * Parametric test. R is the cross product of the two directions, and Ra/R and Rb/R are the
	 * positions along each segment. Both must lie in 0..1, checked through the sign and size
	 * tests, for the segments to cross. R == 0 means parallel or collinear, which is reported as
	 * no hit.
	 */
	public static final boolean segmentIntersection(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		int R = -(x2 - x1) * (y4 - y3) + (y2 - y1) * (x4 - x3);
		int Ra, Rb;
		if (R == 0) {
			return false;
		}
		Ra = -(x3 - x1) * (y4 - y3) + (y3 - y1) * (x4 - x3);
		Rb = (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
		if (!MathUtil.sameSign(R, Ra)) {
			return false;
		}
		if (MathUtil.abs(Ra) > MathUtil.abs(R)) {
			return false;
		}
		if (!MathUtil.sameSign(R, Rb)) {
			return false;
		}
		if (MathUtil.abs(Rb) > MathUtil.abs(R)) {
			return false;
		}
		// Writes the crossing point into the shared static hitPoint. Any later call overwrites it,
		// so callers must read it right away.
		hitPoint[0] = x1 + (Ra * (x2 - x1)) / R;
		hitPoint[1] = y1 + (Ra * (y2 - y1)) / R;
		return true;
	}

	/**
	 * Edges are inclusive, so boxes that only touch count as overlapping. Boxes are {left, top,
	 * right, bottom}.
	 */
	public boolean overlapsBox(int[] box) {
		if(bounds[0] > box[2]) {
			return false;
		}
		if(bounds[2] < box[0]) {
			return false;
		}
		if(bounds[1] > box[3]) {
			return false;
		}
		if(bounds[3] < box[1]) {
			return false;
		}
		return true;
	}

	boolean containsPoint(int x, int y) {
		return pointInRect(x, y, bounds);
	}

	/**
	 * Type 18 on either side always interacts. Listed type pairs and the heightless ground tiles
	 * (17, 24) compare plain heights. Otherwise each ground tile adds groundTile*20 (as fixed point)
	 * to the height, and ground tiles above 15 never interact. Heights then match when they are
	 * within the other side's frameHeight() margin.
	 */
	public boolean canInteractWith(Actor a) {
		int eZ, pZ;
		if (type != 18 && a.type != 18) {
			if (type == 61 && getFrameKind() == 28) {
				return true;
			}
			if (
					type == 1 && a.type == 15 
					|| a.type == 1 && type == 15 
					|| type == 1 && a.type == 13
					|| a.type == 1 && type == 13
					|| type == 1 && a.type == 43
					|| type == 88 && a.type == 1
					|| type == 88 && a.type == 29
					|| type == 16 && a.type == 46
					|| type == 51 && a.type == 46
					|| type == 93 && countdown == 1 && a.type == 60
					|| type == 44 && a.type == 1
					|| type == 93 && a.type == 43
					|| type == 96 
					|| type == 25 
					|| a.type == 25
			) {
				pZ = posZ;
				eZ = a.posZ;
			}
			else if (isHeightlessTile(groundTile)) { 
				pZ = posZ;
				eZ = a.posZ;
			}
			else {
				if (groundTile > 15 || a.groundTile > 15) {
					return false;
				}
				pZ = posZ + MathUtil.toFixed(groundTile * 20);
				eZ = a.posZ + MathUtil.toFixed(a.groundTile * 20);
			}
			if (a.type == 1 && a.state == 145) {
				eZ -= 14848;
			}
			if ((type == 1 || type == 29) && a.type == 55 && pZ <= eZ) {
				return true;
			}
			if ((a.type == 1 || a.type == 29) && type == 55 && pZ >= eZ) {
				return true;
			}
			if (a.type == 55 && type != 1 && type != 29) {
				return true;
			}
			else if (pZ > eZ + a.frameHeight()) {
				return false;
			}
			else if (pZ + frameHeight() < eZ) {
				return false;
			}
			else {
				return true;
			}
		}
		return true;
	}

	boolean touchesPlayerRect(int[] rect) {
		return pointInRect(Game.player.posX, Game.player.posY, rect);
	}

	boolean touchesPlayer() {
		return pointInRect(Game.player.posX, Game.player.posY, bounds);
	}

	boolean touchesAltPlayer() {
		return pointInRect(Game.hero.posX, Game.hero.posY, bounds);
	}

	boolean touchesAltCarrier() {
		return pointInRect(Game.hero.posX, Game.hero.posY, hitBox);
	}

	boolean touchesPlayerHit() {
		return pointInRect(Game.player.posX, Game.player.posY, hitBox);
	}

	boolean touchesFxRect() {
		return pointInRect(Game.partner.posX, Game.partner.posY, bounds);
	}

	static boolean rectsOverlap(int[] a, int[] b) {
		return MathUtil.rectsOverlap(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
	}

	/**
	 * Inclusive on all four sides, and bounds must be ordered {minX, minY, maxX, maxY}.
	 */
	static boolean pointInRect(int x, int y, int[] bounds) {
		if (x < bounds[0]) {
			return false;
		}
		else if (x > bounds[2]) {
			return false;
		}
		else if (y < bounds[1]) {
			return false;
		}
		else if (y > bounds[3]) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Clears the hero and partner contact statusFlags first, so they only stay true when a contact is
	 * found in this pass.
	 */
	public void resolveCollisions() {
		Actor temp;
		int wx, wy;
		if (type == 1) {
			Game.hero.actorContact = false;
		}
		if (type == 29) {
			Game.partner.actorContact = false;
		}
		if ((statusFlags & 16) == 0 && (statusFlags & 512) == 0) {
			return;
		}
		if (type == 1 && Game.hero.carried != null && (Game.hero.carried.type == 3 || Game.hero.carried.type == 15) && state != 50 && state != 51) {
			Game.hero.carried.padBounds(0, 0, 0, 0);
			if (!pointInRect(posX, posY, hitBox)) {
				if (state == 1 || state == 141) {
					handleEvent(Game.hero.carried, 5, 0, 0, 0);
					MathUtil.log("drop");
				}
				return;
			}
		}
		int count = Game.actors.size();
		for (int i = 0; i < count; i++) {
			wx = posX;
			wy = posY;
			temp = (Actor) Game.actors.elementAt(i);
			if ((this == temp) || ((type == 88) && ((posZ >= (14848)) || ((temp.type == 1) && (state == 2)))) || ((temp.statusFlags & 16) == 0) || !overlapsBox(temp.bounds) || !temp.blocksActor(this) || !blocksActor(temp) || (!canInteractWith(temp))) {
				continue;
			}
			// Contact between two actors that both lack flag 512 blocks movement. If either actor
			// has that flag, only event 29 is sent.
			if (((statusFlags & 512) == 0) && ((temp.statusFlags & 512) == 0)) {
				int row = posX;
				int column = posY;
				int hz2 = bounds[2] - bounds[0];
				int vz2 = bounds[3] - bounds[1];
				int w = posX - bounds[0];
				int h = posY - bounds[1];
				// For axis-aligned hero or partner moves, and for type 69, the actor is pushed to
				// the side of the obstacle it faces, one unit (in fixed point) clear of the edge.
				if (((type == 1) || (type == 29)) && (angle % 90) == 0 || (type == 69)) {
					// slide along the obstacle on the side that faces the direction of travel
					int a = angle;
					if (speed < 0) {
						a = (a + 180) % 360;
					}
					// A type 67 obstacle with params[6] of 90 allows only horizontal sliding; with
					// params[6] of 0 it allows only vertical sliding.
					if (((type == 1) || (type == 29)) && temp.type == 67) {
						if (temp.params[6] == 90) {
							if (a != 180 && a != 0) {
								a = 180;
							}
						} else if (temp.params[6] == 0) {
							if (a != 270 && a != 90) {
								a = 270;
							}
						}
					}
					if (a == 270) {
						if ((temp.bounds[1] + temp.bounds[3]) / 2 > posY) {
							a = 90;
						}
					} else if (a == 90) {
						if ((temp.bounds[1] + temp.bounds[3]) / 2 < posY) {
							a = 270;
						}
					}
					if (a == 180) {
						if (posX > (temp.bounds[0] + temp.bounds[2]) / 2) {
							row = temp.bounds[2] + MathUtil.toFixed(1) + w;
						} else {
							row = temp.bounds[0] - hz2 - MathUtil.toFixed(1) + w;
						}
					} else if (a == 0) {
						if (posX < (temp.bounds[0] + temp.bounds[2]) / 2) {
							row = temp.bounds[0] - hz2 - MathUtil.toFixed(1) + w;
						} else {
							row = temp.bounds[2] + MathUtil.toFixed(1) + w;
						}
					}
					if (a == 270) {
						column = temp.bounds[3] + MathUtil.toFixed(1) + h;
					} else if (a == 90) {
						column = temp.bounds[1] - vz2 - MathUtil.toFixed(1) + h;
					}
					int tempAngle = angle;
					wx = posX;
					wy = posY;
					// updateStep is reused to check that the slide target is free. If the wall
					// probe moved the actor, the slide is undone. angle and speed are put back
					// afterwards, because the probe may change them.
					speed = 1;
					posX = row;
					posY = column;
					updateStep();
					if (posX != row || posY != column) {
						posX = wx;
						posY = wy;
					}
					if (wx != posX || wy != posY) {
						if (type == 1 && temp.speed != 0) {
							posX = savedX;
							posY = savedY;
						}
					}
					angle = tempAngle;
					speed = 0;
				} else if (speed > 0 || temp.speed == 0) {
					posX = savedX;
					posY = savedY;
					speed = 0;
				}
				refreshBounds();
				handleEvent(temp, 4, wx, wy, 0);
				if (type == 1) {
					Game.hero.actorContact = true;
				}
				if (type == 29) {
					Game.partner.actorContact = true;
				}
			} else {
				handleEvent(temp, 29, 0, 0, 0);
			}
		}
	}

	/**
	 * Candidate types are selected by bit type in flags for types below 64, and by bit type-64
	 * in flags2 for the rest. The pick box is the frame padded by 5 pixels on every side.
	 * Only the first target under the pointer becomes hovered. A marker is drawn for targets
	 * within 50 pixels of the pointer.
	 */
	public static Actor pickBall() {
		Actor result = null;
		Effects.hovered = null;
		for (int i = 0; i < Game.targets.size(); i++) {
			spawned = (Actor) Game.targets.elementAt(i);
			if ((spawned.type < 64) && (((1L << spawned.type) & flags) != 0) || (spawned.type >= 64) && (((1L << (spawned.type - 64)) & flags2) != 0)) {
				hitBox[0] = spawned.screenX - (spawned.frameRect[2] >> 1) - 5;
				hitBox[1] = spawned.screenY - (spawned.frameRect[3] >> 1) - 5;				
				hitBox[2] = hitBox[0] + spawned.frameRect[2] + 10;
				hitBox[3] = hitBox[1] + spawned.frameRect[3] + 10;
				if (pointInRect(Effects.pointerX, Effects.pointerY, hitBox) && Effects.hovered == null) {					
					Effects.hovered = (Ball) spawned;					
				}
				if ((MathUtil.abs(spawned.screenX - Effects.pointerX) <= 50) && (MathUtil.abs(spawned.screenY - Effects.pointerY) <= 50)) {					
					Game.animations[32].drawAnimation(MathUtil.graphics, 13, 0, spawned.screenX, spawned.screenY, 0);
				}
				
			}
		}
		
		return result;
	}

	/**
	 * Among masked targets, keeps the closest one that lies within maxAng of the player's facing.
	 * Raised targets (posZ != 0) within 2560 are accepted whatever the angle. On equal distances
	 * the earlier entry wins.
	 */
	public static Actor findNearest(int maxAng) {
		int d;
		int miny = 0;
		
		int t = 0;
		Actor best = null;
		for (int i = 0; i < Game.targets.size(); i++) {
			spawned = (Actor) Game.targets.elementAt(i);
			if ((spawned.type < 64) && (((1L << spawned.type) & flags) != 0) || (spawned.type >= 64) && (((1L << (spawned.type - 64)) & flags2) != 0)) {
				d = approxDistance(Game.player.posX - spawned.posX, Game.player.posY - spawned.posY);
				t = MathUtil.abs(MathUtil.normalizeAngle(MathUtil.angleOf(spawned.posX - Game.player.posX, spawned.posY - Game.player.posY)) - Game.player.angle);
				if (t > 180) {
					t = 360 - t;
				}

				if (t <= maxAng || spawned.posZ != 0 && d <= 2560) {
					if (best == null) {
						best = spawned;
						miny = d;
					} else {
						if (d < miny) {
							miny = d;
							best = spawned;
						}
					}
				}
			}
		}
		return best;
	}

	/**
	 * The shared hitBox is rebuilt for each candidate. Type 98 uses hitBoxFor(true) instead of
	 * currentHitBox(), so hitBox must not be kept across iterations.
	 */
	public Actor findBlockingObject(long typeFlags, long type2Flags) {
		Actor temp;
		for (int i = 0; i < Game.actors.size(); i++) {
			temp = (Actor) Game.actors.elementAt(i);
			if (temp != null && temp.type == 98) {
				hitBoxFor(true);				
			} else {
				currentHitBox();
			}
			if (temp != this && temp != null &&
					(temp.type < 64 && ((1L << temp.type) & typeFlags) != 0 
					|| temp.type >= 64 && ((1L << (temp.type - 64)) & type2Flags) != 0
					) && (temp.overlapsBox(hitBox))) {
				return temp;
			}
		}
		return null;
	}

	public void updateStep() {
		if (type == 1) {
			Game.hero.wallContact = false;
			if (state == 134 || state == 135) {
				return;
			}
		}
		if (type == 29) {
			Game.partner.wallContact = false;
		}
		if (type == 46) {
			Game.helper.wallContact = false;
		}
		if ((statusFlags & 16) == 0) {
			return;
		}
		boolean squishable = false;
		if ((((type == 1)) && (((state == 1) || (state == 112) || (state == 130))) || ((type == 29) && (state == 1))) && posZ == 0 && ((Monster) this).heldIndex == -1) {
			squishable = true;
		}		
		refreshBounds();
		int ux = MathUtil.fromFixed(bounds[0]);
		int uy = MathUtil.fromFixed(bounds[1]);
		int lx = MathUtil.fromFixed(bounds[2]);
		int ly = MathUtil.fromFixed(bounds[3]);
		int w = lx - ux;
		int h = ly - uy;
		int res = 0;
		int angle = this.angle;
		hitWallFlag = false;
		int stepX = 0, stepY = 0;
		boolean hitLeft = false, hitTop = false, hitRight = false, hitDown = false;
		int hitSide = 0; 
		boolean banged = false;

		// From angle and the sign of speed, picks which box sides lead the move. Diagonal moves
		// probe two sides. speed == 0 off the axes probes nothing, so it is treated as no wall
		// hit.
		if ((this.angle == 180) && (speed > 0) || (this.angle == 0) && (speed < 0)) {
			hitLeft = true;
		}
		else {
			if ((this.angle == 0) && (speed > 0) || (this.angle == 180) && (speed < 0)) {
				hitRight = true;
			} else {
				if ((this.angle == 270) && (speed > 0) || (this.angle == 90) && (speed < 0)) {
					hitTop = true;
				}
				else {
					if ((this.angle == 90) && (speed > 0) || (this.angle == 270) && (speed < 0)) {
						hitDown = true;
					}
					else {
						if (speed > 0) {
							if (this.angle > 0 && this.angle < 90) {
								hitDown = true;
								hitRight = true;
							}
							else {
								if (this.angle > 270) {
									hitRight = true;
									hitTop = true;
								}
								else {
									if (this.angle > 180 && this.angle < 270) {
										hitTop = true;
										hitLeft = true;
									}
									else {
										if (this.angle > 90 && this.angle < 180) {
											hitLeft = true;
											hitDown = true;
										}
									}
								}
							}
						}
						else {
							if (speed < 0) {
								if (this.angle > 0 && this.angle < 90) {
									hitTop = true;
									hitLeft = true;
								}
								else {
									if (this.angle > 270) {
										hitLeft = true;
										hitDown = true;
									}
									else {
										if (this.angle > 180 && this.angle < 270) {
											hitDown = true;
											hitRight = true;
										}
										else {
											if (this.angle > 90 && this.angle < 180) {
												hitRight = true;
												hitTop = true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		int stepOfs;
		if (hitLeft) {
			res = tileMask(this, ux, uy, ly);
			if (res != 0) {
				hitWallFlag = true;
				hitSide |= 0x80;
				// Snaps the box just past the 20-pixel grid cell it hit. Leftward example: ux=47
				// gives stepOfs=60 and stepX=+13. Rightward example: lx=47, w=10, ux=37 gives
				// stepOfs=29 and stepX=-8, which leaves the right edge at 39, just short of the
				// tile at 40. A negative ux pins stepOfs to 0.
				stepOfs = ((ux / 20) + 1)*20;				
				if (ux < 0) {
					stepOfs = 0;
				}
				stepX = stepOfs - ux;
				// Squishable hero or partner standing on the ground turns along a free side of the
				// wall instead of stopping. The free side is read from the 0x80 and 0x40 bits of
				// the probe result.
				if (squishable) {					
					if ((res & 0x80) == 0) {
						placeAtAngle(270);
						banged = true;
					} else if ((res & 0x40) == 0) {
						placeAtAngle(90);
						banged = true;
					}
				}
			}
		}
		if (hitRight) {
			res = tileMask(this, lx, uy, ly);
			if (res != 0) {
				hitWallFlag = true;
				hitSide |= 0x40;
				stepOfs = ((lx / 20)*20) - 1 - w;				
				if (ux < 0) {
					stepOfs = 0;
				}
				stepX = stepOfs - ux;
				if (squishable) {
					if ((res & 0x80) == 0) {
						placeAtAngle(270);
						banged = true;
					}
					else if ((res & 0x40) == 0) {
						placeAtAngle(90);
						banged = true;
					}
				}
			}
		}
		int saveRes = res;
		if (hitTop) {
			res = tileMaskWide(this, ux, uy, lx);
			if (res != 0) {
				hitWallFlag = true;
				hitSide |= 0x80;
				stepOfs = ((uy / 20) + 1)*20;				
				if (uy < 0) {
					stepOfs = 0;
				}
				stepY = stepOfs - uy;
				// The hero blocked on both axes by a result carrying both 0x12 bits does not turn,
				// so it does not slide into a corner.
				if (type == 1 && stepX != 0 && (res & 0x12) == 0x12) {
					squishable = false;
				}
				if (squishable) {
					if ((res & 0x80) == 0) {
						placeAtAngle(180);
						banged = true;
					}
					else if ((res & 0x40) == 0) {
						placeAtAngle(0);
						banged = true;
					}
				}
			}
		}
		if (hitDown) {
			res = tileMaskWide(this, ux, ly, lx);
			if (res != 0) {
				hitWallFlag = true;
				hitSide |= 0x40;
				stepOfs = ((ly / 20)*20)-1-h;				
				if (uy < 0) {
					stepOfs = 0;
				}
				stepY = stepOfs - uy;
				if (type == 1 && stepX != 0 && (res & 0x12) == 0x12) {
					squishable = false;
				}
				if (squishable) {
					if ((res & 0x80) == 0) {
						placeAtAngle(180);
						banged = true;
					}
					else if ((res & 0x40) == 0) {
						placeAtAngle(0);
						banged = true;
					}
				}
			}
		}
		// If the vertical probe found nothing, the horizontal result is used for the collision
		// code.
		if(res == 0) {
			res = saveRes;
		}	
		if (!hitWallFlag) {
			disable();

		}
		else {
			speed = 0;
			int ux2 = 0;
			int uy2 = 0;
			int f1 = 0, f2 = 0;
			int bx = stepX;
			int by = stepY;
			int f3 = 0;
			int f5 = 0, f6 = 0;
			// steps (16.16) needed along the movement direction to leave the wall on each axis
			if (Game.cos(angle) != 0 && bx != 0) {
				f2 = Game.cos(angle);
				f5 = (bx << 16) / f2;
			}
			else {
				// 1<<28 acts as "infinite" for an axis with no push or no motion, so the other
				// axis is chosen as the nearer exit.
				f5 = 268435456;
			}
			if (Game.sin(angle) != 0 && by != 0) {
				f3 = Game.sin(angle);
				f6 = (by << 16) / f3;
			}
			else {
				f6 = 268435456;
			}
			if (Math.min(Math.abs(f5), Math.abs(f6)) == Math.abs(f5)) {
				f1 = f5;
			} else {
				f1 = f6;
			}
			// Moves along the travel direction by the smaller exit count. Each axis offset is then
			// raised to at least the snap distance needed on that axis.
			ux2 = f1 * Game.cos(angle);
			uy2 = f1 * Game.sin(angle);
			ux2 >>= 8;
			uy2 >>= 8;
			if (Math.abs(ux2) < Math.abs(bx)) {
				ux2 = bx;
			}
			if (Math.abs(uy2) < Math.abs(by)) {
				uy2 = by;
			}
			refreshBounds();
			if (type == 1) {				
				// Turning only applies to axis-aligned movement; diagonal hero moves always take
				// the collision path.
				if (this.angle % 90 != 0) {
					banged = false;
				}
				if (banged) {
					posX += ux2;
					posY += uy2;					
					disable();					
				}
				else {
					Game.hero.wallContact = (onCollide(null, res & 0x1F, ux2, uy2));					
					handleEvent(null, 4, posX, posY, res & 0x1F);
				}							
			}
			else {
				if (type == 29) {
					if (!banged && this.angle % 90 == 0) {
						Game.partner.wallContact = (onCollide(null, res & 0x1F, ux2, uy2));
						handleEvent(null, 4, posX, posY, res & 0x1F);
					}
					else {
						posX = savedX;
						posY = savedY;						
						disable();
					}
				}
				else {
					if (type == 46) {
						Game.helper.wallContact = (onCollide(null, res & 0x1F, ux2, uy2));
						handleEvent(null, 4, posX, posY, res & 0x1F);
					}
					else {
						if (type == 96) {
							handleEvent(null, 4, posX + ux2, posY + uy2, hitSide);
						}
						else {
							if (type == 16 && params[10] == 1) {								
								handleEvent(null, 4, savedX, savedY, res & 0x1F);
							}
							else {
								handleEvent(null, 4, posX + ux2, posY + uy2, res & 0x1F);
							}
						}
						disable();
					}
				}
			}
		}
	}

	/**
	 * Record layout is statusFlags, x, y, z, speed and angle (4 bytes each) followed by a 2-byte state
	 * index, 26 bytes in all. readState must read the same order. Actors with flag 0x80000000
	 * write nothing and read nothing.
	 */
	public int writeState(byte[] file, int ofs) {
		if ((statusFlags & 0x80000000) != 0) {
			return ofs;
		}
		int i = ofs;
		MathUtil.writeInt(file, i, statusFlags);
		i += 4;
		MathUtil.writeInt(file, i, posX);
		i += 4;
		MathUtil.writeInt(file, i, posY);
		i += 4;
		MathUtil.writeInt(file, i, posZ);
		i += 4;
		MathUtil.writeInt(file, i, speed);
		i += 4;
		MathUtil.writeInt(file, i, angle);
		i += 4;
		MathUtil.writeShort(file, i, (short) getFrameKind());
		i += 2;
		if ((statusFlags & 0x20000) == 0) {
		}
		return i;
	}

	public int readState(byte[] file, int ofs) {
		if ((statusFlags & 0x80000000) != 0) {
			return ofs;
		}
		int newH;
		int i = ofs;
		newH = MathUtil.readInt(file, i);
		i += 4;
		posX = MathUtil.readInt(file, i);
		i += 4;
		posY = MathUtil.readInt(file, i);
		i += 4;
		posZ = MathUtil.readInt(file, i);
		i += 4;
		speed = MathUtil.readInt(file, i);
		i += 4;
		angle = MathUtil.readInt(file, i);
		i += 4;
		try {
			if (animData != null)
				setAnimation(MathUtil.readShort(file, i), -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		i += 2;
		// Registers again when the stored statusFlags carry 0x10000, and clears that bit before
		// register() is called. The stored statusFlags are then applied in full either way.
		if ((newH & 0x20000) == 0) {
			statusFlags = newH;
			if ((statusFlags & 0x10000) != 0) {
				statusFlags &= ~0x10000;
				register();
			}
		}
		statusFlags = newH;
		// Turns the restored animData index back into the logical state for types whose behaviour
		// depends on state and not on the animData.
		if (type == 67) {
			if (getFrameKind() == 0) {
				state = 102;
			}
		}
		else {
			if (type == 15) {
				if (speed != 0) {
					setState(102);
				}
			}
			else {
				if (type == 18) {
					if (getFrameKind() == 1) {
						state = 171;
					}
				}
				else {
					if (type == 29) {
						posZ = 0;
					}
					else {
						if (type == 25) {
							if (getFrameKind() == 1) {
								state = 102;
							}
							else {
								if (getFrameKind() == 2) {
									state = 103;
								}
							}
						}
					}
				}
			}
		}
		return i;
	}

    static int defaultCount = 8;

    public void drawPolyline(int x1, int y1, int x2, int y2, int param, int[] anchors, boolean isArray)
    {
        int offset;

        int length;

        if(isArray == false){
            // Lines are offset across the line's width and centred on the original: n colours give
            // offsets -n/2 onward. When isArray is true, each colour is drawn twice, giving
            // offsets -n .. n-1.
            offset = -(anchors.length >> 1);

            length = anchors.length;
        }else{
            offset = -anchors.length;

            length = anchors.length << 1;
        }

        for(int i = 0; i < length; i++){
            int value2;

            if(isArray == false){
                value2 = anchors[i];
            }else{
                value2 = anchors[i >> 1];
            }


            // Mostly horizontal lines are thickened along y and the others along x. With param ==
            // 1 the start point is never offset, so the strokes fan out from one point.
            if(MathUtil.abs(x1 - x2) > MathUtil.abs(y1 - y2)){
                Game.drawLine(value2, (x1 - Game.cameraX), (y1 - Game.cameraY) + (param == 1 ? 0 : offset), x2 - Game.cameraX, (y2 - Game.cameraY) + offset);
            }else{
                Game.drawLine(value2, x1 - Game.cameraX + (param == 1 ? 0 : offset), y1 - Game.cameraY, (x2 - Game.cameraX) + offset, y2 - Game.cameraY);
            }

            offset++;
        }
    }

    public void nudgeY(int param)
    {
        buildBounds();

        int value1 = MathUtil.fromFixed(bounds[0]);

        int value2 = MathUtil.fromFixed(bounds[1]);

        int value3 = MathUtil.fromFixed(bounds[2]);

        int value4 = MathUtil.fromFixed(bounds[3]);

        int value5 = value3 - value1;

        int value6 = value4 - value2;

        int value7 = value1 + (value5 >> 1);

        byte value8 = Game.tileAt(param, value2 + (value6 >> 1));

        byte value9 = Game.tileAt(param, value2);

        byte value10 = Game.tileAt(param, value4);

        // param is used as the x column, and the tiles at the top, middle and bottom of the bounds
        // are compared there; value7 is computed but not used.
        if(value8 != value9){
            // If the middle row differs from the top row, posY is pushed down to the next 20-pixel
            // tile boundary. For example, top = 45 gives 20 - 5 = 15.
            int value11 = 20 - value2 % 20;

            posY += MathUtil.toFixed(value11);
        }else if(value8 != value10){
            // If the middle row differs from the bottom row, posY is pulled up past the bottom
            // tile's start. For example, bottom = 47 gives 7 + 1 = 8.
            int value12 = value4 % 20 + 1;

            posY -= MathUtil.toFixed(value12);
        }
    }

    public int slideAlong()
    {
        buildBounds();

        int value1 = MathUtil.fromFixed(bounds[0]);

        int value2 = MathUtil.fromFixed(bounds[1]);

        int value3 = MathUtil.fromFixed(bounds[2]);

        int value4 = MathUtil.fromFixed(bounds[3]);

        int value5 = value3 - value1;

        int value6 = value4 - value2;

        int value7 = value1 + (value5 >> 1);

        int value8 = value2 + (value6 >> 1);

        byte value9 = Game.tileAt(value7, value8);

        byte value10 = Game.tileAt(value1, value8);

        byte value11 = Game.tileAt(value3, value8);

        // Tile 18 under the centre, or groundTile 18, returns at once with no push.
        if(value9 == 18){
            return value9;
        }else if(groundTile == 18){
            return value9;
        }else if(groundTile != value10){
            int value12 = 20 - value1 % 20;

            posX += MathUtil.toFixed(value12);
        }else if(groundTile != value11){
            int value13 = value3 % 20 + 1;

            posX -= MathUtil.toFixed(value13);
        }

        return groundTile;
    }

    public void nudgeX(int param)
    {
        buildBounds();

        int value1 = MathUtil.fromFixed(bounds[0]);

        int value2 = MathUtil.fromFixed(bounds[1]);

        int value3 = MathUtil.fromFixed(bounds[2]);

        int value4 = MathUtil.fromFixed(bounds[3]);

        int value5 = value3 - value1;

        int value6 = value4 - value2;

        int value7 = value1 + (value5 >> 1);

        int value8 = value2 + (value6 >> 1);

        byte value9 = Game.tileAt(value7, param);

        byte value10 = Game.tileAt(value1, param);

        byte value11 = Game.tileAt(value3, param);

        // If the left or right edge tile differs from the centre tile in row param, posX is pushed
        // a whole tile away from that edge.
        if(value9 != value10){
            int value12 = 20 - value1 % 20;

            posX += MathUtil.toFixed(value12);
        }else if(value9 != value11){
            int value13 = value3 % 20 + 1;

            posX -= MathUtil.toFixed(value13);
        }
    }

    public int projectX(int param)
    {
        // Offsets scale by cos and sin, which use 8 fractional bits, so >> 8 returns the same
        // fixed-point units as param. For example, param = 5120 at angle 0 adds 5120 * 256 >> 8 =
        // 5120, assuming cos(0) = 256.
        int xOffset = param * Game.cos(angle) >> 8;
        return posX + xOffset;
    }

    public int projectY(int param)
    {
        int yOffset = param * Game.sin(angle) >> 8;
        return posY + yOffset;
    }

    public int projectZ(int param)
    {
        // Z is measured upward, so the sine term is subtracted here where projectY adds it.
        int zOffset = param * Game.sin(angle) >> 8;
        return posZ - zOffset;
    }

    public int projectXAt(int angle, int param)
    {
        int xOffset = param * Game.cos(angle) >> 8;
        return posX + xOffset;
    }

    public int projectYAt(int angle, int param)
    {
        int yOffset = param * Game.sin(angle) >> 8;
        return posY + yOffset;
    }

    public boolean isBlockedBy(byte tileType)
    {
        // Bit tests use 1 << tileType, so only tile types 0..31 give a meaningful mask test; a
        // negative type or one of 32 or more wraps the shift count in Java and tests an unrelated
        // bit.
        boolean result = (1 << tileType & 0xf870000) != 0;

        if(type == 5 && state == 17){
            result = (1 << tileType & 0x1030000) != 0;
        }else if(type != 3 && type != 36){
            if(type == 93 || type == 98){
                if(lastTile == 24 || tileType == 24){
                    return false;
                }
            }else if(type == 15){
                if(state != 17){
                    return false;
                }

                result = (1 << tileType & 0x1030000) != 0;
            }else if(type == 25){
                return false;
            }else{
                result = (1 << tileType & 0xf870000) != 0;
            }
        }else{
            result = (1 << tileType & 0x1ff0000) != 0;
        }

        if(result == false){
            // Type 98 is blocked stepping from a slope tile (19..22) onto a level tile (0..15) even
            // when the mask lets it through.
            if(type == 98 && isSlopeTile(lastTile) && isLevelTile(tileType) != false){
                return true;
            }

            if(lastTile != 23){
                // Between two level tiles (0..15) only a change of level blocks; staying on the
                // same level leaves the result false.
                if(tileType >= 0 && tileType <= 15 && (lastTile >= 0 && lastTile <= 15)){
                    if(Math.abs(tileType - lastTile) > 0){
                        result = true;
                    }
                }else if(type != 15){
                    result = true;
                }
            }else if((tileType >= 0 && tileType <= 15) || tileType == 16){
                result = true;
            }
        }

        return result;
    }

    public boolean blocksActor(Actor actor)
    {
        // A grabbed actor never blocks, and this check comes before any type rule.
        if(Game.player != null && Game.player.heldActor == this){
            return false;
        }else if(type == 15 && posZ > 0){
            return false;
        }else if((type == 98 && actor.type == 66) || (actor.type == 98 && type == 66)){
            return false;
        }else if((type == 69 && (actor.type == 41 || actor.type == 69))){
            return false;
        }else if(type == 61 && getFrameKind() == 69){
            return false;
        }else if(type == 16 && actor.type == 16){
            return false;
        }else if(type == 16 && params[10] == 1){
            if(actor.type == 12){
                return true;
            }else{
                return false;
            }
        }else if(matchesTypeMask(5)){
            return false;
        }else if(type == 96){
            if(state == 101 && isVisibleTarget(actor, false) != false){
                return true;
            }else{
                return false;
            }
        }else if(type == 25){
            if(params[10] == 3 && (state == 108 || state == 105)){
                return true;
            }else if(params[10] == 4 && actor.type == 96){
                return true;
            }else{
                return false;
            }
        }else if(type == 65){
            if(actor.type == 96){
                return true;
            }else{
                return false;
            }
        }else if(type == 98 && state == 17 && actor.type != 18){
            return false;
        }

        return true;
    }

    // Result bits: 0x80 start tile, 0x20 tiles in between, 0x40 end tile; the low 5 bits hold tile types
    public int tileMask(Actor actor, int x1, int y1, int y2)
    {
        int result = 0;

        // lastTile is read from the actor's saved position before any isBlockedBy call, because
        // isBlockedBy compares against it; savedX and savedY are shifted by 8 to get pixels.
        lastTile = Game.tileAt(actor.savedX >> 8, actor.savedY >> 8);

        byte tile = Game.tileAt(x1, y1);

        if(actor.isBlockedBy(tile) != false){
            // Tile types are ORed into the low 5 bits, so types from several samples merge and
            // cannot be told apart afterwards.
            result |= 0x80 | (0x1f & tile);
        }

        // The last row start is y2 rounded down to a multiple of 20, since tiles are 20 pixels.
        // For example, y2 = 47 gives 40, so rows y1, y1+20, ... up to 40 are sampled.
        int value1 = y2 / 20 * 20;

        for(int i = y1; i <= value1; i += 20){
            tile = Game.tileAt(x1, i);

            if(actor.isBlockedBy(tile) != false){
                result |= 0x20 | (0x1f & tile);
            }
        }

        tile = Game.tileAt(x1, y2);

        if(actor.isBlockedBy(tile) != false){
            result |= 0x40 | (0x1f & tile);
        }

        return result;
    }

    public int tileMaskWide(Actor actor, int x1, int y1, int x2)
    {
        int value1 = 0;

        boolean foundSlope = false;

        boolean foundLevel = false;

        lastTile = Game.tileAt(actor.savedX >> 8, actor.savedY >> 8);

        byte tile = Game.tileAt(x1, y1);

        if(actor.isBlockedBy(tile) != false){
            value1 |= 0x80 | (0x1f & tile);
        }

        if(actor.type == 1 && (actor.angle == 270 || actor.angle == 90)){
            if(isSlopeTile(tile) != false){
                foundSlope = true;
            }

            if(isLevelTile(tile) != false){
                foundLevel = true;
            }
        }

        // The last column start is x2 rounded down to a multiple of 20. For example, x2 = 65
        // samples columns up to 60.
        int lastColumn = x2 / 20 * 20;

        for(int i = x1; i <= lastColumn; i += 20){
            tile = Game.tileAt(i, y1);

            if(actor.isBlockedBy(tile) != false){
                value1 |= 0x20 | (0x1f & tile);
            }

            if(actor.type == 1 && (actor.angle == 270 || actor.angle == 90)){
                if(isSlopeTile(tile) != false){
                    foundSlope = true;
                }

                if(isLevelTile(tile) != false){
                    foundLevel = true;
                }
            }
        }

        tile = Game.tileAt(x2, y1);

        if(actor.isBlockedBy(tile) != false){
            value1 |= 0x40 | (0x1f & tile);
        }

        if(actor.type == 1 && (actor.angle == 270 || actor.angle == 90)){
            if(isSlopeTile(tile) != false){
                foundSlope = true;
            }

            if(isLevelTile(tile) != false){
                foundLevel = true;
            }
        }

        // An actor of type 1 facing vertically that touches both a slope tile and a level tile in
        // the span gets 0x18 in the type bits plus the in-between flag 0x20, marking the span
        // enterable.
        if(actor.type == 1 && (actor.angle == 270 || actor.angle == 90) && (foundSlope != false &&
            foundLevel != false))
        {
            value1 |= 0x18;

            value1 |= 0x20;
        }

        return value1;
    }

    public boolean isHeightlessTile(int tile)
    {
        if(tile == 17 || tile == 24){
            return true;
        }

        return false;
    }

    public static boolean isSlopeTile(int tileType)
    {
        if(tileType >= 19 && tileType <= 22){
            return true;
        }

        return false;
    }

    public static boolean isLevelTile(int tileType)
    {
        if(tileType >= 0 && tileType <= 15){
            return true;
        }

        return false;
    }

    public void placeAtAngle(int param)
    {
        // angle is swapped in only for the projection and then restored, so the actor's heading
        // stays unchanged.
        int value1 = angle;

        angle = param;

        // posX is updated before projectY runs; projectY reads only posY and angle, so the order
        // doesn't change the result.
        posX = projectX(speed >> 1);

        posY = projectY(speed >> 1);

        angle = value1;
    }

    public void handleEvent(Actor carrier, int param1, int param2, int param3, int param4)
    {
        // Event 28 releases the actor carried by a type 14.
        if(param1 == 28){
            if(type == 14 && carried != null){
                carried.unregister(true);
            }
        }else if(param1 != 25){
            if(param1 == 0){
                switch(type){
                case 14:
                    if(carried == null){
                        // The first time this runs, the carried actor is spawned 20 units ahead
                        // (5120 in fixed point) and 30 units up (7680); after that the existing
                        // one is registered again and moved.
                        carried = Game.spawnActor(61, 8, projectX(5120), posY, posZ + 7680);

                        carried.setAnimation(50, -1);
                    }else{
                        carried.register();

                        carried.posX = projectX(5120);

                        carried.posY = posY;
                    }

                    setState(103);
                    break;
                case 30:
                    // A type 30 ignores the event while stateTime is below 800.
                    if(stateTime < 800){
                        break;
                    }

                    if(carried != null){
                        carried.setState(-2);

                        carried = null;
                    }

                    // params[7] holds the id of the linked actor, and the 161 and 162 states
                    // toggle it on and off.
                    spawned = Game.findActor(params[7]);

                    if(state == 161){
                        setState(162);

                        if(spawned.type == 18){
                            spawned.setState(171);
                        }else if(spawned.type == 55){
                            spawned.setState(102);

                            spawned.countdown = 0;
                        }else if(spawned.type == 67){
                            Game.triggerActor(spawned, 600);
                        }
                    }else if(state == 162){
                        setState(161);

                        if(spawned.type == 18){
                            spawned.setState(0);
                        }else if(spawned.type == 55){
                            spawned.countdown = 1;
                        }else if(spawned.type == 67){
                            Game.triggerActor(spawned, 600);
                        }
                    }

                    Sprite sprite = Game.spawnActor(61, 8, posX, posY);

                    sprite.setAnimation(19, 1);

                    sprite.statusFlags |= 0x800;
                    break;
                case 41:
                    if(carrier.type == 1){
                        setState(1);

                        speed = 2560;

                        angle = carrier.angle;
                    }else{
                        setState(19);
                    }
                    break;
                case 50:
                    if(state == 101 || state == 102){
                        break;
                    }

                    // Hits from type 93 wear down the countdown by param4. Other hits count down
                    // only when counters[0] has run out, then rearm it at 500, so repeated hits
                    // close together are counted once.
                    if(carrier != null && carrier.type == 93){
                        countdown -= param4;

                        if(countdown <= 0){
                            if(params[11] == 2){
                                setState(102);
                            }else{
                                setState(101);
                            }
                        }
                    }else{
                        if(params[11] == 2){
                            if(counters[0] <= 0){
                                countdown--;

                                counters[0] = 500;
                            }

                            if(countdown > 0){
                                break;
                            }
                        }

                        if(params[11] == 2){
                            setState(102);
                        }else{
                            setState(101);
                        }

                        // A params[6] value of -1 means nothing is released. Modes 1 and 2 drop
                        // the linked actor in place, and mode 0 launches it toward the offset
                        // stored in params[7] and params[8].
                        if(params[6] != -1){
                            spawned = Game.findActor(params[6]);

                            if((params[11] == 1 || params[11] == 2)){
                                spawned.setPosition(posX, posY - 1, posZ);

                                spawned.register();

                                spawned.statusFlags &= ~0x8;

                                if(spawned instanceof Ball){
                                    ((Ball)spawned).cooldown = 500;
                                }

                                Game.postEvent(4, 0);
                            }else if(params[11] == 0){
                                spawned.setPosition(posX, posY, posZ);

                                spawned.launchTo(posX + MathUtil.toFixed(params[7]), posY + MathUtil.toFixed(params[8]));

                                spawned.statusFlags |= 0x1;
                            }

                            spawned.statusFlags &= ~0x8;
                        }
                    }

                    statusFlags &= ~0x10;
                    break;
                case 51:
                    if(Game.isBusy() == false && (state == 102 ||
                        state == 105))
                    {
                        countdown -= param4;

                        if(countdown <= 0){
                            setState(103);
                        }else{
                            setState(5);
                        }
                    }
                    break;
                case 71:
                    if(carrier != null && carrier.type == 1){
                        walkToward(Game.followTarget.posX, Game.followTarget.posY);

                        countdown = 0;
                    }
                    break;
                case 88:
                    MathUtil.log("shell be attacked...");

                    if(carrier != null && carrier.type == 1){
                        // A posZ of 19968 is the highest the shell can be and still react.
                        if(state != 2 && state != 182 && posZ <= 19968){
                            setState(2);

                            flags = -8058054637082550272L;

                            flags2 = 16777376L;

                            Actor nearest = findNearest(22);

                            if(nearest == null){
                                // Without a type 22 target, the new angle is the player's angle
                                // plus a random spread of ±15, wrapped into 0..359.
                                angle = MathUtil.normalizeAngle(Game.player.angle + MathUtil.randomRange(-15, 15));
                            }else{
                                int value2 = MathUtil.angleOf(nearest.posX - Game.player.posX, nearest.posY - Game.player.posY);

                                angle = MathUtil.normalizeAngle(value2);
                            }

                            countdown = 1;
                        }
                    }
                    break;
                default:
                    break;
                }
            }else if(param1 == 4){
                switch(type){
                case 3:
                case 36:
                    posX = param2;

                    posY = param3;
                    break;
                case 5:
                    if(state != 17){
                        break;
                    }

                    if(isSlopeTile(param4) != false){
                        return;
                    }

                    // active is set before the walk calls, which may clear it; the result
                    // afterward decides whether the move succeeded.
                    active = true;

                    if(angle == 270 || angle == 90){
                        walkVertical(angle);
                    }else if(angle == 180 || angle == 0){
                        walkHorizontal(angle);
                    }

                    if(active != false){
                        Game.triggerEffect(0, 11, 1, 85, 7);

                        setState(19);
                    }else if(carrier != null){
                        if(carrier.state != 20){
                            // param4 = 40 is passed on when bouncing the event back to the
                            // carrier.
                            carrier.handleEvent(this, 4,
                                posX, posY, 40);
                        }

                        setState(19);
                    }
                    break;
                case 14:
                    posX = param2;

                    posY = param3;
                    break;
                case 15:
                    if(state == 17){
                        if(isSlopeTile(param4) != false){
                            return;
                        }

                        active = true;

                        if(angle == 270 || angle == 90){
                            walkVertical(angle);
                        }else if(angle == 180 || angle == 0){
                            walkHorizontal(angle);
                        }

                        if(active != false){
                            posX = param2;

                            posY = param3;
                        }
                    }
                    break;
                case 27:
                    int tile = Game.tileAt(MathUtil.fromFixed(posX), MathUtil.fromFixed(posY));

                    if((1 << tile & 0xf870000) != 0){
                        walkToward(Game.player.posX, Game.player.posY);

                        speed = 256;
                    }
                    break;
                case 41:
                    if(state == 1){
                        setState(19);
                    }
                    break;
                case 61:
                    if(getFrameKind() == 69){
                        setState(-2);
                    }
                    break;
                case 88:
                    statusFlags &= ~0x10;

                    setState(182);
                    break;
                case 93:
                    if(Game.isBusy() != false){
                        setState(-2);

                        break;
                    }

                    // Type 93 stops without moving when either the new tile or the last tile is a
                    // slope tile.
                    if(isSlopeTile(param4) != false || isSlopeTile(lastTile) != false){
                        return;
                    }

                    active = true;

                    if(angle == 270 || angle == 90){
                        walkVertical(angle);
                    }else if(angle == 180 || angle == 0){
                        walkHorizontal(angle);
                    }

                    if(active != false){
                        Game.spawnActor(61, 8, projectX(7680), projectY(7680), posZ).setAnimation(53, 1);

                        setState(-2);
                    }else{
                        if(carrier != null){
                            Game.spawnActor(61, 8, posX, posY, posZ).setAnimation(53, 1);

                            setState(-2);
                        }
                    }
                    break;
                case 96:
                    if(carrier == null){
                        if(Monster.suspended != false){
                            active = false;

                            break;
                        }

                        if(isSlopeTile(param4) != false){
                            return;
                        }

                        active = true;

                        if(angle == 270 || angle == 90){
                            walkVertical(angle);
                        }else if(angle == 180 || angle == 0){
                            walkHorizontal(angle);
                        }

                        if(active != false &&
                            state == 101){
                            setState(102);
                        }
                    }else if(carrier.type == 16 &&
                        carrier.params[10] == 5 &&
                        carrier.carried != null){
                        carrier.carried.setState(0);

                        carrier.carried.setAnimation(10, -1);

                        carrier.carried.statusFlags &= ~0x800;

                        // The carrier's held actor is handed over to this one and the carrier's
                        // reference is cleared, so only one holder keeps it.
                        carried = carrier.carried;

                        carrier.carried = null;

                        carrier.setState(221);
                    }else if(carrier.type == 65){
                        setPosition(carrier.posX, carrier.posY + 8960, posZ);

                        setState(103);

                        // The target is the carrier's base coordinates plus its offset params,
                        // converted to fixed point.
                        int targetX = MathUtil.toFixed(carrier.params[2] + carrier.params[10]);

                        int targetY = MathUtil.toFixed(carrier.params[3] + carrier.params[11]);

                        Game.player.setTarget(targetX, targetY, 0);

                        Game.player.setState(150);

                        Game.player.resetFlags();

                        carried = carrier;
                    }
                    break;
                case 98:
                    if(carrier == null && state == 17){
                        if(isSlopeTile(param4) != false){
                            adjustHeading(param4);

                            return;
                        }

                        active = true;

                        if(angle == 270 || angle == 90){
                            walkVertical(angle);
                        }else if(angle == 180 || angle == 0){
                            walkHorizontal(angle);
                        }

                        if(active != false){
                            posX = param2;

                            posY = param3;
                        }
                    }
                    break;
                default:
                    break;
                }
            }else if(param1 == 104){
                if(type == 39 && state != 102 && state != 103){
                    setState(102);
                }
            }else if(param1 == 7){
                if(type == 8){
                    setState(0);

                    if(Game.cameraActor == this){
                        handleEvent(this, 20, 0, 0, 0);

                        Game.cameraActor = null;

                        Game.cameraMode = 2;
                    }
                }else if(type == 11){
                    if(params[7] == 3){
                        Game.setFlag(params[12], false);
                    }
                }
            }else if(param1 == 19){
                if(type == 8){
                    if(params[7] == 6){
                        Game.resetScroll();

                        if(params[8] != 0){
                            Game.scrollDirection = params[8] > 0 ? 0 : 180;

                            Game.scrollSpeed = MathUtil.abs(params[8]);
                        }else if(params[9] != 0){
                            Game.scrollDirection = params[9] > 0 ? 90 : 270;

                            Game.scrollSpeed = MathUtil.abs(params[9]);
                        }

                        spawnSquid();
                    }
                }
            }else if(param1 == 20){
                // Bit 0x20000000 makes this run once; it is cleared at the end. The bits of
                // params[11] pick which scroll limits snap to the map edges.
                if(type == 8 && (statusFlags & 0x20000000) != 0){
                    int value1 = params[11];

                    if((value1 & 0x1) != 0){
                        Game.scrollMinX = Game.mapOriginX;
                    }

                    if((value1 & 0x4) != 0){
                        // The view width and height are subtracted here, so the
                        // camera stops at the far map edge.
                        Game.scrollMaxX = Game.mapOriginX + Game.mapWidth * 20 - Game.VIEW_WIDTH;
                    }

                    if((value1 & 0x2) != 0){
                        Game.scrollMinY = Game.mapOriginY;
                    }

                    if((value1 & 0x8) != 0){
                        Game.scrollMaxY = Game.mapOriginY + Game.mapHeight * 20 - Game.VIEW_HEIGHT;
                    }

                    // The camera is clamped again right away so it obeys the new limits.
                    Game.cameraX = Game.clamp(Game.cameraX, Game.scrollMinX, Game.scrollMaxX);

                    Game.cameraY = Game.clamp(Game.cameraY, Game.scrollMinY, Game.scrollMaxY);

                    statusFlags &= ~0x20000000;
                }
            }
        }

        if(param1 == 6){
            // The type != 9 test is implied by type == 8.
            if(type != 9 && type == 8 && params[7] == 5){
                speed = MathUtil.toFixed(params[8]);

                Game.savedCameraX = Game.cameraX;

                Game.savedCameraY = Game.cameraY;
            }
        }else if(param1 == 29){
            switch(type){
            case 18:
                if(carrier.type == 3){
                    // bounds holds whatever buildBounds last stored, since it is not refreshed here.
                    boolean isInside = pointInRect(carrier.posX, carrier.posY, bounds);

                    if(isInside != false){
                        countdown = 1;
                    }
                }else if(carrier.type == 98 &&
                    carrier.state != 19 &&
                    carrier.state != 101){
                    // bindTarget is set before the state change so state 101 can read it.
                    carrier.bindTarget = this;

                    carrier.setState(101);
                }
                break;
            case 96:
                if(carrier.type == 27 &&
                    carrier.countdown == 10 &&
                    carrier.state != 126){
                    setState(102);

                    carried = carrier;
                }else if(carrier.type == 30){
                    setState(102);

                    carrier.handleEvent(carrier, 0, 0, 0, 0);
                }else if(carrier.type == 60){
                    setState(102);

                    if(carrier.state != 101){
                        carrier.setState(101);

                        carrier.carried.setState(11);

                        // The spawned effect copies only bit 0x1 of the carrier's flags.
                        spawned = Game.spawnActor(-1, 42, posX, posY, posZ);

                        spawned.setAnimation(4, -1);

                        spawned.statusFlags |= carrier.statusFlags & 0x1;

                        carried = spawned;
                    }
                }
                break;
            default:
                break;
            }
        }
    }

	// ── The per-frame behaviour and drawing of each type ──

	/**
	 * One frame of the type's behaviour (or of the flight launchTo sent it on), then the move by
	 * speed along angle, unless the behaviour has already moved or placed the actor this frame.
	 */
	public void update() {
		int x = posX, y = posY;
		if (launched && state == 214) {
			flyLaunch();
		} else switch (type) {
		case 5:
			updateCrate();
			break;
		case 8:
			updateCameraZone();
			break;
		case 9: // the trigger zone
			applyTrigger();
			break;
		case 11: // the zone that sets off the actors its ids name
			updateTriggered();
			break;
		case 15:
			updateSwimmer();
			break;
		case 18:
			updateBlow();
			break;
		case 20: // an icon that sinks away
			updateSinking();
			break;
		case 22: // a shot with the small box of the 96/98 projectiles
			updateShot();
			break;
		case 25:
			updateRampage();
			break;
		case 26:
			updateIcon();
			break;
		case 27: // goes out and turns back (state 126)
			updateTurn();
			break;
		case 28: // the doors
			interact();
			break;
		case 30:
			updateSwitch();
			break;
		case 32: // a standing marker the partner touches
			notifyPartner();
			break;
		case 33: // swings like the rope of 58 it is drawn as
			swing();
			break;
		case 35:
			updateMovingPlatform();
			break;
		case 39:
			updateCircle();
			break;
		case 41:
			updateExplosion();
			break;
		case 42:
			updateJet();
			break;
		case 44:
			updateLauncher();
			break;
		case 45: // Game.targetIndicator, the arrow to a place off the view
			updateTargetIndicator();
			break;
		case 50: // the releaser; handleEvent 0 re-arms it
			updateHold();
			break;
		case 51:
			updateSquid();
			break;
		case 55: // in 102 the lift heads for the end it is not at, at the rise of a 57 (768 a frame)
			if (state == 102 && (verticalSpeed == 0 || posZ <= 0 || posZ >= MathUtil.toFixed(params[8] * 20))) {
				verticalSpeed = posZ >= MathUtil.toFixed(params[8] * 20) ? -768 : 768;
			}
			updateRide();
			break;
		case 56:
			updateBob();
			break;
		case 57:
			updateMovement();
			break;
		case 58: // a rope post with no link of its own (params[7] 0) finds its partner here
			updateRopePost();
			break;
		case 61:
			if (animData == Game.animations[49]) {
				checkHits();
			} else {
				updateAttack();
			}
			break;
		case 62:
			updateHazard();
			break;
		case 66:
			updateBubbleSpawner();
			break;
		case 67:
			updateGate();
			break;
		case 69: // resolveCollisions slides it round obstacles as it does the hero
			updateGuard();
			break;
		case 70: // the grab effect a playable character holds (carried)
			checkRelease();
			break;
		case 81: // a waiting ambusher, with a low crawling box
			checkAggro();
			break;
		case 88:
			updateShell();
			break;
		case 93:
			updateProjectile();
			break;
		case 96:
			updateCharge();
			break;
		case 98:
			updateBubble();
			break;
		default:
			break;
		}
		if (posX == x && posY == y) {
			moveStep();
		}
	}

	/** The sprite, then what the type draws beside it; frameRect keeps the frame's rectangle. */
	public void drawSprite() {
		if (animData != null && getFrameKind() >= 0 && getCellIndex() >= 0) {
			if (frameRect == null) {
				frameRect = new int[4];
			}
			animData.frameRect(getFrameKind(), getCellIndex(), 0, frameRect, statusFlags);
		}
		super.drawSprite();
		Graphics graphics = MathUtil.graphics;
		switch (type) {
		case 33:
			drawRope(graphics);
			break;
		case 39:
			drawGuide(graphics);
			break;
		case 44:
			drawSightLine(graphics);
			break;
		case 56:
			drawSegments(graphics);
			break;
		case 57:
			drawPath(graphics);
			break;
		case 58:
			drawConnector(graphics);
			break;
		case 59: // the chain between two posts, bound by the post's params[9]
			drawLink(graphics);
			break;
		case 65: // the bars fill the box params[6..9] that 65 is hit in
			drawBars();
			break;
		case 67:
			drawGate(graphics);
			break;
		case 96:
			drawAim(graphics);
			break;
		case 98:
			drawTimer(graphics);
			break;
		default:
			break;
		}
	}

	// ── Members the behaviours share ──

	/** buildBounds, then the attack box computeMoveBox makes from it. */
	void refreshBounds() {
		buildBounds();
		computeMoveBox();
	}

	/** Adds the actor to Game.actors (flag 0x10000); calling it again changes nothing. */
	void register() {
		statusFlags |= 0x10000;
		if (!Game.actors.contains(this)) {
			Game.actors.addElement(this);
		}
	}

	/** Takes the actor out of Game.actors; consumed marks it as used up (flag 0x20000). */
	void unregister(boolean consumed) {
		statusFlags &= ~0x10000;
		if (consumed) {
			statusFlags |= 0x20000;
		}
		Game.actors.removeElement(this);
	}

	void setPosition(int x, int y, int z) {
		posX = x;
		posY = y;
		posZ = z;
	}

	/** Moves by speed along angle. */
	void moveStep() {
		if (speed != 0) {
			int step = scaleByFrame(speed);
			posX += step * Game.cos(angle) >> 8;
			posY += step * Game.sin(angle) >> 8;
		}
	}

	/**
	 * Height under gravity g (per nominal frame): true on the frame the actor is at or below the
	 * ground (posZ 0). There a bounce throws it back up at half the speed, until the speed is too
	 * small to leave the ground; without a bounce it stops.
	 */
	boolean applyGravity(boolean bounce, int g) {
		verticalSpeed += scaleByFrame(g);
		posZ += scaleByFrame(verticalSpeed);
		if (posZ > 0) {
			return false;
		}
		posZ = 0;
		verticalSpeed = bounce && -verticalSpeed / 2 > -scaleByFrame(g) ? -verticalSpeed / 2 : 0;
		return true;
	}

	/** Length of (dx, dy) within about 7 %: the longer side plus 3/8 of the shorter. */
	static int approxDistance(int dx, int dy) {
		dx = MathUtil.abs(dx);
		dy = MathUtil.abs(dy);
		return dx > dy ? dx + (dy * 3 >> 3) : dy + (dx * 3 >> 3);
	}

	/** The smaller angle between two headings, 0..180. */
	static int angleDifference(int a, int b) {
		int d = MathUtil.abs(MathUtil.normalizeAngle(a) - MathUtil.normalizeAngle(b));
		return d > 180 ? 360 - d : d;
	}

	/** A value per nominal frame (Game.FRAME_MS) scaled to the time of this frame. */
	static int scaleByFrame(int value) {
		return (int) ((long) value * MathUtil.frameTime / Game.FRAME_MS);
	}

	/** Heads toward a point (fixed point); speed is left as it is. */
	void walkToward(int x, int y) {
		if (x != posX || y != posY) {
			angle = MathUtil.angleOf(x - posX, y - posY);
		}
	}

	/** Heads toward a point of the x/z plane. */
	void walkTowardOffset(int x, int z) {
		if (x != posX || z != posZ) {
			angle = MathUtil.angleOf(x - posX, z - posZ);
		}
	}

	/** The heading from (fromX, fromY) toward (x, y). */
	void walkTowardRect(int x, int y, int fromX, int fromY) {
		if (x != fromX || y != fromY) {
			angle = MathUtil.angleOf(x - fromX, y - fromY);
		}
	}

	/** The heading from where the sprite is drawn (screen pixels) toward (x, y). */
	void walkTowardSpawn(int x, int y) {
		walkTowardRect(x, y, screenX, screenY);
	}

	void turnAround() {
		angle = MathUtil.normalizeAngle(angle + 180);
	}

	/** True when the other actor lies less than 90 degrees off this one's heading. */
	boolean isFacing(Actor other) {
		return angleDifference(angle, MathUtil.angleOf(other.posX - posX, other.posY - posY)) < 90;
	}

	boolean isInRange(int x, int y, int range) {
		return approxDistance(x - posX, y - posY) <= range;
	}

	/** Turns left or right toward the player, mirrored when facing left. */
	void faceTowardPlayer() {
		if (Game.player.posX < posX) {
			angle = 180;
			statusFlags |= 1;
		} else {
			angle = 0;
			statusFlags &= ~1;
		}
	}

	/** The point the actor makes for; the height is not kept. */
	void setTarget(int x, int y, int z) {
		targetX = x;
		targetY = y;
	}

	/** Height (fixed point) of the floor under the actor, from the level it stands on (groundTile). */
	int getGroundZ() {
		int level = Game.tileAt(MathUtil.fromFixed(posX), MathUtil.fromFixed(posY));
		if (level < 0 || level > 15) {
			level = groundTile;
		}
		return MathUtil.toFixed((level - groundTile) * 20);
	}

	/** Not a slope (19..22). */
	boolean isFlatTile(int tile) {
		return tile < 19 || tile > 22;
	}

	/** A trait of the type from ActorData.traits. */
	boolean hasTrait(int trait) {
		for (int i = 0; i < ActorData.traits.length; i++) {
			if (ActorData.traits[i][0] == type) {
				return (ActorData.traits[i][1] >> trait & 1) != 0;
			}
		}
		return false;
	}

	/** The ActorData.frames row of this type's state, or -1. */
	int findFrameIndex(int state) {
		for (int i = 0; i < ActorData.frames.length; i++) {
			if (ActorData.frames[i][0] == type && ActorData.frames[i][1] == state) {
				return i;
			}
		}
		return -1;
	}

	/** A column of the current state's ActorData.frames row; -1 where the row has none. */
	int getFrameValue(int column) {
		return column < ActorData.frames[animId].length ? ActorData.frames[animId][column] : -1;
	}

	/** Set by launchTo: the actor flies its launch (state 214) until it lands. */
	boolean launched;

	/**
	 * The launch: the arc launchTo set out, under the thrown states' gravity (512), at the speed it
	 * gave (storedSpeed). Landed, the actor goes on as its thrown state (17) does when it lands.
	 */
	void flyLaunch() {
		speed = storedSpeed;
		if (applyGravity(false, -512)) {
			launched = false;
			setState(17);
		}
	}

	/** After initialize: the movement box is made from the final bounds. */
	void postInit() {
		computeMoveBox();
	}

	/**
	 * The player has come into this area through a door, or starts in it (Game.loadMap): it is the
	 * current room. The areas are camera zones (type 8): the squid's chase goes by the current
	 * room's box as the scrolling zone's camera goes by its own.
	 */
	void onEnter() {
		Game.currentRoom = this;
	}

	/** A trigger has set flag 0x80 on it. */
	boolean isActivated() {
		return (statusFlags & 0x80) != 0;
	}

	static int[] heightBox = new int[4];

	/** The actor's height (fixed point), the tolerance in height for touching it. */
	int frameHeight() {
		if (animData == null || getFrameKind() < 0) {
			return 0;
		}
		animData.frameRect(getFrameKind(), Math.max(0, getCellIndex()), 0, heightBox, 0);
		return MathUtil.toFixed(heightBox[3]);
	}

	/** Does nothing: nothing reads what it could change. */
	void disable() {
	}

	/** State 16: held by the player, it stays above the holder's head; level, when not -1, is the level it is on. */
	void holdOverhead(int level) {
		setPosition(Game.player.posX, Game.player.posY + 1, Game.player.posZ + MathUtil.toFixed(30));
		if (level != -1) {
			groundTile = level;
		}
	}

	/** Leaves the actor's bounds, padded by the given pixels, in the static hitBox. */
	void padBounds(int left, int top, int right, int bottom) {
		buildBounds();
		hitBox[0] = bounds[0] - MathUtil.toFixed(left);
		hitBox[1] = bounds[1] - MathUtil.toFixed(top);
		hitBox[2] = bounds[2] + MathUtil.toFixed(right);
		hitBox[3] = bounds[3] + MathUtil.toFixed(bottom);
	}
}
