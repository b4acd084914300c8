/*
 * Fixed set of gem kinds, each holding its body radius, atlas name, indicator region name, last
 * idle frame and two colours; Gem reads every value from here.
 */
package org.pelrirel.ishi.entity.gem;

import com.badlogic.gdx.graphics.Color;

public enum GemType {

    /**
     * GREEN uses one colour for both glow and particles, while BLUE and PURPLE use two different
     * ones.
     */
    GREEN(0.19f, "gem_green", "gem_green", 7,
            new Color(41 / 255f, 213 / 255f, 59 / 255f, 0.5f),
            new Color(41 / 255f, 213 / 255f, 59 / 255f, 0.5f)),
    BLUE(0.19f, "gem_blue", "gem_blue", 7, new Color(100 / 255f, 100 / 255f, 200 / 255f, 0.7f),
            new Color(98 / 255f, 120 / 255f, 1, 0.7f)),
    PURPLE(0.19f, "gem_purple", "gem_purple", 12,
            new Color(160 / 255f, 60 / 255f, 250 / 255f, 0.5f),
            new Color(207 / 255f, 81 / 255f, 1, 0.5f));

    private final float radius;
    private final String gemName;
    private final String indicator;
    /**
     * Frame that ends the idle loop and begins the explode sequence in Gem's animation ranges.
     */
    private final int lastIdleFrame;
    private final Color glowColor;
    private final Color particleColor;

    GemType(float radius, String gemName, String indicator, int lastIdleFrame,
                   Color glowColor, Color particleColor) {
        this.radius = radius;
        this.gemName = gemName;
        this.indicator = indicator;
        this.lastIdleFrame = lastIdleFrame;
        this.glowColor = glowColor;
        this.particleColor = particleColor;
    }

    public float radius() {
        return radius;
    }

    public String gemName() {
        return gemName;
    }

    public String indicator() {
        return indicator;
    }

    public int lastIdleFrame() {
        return lastIdleFrame;
    }

    public Color glowColor() {
        return glowColor;
    }

    public Color particleColor() {
        return particleColor;
    }

    /**
     * Linear search by exact, case-sensitive name; returns null when nothing matches, including
     * for a null argument, since equals(null) is false.
     */
    public static GemType getType(String gemName) {
        for (GemType type : values()) {
            if (type.gemName().equals(gemName)) {
                return type;
            }
        }
        return null;
    }

}
