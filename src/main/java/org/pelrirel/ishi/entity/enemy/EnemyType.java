/*
 * Lists each enemy kind with its tag, animation asset names and damage value. Enemy looks up its
 * entry by tag to choose animations.
 */
package org.pelrirel.ishi.entity.enemy;

public enum EnemyType {
	BOMBER(Bomber.TAG, "bomberAnim", null, "bomberExploadAnim", 1), ELECTRO(
			Electro.TAG, "electroIdle", "electroAttack", "bomberExploadAnim", 1);

	private String name, idleAnim, attackAnim, dieAnim;
	private int dmg;

	private EnemyType(String name, String idleAnim, String attackAnim,
			String exploadAnim, int dmg) {
		this.name = name;
		this.idleAnim = idleAnim;
		this.attackAnim = attackAnim;
		this.dieAnim = exploadAnim;
		this.dmg = dmg;
	}

	public String getName() {
		return name;
	}

	public String idleAnim() {
		return idleAnim;
	}

	public String attackAnim() {
		return attackAnim;
	}

	public String dieAnim() {
		return dieAnim;
	}

	public int getDmg() {
		return dmg;
	}

	/**
	 * Linear, case-insensitive search over the tags that returns the first match, or null when
	 * nothing matches.
	 */
	public static EnemyType getType(String objectType) {
		final EnemyType[] values = EnemyType.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].name.equalsIgnoreCase(objectType)) {
				return values[i];
			}
		}
		return null;
	}
}
