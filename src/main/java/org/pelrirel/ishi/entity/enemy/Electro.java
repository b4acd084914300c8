/*
 * Electro alternates between an idle phase and an attack phase, both timed with stateTime. During
 * an attack it switches on a separate sensor body kept centred on the enemy and calls the hit
 * listener at a fixed interval while the sensor's doDmg flag is set. update advances the state,
 * then the sprite scale or sensor position, then the damage timer. draw paints a background
 * animation under the front sprite, and destroy removes the sensor and freezes the state at DIE.
 */
package org.pelrirel.ishi.entity.enemy;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import org.pelrirel.ishi.entity.BodyData;
import org.pelrirel.ishi.entity.SoundManager;
import org.pelrirel.ishi.util.AnimationUtil;
import org.pelrirel.ishi.util.ConstantsUtil;
import org.pelrirel.ishi.util.PreferencesUtil;

public class Electro extends Enemy {

	public static final String TAG = "electro";
	private static final float ATTACK_PERIOD = 2.0f;
	private static final float SCALE_DUR = 1f;
	private static final float IDLE_PERIOD = SCALE_DUR * 4;
	private static final float OFFSET = 0.29999998f;
	private static final float SCALE = 0.5f;
	private static final float MIN_SCALE = SCALE * 0.75f;
	private ElectroState state = ElectroState.IDLE;
	private Animation<TextureRegion> bgAttack, bgIdle;
	private Body electronicField;
	private Sound attackSound;
	private Sound idleSound;
	private float timeSinceLastDmg;
	private static final float DMG_INTERVAL = 0.7f;
	public static final String EL_FIELD_TAG = "elctronicField";
	private enum ElectroState {
		IDLE, ATTACK, DIE;
	}

	public Electro(World world, String type, float x, float y, float endX,
			float endY, Vector2 velocity) {
		// Start and end points are both shifted by OFFSET, while the sensor below is created at
		// the unshifted x and y.
		super(world, type, x + OFFSET, y + OFFSET, endX + OFFSET, endY
				+ OFFSET, velocity);
		// Super's constructor has already run loadAnimations, so this replaces the LOOP mode set
		// there.
		anim.setPlayMode(PlayMode.NORMAL);
		// A random start in [0, IDLE_PERIOD] staggers when separate Electros first attack.
		stateTime = MathUtils.random(0, IDLE_PERIOD);
		attackSound = SoundManager.getInstance().electroAttack();
		idleSound = SoundManager.getInstance().electroIdle();
		// Runs after super so that world is set; the sensor starts inactive until the first
		// attack.
		createSensor(x, y);

	}

	@Override
	protected void loadAnimations() {
		TextureAtlas animAtlas = assetHelper
				.getTextureAtlas("anim/electroAnim.txt");
		anim = AnimationUtil.createAnimationFromAtlas(animAtlas, 0.1f, "frame",
				1, 3);
		anim.setPlayMode(PlayMode.LOOP);

		attackAnim = AnimationUtil.createAnimationFromAtlas(animAtlas, 0.1f,
				"frame", 13, 15);
		attackAnim.setPlayMode(PlayMode.LOOP);

		expload = AnimationUtil.createAnimationFromAtlas(animAtlas, 0.05f,
				"frame", 19, 26);
		expload.setPlayMode(PlayMode.NORMAL);

		bgAttack = AnimationUtil.createAnimationFromAtlas(animAtlas, 0.05f,
				"frame", 15, 19);
		bgAttack.setPlayMode(PlayMode.LOOP);

		bgIdle = AnimationUtil.createAnimationFromAtlas(animAtlas, 0.15f,
				"frame", 3, 13);
		bgIdle.setPlayMode(PlayMode.LOOP);

		initSprite(null);

	}

	@Override
	public void draw(SpriteBatch batch) {
		drawBackAnim(batch);
		// Only the ATTACK and IDLE states pick a new front frame; in DIE the region is left to the
		// superclass.
		updateFrontImage();
		super.draw(batch);
	}

	private void updateFrontImage() {
		if (state == ElectroState.ATTACK) {
			sprite.setRegion(attackAnim.getKeyFrame(stateTime));
		} else if (state == ElectroState.IDLE) {
			sprite.setRegion(anim.getKeyFrame(stateTime));
		}
	}

	private void drawBackAnim(SpriteBatch batch) {
		if (state == ElectroState.ATTACK) {
			frame = (TextureAtlas.AtlasRegion) bgAttack.getKeyFrame(stateTime);
		} else if (state == ElectroState.IDLE) {
			frame = (TextureAtlas.AtlasRegion) bgIdle.getKeyFrame(stateTime);
		}

		// The background layer is skipped once dead and until a frame has been chosen.
		if (state != ElectroState.DIE && frame != null) {
			drawCustomScaleFrame(batch, SCALE);
		}
	}

	@Override
	public void update(float delta, Frustum frustum) {
		super.update(delta, frustum);
		// After destruction the sensor is null, so the state, sprite and attack steps must not
		// run.
		if (!isDestroyed()) {
			updateState();
			updateSprite();
			updateAttack(delta);
		}
	}

	private void updateState() {
		boolean soundOff = PreferencesUtil.getBoolean("sound_off", false);

		// Each switch resets stateTime so the new phase's animations and timer start from zero:
		// idle lasts IDLE_PERIOD (4) and an attack lasts ATTACK_PERIOD (2).
		if (state == ElectroState.IDLE && stateTime > IDLE_PERIOD) {
			stateTime = 0;
			state = ElectroState.ATTACK;
			// Resetting the damage timer means the first hit of an attack comes only after
			// DMG_INTERVAL.
			timeSinceLastDmg = 0;
			electronicField.setActive(true);
			sprite.setScale(SCALE);
			// Sounds play only when the enemy is in the frustum and sound is not turned off in
			// preferences.
			if (isInFrustum() && !soundOff)
				attackSound.play();
		} else if (state == ElectroState.ATTACK && stateTime > ATTACK_PERIOD) {
			stateTime = 0;
			state = ElectroState.IDLE;
			electronicField.setActive(false);
			if (isInFrustum() && !soundOff)
				idleSound.play();
		}
	}

	private void updateSprite() {
		if (state == ElectroState.ATTACK) {
			// keep the damage field centred on the enemy (pixels to meters)
			electronicField.setTransform(getPosition().cpy()
					.scl(ConstantsUtil.PIXELS_TO_METER), 0.0f);
		} else if (state == ElectroState.IDLE) {
			// While idle the scale pulses between MIN_SCALE (0.375) and SCALE (0.5) once per
			// second, growing when ceil(stateTime) is even and shrinking when it is odd; for
			// example, 1.5 gives 0.375 + 0.125 * 0.5 = 0.4375 rising, and 2.5 gives 0.4375
			// falling.
			float cicleLeft = stateTime % SCALE_DUR;
			boolean evenSec = MathUtils.ceilPositive(stateTime) % 2 == 0;
			if (evenSec) {
				sprite.setScale(MIN_SCALE + (SCALE - MIN_SCALE) * cicleLeft);
			} else {
				sprite.setScale(SCALE - (SCALE - MIN_SCALE) * cicleLeft);
			}
		}
	}

	private void updateAttack(float delta) {
		BodyData userData = (BodyData) electronicField.getUserData();
		// doDmg is read from the sensor's ElectroData; nothing in this class sets it.
		final boolean doDmg = ((ElectroData) userData.getData()).doDmg;
		// The timer advances only while doDmg is true, and on a frame that deals a hit it is reset
		// without adding delta.
		if (doDmg) {
			if (canMakeDmg()) {
				hitListener.enemyHit(userData, this);
				timeSinceLastDmg = 0;
			} else {
				timeSinceLastDmg += delta;
			}
		}
	}

	private void createSensor(float x, float y) {
		BodyDef bd = new BodyDef();
		bd.type = BodyType.DynamicBody;
		bd.angle = 0.0f;
		bd.active = false;
		bd.gravityScale = 0.0f;
		bd.position.set(x, y);

		electronicField = world.createBody(bd);
		FixtureDef fd = new FixtureDef();
		fd.isSensor = true;
		fd.shape = new CircleShape();
		// The sensor radius is 5.5 times getRadius, that is 1.375.
		fd.shape.setRadius(getRadius() * 5.5f);
		electronicField.createFixture(fd);
		electronicField.setUserData(new BodyData(Enemy.TAG,
				new ElectroData()));
		// Box2D copies the shape into the fixture, so the shape can be disposed here.
		fd.shape.dispose();
	}

	/**
	 * Mutable flag holder attached to the sensor's BodyData; it starts with doDmg false.
	 */
	public class ElectroData {
		public boolean doDmg = false;
	}

	@Override
	public void destroy() {
		super.destroy();
		destroySensor();
		state = ElectroState.DIE;
		// Restores the full scale so the death animation is not drawn at a mid-pulse size.
		sprite.setScale(SCALE);
	}

	public void destroySensor() {
		if (electronicField != null) {
			world.destroyBody(electronicField);
			// Nulling the field makes a repeated call do nothing.
			electronicField = null;
		}
	}

	@Override
	public float getRadius() {
		return 0.25f;
	}

	private boolean canMakeDmg() {
		return timeSinceLastDmg >= DMG_INTERVAL;
	}

	@Override
	public String type() {
		return TAG;
	}
}
