public class Actor extends Sprite {
	public int action;
	public boolean active = true;
	int type;
	int angle = -1;
	public int countdown;
	int[] bounds;
	int gravity;
	int posZ; 
	int posX, posY;
	int savedX, savedY;
	int speed;
	int state;
	public int variant;
	static Actor spawned; 
	short[] params;
	int[] frameRect;
	public static final int[] frameW = { 17, 12, 17, 7 };
	public static final int[] frameMedium = { 20, 10, 20, 10 };
	public static final int[] dims = { 10, 17, 10, 8 };
	public static long typeMask = 0L;
	public static long typeMaskHigh = 0L;
	static int[] hitBox = new int[4];
	static int[] hitPoint = new int[2];
	static boolean hitWall = false;
	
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
	 * Type 18 on either side always interacts. Listed type pairs and idle actions compare plain
	 * heights. Otherwise each action adds action*20 (as fixed point) to the height, and actions
	 * above 15 never interact. Heights then match when they are within the other side's
	 * randomDelay() margin.
	 */
	public boolean canInteractWith(Actor a) {
		int eZ, pZ;
		if (type != 18 && a.type != 18) {
			if (type == 61 && getStateIndex() == 28) {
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
			else if (isIdleAction(action)) { 
				pZ = posZ;
				eZ = a.posZ;
			}
			else {
				if (action > 15 || a.action > 15) {
					return false;
				}
				pZ = posZ + MathUtil.toFixed(action * 20);
				eZ = a.posZ + MathUtil.toFixed(a.action * 20);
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
			else if (pZ > eZ + a.randomDelay()) {
				return false;
			}
			else if (pZ + randomDelay() < eZ) {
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
	 * Clears the hero and partner contact flags first, so they only stay true when a contact is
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
		if ((flags & 16) == 0 && (flags & 512) == 0) {
			return;
		}
		if (type == 1 && Game.hero.carried != null && (Game.hero.carried.type == 3 || Game.hero.carried.type == 15) && state != 50 && state != 51) {
			Game.hero.carried.setStatOffsets(0, 0, 0, 0);
			if (!pointInRect(posX, posY, hitBox)) {
				if (state == 1 || state == 141) {
					emitEvent(Game.hero.carried, 5, 0, 0, 0);
					MathUtil.playSound("drop");
				}
				return;
			}
		}
		int count = Game.actors.size();
		for (int i = 0; i < count; i++) {
			wx = posX;
			wy = posY;
			temp = (Actor) Game.actors.elementAt(i);
			if ((this == temp) || ((type == 88) && ((posZ >= (14848)) || ((temp.type == 1) && (state == 2)))) || ((temp.flags & 16) == 0) || !overlapsBox(temp.bounds) || !temp.acceptsContact(this) || !acceptsContact(temp) || (!canInteractWith(temp))) {
				continue;
			}
			// Contact between two actors that both lack flag 512 blocks movement. If either actor
			// has that flag, only event 29 is sent.
			if (((flags & 512) == 0) && ((temp.flags & 512) == 0)) {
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
				emitEvent(temp, 4, wx, wy, 0);
				if (type == 1) {
					Game.hero.actorContact = true;
				}
				if (type == 29) {
					Game.partner.actorContact = true;
				}
			} else {
				emitEvent(temp, 29, 0, 0, 0);
			}
		}
	}

	/**
	 * Candidate types are selected by bit type in typeMask for types below 64, and by bit type-64
	 * in typeMaskHigh for the rest. The pick box is the frame padded by 5 pixels on every side.
	 * Only the first target under the pointer becomes hovered. A marker is drawn for targets
	 * within 50 pixels of the pointer.
	 */
	public static Actor pickBall() {
		Actor result = null;
		Effects.hovered = null;
		for (int i = 0; i < Game.targets.size(); i++) {
			spawned = (Actor) Game.targets.elementAt(i);
			if ((spawned.type < 64) && (((1L << spawned.type) & typeMask) != 0) || (spawned.type >= 64) && (((1L << (spawned.type - 64)) & typeMaskHigh) != 0)) {
				hitBox[0] = spawned.screenX - (spawned.frameRect[2] >> 1) - 5;
				hitBox[1] = spawned.screenY - (spawned.frameRect[3] >> 1) - 5;				
				hitBox[2] = hitBox[0] + spawned.frameRect[2] + 10;
				hitBox[3] = hitBox[1] + spawned.frameRect[3] + 10;
				if (pointInRect(Effects.pointerX, Effects.pointerY, hitBox) && Effects.hovered == null) {					
					Effects.hovered = (Ball) spawned;					
				}
				if ((MathUtil.abs(spawned.screenX - Effects.pointerX) <= 50) && (MathUtil.abs(spawned.screenY - Effects.pointerY) <= 50)) {					
					Game.animations[32].draw(MathUtil.graphics, 13, 0, spawned.screenX, spawned.screenY, 0);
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
			if ((spawned.type < 64) && (((1L << spawned.type) & typeMask) != 0) || (spawned.type >= 64) && (((1L << (spawned.type - 64)) & typeMaskHigh) != 0)) {
				d = distance(Game.player.posX - spawned.posX, Game.player.posY - spawned.posY);
				t = MathUtil.abs(MathUtil.normalizeAngle(MathUtil.atan2(spawned.posX - Game.player.posX, spawned.posY - Game.player.posY)) - Game.player.angle);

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
	 * The shared hitBox is rebuilt for each candidate. Type 98 uses computeBoxFor(true) instead of
	 * getHitBox(), so hitBox must not be kept across iterations.
	 */
	public Actor findBlockingObject(long typeFlags, long type2Flags) {
		Actor temp;
		for (int i = 0; i < Game.actors.size(); i++) {
			temp = (Actor) Game.actors.elementAt(i);
			if (temp != null && temp.type == 98) {
				computeBoxFor(true);				
			} else {
				getHitBox();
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
		if ((flags & 16) == 0) {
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
		hitWall = false;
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
			res = probeX(this, ux, uy, ly);
			if (res != 0) {
				hitWall = true;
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
						setAngle(270);
						banged = true;
					} else if ((res & 0x40) == 0) {
						setAngle(90);
						banged = true;
					}
				}
			}
		}
		if (hitRight) {
			res = probeX(this, lx, uy, ly);
			if (res != 0) {
				hitWall = true;
				hitSide |= 0x40;
				stepOfs = ((lx / 20)*20) - 1 - w;				
				if (ux < 0) {
					stepOfs = 0;
				}
				stepX = stepOfs - ux;
				if (squishable) {
					if ((res & 0x80) == 0) {
						setAngle(270);
						banged = true;
					}
					else if ((res & 0x40) == 0) {
						setAngle(90);
						banged = true;
					}
				}
			}
		}
		int saveRes = res;
		if (hitTop) {
			res = probeY(this, ux, uy, lx);
			if (res != 0) {
				hitWall = true;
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
						setAngle(180);
						banged = true;
					}
					else if ((res & 0x40) == 0) {
						setAngle(0);
						banged = true;
					}
				}
			}
		}
		if (hitDown) {
			res = probeY(this, ux, ly, lx);
			if (res != 0) {
				hitWall = true;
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
						setAngle(180);
						banged = true;
					}
					else if ((res & 0x40) == 0) {
						setAngle(0);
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
		if (!hitWall) {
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
					emitEvent(null, 4, posX, posY, res & 0x1F);
				}							
			}
			else {
				if (type == 29) {
					if (!banged && this.angle % 90 == 0) {
						Game.partner.wallContact = (onCollide(null, res & 0x1F, ux2, uy2));
						emitEvent(null, 4, posX, posY, res & 0x1F);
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
						emitEvent(null, 4, posX, posY, res & 0x1F);
					}
					else {
						if (type == 96) {
							emitEvent(null, 4, posX + ux2, posY + uy2, hitSide);
						}
						else {
							if (type == 16 && params[10] == 1) {								
								emitEvent(null, 4, savedX, savedY, res & 0x1F);
							}
							else {
								emitEvent(null, 4, posX + ux2, posY + uy2, res & 0x1F);
							}
						}
						disable();
					}
				}
			}
		}
	}

	/**
	 * Record layout is flags, x, y, z, speed and angle (4 bytes each) followed by a 2-byte state
	 * index, 26 bytes in all. readState must read the same order. Actors with flag 0x80000000
	 * write nothing and read nothing.
	 */
	public int writeState(byte[] file, int ofs) {
		if ((flags & 0x80000000) != 0) {
			return ofs;
		}
		int i = ofs;
		MathUtil.writeInt(file, i, flags);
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
		MathUtil.writeShort(file, i, (short) getStateIndex());
		i += 2;
		if ((flags & 0x20000) == 0) {
		}
		return i;
	}

	public int readState(byte[] file, int ofs) {
		if ((flags & 0x80000000) != 0) {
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
			if (animation != null)
				setStateIndex(MathUtil.readShort(file, i), -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		i += 2;
		// Registers again when the stored flags carry 0x10000, and clears that bit before
		// register() is called. The stored flags are then applied in full either way.
		if ((newH & 0x20000) == 0) {
			flags = newH;
			if ((flags & 0x10000) != 0) {
				flags &= ~0x10000;
				register();
			}
		}
		flags = newH;
		// Turns the restored animation index back into the logical state for types whose behaviour
		// depends on state and not on the animation.
		if (type == 67) {
			if (getStateIndex() == 0) {
				state = 102;
			}
		}
		else {
			if (type == 15) {
				if (speed != 0) {
					updateState(102);
				}
			}
			else {
				if (type == 18) {
					if (getStateIndex() == 1) {
						state = 171;
					}
				}
				else {
					if (type == 29) {
						posZ = 0;
					}
					else {
						if (type == 25) {
							if (getStateIndex() == 1) {
								state = 102;
							}
							else {
								if (getStateIndex() == 2) {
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
}
