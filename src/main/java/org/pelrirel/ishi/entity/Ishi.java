/*
 * Player-controlled stone built on a small circular physics body. jump() pushes it forward and
 * spins it. A per-frame state machine then moves it from JUMP to MOVE, unfolds it once it has
 * stopped inside a fixed area, and returns it to IDLE. dropInLava() runs the DYING animation,
 * after which isDead() reports true. A shield overlay animates only while moving, and restart()
 * returns everything to the start position.
 */
package org.pelrirel.ishi.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.World;

import org.pelrirel.ishi.util.AnimationUtil;

public class Ishi extends DynamicBody {

	public static final String TAG = "ishi";

	public static final float MIN_VELOCITY_NOT_TO_HANDLE = 0.05f;
	public static final float ISHI_DIE_Y = 70;
	public static final float ISHI_SPEED = 24;

	private static final float UNFOLD_MAX_Y = 400;
	private static final float UNFOLD_MAX_X = 200;

	private static final int ROLLING_FRAME = 4;
	private static final float RADIUS = 0.16f;
	private static final float BODY_MASS = 0.01f;
	private static final float GRAVITY_SCALE = 0.38f;
	private static final int ISHI_IDLE_SOUND_INTREVAL = 5;

	public enum IshiState {
		IDLE, MOVE, JUMP, UNFOLD, DYING
	}

	private enum ShieldState {
		VISIBLE, DISAPPEAR, GONE
	}

	private ParticleEffect lavaSplash;
	private ParticleEffect stars;
	private IshiState state;
	private ShieldState shieldState;
	private Animation<TextureRegion> idleAnim;
	private Animation<TextureRegion> jumpAnim;
	private Animation<TextureRegion> dieAnim;
	private Animation<TextureRegion> shieldAnim;
	private Animation<TextureRegion> shieldDisappearAnim;
	private boolean hasJumped;
	private boolean isDead;
	private float rotation;
	private SoundManager soundManager;
	private float shieldStateTime;
	private float ishiIdleCounter;
	private float offsetY;

	public Ishi(World world, float ishiStartX, float ishiStartY) {
		super(world, null, ishiStartX, ishiStartY);
		// The body must exist before initBody, which attaches user data and overrides its mass.
		createCircleBody(TAG, ishiStartX, ishiStartY, false, RADIUS);
		initBody();
		TextureAtlas ishiAnimations = assetHelper.getTextureAtlas("anim/ishiAnimations.txt");
		initIdle(ishiAnimations);
		initJump(ishiAnimations);
		initDie(ishiAnimations);
		initShield(ishiAnimations);
		state = IshiState.IDLE;
		shieldState = ShieldState.GONE;
		soundManager = SoundManager.getInstance();
		// The rolling frame is used as the initial sprite, so dimensions are computed from it.
		sprite = new Sprite(jumpAnim.getKeyFrames()[ROLLING_FRAME]);
		sprite.setScale(0.5f);
		updateDimensions();
	}

	private void initBody() {
		data = new BodyData(TAG, null);
		body.setUserData(data);
		body.setGravityScale(GRAVITY_SCALE);
		MassData massData = body.getMassData();

		// Replaces the mass derived from the circle shape, keeping the rest of the mass data.
		massData.mass = BODY_MASS;
		
		body.setMassData(massData);
	}

	private void initIdle(TextureAtlas ishiAnimations) {
		idleAnim = AnimationUtil.createAnimationFromAtlas(ishiAnimations, 0.45f, FRAME_NAME, 1, 17);
		idleAnim.setPlayMode(Animation.PlayMode.LOOP);
	}

	private void initJump(TextureAtlas ishiAnimations) {
		// init jump animation
		jumpAnim = AnimationUtil.createAnimationFromAtlas(ishiAnimations, 0.1f, FRAME_NAME, 17,
				22);
		jumpAnim.setPlayMode(Animation.PlayMode.NORMAL);
		// init stars;
		stars = new ParticleEffect();
		stars.load(Gdx.files.internal("particles/stars.p"), assetHelper.getParticlesPack());
		// Started once here, but only updated and drawn while in MOVE.
		stars.start();
	}

	private void initDie(TextureAtlas ishiAnimations) {
		// init death animation
		dieAnim = AnimationUtil.createAnimationFromAtlas(ishiAnimations, 0.25f, FRAME_NAME,
				22, 42);
		dieAnim.setPlayMode(Animation.PlayMode.NORMAL);
		// init lava splash
		lavaSplash = new ParticleEffect();
		lavaSplash.load(Gdx.files.internal("particles/lava_splash.p"), assetHelper.getParticlesPack());
	}

	private void initShield(TextureAtlas ishiAnimations) {
		// init shield animations
		shieldAnim = AnimationUtil.createAnimationFromAtlas(ishiAnimations, 0.1f, FRAME_NAME, 42,
				47);
		shieldAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		shieldDisappearAnim = AnimationUtil.createAnimationFromAtlas(ishiAnimations, 0.1f, FRAME_NAME,
				47, 51);
	}

	/**
	 * Reactivates the body, which unfold and dropInLava deactivate. Play mode is reset to NORMAL
	 * because unfolding sets it to REVERSED.
	 */
	public void jump() {
		body.setActive(true);
		applyForceToCenter(new Vector2(1.5f, 1f), true);
		state = IshiState.JUMP;
		stateTime = 0;
		hasJumped = true;
		soundManager.ishiJump();
		jumpAnim.setPlayMode(PlayMode.NORMAL);
		body.setAngularVelocity(-36f);
	}

	public void dropInLava() {
		state = IshiState.DYING;
		lavaSplash.start();
		lavaSplash.setPosition(getPosition().x, getPosition().y);
		stateTime = 0;
		soundManager.ishiLavaFall();
		body.setActive(false);
	}

	@Override
	public void update(float delta, Frustum frustum) {
		super.update(delta, frustum);
		// DynamicBody.update already adds delta, so stateTime grows by twice delta per call.
		stateTime += delta;
		updateIshiState();
		updateIshi(delta);
	}

	private void updateIshiState() {
		// The comparisons are signed, so a body moving left or down at any speed also passes them.
		// For example, a linear velocity of (-3, 0) still triggers UNFOLD when the position is
		// within x 200 and y 400.
		if (state == IshiState.MOVE && getPosition().x < UNFOLD_MAX_X && getPosition().y < UNFOLD_MAX_Y
				&& (getBody().getAngularVelocity() < MIN_VELOCITY_NOT_TO_HANDLE)) {
			Vector2 linearVelocity = getBody().getLinearVelocity();
			if (linearVelocity.x < MIN_VELOCITY_NOT_TO_HANDLE && linearVelocity.y < MIN_VELOCITY_NOT_TO_HANDLE) {
				stateTime = 0;
				state = IshiState.UNFOLD;
				jumpAnim.setPlayMode(PlayMode.REVERSED);
				soundManager.ishiUnfold();
				ishiIdleCounter = 0;
				body.setActive(false);
			}
		}
	}

	private void updateIshi(float delta) {
		rotation = getRotation();
		// Defaults for each frame; only IDLE lifts the frame by 10, and several states force
		// rotation to 0.
		offsetY = 0;
		switch (state) {
		case IDLE:
			updateIdle(delta);
			break;
		case MOVE:
			updateMove(delta);
			break;
		case JUMP:
			updateJump(delta);
			break;
		case UNFOLD:
			updateUnfold();
			break;
		case DYING:
			updateDying(delta);
			break;
		}
	}

	private void updateIdle(float delta) {
		ishiIdleCounter += delta;
		// Idle time accumulates across frames, so the sound plays once every five seconds of
		// uninterrupted idling.
		if (ishiIdleCounter >= ISHI_IDLE_SOUND_INTREVAL) {
			soundManager.ishiIdle();
			ishiIdleCounter = 0;
		}
		body.setAngularVelocity(0);
		frame = (TextureAtlas.AtlasRegion) idleAnim.getKeyFrame(stateTime, true);
		offsetY = 10;
		rotation = 0;
	}

	private void updateMove(float delta) {
		frame = (TextureAtlas.AtlasRegion) jumpAnim.getKeyFrames()[ROLLING_FRAME];
		stars.update(delta);
		stars.setPosition(getPosition().x, getPosition().y);
	}

	private void updateJump(float delta) {
		if (jumpAnim.isAnimationFinished(stateTime)) {
			stateTime = 0;
			state = IshiState.MOVE;
			// Switches on the same frame the jump ends, so a frame is still assigned, then adds a
			// spin.
			updateMove(delta);
			body.applyTorque(-0.08f, true);
		} else {
			frame = (AtlasRegion) jumpAnim.getKeyFrame(stateTime, true);
			rotation = 0;
		}
	}

	private void updateUnfold() {
		if (jumpAnim.isAnimationFinished(stateTime)) {
			stateTime = 0;
			state = IshiState.IDLE;
			frame = (AtlasRegion) idleAnim.getKeyFrame(stateTime, false);
		} else {
			// The jump animation plays reversed here, which is why jump() restores NORMAL.
			frame = (AtlasRegion) jumpAnim.getKeyFrame(stateTime, true);
			rotation = 0;
		}
	}

	private void updateDying(float delta) {
		if (dieAnim.isAnimationFinished(stateTime)) {
			// The frame stays on the last one shown, and the splash stops updating.
			isDead = true;
		} else {
			frame = (AtlasRegion) dieAnim.getKeyFrame(stateTime, true);
			rotation = 0;
			lavaSplash.update(delta);
		}
	}

	@Override
	public void draw(SpriteBatch batch) {
		if (frame != null && body != null && sprite != null) {
			if (state == IshiState.MOVE) {
				stars.draw(batch);
			}
			drawFrame(batch, 0, offsetY, rotation);
			if(state == IshiState.DYING) {
				lavaSplash.draw(batch);
			}
			// Shield timing uses the graphics delta inside draw, not update's delta. The shield
			// frame overwrites frame, which the next updateMove replaces again.
			if (shieldState != ShieldState.GONE && state == IshiState.MOVE) {
				shieldStateTime += Gdx.graphics.getDeltaTime();
				if (shieldState == ShieldState.DISAPPEAR) {
					if (shieldDisappearAnim.isAnimationFinished(shieldStateTime)) {
						shieldState = ShieldState.GONE;
						shieldStateTime = 0;
					} else {
						frame = (AtlasRegion) shieldDisappearAnim.getKeyFrame(shieldStateTime, true);
					}
				} else {
					frame = (AtlasRegion) shieldAnim.getKeyFrame(shieldStateTime, true);
				}
				drawFrame(batch, 0);
			}
		}
	}

	private float getRotation() {
		return sprite.getRotation();
	}

	public boolean isStarted() {
		// True in JUMP, MOVE, UNFOLD and DYING alike.
		return state != IshiState.IDLE;
	}

	/**
	 * Returns to the constructor's start position; hasJumped is left as it was.
	 */
	public void restart() {
		state = IshiState.IDLE;
		stateTime = 0;
		body.setActive(true);
		lavaSplash.reset();
		stars.reset();
		isDead = false;
		shieldState = ShieldState.GONE;
		body.setAngularVelocity(0);
		setPosition(startX, startY);
		setLinearVelocity(0, 0);
	}

	public boolean hasShield() {
		return shieldState == ShieldState.VISIBLE;
	}

	public void addShield() {
		// An already visible shield keeps its animation time, while a disappearing one becomes
		// visible again from the start.
		if (shieldState != ShieldState.VISIBLE) {
			shieldState = ShieldState.VISIBLE;
			shieldStateTime = 0;
		}
	}

	public void loseShield() {
		// Sets DISAPPEAR even when no shield is shown, so the disappear animation then plays once
		// while moving.
		shieldState = ShieldState.DISAPPEAR;
		shieldStateTime = 0;
	}

	public boolean isDead() {
		return isDead;
	}

	public IshiState getState() {
		return state;
	}

	public void setHasJumped(boolean hasJumped) {
		this.hasJumped = hasJumped;
	}

	public boolean hasJumped() {
		return hasJumped;
	}

	@Override
	public TextureRegion getFlyingImage() {
		return null;
	}

	@Override
	public void dispose() {
		super.dispose();
		stars.dispose();
	}
}
