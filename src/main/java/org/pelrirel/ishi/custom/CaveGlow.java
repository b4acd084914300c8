/*
 * Builds a 75 by 67 group of five AdetiveImage layers from atlas regions, with every region set to
 * face the side given by flip. Three ray images and the overlay each loop forever between a dim
 * and a bright alpha, with random delays and durations, so the glow flickers unevenly. The static
 * cave_glow image sits beneath the overlay. When flipped, the layout is mirrored: the rays anchor
 * to the right edge, the glow parts to the left, and the whole group moves.
 */
package org.pelrirel.ishi.custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.util.AssetHelper;

public class CaveGlow extends Group {
	private AdetiveImage ray1, ray2, ray3, img, glow;

	public CaveGlow(boolean flip) {
		setSize(75, 67);
		// scaleBy adds to the current scale, so it goes from 1 to 2.
		scaleBy(1);
		setPosition(-25, -10);
		ray1 = new AdetiveImage(getRegion("glow_ray1", flip));
		ray1.setPosition(0, getHeight() * 0.5f, Align.left);
		// Random timings are drawn once, at construction, so each layer repeats the same rhythm;
		// for example, it fades to 0.15 over 0.5 to 1.5 s, then back to full over 0.5 to 1.3 s.
		ray1.addAction(Actions.forever(Actions.sequence(
				Actions.delay(getRandf(0.5f)),
				Actions.alpha(0.15f, getRandf(0.5f, 1.5f)),
				Actions.delay(getRandf(0.6f)),
				Actions.alpha(1f, getRandf(0.5f, 1.3f)))));
		addActor(ray1);

		ray2 = new AdetiveImage(getRegion("glow_ray2", flip));
		ray2.setPosition(0, getHeight(), Align.topLeft);
		ray2.addAction(Actions.forever(Actions.sequence(
				Actions.delay(getRandf(0.5f)),
				Actions.alpha(0.15f, getRandf(0.5f, 1.5f)),
				Actions.delay(getRandf(0.6f)),
				Actions.alpha(1f, getRandf(0.5f, 1.3f)))));
		addActor(ray2);

		// Without flip, ray3 stays at the group's bottom-left corner.
		ray3 = new AdetiveImage(getRegion("glow_ray3", flip));
		ray3.addAction(Actions.forever(Actions.sequence(
				Actions.delay(getRandf(0.5f)),
				Actions.alpha(0.15f, getRandf(0.5f, 1.5f)),
				Actions.delay(getRandf(0.6f)),
				Actions.alpha(1f, getRandf(0.5f, 1.3f)))));
		addActor(ray3);

		img = new AdetiveImage(getRegion("cave_glow", flip));
		img.setPosition(getWidth(), getHeight() * 0.5f, Align.right);
		addActor(img);

		glow = new AdetiveImage(getRegion("glow_overlay", flip));
		glow.setPosition(getWidth() - 11, getHeight() * 0.5f, Align.right);
		glow.addAction(Actions.forever(Actions.sequence(
				Actions.delay(getRandf(0.3f)),
				Actions.alpha(0.2f, getRandf(1.1f, 2.5f)),
				Actions.delay(getRandf(0.3f)),
				Actions.alpha(0.8f, getRandf(1.1f, 2.3f)))));
		addActor(glow);
		if (flip) {
			ray1.setPosition(getWidth(), getHeight() * 0.5f, Align.right);
			ray2.setPosition(getWidth(), getHeight(), Align.topRight);
			ray3.setPosition(getWidth(), 0, Align.bottomRight);
			img.setPosition(0, getHeight() * 0.5f, Align.left);
			glow.setPosition(6, getHeight() * 0.5f, Align.left);
			setPosition(90, -5);
		}
	}

	private float getRandf(float min, float max) {
		return MathUtils.random(min, max);
	}

	private float getRandf(float max) {
		// The lower bound is 0.1, so for a max of 0.5 the delay falls between 0.1 and 0.5.
		return MathUtils.random(0.1f, max);
	}

	private TextureRegion getRegion(String name, boolean flip) {
		TextureRegion tr = AssetHelper.getInstance().getTextureRegion(
				"gamePack.atlas", name);
		// The region is flipped only when its current state differs from the one requested, so it
		// ends up in the right orientation whatever state it had before.
		if (flip && !tr.isFlipX())
			tr.flip(true, false);
		else if (!flip && tr.isFlipX())
			tr.flip(true, false);
		return tr;
	}
}
