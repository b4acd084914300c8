package org.pelrirel.ishi.util;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class AnimationUtil {
	/**
	 * Creates an animation with one frame for every region of the atlas
	 * 
	 * @param atlas
	 *            the atlas with the animation
	 * @param time
	 *            time between frames
	 * @param imageName
	 *            common name of all the images
	 * @param numberBegin
	 *            the first image number
	 * @return the created animation
	 */
	public static Animation<TextureRegion> createAnimationFromAtlas(TextureAtlas atlas, float time, String imageName, int numberBegin) {
		// create animation
		Array<TextureAtlas.AtlasRegion> regions = atlas.getRegions();
		// The frame count is the total number of regions in the atlas, not the number of names
		// that match, so the atlas must hold only this animation's frames, numbered one after
		// another from numberBegin.
		final int numberOfFrames = regions.size;
		TextureAtlas.AtlasRegion[] menuTitleAnimationFrames = new TextureAtlas.AtlasRegion[numberOfFrames];
		int indexBegin = numberBegin;
		for (int i = 0; i < numberOfFrames; i++) {
			// The name is used as a format string, so imageName must not contain '%'. With "coin"
			// and numberBegin 1, the names are "coin1", "coin2", and so on; a missing name leaves
			// a null frame.
			menuTitleAnimationFrames[i] = atlas.findRegion(CustomLocale.defaultFormat((imageName + indexBegin++)));
		}
		return new Animation<TextureRegion>(time, menuTitleAnimationFrames);
	}
	/**
	 * Creates an animation from the images numbered from numberBegin up to,
	 * but not including, lastNum
	 * 
	 * @param atlas
	 *            the atlas with the animation
	 * @param time
	 *            time between frames
	 * @param imageName
	 *            common name of all the images
	 * @param numberBegin
	 *            the first image number
	 * @param lastNum
	 *            the number after the last image
	 * @return the created animation
	 */
	public static Animation<TextureRegion> createAnimationFromAtlas(TextureAtlas atlas, float time, String imageName, int numberBegin,
			int lastNum) {
		// create animation
		final int numberOfFrames = lastNum - numberBegin;
		// lastNum is exclusive: numberBegin 1 and lastNum 9 give 8 frames named 1 to 8. Equal
		// values give an empty animation, and a lastNum below numberBegin throws
		// NegativeArraySizeException.
		TextureAtlas.AtlasRegion[] menuTitleAnimationFrames = new TextureAtlas.AtlasRegion[numberOfFrames];
		int indexBegin = numberBegin;
		for (int i = 0; i < numberOfFrames; i++) {
			// imageName must not contain '%', since it goes through String.format with no
			// arguments.
			menuTitleAnimationFrames[i] = atlas.findRegion(CustomLocale.defaultFormat((imageName + indexBegin++)));
		}
		return new Animation<TextureRegion>(time, menuTitleAnimationFrames);
	}

}
