/*
 * Base class for circular enemies. The constructor builds a gravity-free circle body sized by
 * getRadius, looks up the EnemyType from the given name, tags the body with BodyData, loads the
 * animations and starts movement. The sprite is flipped to face the horizontal direction of
 * motion. Subclasses report hits through the listener set with setHitListener.
 */
package org.pelrirel.ishi.entity.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import org.pelrirel.ishi.entity.AbstractBody;
import org.pelrirel.ishi.entity.BodyData;
import org.pelrirel.ishi.entity.DynamicBody;
import org.pelrirel.ishi.entity.Target;
import org.pelrirel.ishi.util.AnimationUtil;

public abstract class Enemy extends DynamicBody implements Target {

	public static final String TAG = "enemy";
	protected EnemyType type;
	protected Animation<TextureRegion> attackAnim;
	protected EnemyHitListener hitListener;

	public Enemy(World world, String enemyType, float startX, float startY,
			float endX, float endY, Vector2 velocity) {

		super(world, null, startX, startY, endX, endY, velocity);
		// getRadius is called before subclass fields are initialised, so implementations return
		// constants.
		createCircleBody(TAG, startX, startY, true, getRadius());
		body.setGravityScale(0.0f);
		// The name is matched case-insensitively against EnemyType names, and the default
		// loadAnimations reads the resulting type.
		type = EnemyType.getType(enemyType);
		BodyData bd = new BodyData(TAG, type);
		body.setUserData(bd);
		loadAnimations();
		start();
	}

	protected void loadAnimations() {
		// Asset paths are built from the type's names, such as "anim/bomberAnim.txt" for BOMBER's
		// idle animation.
		final String pref = "anim/%s.txt";
		loadAnim(String.format(pref, type.idleAnim()), 0.1f, Animation.PlayMode.LOOP);

		// The attack animation is optional; BOMBER has none.
		if (type.attackAnim() != null) {
			TextureAtlas attack = assetHelper.getTextureAtlas(String.format(
					pref, type.attackAnim()));
			attackAnim = AnimationUtil.createAnimationFromAtlas(attack,
					0.05f, "frame", 1);
			attackAnim.setPlayMode(Animation.PlayMode.LOOP);
		}
		loadExplosion(String.format(pref, type.dieAnim()),
				0.075f);
		initSprite(null);

	}

	public EnemyType getType() {
		return type;
	}

	@Override
	public abstract float getRadius();

	@Override
	protected void updateSpritePosition() {
		super.updateSpritePosition();
		// The sprite is flipped when moving right and unflipped otherwise; checking isFlipX first
		// makes flip toggle only when the direction changes.
		if (body.getLinearVelocity().x > 0) {
			if (!sprite.isFlipX()) {
				sprite.flip(true, false);
			}
		} else {
			if (sprite.isFlipX()) {
				sprite.flip(true, false);
			}
		}
	}

	@Override
	public TextureRegion getFlyingImage() {
		return null;
	}

	/**
	 * Receives the {@link BodyData} of an enemy's damaging body along with the
	 * enemy that caused the hit.
	 */
	public interface EnemyHitListener {
		void enemyHit(BodyData object, AbstractBody target);
	}

	public void setHitListener(EnemyHitListener hitListener) {
		this.hitListener = hitListener;
	}

}
