/*
 * Turns one tiled-map object into a game body. It reads the object's name as the category and its
 * properties as type, start position, end point and velocity, converting pixel values to Box2D
 * units, then dispatches to the matching constructor or factory. Missing numeric properties become
 * 0 and a missing type becomes null. An unknown category returns null, so callers must handle it.
 */
package org.pelrirel.ishi.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import org.pelrirel.ishi.entity.enemy.EnemyFactory;
import org.pelrirel.ishi.entity.gem.Gem;
import org.pelrirel.ishi.entity.powerups.PowerUp;
import org.pelrirel.ishi.entity.walls.Wall;
import org.pelrirel.ishi.util.ConstantsUtil;

public class BodyFactory {
	
	private static final String TYPE = "type";
	private static final String END_Y = "endY";
	private static final String END_X = "endX";
	private static final String VELOCITY_X = "velocityX";
	private static final String VELOCITY_Y = "velocityY";
	private static final String X = "x";
	private static final String Y = "y";
	
	public static AbstractBody generateBody(MapObject object, float worldHeight ,World world){
		String name = object.getName(); // category
		MapProperties properties = object.getProperties();
		String type = getParamString(properties, TYPE);
		// x and y must be stored as Float values, since the cast fails otherwise. They are divided
		// by the same factor getPosition multiplies by.
		float x = getParamFloat(properties, X) / ConstantsUtil.METER_TO_PIXELS; // position
		float y = getParamFloat(properties, Y) / ConstantsUtil.METER_TO_PIXELS; // position
		float endX = getParamInt(properties, END_X) / ConstantsUtil.METER_TO_PIXELS; // for moving obj
		// endY is a raw custom property, so it is mirrored against worldHeight, which must already
		// be in Box2D units. If endY converts to 2 and worldHeight is 10, the result is 8.
		float endY = worldHeight - getParamInt(properties, END_Y) / ConstantsUtil.METER_TO_PIXELS; // for moving obj
		// Velocity is used as given, with no pixel conversion.
		float velocityX = (float) getParamDouble(properties, VELOCITY_X);
		float velocityY = (float) getParamDouble(properties, VELOCITY_Y);
		Vector2 velocity = new Vector2(velocityX, velocityY);

		AbstractBody body;
		// A null name makes the string switch throw a NullPointerException.
		switch (name) {
		case "ishi":
			body = getIshi(x, y, world);
			break;
		case "gem":
			body = getGem(type, x, y, endX, endY, velocity, world);
			break;
		case "rock":
			body = getWall(type, x, y, world);
			break;
		case "enemy":
			body = getEnemy(type, x, y, endX, endY, velocity, world);
			break;
		case "power-up":
			body = getPowerUp(type, x, y, endX, endY, velocity, world);
			break;
		default:
			body = null;
			break;
		}

		return body;
	}

	private static float getParamFloat(MapProperties properties, String key) {
		return properties.containsKey(key) ? ((float) properties.get(key))
				: 0f;
	}
	
	/**
	 * The value must be a numeric string; it is parsed as an int and widened to float, and
	 * non-numeric text throws NumberFormatException.
	 */
	private static float getParamInt(MapProperties properties, String paramName) {
		return properties.containsKey(paramName) ? (Integer.parseInt((String) properties.get(paramName)))
				: 0f;
	}
	
	private static double getParamDouble(MapProperties properties, String paramName) {
		return properties.containsKey(paramName) ? (Double.parseDouble((String) properties.get(paramName)))
				: 0;
	}
	
	/**
	 * Any stored value is converted with toString, and null comes back only when the key is
	 * absent.
	 */
	private static String getParamString(MapProperties properties, String paramName) {
		return properties.containsKey(paramName) ? properties.get(paramName).toString()
				: null;
	}
	
	private static Ishi getIshi(float x, float y, World world) {
		return new Ishi(world, x, y);
	}
	
	private static Wall getWall(String name, float x, float y, World world) {
		return new Wall(world, name, x, y);
	}
	
	private static Gem getGem(String name, float x, float y, float endX, float endY, Vector2 velocity, World world) {
		return new Gem(world, name, x, y, endX, endY, velocity);
	}

	private static AbstractBody getEnemy(String name, float x, float y, float endX, float endY, Vector2 velocity, World world) {
		return EnemyFactory.generateEnemy(world, name, x, y, endX, endY, velocity);
	}

	private static AbstractBody getPowerUp(String name, float x, float y,
			float endX, float endY, Vector2 velocity, World world) {
		return new PowerUp(world, name, x, y, endX, endY, velocity);
	}
}
