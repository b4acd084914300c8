/*
 * Sets, for each rock variant, its physics body scale followed by its width and height, which Wall
 * multiplies by 100 to size the sprite; the side rocks are 2 wide and 12 tall.
 */
package org.pelrirel.ishi.entity.walls;

public enum WallType {
    LEFT_ROCK(2, 2, 12),
    RIGHT_ROCK(2, 2, 12),

    BIG1(2.5f, 2.5f, 2),
    BIG2(2.5f, 2.5f, 2),

    MID1(2, 2, 1),
    MID2(2, 2, 1),

    SMALL1(1, 1, 1),
    SMALL2(1, 1, 1);

    private float physicBodyScale;
    private float width;
    private float height;

    WallType(float physicBodyScale, float width, float height) {
        this.physicBodyScale = physicBodyScale;
        this.width = width;
        this.height = height;
    }

    public float physicBodyScale() {
        return physicBodyScale;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

}
