/*
 * Image actor that plays an Animation by advancing its own clock on each act call and showing the
 * key frame for that time.
 */
package org.pelrirel.ishi.custom;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedActor extends Image {

	private Animation<TextureRegion> animation;
	private float stateTime;
	/**
	 * A single drawable is reused, with only its region swapped each frame.
	 */
	private TextureRegionDrawable drawable;

	public AnimatedActor(Animation<TextureRegion> animation) {
		super(animation.getKeyFrame(0));
		this.animation = animation;
		this.drawable = new TextureRegionDrawable(animation.getKeyFrame(0));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// stateTime is never reset, so whether the frames loop depends on the Animation's play
		// mode.
		stateTime += delta;
		drawable.setRegion(animation.getKeyFrame(stateTime));
		setDrawable(drawable);
	}
}
