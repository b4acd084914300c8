/*
 * Wraps a ParticleEffect in an Actor: the constructor loads the effect with the particle atlas and
 * starts it, act moves it to the actor's position and advances it by the frame time, and draw
 * renders it. Nothing in the actor calls dispose, so whoever removes it must call it.
 */
package org.pelrirel.ishi.custom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.pelrirel.ishi.util.AssetHelper;

/**
 * Plays the effect "particles/<name>.p" at the actor's position, from the moment it is made.
 */
public class ParticleActor extends Actor {

	private ParticleEffect effect;

	public ParticleActor(String name) {
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("particles/" + name + ".p"),
				AssetHelper.getInstance().getParticlesPack());
		effect.start();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The position is set before update, so particles emitted in this frame start where the
		// actor now is.
		effect.setPosition(getX(), getY());
		effect.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}

	public void dispose() {
		effect.dispose();
	}
}
