/*
 * Base class for moving game bodies. It plays an atlas animation on the sprite, can pulse an
 * additive glow around it, and can bounce the body inside a rectangle by reversing its velocity.
 * On destroy() it switches to an explosion animation and optional particles, and sets shouldRemove
 * once they finish. Subclasses must call loadAnim before initSprite, and loadExplosion before
 * destroy, because updateDestroyed reads expload.
 */
package org.pelrirel.ishi.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import org.pelrirel.ishi.util.AnimationUtil;

public abstract class DynamicBody extends AbstractBody {

	private static final float GLOW_TIME = 1.5f;
	private static final float MIN_SCALE = 0.8f;
	protected static final String FRAME_NAME = "frame";
	protected static final String DEFAULT_EXPLOAD_P = "particles/default_expload.p";
	protected TextureAtlas.AtlasRegion frame;
	protected float stateTime;

	private Sprite glow;
	private float glowMinAlpha;
	private float glowMaxAlpha;
	private float glowTimer;
	private boolean fadeOut;
	protected float startX;
	protected float startY;
	private float endX;
	private float endY;
	private boolean isDestroyed;
	protected Animation<TextureRegion> anim;
	protected Animation<TextureRegion> expload;
	private ParticleEffect particlesExpload;
	private boolean shouldRemove;
	private Vector2 velocity;

	public DynamicBody(World world, String id, float startX, float startY) {
		super(world, id);
		this.startX = startX;
		this.startY = startY;
	}

	/**
	 * The bounds are normalised so start is the minimum and end the maximum on each axis; for
	 * example, startX 10 and endX 4 give startX 4 and endX 10. The velocity Vector2 is stored by
	 * reference and later negated in place.
	 */
	public DynamicBody(World world, String id, float startX, float startY, float endX, float endY, Vector2 velocity) {
		super(world, id);
		this.startX = startX;
		this.startY = startY;
		this.endX = startX;
		this.endY = startY;
		this.velocity = velocity;
		this.startX = startX < endX ? startX : endX;
		this.startY = startY < endY ? startY : endY;
		this.endX = startX > endX ? startX : endX;
		this.endY = startY > endY ? startY : endY;
	}

	/**
	 * Requires body to exist and a non-null velocity, which only the bounded constructor sets.
	 */
	protected void start() {
		body.setLinearVelocity(velocity);
	}

	@Override
	protected void updateSpritePosition() {
		sprite.setCenter(getPosition().x, getPosition().y);
		sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
		if (anim != null) {
			// The sprite is resized to each key frame, so frames of different sizes keep their own
			// dimensions.
			frame = (AtlasRegion) anim.getKeyFrame(stateTime);
			sprite.setRegion(frame);
			sprite.setSize(frame.getRegionWidth(), frame.getRegionHeight());
			sprite.setOriginCenter();
			if (glow != null) {
				glow.setCenter(getPosition().x, getPosition().y);
			}
		}
	}

	protected void loadAnim(String animName, float frameDuration, PlayMode playMode) {
		anim = AnimationUtil.createAnimationFromAtlas(assetHelper.getTextureAtlas(animName), frameDuration, FRAME_NAME,
				1);
		anim.setPlayMode(playMode);
	}

	protected void loadExplosion(String explosion, float framedur) {
		expload = AnimationUtil.createAnimationFromAtlas(assetHelper.getTextureAtlas(explosion), framedur, FRAME_NAME,
				1);
		expload.setPlayMode(Animation.PlayMode.NORMAL);
	}

	/**
	 * Reads anim, so loadAnim must already have run. The glow pulses between half and all of the
	 * given colour's alpha; for example, alpha 0.8 gives a range of 0.4 to 0.8.
	 */
	protected void initSprite(Color glowColor) {
		sprite = new Sprite(anim.getKeyFrame(0));
		sprite.setOriginCenter();
		sprite.setScale(0.5f);
		updateDimensions();
		if (glowColor != null) {
			glow = new Sprite(assetHelper.getTextureRegion("gamePack.atlas", "glow"));
			glow.setOriginCenter();
			glow.setColor(glowColor);
			glowMaxAlpha = glowColor.a;
			glowMinAlpha = glowColor.a / 2;
		}
	}

	protected void loadExlploadParticles(String particlesFile, Color color) {
		particlesExpload = new ParticleEffect();
		particlesExpload.load(Gdx.files.internal(particlesFile), assetHelper.getParticlesPack());
		// Only the first emitter is tinted, and only with RGB, so the colour's alpha is ignored.
		particlesExpload.getEmitters().get(0).getTint().setColors(new float[] { color.r, color.g, color.b });
	}

	@Override
	public void update(float delta, Frustum frustum) {
		super.update(delta, frustum);
		stateTime += delta;
		if (velocity != null) {
			float x = body.getPosition().x;
			float y = body.getPosition().y;
			// Leaving the box on either axis reverses both components. For example, with x bounds
			// 4 to 10, a body at x 10.2 moving at (2, 1) gets (-2, -1).
			if (x < startX || x > endX || y < startY || y > endY) {
				velocity.x *= -1;
				velocity.y *= -1;
				body.setLinearVelocity(velocity);
			}
		}
		if (particlesExpload != null) {
			particlesExpload.update(delta);
		}
		if (isDestroyed) {
			updateDestroyed(delta);
		} else {
			updateGlowAlpha(delta);
		}
	}

	/**
	 * Runs in place of the glow update once destroyed. stateTime was zeroed by destroy(), so the
	 * explosion starts from its first frame. When particles exist, removal waits for them to
	 * finish instead of for the animation.
	 */
	protected void updateDestroyed(float delta) {
		frame = (AtlasRegion) expload.getKeyFrame(stateTime);
		sprite.setRegion(frame);
		if (particlesExpload != null) {
			if (particlesExpload.isComplete()) {
				shouldRemove = true;
			}
		} else if (expload.isAnimationFinished(stateTime)) {
			shouldRemove = true;
		}
	}

	private void updateGlowAlpha(float delta) {
		if (glow != null) {
			glowTimer += delta;
			// With glowTimer 0.75, max 0.8 and min 0.4, percent is 0.5 and alphaDiff 0.2. Fading
			// in, this gives alpha 0.6 and scale 0.9. On the frame that passes GLOW_TIME, percent
			// slightly exceeds 1.
			float percent = glowTimer / GLOW_TIME;
			float alphaDiff = (glowMaxAlpha - glowMinAlpha) * percent;
			float scaleDiff = (1 - MIN_SCALE) * percent;

			if (fadeOut) {
				glow.setAlpha(glowMaxAlpha - alphaDiff);
				glow.setScale(1 - scaleDiff);
			} else {
				glow.setAlpha(glowMinAlpha + alphaDiff);
				glow.setScale(MIN_SCALE + scaleDiff);
			}

			if (glowTimer > GLOW_TIME) {
				fadeOut = !fadeOut;
				glowTimer = 0;
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch) {
		if (particlesExpload != null && isInFrustum()) {
			particlesExpload.draw(batch);
		}
		// The body stays visible until it is both destroyed and its explosion animation has
		// finished.
		if (expload == null || !expload.isAnimationFinished(stateTime) || !isDestroyed) {
			if (glow != null && !isDestroyed) {
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				glow.draw(batch);
				// Restores normal alpha blending so later draws in the same batch are not
				// additive.
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
			super.draw(batch);
		}
	}

	/**
	 * Uses the untrimmed original size, centred on the body position, with no rotation.
	 */
	protected void drawCustomScaleFrame(SpriteBatch batch, float scale) {
		float width = frame.originalWidth;
		float height = frame.originalHeight;
		float x = getPosition().x - width / 2;
		float y = getPosition().y - height / 2;
		batch.draw(frame, x, y, width / 2, height / 2, width, height, scale, scale, 0);
	}

	protected void drawFrame(SpriteBatch batch, float rotation) {
		float width = frame.originalWidth;
		float height = frame.originalHeight;
		float x = getPosition().x - width / 2;
		float y = getPosition().y - height / 2;
		batch.draw(frame, x, y, width / 2, height / 2, width, height, sprite.getScaleX(), sprite.getScaleY(), rotation);
	}

	/**
	 * Positions from the sprite's corner plus the offsets. It also resizes the sprite to the
	 * current frame as a side effect.
	 */
	protected void drawFrame(SpriteBatch batch, float offsetX, float offsetY, float rotation) {
		float adjustedWidth = frame.getRegionWidth();
		float adjustedHeight = frame.getRegionHeight();
		sprite.setSize(adjustedWidth, adjustedHeight);
		sprite.setOriginCenter();
		batch.draw(frame, sprite.getX() + offsetX, sprite.getY() + offsetY, sprite.getOriginX(),
				sprite.getOriginY(), sprite.getWidth(), sprite.getHeight(),
				sprite.getScaleX(), sprite.getScaleY(), rotation);
	}

	public boolean isDestroyed() {
		return isDestroyed;
	}

	public boolean shouldRemove() {
		return shouldRemove;
	}

	/**
	 * Zeroing stateTime restarts the clock that updateDestroyed uses for the explosion, and the
	 * particles start at the current body position.
	 */
	public void destroy() {
		isDestroyed = true;
		body.setLinearVelocity(0, 0);
		stateTime = 0;
		if (particlesExpload != null) {
			particlesExpload.start();
			particlesExpload.setPosition(getPosition().x, getPosition().y);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (particlesExpload != null) {
			particlesExpload.dispose();
		}
	}
}
