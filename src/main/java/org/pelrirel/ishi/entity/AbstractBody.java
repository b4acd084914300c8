/*
 * Serves as the base for game objects that pair a Box2D body with an optional sprite from the
 * shared atlas. Subclasses build the body with createBody (fixtures loaded from the physic_bodies
 * file) or createCircleBody, and body stays null until one of them runs. Each frame, update moves
 * the sprite to the body position, converting meters to pixels. It then tests a culling box
 * against the camera frustum, and draw renders only when that last test passed. A sprite is loaded
 * only when name is non-null.
 */
package org.pelrirel.ishi.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.BodyEditorLoader;
import org.pelrirel.ishi.util.ConstantsUtil;

public abstract class AbstractBody implements Disposable {

	/**
	 * The sprite is scaled about its centre, and getWidth reports the scaled size, so a 200-pixel
	 * region gives 0.6.
	 */
	protected static final float DEFAULT_SPRITE_SCALE = 0.003f;
	/**
	 * These are Box2D group indices: fixtures sharing a negative group never collide with each
	 * other, and fixtures sharing a positive group always collide. Bodies made by createBody
	 * therefore pass through one another.
	 */
	public static final short GROUP_OBJECTS = -1;
	public static final short GROUP_ISHI = 1;
	
	protected Sprite sprite;
	protected World world;
	protected BodyData data;
	protected AssetHelper assetHelper;
	protected Body body;
	private String name;

	private Vector3 center;
	private Vector3 dimensions;

	/**
	 * Holds the result of the last update; draw skips the sprite while it is false.
	 */
	private boolean isInFrustum;

	public AbstractBody(World world, String name) {
		this.world = world;
		this.name = name;
		assetHelper = AssetHelper.getInstance();
		center = new Vector3();
		dimensions = new Vector3();

		if (name != null) {
			sprite = assetHelper.getSpriteFromAtlas("gamePack.atlas", name);
			sprite.setOriginCenter();
			sprite.setScale(DEFAULT_SPRITE_SCALE);
			updateDimensions();
		}
	}

	protected void createBody(String name, float x, float y, float scale) {
		BodyEditorLoader loader = new BodyEditorLoader(
				Gdx.files.internal("physic_bodies"));
		// The BodyDef keeps Box2D's default static type, and x and y are in Box2D units.
		BodyDef bd = new BodyDef();
		bd.position.set(x, y);
		body = world.createBody(bd);

		FixtureDef fd = new FixtureDef();
		fd.friction = 0.75f;
		fd.restitution = 0.1f;
		fd.filter.groupIndex = GROUP_OBJECTS;
		
		loader.attachFixture(body, name, fd, scale);
	}

	protected void createCircleBody(String name, float x, float y, boolean isSensor, float radis) {

		BodyDef bd = new BodyDef();
		bd.type = BodyType.DynamicBody;
		bd.angle = 0f;
		bd.position.set(x, y);
		// The "ishi" body uses continuous collision and never sleeps, so it keeps being simulated
		// and a fast move is less likely to tunnel through thin fixtures. name must be non-null
		// here.
		if(name.equals("ishi")){
			bd.bullet = true;
			bd.allowSleep = false;
		}

		body = world.createBody(bd);

		FixtureDef fd = new FixtureDef();
		fd.density = 0.5f;
		fd.friction = 1f;

		fd.isSensor = isSensor;

		fd.restitution = 0.005f;
		fd.shape = new CircleShape();
		fd.shape.setRadius(radis);
		if(name.equals("ishi")){
			fd.filter.groupIndex = GROUP_ISHI;
		}
		
		body.createFixture(fd);
		// Box2D copies the shape into the fixture, so the native shape can be freed right after.
		fd.shape.dispose();
	}

	public void update(float delta, Frustum frustum) {
		if (sprite != null) {
			updateSpritePosition();
		}

		// The culling box is centred on the sprite where it is drawn, e.g. a wall at (200,100)
		// with size 50x40 gives centre (225,120), a gem centred on its position keeps it.
		center.x = sprite != null ? sprite.getX() + sprite.getWidth() / 2 : getPosition().x;
		center.y = sprite != null ? sprite.getY() + sprite.getHeight() / 2 : getPosition().y;

		isInFrustum = frustum.boundsInFrustum(center, dimensions);
	}

	protected void updateSpritePosition() {
		sprite.setPosition(getPosition().x, getPosition().y);
	}

	public abstract TextureRegion getFlyingImage();

	public void draw(SpriteBatch batch) {
		if (sprite != null && isInFrustum) {
			sprite.draw(batch);
		}
	}

	public void applyForceToCenter(Vector2 force, boolean wake) {
		body.applyForceToCenter(force, wake);
	}

	public void setPosition(float x, float y) {
		body.setTransform(x, y, 0f);
	}

	public void setPosition(float x, float y, int angle) {
		body.setTransform(x, y, angle);
	}

	public void setLinearVelocity(int vX, int vY) {
		body.setLinearVelocity(vX, vY);
	}

	public boolean isAwake() {
		return body.isAwake();
	}

	public Body getBody() {
		return body;
	}

	/**
	 * The position is copied first because Body.getPosition returns a vector that Box2D reuses,
	 * and scl would otherwise change it in place.
	 */
	public Vector2 getPosition() {
		// Box2D units scaled up to world units
		return body.getPosition().cpy().scl(ConstantsUtil.METER_TO_PIXELS);
	}

	/**
	 * Needs a sprite; bodies built with a null name have none.
	 */
	public float getWidth() {
		return sprite.getWidth() * sprite.getScaleX();
	}

	public float getHeight() {
		return sprite.getHeight() * sprite.getScaleY();
	}

	/**
	 * Runs only when a sprite exists, so bodies without one cull with zero-size bounds at their
	 * body position.
	 */
	protected void updateDimensions() {
		dimensions.x = getWidth();
		dimensions.y = getHeight();
	}

	public boolean isInFrustum() {
		return isInFrustum;
	}

	@Override
	public void dispose() {
		// Sprites come from the shared atlas.
	}

	public String getName() {
		return name;
	}
}
