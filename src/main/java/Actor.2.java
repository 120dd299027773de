import javax.microedition.lcdui.Graphics;

public class Actor extends Sprite {

    static int[] hitBox = new int[4];

    public static final int[] sizes = {15, 15, 15, 15};

    public static final int[] fallSpeeds = {25, 0, 25, 40};
    public static final int[] bounceOffsets = {20, 25, 20, 0};
    public static final int[] dims = {10, 17, 10, 8};

    public static final int[] flashColors = {-323039, -23389, -323039};
    public static final int[] altColors = {-323039, -11053, -323039};

    public static boolean debugMode = false;

    int fallbackAction = -1;
    int aiTimer = -1;
    int angle = -1;
    int posX;
    int posY;
    int posZ;
    int targetX;
    int targetY;
    int apexY;
    int speed;
    public int ammo;
    int accel;
    Actor carried;
    int frameIndex;
    int[] bounds;
    int[] counters;
    short[] params;
    int type;
    public int countdown;
    int animId = -1;
    int[] boundsRect;

    public boolean active = true;
    public int gravity;
    int state;

    // ── Core state machine ──

    // Applies the per-type setup once the actor's parameters are loaded.
    public void initialize() {
        if (hasTrait(3)) {
            flags |= 0x8000;
        }
        if (hasTrait(0)) {
            flags |= 0x10000000;
        }
        if (hasTrait(1)) {
            flags |= 0x10;
        }
        if (hasTrait(2)) {
            flags |= 0x200;
        }
        if (spriteSet != null) {
            setAnimFrame(0);
            frameTimer = 0;
            onEvent(this, 3, 0, 0, 0);
            setState(state);
        }
        switch (type) {
            case 1:
                flags &= ~0x200;
                break;
            case 12:
                if (params[6] == 1) {
                    flags |= 0x1000;
                }
                break;
            case 14:
            case 42:
                angle = (flags & 1) == 0 ? 0 : 180;
                break;
            case 15:
                flags |= 0x1000;
                if (params[11] == 1) {
                    angle = params[10];
                    updateState(101);
                    break;
                }
                if (params[11] == 2) {
                    angle = params[10];
                    updateState(102);
                }
                break;
            case 16:
                if (params[10] == 2) {
                    flags |= 8;
                }
                break;
            case 18:
                flags |= 0x1000;
                if (params[5] == 1) {
                    updateState(171);
                }
                break;
            case 20:
                if (kind() == 35) {
                    flags |= 0x800;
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
                    int lowY = MathUtil.toFixed(kind() > 8 ? 1 : 3);
                    int highY = MathUtil.toFixed(kind() > 8 ? 0 : 2);
                    if (kind() != 18) {
                        switch (layout) {
                            case 0:
                                // Layout 0 values are fixed-point (toFixed) while layouts 1 and 2
                                // add raw pixel offsets to posY; counters holds y/level pairs,
                                // with each even slot a y and each odd slot lowY or highY.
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
                                counters[0] = posY + MathUtil.randomRange(10, 20);
                                counters[1] = lowY;
                                counters[2] = counters[0] + 26 - MathUtil.randomRange(5, 10) - 2;
                                counters[3] = highY;
                                counters[4] = counters[2] + 38 - MathUtil.randomRange(5, 10) - 2;
                                counters[5] = lowY;
                                counters[6] = counters[4] + 26 + MathUtil.randomRange(5, 10);
                                if (counters[6] > posY + 120 - 26) {
                                    counters[6] = posY + 120 - 26;
                                }
                                counters[7] = lowY;
                                break;
                            case 2:
                                counters = new int[10];
                                counters[0] = posY + MathUtil.randomRange(10, 20);
                                counters[1] = highY;
                                counters[2] = counters[0] + 38 - MathUtil.randomRange(5, 10);
                                counters[3] = highY;
                                counters[4] = counters[2] + 38 + MathUtil.randomRange(5, 10);
                                counters[5] = lowY;
                                counters[6] = counters[4] + 26 + MathUtil.randomRange(5, 10);
                                if (counters[6] > posY + 160 - 38 - 26 + 5) {
                                    counters[6] = posY + 160 - 38 - 26 + 5;
                                }
                                counters[7] = highY;
                                counters[8] = counters[6] + 38 - MathUtil.randomRange(5, 10);
                                if (counters[8] > posY + 160 - 26) {
                                    counters[8] = posY + 160 - 26;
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
                flags |= 0x1000;
                if (params != null) {
                    countdown = params[5];
                }
                break;
            case 25:
                angle = (flags & 1) == 0 ? 0 : 180;
                if (params[10] == 2) {
                    flags |= 8;
                    flags &= ~0x10;
                    break;
                }
                if (params[10] == 3) {
                    updateState(105);
                    break;
                }
                if (params[10] == 4) {
                    flags |= 0x200;
                    updateState(109);
                }
                break;
            case 26:
                if (kind() >= 22 && kind() <= 26) {
                    flags |= 8;
                }
                break;
            case 27:
                if (params != null) {
                    countdown = params[5];
                }
                // Counts toward Game.collectibleCount only outside game mode 12, only when
                // countdown is 0, never on world 0 level 1, and only when flag 0x80000000 is
                // clear.
                if (MathUtil.gameMode != 12 && countdown == 0 && (Game.worldIndex != 0 || Game.levelIndex != 1) && (flags & 0x80000000) == 0) {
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
                // params[12]; drawBeam and drawSegments read these. params[9] and params[10] are
                // shifted up by 8 bits.
                params[11] = (short) MathUtil.fromFixed(posX);
                params[12] = (short) (MathUtil.fromFixed(posY) - params[7]);
                params[9] <<= 8;
                params[10] = (short) (params[8] << 8);
                break;
            case 34:
                flags |= 0x800;
                break;
            case 35:
                params[3] += params[6];
                posY += MathUtil.toFixed(params[6]);
                posZ = MathUtil.toFixed(params[6]);
                updateState(101);
                break;
            case 39:
                params[3] += params[6];
                posY += MathUtil.toFixed(params[6]);
                posZ = MathUtil.toFixed(params[6]);
                counters = new int[3];
                break;
            case 43:
                if ((flags & 0x80000000) == 0) {
                    posZ = MathUtil.toFixed(params[11]);
                }
                counters = new int[4];
                break;
            case 44:
                counters = new int[2];
                posY += MathUtil.toFixed(15);
                posZ = MathUtil.toFixed(15);
                updateState(102);
                break;
            case 47:
                posZ = 25600;
                Effects.shakeTimer = 200;
                flags |= 8;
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
                flags |= 8;
                counters = new int[2];
                if (params != null && params[10] == 2) {
                    angle = params[11];
                }
                break;
            case 55:
                posZ = MathUtil.toFixed(params[9] * 20);
                apexY = posZ;
                if (params[6] == 0) {
                    updateState(102);
                    break;
                }
                updateState(101);
                break;
            case 57:
                params[3] += params[10];
                posY += MathUtil.toFixed(params[10]);
                posZ = MathUtil.toFixed(params[10]);
                params[7] -= params[10];
                counters = new int[7];
                // prepareMotion runs before counters[0] and counters[1] save the start position,
                // so the saved values already include the params[10] height shift.
                prepareMotion();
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
                    flags |= 8;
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
                updateState(101);
                break;
            case 88:
                flags |= 0x800;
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
        updateBounds();
        postInit();
    }

    public void setState(final int newState) {
        // The leave event (18) is sent with the old state only when the state actually changes;
        // the enter event (10) below is always sent.
        if (state != newState) {
            onEvent(this, 18, 0, 0, state);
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

        frameIndex = MathUtil.currentTick;
        gravity = 0;

        // A set fallbackAction overrides every requested state, including the carry mapping above.
        if (fallbackAction != -1) {
            resolvedState = fallbackAction;
        }

        animId = findFrameIndex(resolvedState);
        if (animId != -1) {
            speed = getFrameValue(3);
        } else {
            speed = 0;
        }

        onEvent(this, 10, 0, 0, resolvedState);

        // aiTimer keeps the previous state, so the value is lost if setState is called twice in
        // one step.
        aiTimer = state;
        state = resolvedState;
    }

    public void launchTo(int targetX, int targetY) {
        updateState(214);
        // Works out to 30 * 512 / 2 = 7680, then times 7/8 gives 6720.
        accel = (30 * MathUtil.abs(-512)) >> 1;
        accel *= 7;
        accel /= 8;
        // ammo and speed take the travel distance divided by 30.
        ammo = approxDistance(posX - targetX, posY - targetY) / 30;
        speed = ammo;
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

    public void drawBeam(final Graphics graphics) {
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
            Game.sprites[8].drawFrame(graphics, i != count - 1 ? 128 : 129, px, py, 0);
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
        Game.sprites[0].drawFrame(graphics, 301 + frameOffset, screenX, screenY, 0);

        animVal1 = screenX;
        animVal2 = screenY;

        // 19200 in fixed point gives the number of dots on the aim line.
        steps = MathUtil.fromFixed(19200);
        for (step = 0; step < steps; step += 1) {
            final int px = dx + step * (animVal1 - dx) / steps;
            final int py = dy + step * (animVal2 - dy) / steps;
            Game.sprites[0].drawFrame(graphics, 317, px, py, 0);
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
            Game.sprites[8].drawFrame(graphics, i != count - 1 ? 128 : 129, px, py, 0);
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

    public void drawTrail(final Graphics graphics) {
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
            Game.drawGauge(params[8] << 1, (params[8] << 1) - gravity);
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
                spriteSet.drawAnimation(graphics, kind(), (phase() + i) % spriteSet.frameCount(kind()), MathUtil.fromFixed(px) - Game.cameraX, MathUtil.fromFixed(py) - Game.cameraY, 0);
                i += 1;
            }
        } else {
            final int dx = adjEx - sx;
            final int leftDx = Game.pivotActor.posX - sx;
            final int leftDy = Game.pivotActor.posY + MathUtil.toFixed(carried.countdown) - Game.pivotActor.posZ - sy;
            final int rightDx = Game.pivotActor.posX - adjEx;
            final int rightDy = Game.pivotActor.posY + MathUtil.toFixed(carried.countdown) - Game.pivotActor.posZ - adjEy;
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
                spriteSet.drawAnimation(graphics, kind(), (phase() + i) % spriteSet.frameCount(kind()), MathUtil.fromFixed(px) - Game.cameraX, MathUtil.fromFixed(py) - Game.cameraY, 0);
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

    public void drawIndicator(final Graphics graphics) {
        final int left = MathUtil.fromFixed(posX);
        final int top = MathUtil.fromFixed(posY - posZ);
        final int right = left + params[6];
        final int bottom = top + params[7];

        // The glow is drawn while in state 103 or while counters[1] is positive; otherwise the box
        // blinks every 100 ms only in state 102.
        if (state == 103 || counters[1] > 0) {
            drawBox(left, top, right, bottom, 0, flashColors, false);
            Game.drawGlow(-1996811743, targetX - Game.cameraX, targetY - Game.cameraY - MathUtil.fromFixed(posZ), 12);
            Game.drawGlow(-11053, targetX - Game.cameraX, targetY - Game.cameraY - MathUtil.fromFixed(posZ), 6);
            return;
        }

        if (state == 102) {
            drawBox(left, top, right, bottom, 0, MathUtil.elapsedTime % 200 > 100 ? flashColors : altColors, false);
        }
    }

    public void drawTiles(final Graphics graphics, final boolean checkTerrain) {
        if (spriteSet == null) {
            return;
        }

        if (Game.player != null) {
            // The actor held by the player is skipped unless debugMode is set.
            if (Game.player.heldActor != null && Game.player.heldActor == this && !debugMode) {
                return;
            }
        }

        if (type == 26 && kind() == 56) {
            return;
        }

        if (type == 88 && accel == 0) {
            return;
        }

        // Fills the shared static hitBox, so this method is not reentrant and must finish with
        // hitBox before anything else calls getFrameBounds on it.
        spriteSet.getFrameBounds(hitBox, kind(), phase(), MathUtil.fromFixed(posX), MathUtil.fromFixed(posY - posZ), flags);

        int testY = MathUtil.fromFixed(posY);
        // For type 67 the box and foot row are stretched by params[7] - 1 extra 20-pixel tiles,
        // matching the copies drawTrail lays out along 0 or 90 degrees.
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
}
