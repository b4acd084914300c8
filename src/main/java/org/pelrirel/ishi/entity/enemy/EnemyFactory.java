/*
 * Creates the enemy subclass that matches a type tag, returning null when no tag matches.
 */
package org.pelrirel.ishi.entity.enemy;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class EnemyFactory {

	public static Enemy generateEnemy(World world, String enemyType,
			float startX, float startY, float endX, float endY, Vector2 velocity) {
		Enemy enemy = null;
		// Only Bomber.TAG and Electro.TAG are handled, and the same string is passed on for the
		// EnemyType lookup.
		switch (enemyType) {
		case Bomber.TAG:
			enemy = new Bomber(world, enemyType, startX, startY, endX, endY,
					velocity);
			break;
		case Electro.TAG:
			enemy = new Electro(world, enemyType, startX, startY, endX, endY,
					velocity);
			break;
		}
		return enemy;
	}
}
