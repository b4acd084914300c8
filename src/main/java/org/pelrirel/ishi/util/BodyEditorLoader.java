package org.pelrirel.ishi.util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads the rigid bodies of a physics body file ({"rigidBodies":[{"name", "origin", "polygons",
 * "circles"}]}, vertices in units of the image width) and attaches them to Box2D bodies.
 */
public class BodyEditorLoader {

	private final JsonValue bodies;

	public BodyEditorLoader(FileHandle file) {
		bodies = new JsonReader().parse(file).get("rigidBodies");
	}

	/**
	 * Adds one fixture per polygon and circle of the named body, each vertex moved by the body's
	 * origin and multiplied by scale.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
		JsonValue rigidBody = find(name);
		JsonValue origin = rigidBody.get("origin");
		float ox = origin.getFloat("x"), oy = origin.getFloat("y");

		PolygonShape polygon = new PolygonShape();
		for (JsonValue points : rigidBody.get("polygons")) {
			Vector2[] vertices = new Vector2[points.size];
			int i = 0;
			for (JsonValue point : points) {
				vertices[i++] = new Vector2((point.getFloat("x") - ox) * scale, (point.getFloat("y") - oy) * scale);
			}
			polygon.set(vertices);
			fd.shape = polygon;
			body.createFixture(fd);
		}
		polygon.dispose();

		CircleShape circle = new CircleShape();
		for (JsonValue c : rigidBody.get("circles")) {
			circle.setPosition(new Vector2((c.getFloat("cx") - ox) * scale, (c.getFloat("cy") - oy) * scale));
			circle.setRadius(c.getFloat("r") * scale);
			fd.shape = circle;
			body.createFixture(fd);
		}
		circle.dispose();
	}

	private JsonValue find(String name) {
		for (JsonValue rigidBody : bodies) {
			if (name.equals(rigidBody.getString("name"))) {
				return rigidBody;
			}
		}
		throw new RuntimeException("Name '" + name + "' was not found.");
	}
}
