/*
 * Draws an image with additive blending, so its colour is added onto whatever lies below it and
 * overlapping glows grow brighter.
 */
package org.pelrirel.ishi.custom;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * An image drawn with additive blending, for glows and light rays.
 */
public class AdetiveImage extends Image {

	public AdetiveImage(TextureRegion region) {
		super(region);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		super.draw(batch, parentAlpha);
		// Puts the standard alpha blend back, so that actors drawn after this one blend as usual.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
}
