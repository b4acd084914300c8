/*
 * Points from the ishi toward a target: while a target is set, update recomputes rotation and
 * position each frame and drops the target once it is destroyed, and draw shows nothing without
 * one.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import org.pelrirel.ishi.entity.Ishi;
import org.pelrirel.ishi.entity.Target;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.ConstantsUtil;

public class HelperArrow extends Sprite {

	private static final int OFFSET_HEIGHT = 40;
	private static final int OFFSET_WIDTH = 10;

	private Camera cam;
	private Target target;
	private Ishi ishi;

	private Rectangle rect;

	public HelperArrow(Ishi ishi, Camera cam) {
		super(AssetHelper.getInstance().getTextureRegion("gamePack.atlas", "nav_arrow"));
		this.ishi = ishi;
		this.cam = cam;

		// The viewport shrunk by the offsets; only its size matters here, since
		// updateArrowPosition recentres it on the camera each frame.
		rect = new Rectangle(0, 0, cam.viewportWidth - OFFSET_WIDTH, cam.viewportHeight - OFFSET_HEIGHT);
		setOriginCenter();
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	public boolean hasTarget() {
		return target != null;
	}

	@Override
	public void draw(Batch batch) {
		if (target != null) {
			super.draw(batch);
		}
	}

	public void update() {
		if (target != null) {
			if (target.isDestroyed()) {
				target = null;
			} else {
				updateArrowPosition();
			}
		}
	}

	private void updateArrowPosition() {
		Vector3 camPos = cam.position.cpy();
		rect.setCenter(camPos.x, camPos.y - 14);
		Vector2 position = target.getPosition();

		Vector2 dst = target.getPosition().sub(ishi.getPosition());
		// Angle in degrees of the vector from the ishi to the target.
		setRotation(dst.angle());

		// Pulls the point back toward the ishi by 1.5 target radii in pixels; a radius worth 20
		// pixels puts the arrow 30 pixels short of the target's centre.
		dst.nor().scl((target.getRadius() * ConstantsUtil.METER_TO_PIXELS) * 1.5f);
		position.sub(dst);

		position = clampPosition(position);

		setPosition(position.x - (getWidth() * .5f), position.y - (getHeight() * .5f));
	}

	private Vector2 clampPosition(Vector2 position) {
		position.x = MathUtils.clamp(position.x, rect.x, rect.x + rect.width);
		position.y = MathUtils.clamp(position.y, rect.y, rect.y + rect.height);
		return position;
	}

}
