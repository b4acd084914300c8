/*
 * Reacts to Box2D contacts involving a bullet-flagged body, using each body's BodyData user data
 * and acting on the other body's tag. When a contact begins, pickups are marked for destruction
 * and grant their effect, enemies cost a life or, for Electro, switch on a damage flag, and rocks
 * report the contact point to the CollisionListener. Before each solve step, a bullet touching a
 * "Path" body has its spin set again from its horizontal direction. When a contact ends, an
 * Electro's damage flag is cleared, so it stays true only while the touch lasts.
 */
package org.pelrirel.ishi.control;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

import org.pelrirel.ishi.entity.BodyData;
import org.pelrirel.ishi.entity.Ishi;
import org.pelrirel.ishi.entity.enemy.Electro;
import org.pelrirel.ishi.entity.powerups.PowerUpType;
import org.pelrirel.ishi.util.ConstantsUtil;

public class CollisionHandler implements ContactListener {
	/**
	 * Receives rock hit points during the physics step, from beginContact.
	 */
	private CollisionListener listener;

	public CollisionHandler(CollisionListener listener) {
		this.listener = listener;
	}

	@Override
	public void beginContact(Contact contact) {
		handleIshiContact(contact);
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		hadnlePathCollosion(contact);
	}

	@Override
	public void endContact(Contact contact) {
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		BodyData dataA = (BodyData) bodyA.getUserData();
		BodyData dataB = (BodyData) bodyB.getUserData();
		// Bodies without BodyData are ignored; unlike beginContact there is no bullet check, so
		// any ended contact with an Electro clears its flag, with side A checked first.
		if (dataA != null && dataB != null)
			if (dataA.getData() instanceof Electro.ElectroData)
				((Electro.ElectroData) dataA.getData()).doDmg = false;
			else if (dataB.getData() instanceof Electro.ElectroData)
				((Electro.ElectroData) dataB.getData()).doDmg = false;
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	private void handleIshiContact(Contact contact) {
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		BodyData dataA = (BodyData) bodyA.getUserData();
		BodyData dataB = (BodyData) bodyB.getUserData();
		// The bullet flag marks the mover, and the other body's data decides the effect; if both
		// bodies are bullets, side A is treated as the mover.
		if (dataA != null && dataB != null)
			if (bodyA.isBullet())
				handleIshiCollision(bodyA, bodyB, dataB, contact);
			else if (bodyB.isBullet())
				handleIshiCollision(bodyB, bodyA, dataA, contact);
	}

	private void handleIshiCollision(Body ishi, Body body, BodyData data,
			Contact contact) {
		if (data.getTag().equals("gem")) {
			if (!data.shouldDestroy())
				data.destroy();
		} else if (data.getTag().equals("enemy")) {
			if (!data.shouldDestroy()) {
				// Electro enemies are not destroyed; doDmg stays true until endContact clears it.
				if (data.getData() instanceof Electro.ElectroData)
					((Electro.ElectroData) data.getData()).doDmg = true;
				else {
					data.destroy();
					data.loseLife();
				}
			}
		} else if (data.getTag().equals(PowerUpType.HEART.powerUpName())) {
			if (!data.shouldDestroy()) {
				data.destroy();
				data.giveLife();
			}
		} else if (data.getTag().equals(PowerUpType.CLOCK.powerUpName())) {
			if (!data.shouldDestroy()) {
				data.destroy();
				data.giveTime();
			}
		} else if (data.getTag().equals(PowerUpType.COIN.powerUpName())) {
			if (!data.shouldDestroy()) {
				data.destroy();
				data.giveCoin();
			}
		} else if (data.getTag().equals(PowerUpType.SHIELD.powerUpName())) {
			if (!data.shouldDestroy()) {
				data.destroy();
				data.addShield();
			}
		} else if (data.getTag().equals("rock")) {
			// The first manifold point is in world meters, and scl turns that same vector into
			// pixels before it is passed on.
			Vector2 collision = contact.getWorldManifold().getPoints()[0];
			collision.scl(ConstantsUtil.METER_TO_PIXELS);
			listener.rockHit(collision);
		}
	}

	private void hadnlePathCollosion(Contact contact) {
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		BodyData dataA = (BodyData) bodyA.getUserData();
		BodyData dataB = (BodyData) bodyB.getUserData();
		if (dataA != null && dataB != null) {
			if (bodyA.isBullet()) {
				if (dataB.getTag().equals("Path"))
					addSpeed(bodyA);
			} else if (bodyB.isBullet())
				if (dataA.getTag().equals("Path"))
					addSpeed(bodyB);
		}
	}

	/**
	 * Box2D spins counterclockwise for positive angular velocity, so an active body moving right
	 * or at rest (x >= 0) spins clockwise; at x = -2, or for an inactive body, it gets
	 * +ISHI_SPEED.
	 */
	public void addSpeed(Body body) {
		if (body.getLinearVelocity().x >= 0 && body.isActive())
			body.setAngularVelocity(-Ishi.ISHI_SPEED);
		else
			body.setAngularVelocity(Ishi.ISHI_SPEED);
	}
}
