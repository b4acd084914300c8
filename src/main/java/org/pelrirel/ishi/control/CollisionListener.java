/*
 * Callback that collision handling uses to report a rock hit point in pixels.
 */
package org.pelrirel.ishi.control;

import com.badlogic.gdx.math.Vector2;

public interface CollisionListener {
	public void rockHit(Vector2 collision);
}
