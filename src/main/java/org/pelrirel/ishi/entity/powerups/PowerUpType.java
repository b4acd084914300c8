/*
 * Holds the look of each power-up kind: its name, the frame time and play mode of its animation,
 * the color it takes when collected and a semi-transparent glow color. It also finds a kind by its
 * name.
 */
package org.pelrirel.ishi.entity.powerups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;

public enum PowerUpType {

    /**
     * The arguments are, in order: name, frame time, play mode, taken color and glow color; each
     * glow color has alpha .7.
     */
    SHIELD("shield", .2f, Animation.PlayMode.LOOP_PINGPONG, new Color(0.6901961f, 0.8862745f, 1, 1), new Color(0.5803922f, 0.9843137f, 0.99607843f, .7f)),

    COIN("coin", .1f, Animation.PlayMode.LOOP, Color.YELLOW, new Color(1, 0.7607843f, 0.23921569f, .7f)),

    HEART("heart", .15f, Animation.PlayMode.LOOP_PINGPONG, Color.RED, new Color(0.8745098f, 0.23921569f, 0.14901961f, .7f)),

    CLOCK("clock", .1f, Animation.PlayMode.LOOP_PINGPONG, Color.ORANGE, new Color(1, 0.6431373f, 0.23921569f, .7f));

    private Animation.PlayMode playMode;
    private String name;
    private float animSpeed;
    private Color takenColor;
    private Color glowColor;

    PowerUpType(String name, float animSpeed, Animation.PlayMode playMode, Color takenColor, Color glowColor) {
        this.name = name;
        this.animSpeed = animSpeed;
        this.playMode = playMode;
        this.takenColor = takenColor;
        this.glowColor = glowColor;
    }

    public String powerUpName() {
        return name;
    }

    public float speed() {
        return animSpeed;
    }

    public Animation.PlayMode playMode() {
        return playMode;
    }

    public Color takenColor() {
        return takenColor;
    }

    public Color glowColor() {
        return glowColor;
    }

    /**
     * Only the four exact lowercase names match, and any other name returns null; a null name
     * throws NullPointerException, because a switch on a String calls its hashCode.
     */
    public static PowerUpType getType(String name) {
        PowerUpType type = null;
        switch (name) {
            case "shield":
                type = PowerUpType.SHIELD;
                break;
            case "coin":
                type = PowerUpType.COIN;
                break;
            case "heart":
                type = PowerUpType.HEART;
                break;
            case "clock":
                type = PowerUpType.CLOCK;
                break;
        }
        return type;
    }
}
