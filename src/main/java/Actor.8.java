public class Actor extends Sprite
{
    int state;

    int angle = -1;

    int posX;

    int posY;

    int posZ;

    int radius;

    int apexY;

    int savedX;

    int savedY;

    int speed;

    int acceleration;

    int accel;

    Actor carried;

    Actor bindTarget;

    int[] bounds;

    static Actor spawned;

    int[] counters;

    short[] params;

    int type;

    public int countdown;

    public static final int[] frameW = { 17, 12, 17, 7 };

    public static final int[] frameH = { 30, 50, 30, 0 };

    public static final int[] anchorOffsets = { 12, 10, 12, 5 };

    public static final int[] padding = { 15, 15, 15, 2 };

    public static final int[] frameWide = { 7, -27, 7, 55 };

    public static final int[] frameCompact = { 15, 10, 15, 15 };

    public static long flags = 0;

    public static long flags2 = 0;

    public boolean active = true;

    public int action;

    int lastTile;

    static int defaultCount = 8;

    public int gravity;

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

    public void slideOnTiles(int param)
    {
        getBounds();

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
        getBounds();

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

        // Tile 18 under the centre, or action 18, returns at once with no push.
        if(value9 == 18){
            return value9;
        }else if(action == 18){
            return value9;
        }else if(action != value10){
            int value12 = 20 - value1 % 20;

            posX += MathUtil.toFixed(value12);
        }else if(action != value11){
            int value13 = value3 % 20 + 1;

            posX -= MathUtil.toFixed(value13);
        }

        return action;
    }

    public void nudgeX(int param)
    {
        getBounds();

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

    public boolean isEnterable(byte tileType)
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
            // Type 98 may step from a ladder tile (19..22) onto a solid tile (0..15) even when the
            // mask rejects it.
            if(type == 98 && isLadderTile(lastTile) && isSolidTile(tileType) != false){
                return true;
            }

            if(lastTile != 23){
                // Moving between two solid tiles (0..15) is allowed only when the type changes;
                // staying on the same solid type leaves the result false.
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
        if(Game.player != null && Game.player.grabbed == this){
            return false;
        }else if(type == 15 && posZ > 0){
            return false;
        }else if((type == 98 && actor.type == 66) || (actor.type == 98 && type == 66)){
            return false;
        }else if((type == 69 && (actor.type == 41 || actor.type == 69))){
            return false;
        }else if(type == 61 && carriedType() == 69){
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

        // lastTile is read from the actor's saved position before any isEnterable call, because
        // isEnterable compares against it; savedX and savedY are shifted by 8 to get pixels.
        lastTile = Game.tileAt(actor.savedX >> 8, actor.savedY >> 8);

        byte tile = Game.tileAt(x1, y1);

        if(actor.isEnterable(tile) != false){
            // Tile types are ORed into the low 5 bits, so types from several samples merge and
            // cannot be told apart afterwards.
            result |= 0x80 | (0x1f & tile);
        }

        // The last row start is y2 rounded down to a multiple of 20, since tiles are 20 pixels.
        // For example, y2 = 47 gives 40, so rows y1, y1+20, ... up to 40 are sampled.
        int value1 = y2 / 20 * 20;

        for(int i = y1; i <= value1; i += 20){
            tile = Game.tileAt(x1, i);

            if(actor.isEnterable(tile) != false){
                result |= 0x20 | (0x1f & tile);
            }
        }

        tile = Game.tileAt(x1, y2);

        if(actor.isEnterable(tile) != false){
            result |= 0x40 | (0x1f & tile);
        }

        return result;
    }

    public int tileMaskWide(Actor actor, int x1, int y1, int x2)
    {
        int value1 = 0;

        boolean foundLadder = false;

        boolean foundSolid = false;

        lastTile = Game.tileAt(actor.savedX >> 8, actor.savedY >> 8);

        byte tile = Game.tileAt(x1, y1);

        if(actor.isEnterable(tile) != false){
            value1 |= 0x80 | (0x1f & tile);
        }

        if(actor.type == 1 && (actor.angle == 270 || actor.angle == 90)){
            if(isLadderTile(tile) != false){
                foundLadder = true;
            }

            if(isSolidTile(tile) != false){
                foundSolid = true;
            }
        }

        // The last column start is x2 rounded down to a multiple of 20. For example, x2 = 65
        // samples columns up to 60.
        int lastColumn = x2 / 20 * 20;

        for(int i = x1; i <= lastColumn; i += 20){
            tile = Game.tileAt(i, y1);

            if(actor.isEnterable(tile) != false){
                value1 |= 0x20 | (0x1f & tile);
            }

            if(actor.type == 1 && (actor.angle == 270 || actor.angle == 90)){
                if(isLadderTile(tile) != false){
                    foundLadder = true;
                }

                if(isSolidTile(tile) != false){
                    foundSolid = true;
                }
            }
        }

        tile = Game.tileAt(x2, y1);

        if(actor.isEnterable(tile) != false){
            value1 |= 0x40 | (0x1f & tile);
        }

        if(actor.type == 1 && (actor.angle == 270 || actor.angle == 90)){
            if(isLadderTile(tile) != false){
                foundLadder = true;
            }

            if(isSolidTile(tile) != false){
                foundSolid = true;
            }
        }

        // An actor of type 1 facing vertically that touches both a ladder tile and a solid tile in
        // the span gets 0x18 in the type bits plus the in-between flag 0x20, marking the span
        // enterable.
        if(actor.type == 1 && (actor.angle == 270 || actor.angle == 90) && (foundLadder != false &&
            foundSolid != false))
        {
            value1 |= 0x18;

            value1 |= 0x20;
        }

        return value1;
    }

    public boolean isFlipState(int stateValue)
    {
        if(stateValue == 17 || stateValue == 24){
            return true;
        }

        return false;
    }

    public static boolean isLadderTile(int tileType)
    {
        if(tileType >= 19 && tileType <= 22){
            return true;
        }

        return false;
    }

    public static boolean isSolidTile(int tileType)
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

                        carried.setTimer(50, -1);
                    }else{
                        carried.register();

                        carried.posX = projectX(5120);

                        carried.posY = posY;
                    }

                    updateState(103);
                    break;
                case 30:
                    // A type 30 ignores the event while gravity is below 800.
                    if(gravity < 800){
                        break;
                    }

                    if(carried != null){
                        carried.updateState(-2);

                        carried = null;
                    }

                    // params[7] holds the id of the linked actor, and the 161 and 162 states
                    // toggle it on and off.
                    spawned = Game.actorById(params[7]);

                    if(state == 161){
                        updateState(162);

                        if(spawned.type == 18){
                            spawned.updateState(171);
                        }else if(spawned.type == 55){
                            spawned.updateState(102);

                            spawned.countdown = 0;
                        }else if(spawned.type == 67){
                            Game.triggerActor(spawned, 600);
                        }
                    }else if(state == 162){
                        updateState(161);

                        if(spawned.type == 18){
                            spawned.updateState(0);
                        }else if(spawned.type == 55){
                            spawned.countdown = 1;
                        }else if(spawned.type == 67){
                            Game.triggerActor(spawned, 600);
                        }
                    }

                    Sprite sprite = Game.spawnSprite(61, 8, posX, posY);

                    sprite.setTimer(19, 1);

                    sprite.spriteFlags |= 0x800;
                    break;
                case 41:
                    if(carrier.type == 1){
                        updateState(1);

                        speed = 2560;

                        angle = carrier.angle;
                    }else{
                        updateState(19);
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
                                updateState(102);
                            }else{
                                updateState(101);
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
                            updateState(102);
                        }else{
                            updateState(101);
                        }

                        // A params[6] value of -1 means nothing is released. Modes 1 and 2 drop
                        // the linked actor in place, and mode 0 launches it toward the offset
                        // stored in params[7] and params[8].
                        if(params[6] != -1){
                            spawned = Game.actorById(params[6]);

                            if((params[11] == 1 || params[11] == 2)){
                                spawned.setPosition(posX, posY - 1, posZ);

                                spawned.register();

                                spawned.spriteFlags &= ~0x8;

                                if(spawned instanceof Ball){
                                    ((Ball)spawned).cooldown = 500;
                                }

                                Game.postEvent(4, 0);
                            }else if(params[11] == 0){
                                spawned.setPosition(posX, posY, posZ);

                                spawned.launchTo(posX + MathUtil.toFixed(params[7]), posY + MathUtil.toFixed(params[8]));

                                spawned.spriteFlags |= 0x1;
                            }

                            spawned.spriteFlags &= ~0x8;
                        }
                    }

                    spriteFlags &= ~0x10;
                    break;
                case 51:
                    if(Game.isBusy() == false && (state == 102 ||
                        state == 105))
                    {
                        countdown -= param4;

                        if(countdown <= 0){
                            updateState(103);
                        }else{
                            updateState(5);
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
                            updateState(2);

                            flags = -8058054637082550272L;

                            flags2 = 16777376L;

                            Actor nearest = findNearest(22);

                            if(nearest == null){
                                // Without a type 22 target, the new angle is the player's angle
                                // plus a random spread of ±15, wrapped with % 360.
                                angle = (Game.player.angle + MathUtil.randomRange(-15, 15)) % 360;
                            }else{
                                int value2 = MathUtil.atan2(nearest.posX - Game.aimOrigin.posX, nearest.posY - Game.aimOrigin.posY);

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

                    if(isLadderTile(param4) != false){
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
                        Game.spawnEffect(0, 11, 1, 85, 7);

                        updateState(19);
                    }else if(carrier != null){
                        if(carrier.state != 20){
                            // param4 = 40 is passed on when bouncing the event back to the
                            // carrier.
                            carrier.handleEvent(this, 4,
                                posX, posY, 40);
                        }

                        updateState(19);
                    }
                    break;
                case 14:
                    posX = param2;

                    posY = param3;
                    break;
                case 15:
                    if(state == 17){
                        if(isLadderTile(param4) != false){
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
                        updateState(19);
                    }
                    break;
                case 61:
                    if(carriedType() == 69){
                        updateState(-2);
                    }
                    break;
                case 88:
                    spriteFlags &= ~0x10;

                    updateState(182);
                    break;
                case 93:
                    if(Game.isBusy() != false){
                        updateState(-2);

                        break;
                    }

                    // Type 93 stops without moving when either the new tile or the last tile is a
                    // ladder tile.
                    if(isLadderTile(param4) != false || isLadderTile(lastTile) != false){
                        return;
                    }

                    active = true;

                    if(angle == 270 || angle == 90){
                        walkVertical(angle);
                    }else if(angle == 180 || angle == 0){
                        walkHorizontal(angle);
                    }

                    if(active != false){
                        Game.spawnActor(61, 8, projectX(7680), projectY(7680), posZ).setTimer(53, 1);

                        updateState(-2);
                    }else{
                        if(carrier != null){
                            Game.spawnActor(61, 8, posX, posY, posZ).setTimer(53, 1);

                            updateState(-2);
                        }
                    }
                    break;
                case 96:
                    if(carrier == null){
                        if(Monster.suspended != false){
                            active = false;

                            break;
                        }

                        if(isLadderTile(param4) != false){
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
                            updateState(102);
                        }
                    }else if(carrier.type == 16 &&
                        carrier.params[10] == 5 &&
                        carrier.carried != null){
                        carrier.carried.updateState(0);

                        carrier.carried.setTimer(10, -1);

                        carrier.carried.spriteFlags &= ~0x800;

                        // The carrier's held actor is handed over to this one and the carrier's
                        // reference is cleared, so only one holder keeps it.
                        carried = carrier.carried;

                        carrier.carried = null;

                        carrier.updateState(221);
                    }else if(carrier.type == 65){
                        setPosition(carrier.posX, carrier.posY + 8960, posZ);

                        updateState(103);

                        // The target is the carrier's base coordinates plus its offset params,
                        // converted to fixed point.
                        int targetX = MathUtil.toFixed(carrier.params[2] + carrier.params[10]);

                        int targetY = MathUtil.toFixed(carrier.params[3] + carrier.params[11]);

                        Game.player.setTarget(targetX, targetY, 0);

                        Game.player.updateState(150);

                        Game.player.resetFlags();

                        carried = carrier;
                    }
                    break;
                case 98:
                    if(carrier == null && state == 17){
                        if(isLadderTile(param4) != false){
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
                    updateState(102);
                }
            }else if(param1 == 7){
                if(type == 8){
                    updateState(0);

                    if(Game.activeTrigger == this){
                        handleEvent(this, 20, 0, 0, 0);

                        Game.activeTrigger = null;

                        Game.triggerState = 2;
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
                            Game.scrollAngle = params[8] > 0 ? 0 : 180;

                            Game.scrollSpeed = MathUtil.abs(params[8]);
                        }else if(params[9] != 0){
                            Game.scrollAngle = params[9] > 0 ? 90 : 270;

                            Game.scrollSpeed = MathUtil.abs(params[9]);
                        }

                        spawnSquid();
                    }
                }
            }else if(param1 == 20){
                // Bit 0x20000000 makes this run once; it is cleared at the end. The bits of
                // params[11] pick which scroll limits snap to the map edges.
                if(type == 8 && (spriteFlags & 0x20000000) != 0){
                    int value1 = params[11];

                    if((value1 & 0x1) != 0){
                        Game.scrollMinX = Game.mapOriginX;
                    }

                    if((value1 & 0x4) != 0){
                        // The 240 and 304 subtracted here are the view width and height, so the
                        // camera stops at the far map edge.
                        Game.scrollMaxX = Game.mapOriginX + Game.mapWidth * 20 - 240;
                    }

                    if((value1 & 0x2) != 0){
                        Game.scrollMinY = Game.mapOriginY;
                    }

                    if((value1 & 0x8) != 0){
                        Game.scrollMaxY = Game.mapOriginY + Game.mapHeight * 20 - 304;
                    }

                    // The camera is clamped again right away so it obeys the new limits.
                    Game.cameraX = Game.clamp(Game.cameraX, Game.scrollMinX, Game.scrollMaxX);

                    Game.cameraY = Game.clamp(Game.cameraY, Game.scrollMinY, Game.scrollMaxY);

                    spriteFlags &= ~0x20000000;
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
                    // bounds holds whatever getBounds last stored, since it is not refreshed here.
                    boolean isInside = pointInRect(carrier.posX, carrier.posY, bounds);

                    if(isInside != false){
                        countdown = 1;
                    }
                }else if(carrier.type == 98 &&
                    carrier.state != 19 &&
                    carrier.state != 101){
                    // bindTarget is set before the state change so state 101 can read it.
                    carrier.bindTarget = this;

                    carrier.updateState(101);
                }
                break;
            case 96:
                if(carrier.type == 27 &&
                    carrier.countdown == 10 &&
                    carrier.state != 126){
                    updateState(102);

                    carried = carrier;
                }else if(carrier.type == 30){
                    updateState(102);

                    carrier.handleEvent(carrier, 0, 0, 0, 0);
                }else if(carrier.type == 60){
                    updateState(102);

                    if(carrier.state != 101){
                        carrier.updateState(101);

                        carrier.carried.updateState(11);

                        // The spawned effect copies only bit 0x1 of the carrier's flags.
                        spawned = Game.spawnActor(-1, 42, posX, posY, posZ);

                        spawned.setTimer(4, -1);

                        spawned.spriteFlags |= carrier.spriteFlags & 0x1;

                        carried = spawned;
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
