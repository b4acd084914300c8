/*
 * Holds a fixed table of twenty level entries, each with a pair of coordinates and a facing
 * direction, and looks entries up by level number.
 */
package org.pelrirel.ishi.entity;

public class MapLevels {
    /**
     * The index is lvl itself except for the last level, which becomes lvl - 1. getInfo(3) returns
     * FOUR and getInfo(20) returns TWENTY; values below 0 or above 20 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static LevelInfo getInfo(final int lvl) {
        int i = lvl == lastLevel() ? lvl - 1 : lvl;
        return LevelInfo.values()[i];
    }

    /**
     * Equals the entry count, 20, so adding an entry raises the last level.
     */
    public static int lastLevel() {
        return LevelInfo.values().length;
    }

    public enum Direction {
        LEFT, RIGHT;
    }

    /**
     * Declaration order sets each entry's index used by getInfo.
     */
    public enum LevelInfo {
        ONE(960, 228, Direction.LEFT),
        TWO(697, 318, Direction.LEFT),
        THREE(395, 360, Direction.LEFT),
        FOUR(200, 478, Direction.LEFT),
        FIVE(180, 620, Direction.RIGHT),
        SIX(533, 630, Direction.LEFT),
        SEVEN(761, 526, Direction.LEFT),
        EIGHT(1052, 404, Direction.LEFT),
        NINE(1090, 590, Direction.LEFT),
        TEN(970, 725, Direction.LEFT),
        ELEVEN(775, 825, Direction.LEFT),
        TWELVE(568, 849, Direction.LEFT),
        THIRTEEN(228, 919, Direction.RIGHT),
        FOURTEEN(486, 997, Direction.RIGHT),
        FIFTEEN(870, 970, Direction.LEFT),
        SIXTEEN(677, 1111, Direction.RIGHT),
        SEVENTEEN(983, 1147, Direction.LEFT),
        EIGHTTEEN(794, 1287, Direction.RIGHT),
        NINETEEN(1058, 1333, Direction.LEFT),
        TWENTY(520, 1610, Direction.RIGHT);

        private float x, y;
        private Direction direction;

        private LevelInfo(float x, float y, Direction direction) {
            this.x = x;
            this.y = y;
            this.direction = direction;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public Direction getDirection() {
            return direction;
        }
    }
}
