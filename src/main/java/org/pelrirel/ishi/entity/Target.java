/*
 * Describes something with a position, radius, destroyed flag and type label.
 */
package org.pelrirel.ishi.entity;

import com.badlogic.gdx.math.Vector2;

public interface Target {
    public Vector2 getPosition();

    public float getRadius();

    public boolean isDestroyed();

    public String type();
}
