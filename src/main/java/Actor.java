public class Actor extends Sprite {
	int hitWall;

	int state;

	 int fallbackAction = -1;

	int aiTimer = -1;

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

	public int ammo;

	 int acceleration;

	 int accel;

	 Actor carried;

	Actor bindTarget;

	 boolean isAwake;

	int frameIndex;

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

	 public static final int[] frameW = new int[] { 17, 12, 17, 7 };

	 public static final int[] frameH = new int[] { 30, 50, 30, 0 };

	 public static final int[] crouchOffsets = new int[] { 11, -30, 11, 45 };

	 public static final int[] smallOffsets = new int[] { 8, 5, 8, 5 };

	 public static final int[] attackSpeeds = new int[] { 40, 28, 30, 4 };

	 public static final int[] anchorOffsets = new int[] { 12, 10, 12, 5 };

	 public static final int[] crawlBox = new int[] { 15, 5, 18, 5 };

	 public static final int[] wideBox = new int[] { 12, 10, 40, 5 };

	 public static final int[] frameLarge = new int[] { 60, 25, 0, 20 };

	 public static final int[] tallBox = new int[] { 160, 15, -60, 15 };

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

	 public static final int[] deathSpeed = new int[] { 20, 20, 20, 0 };

	 public static final int[] flipOffsets = new int[] { 24, 30, 28, 5 };

	 public static final int[] bounceOffsets = new int[] { 20, 25, 20, 0 };

	 public static final int[] pendantBox = new int[] { 25, 15, 25, 10 };

	 public static final int[] frameTableC = new int[] { 50, 150, 50, 150 };

	 public static final int[] lateralBox = new int[] { 150, 60, 150, 50 };

	 public static final int[] frameTableD = new int[] { 10, 10, 10, 0 };

	 public static final int[] ropeBox = new int[] { 15, 15, 15, 2 };

	 public static final int[] smallCore = new int[] { 8, 10, 8, 4 };

	 public static final int[] pillarBox = new int[] { 30, 20, 30, -1 };

	 public static final int[] flagBox = new int[] { 20, 5, 20, 15 };

	 public static final int[] burstBox = new int[] { 11, 10, 11, 5 };

	 public static final int[] dashBox = new int[] { 20, 14, 19, 10 };

	 public static final int[] pipeBox = new int[] { 11, 10, 11, 5 };

	 public static final int[] frameWide = new int[] { 7, -27, 7, 55 };

	 public static final int[] dims = new int[] { 10, 17, 10, 8 };

	 public static final int[] frameTableB = new int[] { 6, 10, 6, 10 };

	 public static final int[] frameCompact = new int[] { 15, 10, 15, 15 };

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

	public int energy;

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
			// Types not listed fall through to the animation frame bounds at the end.
			if (type == 60 || type == 22 || type == 40) {
				applyBoxOffsets(fallbackBox);
			} else if (type == 63) {
				applyBoxOffsets(barBox);
					} else if (type == 69) {
				applyBoxOffsets(frameW);
			} else if (type == 50) {
				applyBoxOffsets(frameH);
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
				// getFrameKind() is called twice here; both calls must agree for the compact box
				// to be chosen when the frame kind is 33 or 34.
				if (getFrameKind() == 33 || getFrameKind() == 34) {
					applyBoxOffsets(frameTableB);
				} else {
					applyBoxOffsets(frameCompact);
				}
			} else if (type == 5) {
				applyBoxOffsets(frameTableD);
			} else if (type == 41) {
				applyBoxOffsets(smallCore);
			}  else if (type == 3) {
				applyBoxOffsets(cornerBox);
			}  else if (type == 36 || type == 42) {
				applyBoxOffsets(params[6] == 90 ? deathSpeed : landBox);
			} else if (type == 12) {
				if (params[6] == 2) {
					// fillHitBox writes into the static hitBox, so its result is copied out at
					// once, before anything else reuses that buffer.
					fillHitBox();
					System.arraycopy(hitBox, 0, bounds, 0, 4);
					// The top is set 5120 above the bottom of the frame box, which is 20 units if
					// toFixed shifts left by 8. The bottom is then raised by one unit.
					bounds[1] = bounds[3] - 5120;
					bounds[3] -= FixedMath.toFixed(1);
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
					applyBoxOffsets(tallBox);
				} else {
					applyBoxOffsets(frameLarge);
				}
			} else if (type == 14) {
				applyBoxOffsets(frameMedium);
			} else if (type == 18) {
				applyBoxOffsets(floatBox);
			} else if (type == 31) {
				applyBoxOffsets(shapeDims);
				bounds[1] += FixedMath.toFixed(params[6]);
				bounds[3] += FixedMath.toFixed(params[6]);
			} else if (type == 33 || type == 56) {
				applyBoxOffsets(floatOffsets);
				// The vertical extent is rebuilt from the three params summed, not from posY. For
				// example, params 12, 7 and 6 of 10, 20 and 30 give a sum of 60, so the box spans
				// 60-0 to 60+30 in unfixed units.
				bounds[1] = FixedMath.toFixed((params[12] + params[7] + params[6])
						- floatOffsets[1]);
				bounds[3] = FixedMath
						.toFixed((params[12] + params[7] + params[6]) + floatOffsets[3]);
			} else if (type == 34) {
				applyBoxOffsets(floatBoxB);
				bounds[1] += FixedMath.toFixed(params[6]);
				bounds[3] += FixedMath.toFixed(params[6]);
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
				if (Game.focusActor == this) {
					if (Game.focusAngle == 180)
						applyBoxOffsets(frameTableC);
					else if (Game.focusAngle == 270)
						applyBoxOffsets(lateralBox);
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
				applyBoxOffsets(dims);

				// The box grows by 20 units per extra segment in params[7]. With params[7] = 3,
				// the right edge (angle 0) or the bottom (angle 90) moves out by 40 units. A count
				// of 1 adds nothing.
				if (params[6] == 0) {
					bounds[2] += FixedMath.toFixed((params[7] - 1) * 20);
				}

				else if (params[6] == 90) {
					bounds[3] += FixedMath.toFixed((params[7] - 1) * 20);
				}
			} else if (type == 8 || type == 28 || type == 9 || type == 11) {
				// The box is anchored at the top-left corner posX/posY, with width params[5] and
				// height params[6], rather than centred.
				bounds[0] = posX;
				bounds[1] = posY;
				bounds[2] = posX + FixedMath.toFixed(params[5]);
				bounds[3] = posY + FixedMath.toFixed(params[6]);
			} else {
				try {
					// The animation helpers return whole units, which the loop below converts to
					// fixed point. Any exception leaves bounds partly written or holding stale
					// values.
					if (animData != null && getFrameKind() >= 0) {
						if (0 != 0) {
							computeHitBox(bounds);
						} else {
							if (currentFrame >= 0) {
								animData.getFrameBounds(bounds, getFrameKind(), getCellIndex(),
										FixedMath.fromFixed(posX), FixedMath.fromFixed(posY), flipFlags);
							} else if (getFrameKind() >= 0) {
								animData.getAnimBounds(bounds, getFrameKind(), FixedMath.fromFixed(posX), FixedMath.fromFixed(posY),
										flipFlags);
							} else if (getCellIndex() >= 0) {
								animData.getCellBounds(bounds, getCellIndex(), FixedMath.fromFixed(posX), FixedMath.fromFixed(posY), flipFlags, 0, 0);
							}

							for (int index = 0; index < 4; index++) {
								bounds[index] = FixedMath.toFixed(bounds[index]);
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
			if ((flipFlags & 1 ^ animData.frameFlags[cell] & 0xf) != 0)
				edgeX = originX + (shiftX + rectW);
			else
				edgeX = originX - shiftX;

			int edgeY;
			if ((flipFlags & 2) != 0)
				edgeY = originY + (shiftY + rectH);
			else
				edgeY = originY - shiftY;

			local[0] = -edgeX;
			local[1] = -edgeY;
			local[2] = local[0] + rectW;
			local[3] = local[1] + rectH;
			box[0] = posX + FixedMath.toFixed(local[0]);
			box[1] = posY + FixedMath.toFixed(local[1]);
			box[2] = posX + FixedMath.toFixed(local[2]);
			box[3] = posY + FixedMath.toFixed(local[3]);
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
				if ((flipFlags & 1) != 0)
					edgeX = originX + (rectX + rectW);
				else
					edgeX = originX - rectX;

				int edgeY;
				if ((flipFlags & 2) != 0)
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
				local[1] = FixedMath.fromFixed(posZ) - local[3];
				local[3] = FixedMath.fromFixed(posZ) - oldTop;
				box[0] = posX + FixedMath.toFixed(local[0]);
				box[1] = FixedMath.toFixed(local[1]);
				box[2] = posX + FixedMath.toFixed(local[2]);
				box[3] = FixedMath.toFixed(local[3]);
			} else {
				if (currentFrame >= 0) {
					animData.getFrameBounds(box, getFrameKind(), getCellIndex(),
							FixedMath.fromFixed(posX), 0, flipFlags);
				} else if (getFrameKind() >= 0) {
					animData.getAnimBounds(box, getFrameKind(), FixedMath.fromFixed(posX), 0,
							flipFlags);
				} else if (getCellIndex() >= 0) {
					animData.getCellBounds(box, getCellIndex(), FixedMath.fromFixed(posX), 0, flipFlags, 0, 0);
				}
				// flip vertically around the actor's height
				int oldTop = box[1];
				box[1] = FixedMath.fromFixed(posZ) - box[3];
				box[3] = FixedMath.fromFixed(posZ) - oldTop;
				for (int index = 0; index < 4; index++) {
					box[index] = FixedMath.toFixed(box[index]);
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
			hitBox[0] -= FixedMath.toFixed(4);
		if (flag || angle == 0)
			hitBox[2] += FixedMath.toFixed(4);
		if (flag || angle == 270)
			hitBox[1] -= FixedMath.toFixed(4);
		if (flag || angle == 90)
			hitBox[3] += FixedMath.toFixed(4);
		return hitBox;
	}

	// offsets are {left, top, right, bottom}; left and right swap when mirrored
	public void applyBoxOffsets(int[] offsets) {
		// Bit 1 of flipFlags means mirrored: the left and right offsets trade places, while the
		// top and bottom stay as they are.
		if ((flipFlags & 1) == 0) {
			bounds[0] = posX - FixedMath.toFixed(offsets[0]);
			bounds[1] = posY - FixedMath.toFixed(offsets[1]);
			bounds[2] = posX + FixedMath.toFixed(offsets[2]);
			bounds[3] = posY + FixedMath.toFixed(offsets[3]);
		} else {
			bounds[0] = posX - FixedMath.toFixed(offsets[2]);
			bounds[1] = posY - FixedMath.toFixed(offsets[1]);
			bounds[2] = posX + FixedMath.toFixed(offsets[0]);
			bounds[3] = posY + FixedMath.toFixed(offsets[3]);
		}
	}

	/**
	 * Fills the static hitBox from the animation and shifts it up by posZ. Returns null when there
	 * is no animation data.
	 */
	int[] fillHitBox() {
		if (animData != null) {
			if (0 != 0) {
				computeHitBox(hitBox);
			} else {
				if (currentFrame >= 0) {
					animData.getFrameBounds(hitBox, getFrameKind(), getCellIndex(),
							FixedMath.fromFixed(posX), FixedMath.fromFixed(posY), flipFlags);
				} else if (getFrameKind() >= 0) {
					animData.getAnimBounds(hitBox, getFrameKind(), FixedMath.fromFixed(posX), FixedMath.fromFixed(posY),
							flipFlags);
				} else if (getCellIndex() >= 0) {
					animData.getCellBounds(hitBox, getCellIndex(), FixedMath.fromFixed(posX), FixedMath.fromFixed(posY), flipFlags, 0, 0);
				}

				for (int index = 0; index < 4; index++) {
					hitBox[index] = FixedMath.toFixed(hitBox[index]);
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
		hitBox[0] = FixedMath.toFixed(params[6] + params[2]);
		hitBox[1] = FixedMath.toFixed(params[7] + params[3]);
		hitBox[2] = FixedMath.toFixed(params[8]) + hitBox[0];
		hitBox[3] = FixedMath.toFixed(params[9]) + hitBox[1];
		return hitBox;
	}

	int[] scaledHitBox(int scale) {
		// Only the offset and the size are scaled; the origin in params[2] and params[3] is not.
		hitBox[0] = FixedMath.toFixed(scale * (params[6]) + params[2]);
		hitBox[1] = FixedMath.toFixed(scale * (params[7]) + params[3]);
		hitBox[2] = FixedMath.toFixed(scale * params[8]) + hitBox[0];
		hitBox[3] = FixedMath.toFixed(scale * params[9]) + hitBox[1];
		return hitBox;
	}

	int[] altHitBox() {
		hitBox[0] = FixedMath.toFixed(params[7] + params[2]);
		hitBox[1] = FixedMath.toFixed(params[8] + params[3]);
		hitBox[2] = FixedMath.toFixed(params[9]) + hitBox[0];
		hitBox[3] = FixedMath.toFixed(params[10]) + hitBox[1];
		return hitBox;
	}

	/**
	 * Copies the animation box into boundsRect, then trims it for types 16 and 42 unless compact
	 * mode is on. When there is no frame table, boundsRect is left untouched.
	 */
	void adjustMoveBox() {
		if (animData != null && animData.frameTable != null) {
			animData.selectFrame(getFrameKind(), getCellIndex());
			fillHitBox();
			System.arraycopy(hitBox, 0, boundsRect, 0, 4);

			if (!Game.compactMode) {
				if (type == 16) {
					boundsRect[3] += FixedMath.toFixed(10);
				} else if (type == 42) {
					if (params[6] == 90) {
						boundsRect[1] += FixedMath.toFixed(60);
						boundsRect[0] += FixedMath.toFixed(12);
						boundsRect[2] -= FixedMath.toFixed(12);
					} else if (params[6] == 0 || params[6] == 180) {
						boundsRect[1] += FixedMath.toFixed(12);
						boundsRect[3] -= FixedMath.toFixed(12);
						if ((flipFlags & 1) == 0)
							boundsRect[0] += FixedMath.toFixed(60);
						else
							boundsRect[2] -= FixedMath.toFixed(60);
					}
				}
			}
		}
	}

	/**
	 * Sets boundsRect, the box used for movement. Several cases make boundsRect the same array as
	 * bounds, so a later buildBounds call changes it as well.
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
				boundsRect[0] = FixedMath.toFixed(params[6]) + posX;
				boundsRect[1] = FixedMath.toFixed(params[7]) + posY;
				boundsRect[2] = boundsRect[0] + FixedMath.toFixed(params[8]);
				boundsRect[3] = boundsRect[1] + FixedMath.toFixed(params[9]);
			}
			break;
		}
		case 69:
			adjustMoveBox();
			if (getFrameKind() == 11) {
				boundsRect[3] += FixedMath.toFixed(20);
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
				boundsRect[1] = FixedMath.toFixed(-10) + posY;
				boundsRect[2] = boundsRect[0] + FixedMath.toFixed(15);
				boundsRect[3] = posY;
			} else if (getFrameKind() == 28) {
				computeBounds(getFrameKind(), getCellIndex());
				// Raises the top by posZ less a fifth of the box height, and trims a tenth of the
				// width from each side. Above a height of 40 units, the bottom rises as well.
				boundsRect[1] -= (posZ - ((hitBox[3] - hitBox[1]) / 5));
				boundsRect[0] += ((hitBox[2] - hitBox[0]) / 10);
				boundsRect[2] -= ((hitBox[2] - hitBox[0]) / 10);
				if (posZ >= FixedMath.toFixed(40))
					boundsRect[3] -= posZ - FixedMath.toFixed(40);

			} else
				adjustMoveBox();
			break;
		case 53:
			// A 5-unit square placed from targetOffsetX and targetOffsetY with argument 2560.
			boundsRect[0] = targetOffsetX(2560);
			boundsRect[1] = targetOffsetY(2560);
			boundsRect[2] = boundsRect[0] + FixedMath.toFixed(5);
			boundsRect[3] = boundsRect[1] + FixedMath.toFixed(5);
			break;
		default:
			adjustMoveBox();
			break;
		}
	}
}
