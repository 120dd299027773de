public class Actor extends Sprite {
    int startX;
    int state;
    int angle = -1;
    int posX;
    int posY;
    int posZ;
    int auxValue;
    int savedX;
    int savedY;
    int speed;
    int acceleration;
    int accel;
    Actor carried;
    Actor bindTarget;
    int[] bounds;
    static Actor spawned;
    static int[] hitBox = new int[4];
    int[] counters;
    short[] params;
    int type;
    public int countdown;
    int cachedIndex = -1;
    int animId = -1;

    public static final int[] frameW = new int[]{17, 12, 17, 7};
    public static final int[] frameH = new int[]{30, 50, 30, 0};
    public static final int[] anchorOffsets = new int[]{12, 10, 12, 5};
    public static final int[] frameLarge = new int[]{60, 25, 0, 20};
    public static final int[] frameMedium = new int[]{20, 10, 20, 10};
    public static final int[] paddingBox = new int[]{15, 15, 15, 15};
    public static final int[] fallSpeeds = new int[]{25, 0, 25, 40};
    public static final int[] deathSpeeds = new int[]{20, 20, 20, 0};
    public static final int[] bounceOffsets = new int[]{20, 25, 20, 0};
    public static final int[] frameNarrow = new int[]{11, 10, 11, 5};
    public static final int[] frameWide = new int[]{7, -27, 7, 55};
    public static final int[] frameCompact = new int[]{15, 10, 15, 15};

    int[] boundsRect;
    public static boolean debugMode = false;
    public boolean movingForward = false;
    public static long flags = 0;
    public boolean active = true;
    int lastTile;
    public int extraValue;

    public void updateLinks2() {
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

    public void updateState() {
        switch (state) {
            case 0:
                computeHitBox();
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
                    if ((Engine.fromFixed(counters[0]) + 10) / 20 > counters[1]) {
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
                            yPos = Engine.toFixed(params[3] + (angle == 270 ? -(counters[1] + 1) * 20 : (counters[1] + 1) * 20));
                        } else {
                            wLeft = angle == 180 ? 11 : 9;
                            hMid = 10;
                            wRight = angle == 0 ? 11 : 9;
                            xPos = Engine.toFixed(params[2] + (angle == 180 ? -(counters[1] + 1) * 20 : (counters[1] + 1) * 20));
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
                if (Engine.fromFixed(counters[0]) > params[12] * 20) {
                    turnAround();
                    counters[0] = 0;
                    if (params[11] == 180) {
                        if (Engine.fromFixed(posX) >= params[2]) {
                            posX = Engine.toFixed(params[2]);
                        } else if (Engine.fromFixed(posX) <= params[2] - (params[12] * 20)) {
                            posX = Engine.toFixed(params[2] - (params[12] * 20));
                        }
                    } else if (params[11] == 0) {
                        if (Engine.fromFixed(posX) <= params[2]) {
                            posX = Engine.toFixed(params[2]);
                        } else if (Engine.fromFixed(posX) >= params[2] + (params[12] * 20)) {
                            posX = Engine.toFixed(params[2] + (params[12] * 20));
                        }
                    } else if (params[11] == 270) {
                        if (Engine.fromFixed(posY) >= params[3]) {
                            posY = Engine.toFixed(params[3]);
                        } else if (Engine.fromFixed(posY) <= params[3] - (params[12] * 20)) {
                            posY = Engine.toFixed(params[3] - (params[12] * 20));
                        }
                    } else if (params[11] == 90) {
                        if (Engine.fromFixed(posY) <= params[3]) {
                            posY = Engine.toFixed(params[3]);
                        } else if (Engine.fromFixed(posY) >= params[3] + (params[12] * 20)) {
                            posY = Engine.toFixed(params[3] + (params[12] * 20));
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
            checkCollisions(20);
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
        Game.squid.angle = Game.chaseDirection;
        // Starts at twice the scroll speed so it catches up with the screen edge before settling
        // to scroll speed.
        Game.squid.speed = Engine.toFixed(Game.scrollSpeed) * 2;
        if (Game.chaseDirection == 180) {
            // Spawned 30720 fixed units (120 px with the 8-bit shift used here) beyond the far
            // room edge and centred across the other axis; other chase directions leave it at 0,0.
            Game.squid.setPosition(Game.currentRoom.bounds[2] + 30720, (Game.currentRoom.bounds[1] + Game.currentRoom.bounds[3]) >> 1, 0);
        } else if (Game.chaseDirection == 270) {
            Game.squid.setPosition((Game.currentRoom.bounds[0] + Game.currentRoom.bounds[2]) >> 1, Game.currentRoom.bounds[3] + 30720, 0);
        }
    }

    public void updateSquid() {
        moveBySpeed();
        flags = 536870914;
        checkCollisions(20);
        if (Game.chaseDirection == 180) {
            // When scrolling stops the squid slows to an eighth of the scroll speed and removes
            // itself, clearing Game.squid, once it leaves the screen.
            if (Game.scrollFinished) {
                speed = Engine.toFixed(Game.scrollSpeed) / 8;
                if (!Game.isOnScreen(getDrawBounds())) {
                    setState(-2);
                    Game.squid = null;
                    Engine.trace("squid remove");
                    return;
                }
                return;
            }
            // Subtracting -8960 adds 35 px: the squid is held no closer than that offset from the
            // scrolled edge, and matches scroll speed while pinned there.
            if (posX <= (Game.currentRoom.bounds[2] - Engine.toFixed(Game.scrollPos)) - -8960) {
                posX = (Game.currentRoom.bounds[2] - Engine.toFixed(Game.scrollPos)) - -8960;
                speed = Engine.toFixed(Game.scrollSpeed);
                return;
            }
            return;
        }
        if (Game.chaseDirection != 270) {
            return;
        }
        if (Game.scrollFinished) {
            speed = Engine.toFixed(Game.scrollSpeed) / 8;
            if (!Game.isOnScreen(getDrawBounds())) {
                setState(-2);
                Game.squid = null;
                Engine.trace("squid remove");
                return;
            }
            return;
        }
        if (posY <= (Game.currentRoom.bounds[3] - Engine.toFixed(Game.scrollPos)) - -10240) {
            posY = (Game.currentRoom.bounds[3] - Engine.toFixed(Game.scrollPos)) - -10240;
            speed = Engine.toFixed(Game.scrollSpeed);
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
            params[10] = (short) (params[10] + scaleBySpeed(512));
            if (params[10] > 23040) {
                params[10] = 23040;
            }
            Engine.trace("Swing_Move");
        } else if (i1 == 0 && params[10] > 0) {
            params[10] = (short) (params[10] + scaleBySpeed(512));
            if (params[10] > 23040) {
                params[10] = 23040;
            }
            Engine.trace("Swing_Move");
        }
    }

    public void swing() {
        if (Game.activeActor == Game.partner && touchesPartner()) {
            Game.partner.handleEvent(this, 201, 0, 0, 0);
        }
        // Amplitude decays each frame but never below params[8] shifted into 8.8 form.
        params[10] = (short) (params[10] - scaleBySpeed(64));
        if (params[10] < params[8] << 8) {
            params[10] = (short) (params[8] << 8);
        }
        if (movingForward) {
            // The angular step is params[10]/16, scaled by frame time; for amplitude 15360 that is
            // 960 per frame before scaling.
            params[9] = (short) (params[9] + scaleBySpeed(((params[10] * (1000 / 16)) / 1000)));
        } else {
            params[9] = (short) (params[9] - scaleBySpeed(((params[10] * (1000 / 16)) / 1000)));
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
        int x1 = params[11] + ((Game.cos(params[9] >> 8) * params[7]) >> 8);
        int y1 = params[12] + ((Game.sin(params[9] >> 8) * params[7]) >> 8);
        posX = Engine.toFixed(x1);
        posY = Engine.toFixed(y1);
    }

    public void checkTriggers() {
        if (state == 0) {
            // Links to the paired actor once, making the link mutual; findActor must return an
            // actor for a non -1 id here.
            if (params[9] != -1 && carried == null) {
                carried = Game.findActor(params[9]);
                carried.carried = this;
            }
            switch (getTriggerCode()) {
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
        updateBounds();
        boolean isTouching = rectsOverlap(player.updateBounds(), bounds);
        short linkedActorId = params[7];
        int x = Engine.toFixed(params[11]);
        int y = Engine.toFixed(params[12]);
        short triggeredMapId = params[14];
        // Bit 536870912 marks a door just used, so a player arriving inside the linked door is not
        // sent straight back; it clears once the player stops touching.
        if ((linkedActorId > 0 || ((x > 0 && y > 0) || triggeredMapId == -1)) && (statusFlags & 536870912) == 0 && isTouching) {
            short engageable = params[9];
            if (Game.gameMode != 5 && engageable != 0 && Game.gameMode != 16) {
                if (engageable != 7 && engageable != 0) {
                    Game.postEvent((byte) 4, startX);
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
                    Game.leaveRoom(startX);
                    Game.loadMap(triggeredMapId, Engine.fromFixed(x), Engine.fromFixed(y), direction);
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
                    int[] lBp = linkedActor.updateBounds();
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
                player.placeAt(player.offsetX(Engine.toFixed(13)), player.offsetY(Engine.toFixed(13)));
                if (player.follower != null) {
                    player.follower.placeAt(player.posX, player.posY);
                }
                player.setState(0);
                if (Game.currentRoom != null && Game.currentRoom.startX != newMapId) {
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
                        linkedActor2.refresh();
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
                if ((Game.activeActor.statusFlags & 1073741824) == 0 && touchesActive()) {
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
                            && pointInRect(candidate.posX, candidate.posY, updateBounds())) {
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
                    if ((Engine.currentTime - Game.questStartTime) * 40 > 20000) {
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

    public void updateBehavior() {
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
                accel = 256;
                posZ += scaleBySpeed(accel);
            } else {
                posZ = 0;
                accel = 0;
            }
        }
        switch (state) {
            case 16:
                stepFall(-1);
                return;
            case 17:
                if (applyGravity(false, -512)) {
                    lastTile = Game.tileAt(Engine.fromFixed(posX), Engine.fromFixed(posY));
                    // Landing on tile 18 spawns a linked effect actor and starts state 102 facing
                    // the sprite's mirror side; any other tile returns to idle.
                    if (lastTile == 18) {
                        spawned = Game.spawnActor(80, 8, posX, posY);
                        spawned.carried = this;
                        angle = (statusFlags & 1) != 0 ? 180 : 0;
                        setState(102);
                        Game.spawnEffect(0, 16, 1, 85, 7);
                    } else {
                        setState(0);
                    }
                }
                return;
            case 102:
                computeHitBox();
                // Past the end of the hit box in the facing direction the actor flips, stops and
                // turns back toward the box; for 90 it waits for the last two animation frames.
                if ((angle == 180 && posX < hitBox[0]) || ((angle == 0 && posX > hitBox[2]) || ((angle == 270 && posY < hitBox[1]) || (angle == 90 && posY > hitBox[1] && getFrame() >= getFrameCount() - 2)))) {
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
                    // Thrust is applied only during the first half of the animation, giving a
                    // stroke-and-glide motion.
                    if (getFrame() < getFrameCount() >> 1) {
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
                        posY -= Engine.scaleByFrame(this.speed) >> 2;
                        if (posY < midY) {
                            posY = midY;
                            return;
                        }
                        return;
                    } else if (posY < midY) {
                        posY += Engine.scaleByFrame(this.speed) >> 2;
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
                        posX -= Engine.scaleByFrame(this.speed) >> 2;
                        if (posX < midX) {
                            posX = midX;
                            return;
                        }
                        return;
                    } else if (posX < midX) {
                        posX += Engine.scaleByFrame(this.speed) >> 2;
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
        targetActor.computeHitBox();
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
        if (plantedTime != 0 || Game.player.heldObject != null) {
            return plantedTime != 0 && Game.player.heldObject != null;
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
            if ((curActor.statusFlags & 65536) != 0 && isVisibleTarget(curActor, useSecondaryCheck) && approxDistance(Game.activeActor.posX - curActor.posX, Game.activeActor.posY - curActor.posY) <= 38400) {
                int playerAngle = Game.activeActor.angle;
                int targetDist = 0;
                int dx = (curActor.posX - Game.activeActor.posX) >> 8;
                int dy = (curActor.posY - Game.activeActor.posY) >> 8;
                if (dx != 0 || dy != 0) {
                    targetDist = Engine.normalizeAngle(Engine.atan2(dx, dy));
                }
                if (angleDifference(playerAngle, targetDist) <= 45) {
                    if (curActor.type == 16) {
                        if (!curActor.isFacing(Game.activeActor)) {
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
            carried = Game.spawnActorWithZ(92, 36, posX, posY, posZ);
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
            if (touchesActive() && Game.activeActor.accel <= 0) {
                Engine.trace("blow");
                Game.activeActor.handleEvent(this, 100, posX, posY, params[6]);
                setState(172);
            }
        } else if (state == 172) {
            if (Game.activeActor.carried == this) {
                if (!touchesActive()) {
                    Engine.trace("out of blow");
                    Game.activeActor.handleEvent(this, 101, posX, posY, 0);
                    setState(171);
                }
            } else {
                setState(171);
            }
        }
        countdown = 0;
    }

    public void updateBubble() {
        if (carried == null) {
            countdown += Engine.frameTime;
            // A new bubble is spawned every 500 time units while none is attached; it links back
            // and then follows this actor.
            if (countdown >= 500) {
                countdown = 0;
                carried = Game.spawnActor(98, 8, posX, posY);
                carried.statusFlags |= 16;
                carried.groundTile = Game.tileAt(Engine.fromFixed(carried.posX), Engine.fromFixed(carried.posY));
                carried.setState(0);
                carried.carried = this;
                return;
            }
            return;
        }
        carried.refresh();
        carried.setPosition(posX, posY, posZ);
    }
}
