/**
 * Representation of a playable or non-playable in-game character or object.
 * Coordinates are stored as fixed-point values (pixel value << 8) in posX, posY and posZ.
 */
public class Actor extends Sprite {
    // Mutable state data
    int state;
    int angle = -1;
    int posX;
    int posY;
    int posZ;
    int altitude;
    int targetX;
    int targetY;
    int apexY;
    int auxValue;
    int speed;
    public int ammo;
    int accel;
    Actor carried;
    int[] collisionBox;
    static Actor spawned;
    // Scratch rects used in hit detection
    static int[] hitBox = new int[4];
    static int[] newBox = new int[4];
    int[] counters;
    short[] params;
    int type;
    public int countdown;
    int slotIndex = -1;
    public static final int[] DIR_OFFSETS = {17, 12, 17, 7};
    public static final int[] DIR_INSETS = {12, 10, 12, 5};
    public static final int[] DIR_WIDTHS = {20, 20, 20, 25};
    public static final int[] DIR_DEPTHS = {24, 30, 28, 5};
    int[] boundsRect;
    // container for a single x/y coord pair
    public static int[] outPos = new int[2];
    public boolean movingForward = false;

    // Actor flags
    public static long flags = 0L;
    public static long flags2 = 0L;

    public boolean active = true;
    public int action;
    public boolean climbing = false;
    // container for a single x/y coord pair
    static int[] hitPoint = new int[2];
    int lastTile;
    public int gravity;

    public void updateInput() {
        if (Game.screenMode != 0xd && MathUtil.inputMode == 8) {
            this.setState(-2);
        } else {
            this.applyGravity(false, -0x80);
        }
    }

    public void checkRelease() {
        // Type 1 waits for the hero's grab to finish its animation before releasing. Other types
        // release once they leave state 0x83.
        if (carried.type == 1) {
            if (this.state == 0) {
                this.setState(0x83);
            } else {
                if (!Game.hero.grabbing) {
                    this.carried = null;
                    this.unregister(true);
                } else {
                    if (this.isAnimationDone()) {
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
        if (this.isAnimationDone()) {
            this.setState(-2);
        }
        if (this.checkFreeSpace(160)) {
            this.setState(-2);
        }
        if (this.animation == Game.animations[0x31] && this.sequenceIndex() == 2) {
            if (this.countdown == 1) {
                // countdown selects which collision mask the hit uses on frame 2 of animation
                // 0x31.
                flags = 536870914L;
                flags2 = 0L;
            } else {
                if (this.countdown == 0) {
                    flags = Long.MIN_VALUE;
                    flags2 = 0L;
                }
            }
            if (this.checkCollision(15)) {
                this.setState(-2);
            }
        }
    }


    public void updateAttack() {

        if (this.animation == Game.animations[0x25]) {
            if (this.isAnimationDone()) {
                if (this.sequenceIndex() == 7) {
                    // Animation 0x25 chains frame 7 into a looping frame 8 instead of ending.
                    this.playSequence(8, -1);
                    this.renderFlags |= 1 << 12;
                } else {
                    this.setState(-2);
                }
            }
        } else {
            if (this.isAnimationDone()) {
                this.setState(-2);
            }
            // Checks for free space are skipped for animation 8 frame 0xd, animation 0x31, and
            // frame 0x47 while held by the lead actor.
            if (this.animation != Game.animations[8] || this.sequenceIndex() != 0xd) {
                if (this.animation != Game.animations[0x31]) {
                    if (this.animation == Game.animations[8] && this.sequenceIndex() == 0x47) {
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
            if (this.animation == Game.animations[8]) {
                switch (this.sequenceIndex()) {
                    default:
                        break;
                    case 15:
                    case 0x45:
                    case 0x47:
                    {
                        if (this.countdown == 0) {
                            // These flag masks are global and are set right before each
                            // checkCollision, because that call reads the shared static flags.
                            flags = -8058054636545679358L;
                            flags2 = 16777376L;
                        } else {
                            if (this.countdown == 1) {
                                flags = 536870914L;
                                flags2 = 0L;
                            }
                        }
                        this.checkCollision(15);
                    }
                    break;
                    case 0x1c:
                    {
                        // Two passes with different masks and ranges: a wide one at 1000 and a
                        // short one at 15.
                        flags = 1165317399772225536L;
                        this.checkCollision(1000);
                        flags = 536870914L;
                        this.checkCollision(15);
                    }
                    break;
                }
            }
        }
    }

    public void spawnEffect() {
        // The bit is ORed into whatever mask was left by the previous collision call.
        flags |= 0x800000000000L;
        if (this.checkCollision(10)) {
            Game.spawnAt(0x5a, 0x22, this.posX, this.posY,
                    this.posZ).playSequence(2, 1);
            this.setState(-2);
            Game.queueEvent(0, -1, 1, 0x55, 7);
        }
    }

    // Explosive behavior implementation
    public void updateExplosion() {
        switch (this.state) {
            case 1:
                flags = -8058054637082550272L;
                flags2 = 16777376L;
                if (checkCollision(0)) {
                    this.setState(19);
                }
                break;
            case 19:
                MathUtil.log("explosive break.");
                // The explosion ends after 3000 units of gravity, used here as elapsed time.
                if (gravity >= 3000) {
                    this.setState(-2);
                } else {
                    // Lightning bursts fire only while the hundreds digit of gravity is a multiple
                    // of 3. Count is gravity/1000, so no bolts are spawned before the first
                    // second.
                    if ((gravity / 100) % 3 == 0) {
                        int spawnCount = gravity / 1000;
                        for (int i = 0; i < spawnCount; i++) {
                            // Offsets are random within a box set by params 6/7 (origin) and 8/9
                            // (size), converted to fixed point.
                            Actor newLightning = Game.spawn(61, 8, posX + MathUtil.toFixed(MathUtil.randomRange(params[6], params[6] + params[8])), posY + MathUtil.toFixed(MathUtil.randomRange(params[7], params[7] + params[9])));
                            newLightning.playSequence(15, 1);
                            newLightning.countdown = 0;
                        }
                    }
                }
                flags = -8058054637082550272L;
                flags2 = 16777376L;
                checkCollision(100);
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
            this.alignHorizontal(dz);
        } else {
            this.alignVertical(r);
        }
        this.action = width;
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
            this.alignHorizontal(dz);
        } else {
            this.alignVertical(posX);
        }
        this.action = r;
        this.active = false;
    }

    public void updateBehavior2() {
        if (this.params != null && this.countdown != 2) {
            this.refreshBounds();
            // countdown is a small state code here: 0 = resting, 1 = floating, 3 = dropped and
            // timing, 2 = frozen.
            if (this.countdown == 0 && this.isFloating()) {
                this.countdown = 1;
                if (this.carried != null || (this.sequenceIndex() >= 0x16 && this.sequenceIndex() <= 0x1a)) {
                    this.renderFlags &= ~(1 << 3);
                }
            } else {
                if (this.sequenceIndex() == 0x1b) {
                    if (Game.activeActor != Game.hero) {
                        this.countdown = 0;
                        this.setState(-2);
                    }
                } else {
                    if (this.countdown == 1 && !this.isFloating()) {
                        if (this.carried == null) {
                            // A drop with nothing carried starts a 1500-unit timer, reset through
                            // gravity, before removal.
                            this.countdown = 3;
                            this.gravity = 0;
                        } else {
                            this.countdown = 0;
                            this.renderFlags |= 1 << 3;
                        }
                    } else {
                        if (this.countdown == 3 && this.gravity >= 1500) {
                            this.setState(-2);
                            return;
                        }
                    }
                }
            }
            if (this.sequenceIndex() == 0x1b) {
                // Offset 0x3a00+0x1400 (0x4e00) places it 78 pixels above the hero.
                this.setPosition(Game.hero.posX, Game.hero.posY - 0x3a00 - 0x1400, Game.hero.posZ);
            } else if (this.sequenceIndex() >= 0x16 && this.sequenceIndex() <= 0x1a) {
                this.posX = MathUtil.toFixed(Game.viewX + 180);
            }
        } else {
            if (this.sequenceIndex() == 0x10) {
                this.setPosition(Game.hero.posX, Game.hero.posY - 0x3a00 - 0x1400, Game.hero.posZ);
                if (MathUtil.checkFlag(6)) {
                    this.setState(-2);
                }
            }
        }
    }

    public void updateBob() {
        if (Game.activeActor == (Game.hero) && this.touchesHero()) {
            Game.hero.receiveEvent(this, 0x6b, 0, 0, 0);
        }
        // params must hold at least 13 entries; indices 7 to 12 drive the swing.
        this.params[10] -= scaleByFrame(64);
        // Amplitude params[10] decays by frame-scaled 64 each tick but never falls below params[8]
        // in 8.8 fixed point.
        if (this.params[10] < (this.params[8] << 8)) {
            this.params[10] = (short) ((int) this.params[8] << 8);
        }
        if (this.movingForward == true) {
            // Phase advances by amplitude/16 per frame-scaled tick; (1000/16)/1000 is integer
            // 62/1000, about 1/16.
            this.params[9] += scaleByFrame((int) this.params[10] * (1000 / 16) / 1000);
        } else {
            this.params[9] -= scaleByFrame((int) this.params[10] * (1000 / 16) / 1000);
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
        int nextXOffset = this.params[11] + (Game.sin((int) this.params[9] >> 8) * (int) this.params[7] >> 8);
        int nextYOffset = this.params[12] + (Game.cos((int) this.params[9] >> 8) * (int) this.params[7] >> 8);
        this.posX = MathUtil.toFixed(nextXOffset);
        this.posY = MathUtil.toFixed(nextYOffset);
    }

    public void updateJump() {
        if (this.state == 0 && this.params[6] != -1) {
            if (this.carried == null) {
                this.carried = Game.findActor(this.params[6]);
            }
            if (this.carried != null) {
                this.carried.unregister(false);
            }
        }
        if (this.state == 0x10) {
            this.updateMove(-1);
        } else {
            if (this.state == 0x11) {
                this.speed = 0xa00;
                // lastTile comes from the previous landing. Tile 0x17 switches into state 0x18,
                // seeding its speed from the current 0xa00.
                if (this.lastTile == 0x17) {
                    this.ammo = this.speed;
                    this.setState(0x18);
                    return;
                }
                if (this.applyGravity(false, -0x200)) {
                    this.lastTile = Game.tileAt(MathUtil.fromFixed(this.posX), MathUtil.fromFixed(this.posY));
                    // Landing on tile 0x12 replaces this actor with a spawned type 0x50 that keeps
                    // a back-reference through carried.
                    if (this.lastTile == 0x12) {
                        spawned = Game.spawn(0x50, 8, this.posX, this.posY);
                        spawned.carried = this;
                        this.setState(-2);
                        Game.queueEvent(0, 16, 1, 0x55, 7);
                    } else {
                        this.setState(0x13);
                    }
                } else {
                    flags |= 1 << 13;
                    if (this.checkCollision(1000)) {
                        this.setState(-2);
                    }
                }
            } else {
                if (this.state == 0x18) {
                    this.speed = this.ammo;
                    // Stored speed decays to 7/8 each tick; for example 0xa00 (2560) becomes 2240.
                    this.ammo = this.ammo * 7 / 8;
                    this.renderFlags &= ~(1 << 4);
                    this.accel += scaleByFrame(-512);
                    // Upward acceleration is capped at -3072 so the upward motion cannot grow
                    // without limit.
                    if (this.accel < -3 * 1024) {
                        this.accel = -3 * 1024;
                    }
                    this.posY -= scaleByFrame(this.accel);
                    if (this.checkFreeSpace(20 + MathUtil.fromFixed(this.posZ))) {
                        this.setState(-2);
                    }
                }
            }
        }
    }


    public void updatePatrol() {
        Actor patrolTarget = null;
        if (this.params[9] != -1) {
            this.counters[0] += MathUtil.frameTime;
            patrolTarget = Game.findActor(this.params[9]);
            // findActor's result is used without a null check, so params[9] must name an existing
            // actor. Active when the linked actor's gravity lies in [params[10], params[11]).
            if (patrolTarget.gravity >= this.params[10] && patrolTarget.gravity < this.params[11]) {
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
            segmentHits = this.segmentHitsBox(this.posX, this.posY, this.posX + MathUtil.toFixed(this.params[6]), this.posY + MathUtil.toFixed(this.params[7]), Game.activeActor.collisionBox);
            // A segment hit counts only if the active actor can also be interacted with. hitPoint
            // holds the intersection and becomes the target.
            if (segmentHits && this.canInteractWith(Game.activeActor)) {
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
                if (patrolTarget.countdown <= 0) {
                    // countdown is this actor's reload timer; it is decremented every frame below
                    // and may go negative.
                    if (this.state == 0x67 && this.carried == null && this.countdown <= 0) {
                        this.carried = Ball.create(this.params[8]);
                        this.carried.carried = this;
                        patrolTarget.countdown++;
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
            // zeroed and accel takes the sign of the Z offset.
            if (this.params[9] == 0 && this.params[10] == 0) {
                if (this.params[11] > 0) {
                    this.accel = this.speed;
                } else if (this.params[11] < 0) {
                    this.accel = -this.speed;
                } else {
                    this.accel = 0;
                }
                this.speed = 0;
            } else {
                // Vertical velocity is split in proportion to the horizontal path length, so the Z
                // travel and the XY travel finish together. approxDistance of (9,10) is non-zero
                // here, since the all-zero case is handled above.
                this.accel = this.params[11] * this.speed / approxDistance(this.params[9], this.params[10]);
            }
            // State 0x66 is the return trip, so vertical motion is reversed.
            if (this.state == 0x66) {
                this.accel = -this.accel;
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
                this.accel = 0;
                this.countdown -= MathUtil.frameTime;
                if (this.countdown <= 0) {
                    // After the pause, 0x67 (at the far end) returns via 0x66, and 0x68 (at the
                    // start) goes out again via 0x65.
                    this.state = this.state == 0x67 ? 0x66 : 0x65;
                }
            }
        }
        // Z moves every frame, including while paused, because accel is zeroed in the wait states.
        this.posZ += scaleByFrame(this.accel);
        // The cast assumes the active actor is always a Monster; otherwise this throws
        // ClassCastException. Event 0x04 attaches the player, and 0x05 detaches it once it leaves.
        if (((Monster) Game.activeActor).platform != this && this.touchesPlayer()) {
            Game.activeActor.receiveEvent(this, 0x04, this.posX, this.posY, this.params[6]);
        }
        else if (((Monster) Game.activeActor).platform == this && !this.touchesPlayer()) {
            MathUtil.log("platform drop");
            Game.activeActor.receiveEvent(this, 0x05, this.posX, this.posY, 0);
        }
    }


    public void updateRide() {
        switch (this.state) {
            case 0x66:
                this.posZ += scaleByFrame(this.accel);
                // Ride height is params[8]*20 pixels; motion stops at that height or at 0.
                if (this.accel > 0 && this.posZ >= MathUtil.toFixed(this.params[8] * 20) || this.accel < 0 && this.posZ <= 0) {
                    this.posZ = this.accel > 0 ? MathUtil.toFixed(this.params[8] * 20) : 0;
                    // A non-zero countdown lets the ride stop at apexY and go back to state 0x65.
                    if (this.countdown != 0 && this.apexY == this.posZ) {
                        this.setState(0x65);
                        break;
                    }
                    this.setState(0x67);
                }
                break;
            case 0x67:
                if (this.gravity >= this.params[10]) {
                    this.setState(0x66);
                }
                break;
            default:
                break;
        }
        if (this.state != 0x66 && this.posZ == MathUtil.toFixed(this.params[8] * 20)) {
            this.computeCollisionBox();
            int padLeft = 0;
            int padRight = 0;
            int padTop = 0;
            int padBottom = 0;
            // The hit box is widened by 1280 (5 pixels) on the side the active actor faces. Y is
            // shifted by posZ to match the raised position.
            if (Game.activeActor.angle == 180) {
                padRight = 1280;
            } else if (Game.activeActor.angle == 0) {
                padLeft = 1280;
            } else if (Game.activeActor.angle == 270) {
                padBottom = 1280;
            } else if (Game.activeActor.angle == 90) {
                padTop = 1280;
            }
            hitBox[0] = this.collisionBox[0] - padLeft;
            hitBox[2] = this.collisionBox[2] + padRight;
            hitBox[1] = this.collisionBox[1] - padTop - this.posZ;
            hitBox[3] = this.collisionBox[3] - padBottom - this.posZ;
            if (this.rectsOverlap(Game.activeActor.collisionBox, hitBox)) {
                Game.activeActor.receiveEvent(this, 0x6a, 0, 0, 0);
            }
        }
        if (((Monster) Game.activeActor).platform == this) {
            if (this.state == 0x66) {
                if (!this.touchesPlayer()) {
                    MathUtil.log("platform drop");
                    Game.activeActor.receiveEvent(this, 0x05, this.posX, this.posY, 0);
                }
            } else if (!this.overlapsBox(Game.activeActor.collisionBox)) {
                MathUtil.log("platform drop");
                Game.activeActor.receiveEvent(this, 0x05, this.posX, this.posY, 0);
            }
        } else if (this.state != 0x66 && this.posZ == MathUtil.toFixed(this.params[8] * 20)) {
            this.computeCollisionBox();
            hitBox[0] = this.collisionBox[0] - 1280;
            hitBox[2] = this.collisionBox[2] + 1280;
            hitBox[1] = this.collisionBox[1] - 1280 - this.posZ;
            hitBox[3] = this.collisionBox[3] - 1280 - this.posZ;
            if (this.isFloating()) {
                Game.activeActor.receiveEvent(this, 0x04, 0, 0, 0);
            }
        }
    }


    public void updateAI() {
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
                    this.carried = Game.spawn(0x1a, 0x13, this.posX, this.posY - 0x1e00);
                    this.carried.countdown = 2;
                    this.carried.playSequence(0x11, -1);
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
                this.renderFlags &= ~(1 << 4);
            }
        } else if (this.state != 0x67) {
            if (this.state == 0xc) {
                this.renderFlags &= ~(1 << 4);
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
                if (this.overlapsBox(Game.hero.collisionBox)) {
                    Game.hero.receiveEvent(this, 0, this.posX, this.posY, 0xa);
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
            Game.hero.receiveEvent(this, 0x66, this.posX, this.posY, 1);
        } else {
            if (this.state == 0x65 || this.state == 0) {
                Game.hero.receiveEvent(this, 0x66, this.posX, this.posY, 0);
            }
        }
    }

    public void sendHit() {
        if (Game.partnerActor != null) {
            if (Game.activeActor == Game.partnerActor) {
                if (this.touchesFxRect()) {
                    Game.partnerActor.receiveEvent(this, 0xc8, 0, 0, 0);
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

    public void updateSpawnState() {
        if (this.params[7] != -1) {
            if (this.carried == null) {
                this.carried = Game.findActor(this.params[7]);
            }
        }
        switch (this.state) {
            case 0:
                // Fires right away when unlinked, otherwise after the linked actor's delay
                // params[8].
                if (this.carried == null || (this.carried != null && this.gravity >= this.params[8])) {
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
                if ((this.carried != null && this.gravity >= this.carried.params[9]) || this.carried == null && this.gravity >= 2000) {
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

                this.checkCollision(20);
                if ((this.carried != null && this.gravity >= this.carried.params[8]) || this.carried == null && this.gravity >= 2000) {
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
        if (((Monster) Game.activeActor).platform != this && this.overlapsBox(Game.activeActor.collisionBox)) {
            Game.activeActor.receiveEvent(this, 0x04, this.posX, this.posY, this.params[6]);
        } else if (((Monster) Game.activeActor).platform == this && !this.touchesPlayer()) {
            MathUtil.log("platform drop");
            Game.activeActor.receiveEvent(this, 0x05, this.posX, this.posY, 0);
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

                boolean possibleHit = this.checkCollision(5);
                if (possibleHit) {
                    // The impact effect spawns at the centre of boundsRect.
                    spawned = Game.spawnAt(0x57, 0x17,
                            (this.boundsRect[0] + this.boundsRect[2]) >> 1,
                            (this.boundsRect[1] + this.boundsRect[3]) >> 1,
                            this.posZ);
                    spawned.playSequence(0, 1);
                    spawned.renderFlags |= 0x800;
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
                // The hero's foot box is copied into newBox because computeFootBox is assumed to
                // return a shared buffer. The buffer is also taken to be hitBox, which the next
                // call overwrites.
                System.arraycopy(Game.hero.computeFootBox(), 0, newBox, 0, 4);
                this.computeFootBox();
                if (this.rectsOverlap(hitBox, newBox)) {
                    this.setState(0x69);
                    if (this.carried != null) {
                        // Type 0x1b is placed on the hero and played; type -1 is destroyed.
                        if (this.carried.type == 0x1b) {
                            this.carried.setPosition(Game.hero.posX, Game.hero.posY, Game.hero.posZ);
                            this.carried.setState(0x14);
                            this.carried.playSequence(this.carried.countdown + 1, 1);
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
                if (this.gravity < 400 && this.carried != null && this.carried.type == 0x41) {
                    this.speed = 0;
                } else {
                    this.speed = 5632;
                }
                this.posY -= this.posZ;
                this.posZ = 0;
                System.arraycopy(Game.hero.computeFootBox(), 0, newBox, 0, 4);
                // A zero boundsRect x is treated as unset and the foot box is used instead.
                if (Game.hero.boundsRect[0] != 0) {
                    this.walkToward(Game.hero.boundsRect[0], Game.hero.boundsRect[1] - Game.hero.posZ);
                } else {
                    this.walkToward(newBox[0], newBox[1] - Game.hero.posZ);
                }
                this.computeFootBox();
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
}
