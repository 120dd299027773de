import java.util.Vector;

public class Actor extends Sprite {
    int[] counters;
    short[] params;
    int type;
    int[] bounds;

    int angle = -1;
    int posZ;
    int state;
    int targetY;
    Actor carried;
    public int countdown;
    int[] boundsRect;
    int posX;
    int speed;
    int posY;
    public int gravity;
    public static final int[] frameC = new int[]{50, 150, 50, 150};
    public static final int[] frameD = new int[]{10, 10, 10, 0};
    public static final int[] frameCompact = new int[]{15, 10, 15, 15};
    public static final int[] frameH = {30, 50, 30, 0};
    public static final int[] spriteBounds = {10, 17, 10, 8};
    // Fading alpha steps of one colour, fully opaque in the middle
    public static final int[] flashColors = {586879521, 1157304865, 1727730209, -1996811743, -1426386399, -323039, -11053,
            -323039, -1426386399, -1996811743, 1727730209, 1157304865, 586879521};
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

    public static final int[] deathSpeeds = {20, 20, 20, 0};
    static int[] hitBox = new int[4];
    static int[] newBox = new int[4];
    static Actor spawned;

    public boolean active = true;
    public int action;
    public boolean climbing = false;
    public int energy;
    int apexY;
    int speedFlame;
    public int ammo;
    int lastTile;
    static int[] hitPoint = new int[2];
    int aiTimer = -1;
    int accel;
    Actor bindTarget;

    /**
     * Per-tick AI step. countdown drops by 40 each call, and once it reaches zero or below, any
     * state other than 0 or 19 switches to the death sequence.
     */
    public void updateAi() {
        countdown -= 40;
        boolean isDying = countdown <= 0;
        int deathState;
        deathState = 19;
        boolean alive = state != deathState;
        // State 0 is excluded, so an idle actor never expires on its countdown. State 19 is
        // excluded so the death sequence starts only once.
        if (isDying && alive && state != 0) {
            int deathSeq = 85;
            int deathAnim = 10;
            // If the grabber is holding this actor, the hit goes to the grabber and the grip is
            // released. Otherwise bit 1 of flags is set and nearby actors of type 1 are hit for
            // 40.
            if (Game.grabber.heldActor == this) {
                Game.grabber.heldActor = null;
                Game.grabber.handleEvent(this, 0, posX, posY, 40);
            } else {
                flags |= 2L;
                attackNearby(40);
            }
            Game.triggerEffect(0, deathAnim, 1, deathSeq, 7);
            setState(deathState);
        } else {
            switch (state) {
                case 101: {
                    if (bindTarget != null) {
                        faceTowards(bindTarget.posX, bindTarget.posY);
                        speed = 512;
                        // descendHeight scales params[6] by 20 in fixed point. If params[6] is 0,
                        // the division below throws ArithmeticException.
                        int descendHeight = MathUtil.toFixed(bindTarget.params[6]) * 20;
                        int remaining = descendHeight - posZ;
                        int heightError = remaining + randomBetween(2048, 2000);
                        // Vertical acceleration is proportional to the remaining height plus a
                        // random offset, normalised to 2048 at the full height. Example: with
                        // descendHeight 4000, remaining 1000 and offset 2000, accel =
                        // 2048*3000/4000 = 1536.
                        accel = (2048 * heightError) / descendHeight;
                        posZ += scaled(accel);
                    } else {
                        setState(17);
                    }
                    break;
                }
                case 17: {
                    speed = ammo;
                    // speed is restored from ammo each tick. A landing halves ammo, so every
                    // bounce loses half the horizontal speed. If accel is already 0 on landing,
                    // movement stops.
                    if (applyGravity(true, -512)) {
                        if (accel == 0) {
                            speed = 0;
                            ammo = 0;
                        } else {
                            speed = (ammo >>= 1);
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
                        if ((accel == 0 && posZ == 0) && isSlideTile(lastTile)) {
                            applyRunSpeed();
                        }
                        // Loads the type masks used by matchesTypeMask group 4, adds type 50 and
                        // removes type 30 before attacking.
                        flags = -8058054637082550272L;
                        flags2 = 16777376L;
                        flags |= (long) 1L << 50;
                        flags &= ~(1L << 30);
                        // With an active scene, a hit uses 40 as the damage value; otherwise 1000.
                        // attackNearby resets the masks afterwards.
                        int investigationTime = Game.activeScene != null ? 40 : 1000;
                        if (attackNearby(investigationTime)) {
                            int searchSeq;
                            int searchAnim;
                            searchSeq = 85;
                            searchAnim = 10;
                            Game.triggerEffect(0, searchAnim, 1, searchSeq, 7);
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
                    triggerAction(23);
                    break;
                case 19: {
                    // Terminal state: the actor removes itself and leaves a one-shot effect and a
                    // sound behind.
                    setState(-2);
                    int effectSeq = 61;
                    int wingAnim = 8;
                    spawned = Game.spawnEffect(effectSeq, wingAnim, posX, posY, posZ);
                    spawned.setAnimation(28, 1);
                    Game.playSound(3, 0);
                    break;
                }
            }
        }
    }

    /**
     * Launch fires only from state 102, when gravity has exceeded twice params[8], params[8] is
     * positive and a carried actor exists. The carried actor goes to 161, this one to 104, and a
     * 600 timer is registered.
     */
    public void checkLaunch() {
        if (state == 102) {
            if (params[8] > 0 && gravity > params[8] << 1) {
                if (carried != null) {
                    carried.setState(161);
                    setState(104);
                    Game.registerTimer(this, 600);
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
                // (the s = vt + at^2/2 form). After that, accel gains -768 scaled and is clamped
                // at -4096.
                posZ += scaled(accel) + (scaled(scaled(-768)) >> 1);
                accel += scaled(-768);
                if (accel < -4096) {
                    accel = -4096;
                }
                if (posZ <= getGroundZ()) {
                    posZ = getGroundZ();
                    setState(102);
                    int groundSeq = 4;
                    int groundAnim = 35;
                    int groundEffect = 61;
                    Game.playSound(groundSeq, 0);
                    spawned = Game.spawnActor(groundEffect, groundAnim, posX, posY + 10240);
                    spawned.setAnimation(5, 1);
                    spawned.drawFlags |= 0x800;
                }
                break;
            }
            case 102: {
                posZ += scaled(768);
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
                // the animation ends, the platform goes idle if it reached the target, or keeps
                // moving (104) if it did not.
                if (!(posX == counters[0] && posY == counters[1])) {
                    advanceTarget();
                }
                if (animationDone()) {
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
        int dist = distance(dx, dy);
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
                    updateHeading();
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
                    // The bound actor's animation follows the direction of travel: 180, 0, 270 and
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
            int lockLevel = Game.tileAt(MathUtil.fromFixed(posX), MathUtil.fromFixed(posY));
            action = lockLevel;
            attackNearby(1000);
        }
        // Ride handling: event 4 is sent when the player starts touching a platform it is not
        // riding. Event 5 is sent when the player stops touching the platform it rides.
        if ((((Monster) Game.player).ridingPlatform != this) && touchesAltPlayer()) {
            Game.player.handleEvent(this, 4, posX, posY, params[6]);
        } else if ((((Monster) Game.player).ridingPlatform == this) && !touchesAltPlayer()) {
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
            int flightAccel = 0;
            accel = flightAccel;
            counters[2] = 0;
            posX = counters[0];
            posY = counters[1];
        }
    }

    /**
     * Only when params[13] is set: the platform aligns to the hitBox edge matching heading
     * params[14]. It uses the static hitBox, which computeEdges is expected to have filled.
     */
    public void snapToEdge() {
        if (params[13] != 0) {
            computeEdges();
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
        int moveDist = scaled(MathUtil.toFixed(params[11]));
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
            int atMag = distance(atDist, atDistY);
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
    public void chooseTarget() {
        int steerAngle = 1;
        // The pointer removes itself once the player is within 30*1024 fixed units of the target.
        if (distance(Game.player.posX - MathUtil.toFixed(counters[0]), Game.player.posY - MathUtil.toFixed(counters[1])) <= 30 * 1024) {
            setState(-2);
            Game.targetIndicator = null;
        } else {
            int targetDirAngle;
            if (isInView(MathUtil.toFixed(counters[0]), MathUtil.toFixed(counters[1]), Game.viewRect)) {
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
                if (intersect(Game.cameraX + targetDirAngle, Game.cameraY + boxTop, targetX, targetY, Game.cameraX, Game.cameraY, Game.cameraX + targetDirAngle * 2, Game.cameraY, hitPoint)) {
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
                } else if (intersect(Game.cameraX + targetDirAngle, Game.cameraY + boxTop, targetX, targetY, Game.cameraX + targetDirAngle * 2, Game.cameraY, Game.cameraX + targetDirAngle * 2, Game.cameraY + boxTop * 2, hitPoint)) {
                    dx = hitPoint[0] - Game.cameraX;
                    dy = hitPoint[1] - Game.cameraY;
                    if (dy < boxTop / 2) {
                        steerAngle = 7;
                    } else if (dy > 3 * boxTop / 2) {
                        steerAngle = 1;
                    } else {
                        steerAngle = 8;
                    }
                } else if (intersect(Game.cameraX + targetDirAngle, Game.cameraY + boxTop, targetX, targetY, Game.cameraX, Game.cameraY, Game.cameraX, Game.cameraY + boxTop * 2, hitPoint)) {
                    dx = hitPoint[0] - Game.cameraX;
                    dy = hitPoint[1] - Game.cameraY;
                    if (dy < boxTop / 2) {
                        steerAngle = 5;
                    } else if (dy > 3 * boxTop / 2) {
                        steerAngle = 3;
                    } else {
                        steerAngle = 4;
                    }
                } else if (intersect(Game.cameraX + targetDirAngle, Game.cameraY + boxTop, targetX, targetY, Game.cameraX, Game.cameraY + boxTop * 2, Game.cameraX + targetDirAngle * 2, Game.cameraY + boxTop * 2, hitPoint)) {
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
                if (Game.focusActor.posY > 150 * 1024 && posY - actor.posY >= 0 && posY - actor.posY <= 5 * 1024
                        && (actor.type < 64 && (1L << actor.type & flags) != 0L || actor.type >= 64 && (1L << actor.type - 64 & flags2) != 0L)
                        && actor != this) {
                    getHitRect(hitBox);
                    actor.getHitRect(newBox);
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
                    if ((type == 43 ? ((Ball) this).ignores(actor) : !canReach(actor)) || actor.type == 63
                            && (actor.state == 107 || actor.state == 104 || actor.state == 105 || actor.state == 110 || actor.state == 109)
                            || actor.type == 1 && actor.state == 141 || actor.type == 41 && actor.state == 19) {
                        continue;
                    }
                    // A type 16 actor in state 18, or in state 218 and not facing this attacker,
                    // repels it with a spark instead of taking a hit. Types 93, 41, 61 and 42 are
                    // not repelled this way.
                    if (actor.type == 16 && (actor.state == 18 || actor.state == 218 && !isFacing(this)) && type != 93 && type != 41 && type != 61
                            && type != 42) {
                        if (actor.params[10] == 5) {
                            actor.posX = actor.offsetX(-1280);
                            actor.posY = actor.offsetY(-1280);
                        } else {
                            actor.speed = -1280;
                        }
                        Sprite sparkEffect = Game.spawnEffect(87, 23, posX + actor.posX >> 1, posY, 9728);
                        sparkEffect.setAnimation(1, 1);
                        sparkEffect.drawFlags |= 0x800;
                        continue;
                    }
                    if (actor.type == 16 && actor.params[10] == 1 && actor.state != 210 && (((Ball) actor).timer < 0 || ((Ball) actor).timer > 200) && type == 1) {
                        continue;
                    }
                    if (type == 98 && actor.type == 16 && actor.params[10] == 5 && actor.isFacing(this)) {
                        updateHeading();
                        actor.setState(218);
                        continue;
                    }
                    if (type == 61 && getAnimation() == 28 && actor.type == 16 && actor.params[10] == 5) {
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
        animation.frameRect(width, height, 0, hitBox, drawFlags);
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
        int baseSurface = this.action;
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
                    if (isSlideTile(baseSurface)) {
                        active = false;
                        stopAt(dir, nextSurface, centerX, currentY);
                        return true;
                    }
                    if (nextSurface < walkSurface) {
                        stopAt(dir, nextSurface, centerX, currentY);
                        return true;
                    }
                    if (nextSurface == walkSurface && surfaceDiff >= 0) {
                        // A step more than 4 pixels above the landing height is climbed with
                        // stepTo. A smaller one counts as already level.
                        if (MathUtil.fromFixed(posZ) - surfaceDiff * 20 > 4) {
                            stepTo(dir, nextSurface, -(surfaceDiff * 20), centerX, currentY);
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
                if (isSlideTile(baseSurface)) {
                    active = false;
                    stopAt(dir, nextSurface, centerX, currentY);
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
     * record the landing level in energy.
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
        int baseSurface = this.action;
        int testY = midY;
        int walkSurface = baseSurface;
        int tileOffset = 0;
        while (true) {
            byte nextSurface = Game.tileAt(hitX, testY);
            int surfaceDiff = walkSurface - baseSurface;
            if (nextSurface >= 0 && nextSurface <= 15) {
                // While climbing, energy holds the level to reach, relative to the levels scanned
                // so far.
                if (climbing && surfaceDiff + energy == nextSurface) {
                    stepTo(dir, nextSurface, -(surfaceDiff * 20), hitX, testY);
                    return true;
                }
                if (nextSurface == walkSurface && surfaceDiff > 0) {
                    if (MathUtil.fromFixed(posZ) - surfaceDiff * 20 > 4) {
                        stepTo(dir, nextSurface, -(surfaceDiff * 20), hitX, testY);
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
                        stepTo(dir, nextSurface1, -(surfaceDiff2 * 20), hitX, dropY);
                        energy = baseSurface + surfaceDiff2;
                        return true;
                    }
                    if (nextSurface1 >= 0 && nextSurface1 <= 15 && nextSurface1 == dropSurface) {
                        if (MathUtil.fromFixed(posZ) > surfaceDiff2 * 20 + 4) {
                            stepTo(dir, nextSurface1, -(surfaceDiff2 * 20), hitX, dropY);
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
        if (accel == 0 && posZ == 0) {
            speed = (ammo >>= 1);
        }
    }

    public void applyRunSpeed() {
        if (lastTile == 21) {
            angle = 25;
        } else if (lastTile == 19) {
            angle = 155;
        }

        // Run speed grows by scaled(64) per call and is capped at 2560.
        ammo += scaled(64);
        if (ammo > 2560) {
            ammo = 2560;
        }

        speed = ammo;
    }
}
