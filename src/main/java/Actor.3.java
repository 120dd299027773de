public class Actor extends Sprite
{
  int startX = 0;
  int state;
  int angle = -1;
  int posX;
  int posY;
  int posZ;
  int altitude;
  int attackCooldown;
  int frames;
  int speed;
  public int ammo;
  int accel;
  Actor carried;
  Actor bindTarget;
  int[] bounds;
  static Actor spawned;
  static int[] hitBox = new int[4];
  static int[] newBox = new int[4];
  int[] counters;
  short[] params;
  public int countdown;
  int cachedIndex = -1;
  public static final int[] frameW = { 17, 12, 17, 7 };
  public static final int[] frameH = { 30, 50, 30, 0 };
  public static final int[] frameStep = { 15, 15, 15, 15 };
  public static final int[] offsetY = { 19, 0, 19, 38 };
  public static final int[] padding = { 15, 15, 15, 2 };
  public static final int[] frameWide = { 7, -27, 7, 55 };
  public static final int[] dims = { 10, 17, 10, 8 };
  public static final int[] frameCompact = { 15, 10, 15, 15 };
  int[] boundsRect;
  public static final int[] altColors = { -323039, -11053, -323039 };
  public static boolean debugMode = false;
  public static long flags = 0;
  public static long flags2 = 0;
  public boolean active = true;
  public int energy;
  static int[] hitPoint = new int[2];
  public int gravity;

  public void updateFrame()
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
        accel = ammo;
        if (accel == 0)
        {
          ;
        }
        else
          applyGravity(false, -512);
      }
      if (!Game.isOnScreen(getScreenBox()))
      {
        updateState(-2);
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
        if (accel > 0)
        {
          posZ += scaleBySpeed(accel);
        }
        flags = -8058050239036039168L;
        flags2 = 16777376;
        hit = attackNearby(40);
      }
      if (hit)
      {
        // On a hit, an effect actor is spawned 30 pixels ahead, and this actor removes itself in
        // the same frame.
        spawned = Game.spawnActor(87, 23, relativeX(16 * 30), relativeY(16 * 30), posZ);
        spawned.setAnimation(2, 1);
        spawned.stateFlags |= 2048;
        updateState(-2);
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
          updateState(-2);
          return;
        }
        else
        {
          // params[11] of 4 or more makes the carried actor's accel the reference rate, and lower
          // values use its speed.
          if (carried.params[11] >= 4)
            steerTo(World.scrollSpeed - 2048, carried.posY, carried.posX, carried.posZ, carried.accel);
          else
            steerTo(World.scrollSpeed - 2048, carried.posY, carried.posX, carried.posZ, carried.speed);
        }
    }
    else
    {
      flags = 140737488363520L;
    }

    // Countdown 2 never ends on contact. Other countdowns end as soon as attackNearby reports a
    // hit (range 50 for countdown 1, 10 otherwise). Any countdown also ends once the actor leaves
    // the 304-pixel vertical view.
    if ((countdown == 2) || (!attackNearby(countdown == 1 ? 50 : 10)))
    {
      if ((Util.toPixels(posY) > Game.viewY + 304) || (Util.toPixels(posY) < Game.viewY))
      {
        updateState(-2);
      }
    }
    else
      updateState(-2);
  }

  public void steerTo(int accel, int finalHeight, int refPosX, int refPosZ, int refAccel)
  {
    this.accel = accel;
    if (Util.toPixels(this.accel - refAccel) != 0)
    {
      // steer is a frame count, meaning the height still to cover divided by the per-frame closing
      // rate. Horizontal speed then spreads the planar distance over that many frames. Both
      // divisors are checked against 0 first, and speed is only reset when steer rounds to zero.
      int steer = (finalHeight - posY) / Util.toPixels(this.accel - refAccel);
      int distApprox = approxDistance(posX - refPosX, posZ - refPosZ);
      if (Util.toPixels(steer) != 0)
      {
        speed = (distApprox / Util.toPixels(steer));
      }
      else
      {
        speed = 0;
      }
    }
    walkTowardOffset(refPosX, refPosZ);
  }

  public void steerByBox(int accel, int finalY, int refPosX, int refPosZ, int refAccel) {
    this.accel = accel;
    if (Util.toPixels(this.accel - refAccel) != 0)
    {
      int steer = (finalY - posY) / Util.toPixels(this.accel - refAccel);
      // screenX and screenY are pixel values, so the difference is converted to fixed point to
      // match approxDistance's inputs in steerTo.
      int distApprox = approxDistance(Util.toFixed(screenX - refPosX), Util.toFixed(screenY - refPosZ));
      if (Util.toPixels(steer) != 0)
      {
        speed = (distApprox / Util.toPixels(steer));
      }
      else
      {
        speed = 0;
      }

    }

    walkTowardSpawn(refPosX, refPosZ);
  }

  public void steerToTarget(int accel, int refPosX, int refPosZ) {
    this.accel = accel;
    // A non-positive closing rate would never reach the target, so accel is forced to half the
    // scroll speed in the opposite direction. This keeps the divisor on the next line non-zero.
    if (this.accel - World.scrollSpeed <= 0) {
      this.accel = -(World.scrollSpeed >> 1);
    }
    if (this.accel - World.scrollSpeed != 0) {
      // Unlike steerTo, this divides by raw fixed values without converting to pixels.
      int steer = (Game.chaseTarget.posY - posY) / (this.accel - World.scrollSpeed);
      int distApprox = approxDistance(posX - refPosX, posZ - refPosZ);
      if (steer != 0) {
        speed = (distApprox / steer);
      } else {
        speed = 0;
      }
    }
    walkTowardOffset(refPosX, refPosZ);
  }

  public void updateRelease() {
    switch (state) {
      case 181:
        if (countdown != 3) {
          applyGravity(false, -512);
        }
        if (Game.stage == 12) {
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
          this.stateFlags &= -17;
          updateState(182);
          Game.triggerEvent(0, 10, 1, 85, 7);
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
      updateState(-2);
    }
  }

  public void updateGrab() {
    // Only actors with bit 65536 set take part in camera grabbing.
    if ((this.stateFlags & 65536) == 0) {
      return;
    }
    if (bounds == null) computeBounds();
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
            if (type != 2) sendMessage(this, 19, 0, 0, 0);
          }
        }
        else {
          if (((((Monster)Game.player).stateFlags & 1073741824) != 0) ||
                  (!touchesPlayer()) || (Game.player.posY < bounds[1])) {
            break;
          }
          // A type-6 scroller is removed outright, while any other holder is reset to state 0 and
          // the camera returns to mode 2.
          if ((Game.cameraActor != null) && (Game.cameraActor.params[7] == 6)) {
            Game.cameraActor.updateState(-2);
            Game.cameraActor = null;
          }
          if (Game.cameraActor != null) {
            Game.cameraActor.updateState(0);
            Game.cameraActor = null;
            Game.cameraMode = 2;
          }
          Game.cameraActor = this;
          state = 111;
          if (type != 2) sendMessage(this, 19, 0, 0, 0);
        }
        break;
      case 111:
        // Type 4 holds the camera even after the player leaves its area. The other types release
        // it, but only if this actor is still the holder.
        if ((type != 4) && (!Game.isSideScroll()) && (!touchesPlayer())) {
          if (Game.cameraActor == this) {
            Game.cameraActor = null;
            Game.cameraMode = 2;
            sendMessage(this, 20, 0, 0, 0);
          }
          updateState(0);
        } else {
          short mode = params[11];
          int[] bounds = this.bounds;
          int i;
          switch (type) {
            case 2:
              if ((stateFlags & 0x20000000) == 0)
              {
                i = Util.toPixels((this.bounds[0] + this.bounds[2]) / 2) - 120;
                int k = Util.toPixels((this.bounds[1] + this.bounds[3]) / 2) - 152;
                // When both screen corners lie inside the area, the camera is already framed.
                // params[11] is set to 15 and a message is sent instead of moving the camera.
                if ((containsPoint(Game.screenRect[0] + 1, Game.screenRect[1] + 1)) && (containsPoint(Game.screenRect[2] - 1, Game.screenRect[3] - 1))) {
                  params[11] = 15;
                  sendMessage(this, 19, 0, 0, 0);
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
              if ((actor.stateFlags & 65536) == 0) {
                offScreen = true; } else if ((actor.stateFlags & 0x8020000) == 0) {
                offScreen = false;
              }
              else {
                offScreen = true;
              }
              if (offScreen) {
                Game.cameraActor = null;
                Game.cameraMode = 2;
                updateState(0);
                sendMessage(this, 20, 0, 0, 0);
                unregister(false);

              }
              else
              {
                Actor player = Game.player;
                int distX = Util.toPixels(actor.posX - player.posX);
                int distY = Util.toPixels(actor.posY - player.posY);
                // Clamp the offset to the screen edge along the dominant direction
                if ((Math.abs(distX) > 220) || (Math.abs(distY) > 244))
                {
                  int angle = Util.angleOf(distX, distY);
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
                int newX = Util.toPixels(player.posX) + (distX >> 1);
                int newY = Util.toPixels(player.posY) + (distY >> 1);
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
                if (((mode & 2) != 0) && (Game.cameraY < Util.toPixels(bounds[1]))) {
                  Game.cameraY = Util.toPixels(bounds[1]);
                }
                if (((mode & 8) != 0) && (Game.cameraY > Util.toPixels(bounds[3]) - 304)) {
                  Game.cameraY = (Util.toPixels(bounds[3]) - 304);
                }
              }
              if (Game.player.isFloating()) {
                break;
              }
              // While the mount is dashing, the camera recentres but never falls behind the
              // auto-scroll position computed before recentring.
              if ((Game.player == Game.mount) && (Game.mount.dashing))
              {
                int nextX = Game.cameraX + Util.toPixels(scaleBySpeed(speed));
                Game.centerCamera();

                if (((mode & 2) != 0) && (Game.cameraY < Util.toPixels(bounds[1]))) {
                  Game.cameraY = Util.toPixels(bounds[1]);
                }

                if (((mode & 8) != 0) && (Game.cameraY > Util.toPixels(bounds[3]) - 304)) {
                  Game.cameraY = (Util.toPixels(bounds[3]) - 304);
                }

                if (Game.cameraX < nextX) Game.cameraX = nextX;
                break;
              }
              else if (Game.player == Game.mount) {
                if (Game.mount.state == 51) {
                  Game.cameraX += Util.toPixels(scaleBySpeed(speed + Game.mount.ammo));
                } else if (Fader.holdCamera) {
                  Game.centerCamera();
                  break;
                } else {
                  Game.cameraX += Util.toPixels(scaleBySpeed(speed));
                }
              } else {
                Game.cameraX += Util.toPixels(scaleBySpeed(speed));
              }

              if ((Game.player != null) && ((mode & 2) == 0) && ((mode & 8) == 0)) {
                Game.cameraY = (Util.toPixels(Game.player.relativeY(Util.toFixed(20))) + 10 - Util.toPixels(Game.player.posZ));
                Game.cameraY -= 152; }
              break;
            case 6:
              Game.centerCamera();
              Game.cameraX += params[8];
              Game.cameraY += params[9];
              // scrollOffset grows every frame and shrinks the usable area from the far edge. Once
              // the remaining span reaches the near bound, the grabber stops and releases the
              // camera. Within 70 pixels of that point, slowScroll is set.
              Game.scrollOffset += Game.scrollStep;
              if (Game.scrollDirection == 180)
              {
                if (Game.cameraX > Util.toPixels(bounds[2]) - 240 - Game.scrollOffset) {
                  Game.cameraX = (Util.toPixels(bounds[2]) - 240 - Game.scrollOffset);
                }

                if (Util.toPixels(bounds[2]) - 240 - Game.scrollOffset <= Util.toPixels(bounds[0])) {
                  unregister(false);
                  Game.cameraActor = null;
                }
                else if (Util.toPixels(bounds[2]) - 240 - Game.scrollOffset <= Util.toPixels(bounds[0]) + 70) {
                  Game.slowScroll = true;
                  Util.debug("squid slow");
                }
              }
              else if (Game.scrollDirection == 270)
              {
                if (Game.cameraY > Util.toPixels(bounds[3]) - 304 - Game.scrollOffset) {
                  Game.cameraY = (Util.toPixels(bounds[3]) - 304 - Game.scrollOffset);
                }

                if (Util.toPixels(bounds[3]) - 304 - Game.scrollOffset <= Util.toPixels(bounds[1])) {
                  unregister(false);
                  Game.cameraActor = null;
                }
                else if (Util.toPixels(bounds[3]) - 304 - Game.scrollOffset <= Util.toPixels(bounds[1]) + 70) {
                  Game.slowScroll = true;
                  Util.debug("squid slow");
                }
              }
              // The final clamps keep the 240 by 304 view inside bounds regardless of the scroll
              // logic above.
              if (Game.cameraX < Util.toPixels(bounds[0])) {
                Game.cameraX = Util.toPixels(bounds[0]);
              }
              if (Game.cameraX > Util.toPixels(bounds[2]) - 240) {
                Game.cameraX = (Util.toPixels(bounds[2]) - 240);
              }
              if (Game.cameraY < Util.toPixels(bounds[1])) {
                Game.cameraY = Util.toPixels(bounds[1]);
              }
              if (Game.cameraY > Util.toPixels(bounds[3]) - 304) {
                Game.cameraY = (Util.toPixels(bounds[3]) - 304);
              }
              break;
            default:
              Game.centerCamera();
              Game.cameraX += params[8];
              Game.cameraY += params[9];
              if (((mode & 0x1) != 0) && (Game.cameraX < Util.toPixels(bounds[0]))) {
                Game.cameraX = Util.toPixels(bounds[0]);
              }
              if (((mode & 0x4) != 0) && (Game.cameraX > Util.toPixels(bounds[2]) - 240)) {
                Game.cameraX = (Util.toPixels(bounds[2]) - 240);
              }
              if ((mode & 2) != 0) {
                // The camera is not clamped at all while the player is within 40 pixels below the
                // top bound, and the method returns before the bottom clamp.
                if (Game.player.posY < bounds[1] + Util.toFixed(40)) {
                  return;
                }
                if (Game.cameraY < Util.toPixels(bounds[1])) {
                  Game.cameraY = Util.toPixels(bounds[1]);
                }
              }
              if (((mode & 0x8) == 0) || (Game.cameraY <= Util.toPixels(bounds[3]) - 304)) break;
              Game.cameraY = (Util.toPixels(bounds[3]) - 304);
            }
          }
        break;
    }
  }

  // True when the sprite box lies outside the screen rectangle widened by the given margin
  public boolean checkFreeSpace(int distance) {
    if ((animation != null) && (getAnimationId() >= 0))
    {
      if (0 != 0)
        fillBox(hitBox);
      else if (currentFrame >= 0)
        animation.getFrameBox(hitBox, getAnimationId(), getFrameIndex(), Util.toPixels(posX), Util.toPixels(posY), stateFlags);
      else if (getAnimationId() >= 0)
        animation.getFrameBox(hitBox, getAnimationId(), Util.toPixels(posX), Util.toPixels(posY), stateFlags);
      else if (getFrameIndex() >= 0)
        animation.getFrameBox(hitBox, getFrameIndex(), Util.toPixels(posX), Util.toPixels(posY), stateFlags, 0, 0);
      // This is the same pixel-to-fixed conversion as in checkFreeSpace. hitBox and newBox are
      // static and shared, so callers must not keep references to them across calls.
      for (int i = 0; i < 4; i++) {
        // getFrameBox fills hitBox in pixels, but screenRect is compared in fixed point, so the
        // box is converted before the overlap test. If there is no animation, hitBox keeps the
        // shared static contents left by the previous caller.
        hitBox[i] = Util.toFixed(hitBox[i]);
      }
    }
    for (int i = 0; i < 4; i++) {
      // Index pairs (0,1) are the left and top edges and move outward by -distance, while (2,3)
      // are the right and bottom edges and move by +distance. For distance 10 in pixels, each edge
      // shifts by toFixed(10).
      newBox[i] = (Game.screenRect[i] + (i / 2 * 2 - 1) * Util.toFixed(distance));
    }

    return !rectsOverlap(newBox, hitBox);
  }

  public boolean canMoveForward() {
    return checkFreeSpace(0);
  }

  public boolean wouldOverrun(int distance, int angle) {
    if ((animation != null) && (getAnimationId() >= 0))
    {
      if (0 != 0)
        fillBox(hitBox);
      else if (currentFrame >= 0)
        animation.getFrameBox(hitBox, getAnimationId(), getFrameIndex(), Util.toPixels(posX), Util.toPixels(posY), stateFlags);
      else if (getAnimationId() >= 0)
        animation.getFrameBox(hitBox, getAnimationId(), Util.toPixels(posX), Util.toPixels(posY), stateFlags);
      else if (getFrameIndex() >= 0)
        animation.getFrameBox(hitBox, getFrameIndex(), Util.toPixels(posX), Util.toPixels(posY), stateFlags, 0, 0);
      for (int i = 0; i < 4; i++) {
        hitBox[i] = Util.toFixed(hitBox[i]);
      }
    }
    for (int i = 0; i < 4; i++) {
      // This uses the same outward widening as checkFreeSpace, with indices 0..1 shifted negative
      // and 2..3 shifted positive, written as a direct comparison.
      newBox[i] = (Game.screenRect[i] + (i <= 1 ? -1 : 1) * Util.toFixed(distance));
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
        // records startX, changes the game state and consumes this trigger.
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
            Game.setCheckpoint(startX);
            Game.changeState(15);
            unregister(true); }
        }
        break;
      case 1:
        // Bit 1073741824 on the player blocks this checkpoint, as it does the grab above.
        if ((((Monster)Game.player).stateFlags & 1073741824) == 0) if ((((Monster)Game.player).health > 0) && (touchesPlayer()))
          {
            unregister(true);
            Game.setCheckpoint(startX); }
        break;
      case 17:
        if ((Game.player == Game.hero) && (touchesAltPlayer()) && (Game.sidekick != null)) {
          Game.sidekick.carried = Game.hero;
          Game.sidekick.updateState(116);
          updateState(-2); }
        break;
      case 18:
        if ((Game.player == Game.sidekick) && (touchesPlayer())) {
          Game.sidekick.sendMessage(this, 202, 0, 0, 0); }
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
          updateState(-2);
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
        // gravity serves as a cycle timer here. Type 3 wraps after params[8]+params[9] and type 4
        // wraps after params[8].
        if (gravity >= params[9] + params[8]) gravity = 0;
        break;
      case 4:
        if (gravity >= params[8]) gravity = 0;
        break;
      case 5:
        if (Game.isSideScroll())
        {
          if ((!Fader.active) && (rectsOverlap(computeBounds(), Game.screenRect)))
          {
            // This assumes a camera actor exists whenever a side-scroll speed trigger becomes
            // visible.
            Game.cameraActor.speed = Util.toFixed(params[8]);
            if (params[9] != 0)
            {
              Fader.active = true;
              Fader.timer = 0;
            }
            unregister(true);
          }
        }
        else if ((Game.verticalScroll) && (rectsOverlap(computeBounds(), Game.screenRect)))
        {
          World.scrollSpeed = -Util.toFixed(params[8]);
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
          updateState(-2);
        }
        break;
      case 8:
        if (touchesAltPlayer()) {
          Game.hero.sendMessage(this, 105, 0, 0, params[8]);
        }
        break;
      case 9:
        // When effects are on and the area is visible, a particle spawns on roughly one frame in
        // eleven. It is placed at a random spot in the area and centred by the -32 offsets.
        if ((Game.effectsOff) || (!rectsOverlap(Game.screenRect, bounds)) || (Util.random(0, 10) != 5))
        {
          ;
        }
        else
          Game.spawnParticle(32, 32, params[2] - Game.viewX + Util.random(0, params[5]) - 32, params[3] - Game.viewY + Util.random(0, params[6]) - 32, 64, 64, true);
        break;
      case 12:
        if ((Game.hero != null) && (Game.sidekick != null) && (touchesAltPlayer()) && (touchesFxRect()))
        {
          Game.eventReady = true; }
        break;
      case 13:
        spawned = Game.findActor(params[8]);
        if ((spawned != null) && (spawned.state == 162))
        {
          Game.sidekick.bindTarget = Game.spawnFx(26, 19, 0, 0);
          Game.sidekick.bindTarget.setAnimation(27, -1);
          Game.sidekick.bindTarget.stateFlags |= 2048;
          updateState(-2); }
        break;
      case 14:
        if (touchesAltPlayer())
        {
          Game.pendingLevel = params[9];
          Game.changeState(11);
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
          Game.hero.bindTarget = Game.spawnFx(26, 19, 0, 0);
          Game.hero.bindTarget.setAnimation(27, -1);
          Game.hero.bindTarget.stateFlags |= 2048;
          updateState(-2);
        }
    }
  }

  public void updateHold()
  {
    // counters[0] counts down by frameTicks every frame, in every state.
    counters[0] -= Util.frameTicks;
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
        updateState(101);
      if (params[11] == 1)
      {
        if (isPointInBox(Game.player.posX, Game.player.posY, getTriggerBox()))
        {
          sendMessage(null, 0, 0, 0, 0);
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

  public void updateSwim()
  {
    if ((state == 0) && (params[10] != 0))
    {
      computeArea();
      if (touchesArea())
      {
        // Clear bit 8 and set bit 16 before switching to state 101.
        stateFlags &= -9;
        stateFlags |= 16;
        updateState(101);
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
          updateState(104);
        else
          updateState(102);
        if (carried != null)
          carried.updateState(-2);
      }
      else {
        params[12] -= Util.frameTicks;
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
        speed = Util.toFixed(params[11]);
      }
      // Past the x position in params[13], the actor slows to half the camera speed and is removed
      // once it is fully off-screen.
      if ((Game.isSideScroll()) && (posX >= Util.toFixed(params[13])))
      {
        if (Game.cameraActor == null)
          speed = 768;
        else
          speed = (Game.cameraActor.speed >> 1);
        if (canMoveForward())
        {
          updateState(-2);
          return;
        }
      }
      if (wouldOverrun(80, angle))
      {
        updateState(-2);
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
          if (gravity >= params[12])
            updateState(107);
          break;
        case 108:
          if (gravity >= params[13])
            updateState(105);
          break;
      }
      if ((state == 107) && (getFrameIndex() >= 3))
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
        if ((stateFlags & 0x1) == 0)
          angle = 180;
        else
          angle = 0;
        // 7680 is 30 pixels in 8.8 fixed point. State 125 starts once the actor has moved that far
        // from its start x.
        if (Util.abs(posX - Util.toFixed(params[2])) >= 7680)
          updateState(125);
        break;
      case 126:
        speed = 512;
        if ((stateFlags & 0x1) == 0)
          angle = 0;
        else
          angle = 180;
        // Return travel ends on reaching or crossing the start x from either direction.
        if (((angle == 0) && (posX - Util.toFixed(params[2]) >= 0)) || ((angle == 180) && (posX - Util.toFixed(params[2]) <= 0)))
          updateState(123);
        break;
    }
  }
}
