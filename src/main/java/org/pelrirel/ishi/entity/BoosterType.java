/*
 * Lists the three boosters, each with an atlas image name, a title, a description, a price, a
 * bonus amount and an intro level. use spends one stored unit of a booster.
 */
package org.pelrirel.ishi.entity;

import org.pelrirel.ishi.util.PreferencesUtil;

public enum BoosterType {

	BONUS_LIVES("heart", "Extra Health", "Start the level with 3\nextra lives.", 120, 3, 5),
	BONUS_TIME("clock", "Extra Time", "Start the level with 30\nextra sec.", 120, 30, 8),
	COIN_MULTIPLIER("coin", "Coin Boost", "Each coin gives 15 gold.", 120, 3, 11);

	private String imgName;
	private String title;
	private String description;
	private int price;
	private int bonus;
	private int introLevel;

	private BoosterType(String imgName, String title, String description, int price, int bonus, int introLevel) {
		this.imgName = imgName;
		this.title = title;
		this.description = description;
		this.price = price;
		this.bonus = bonus;
		this.introLevel = introLevel;
	}

	public String imgName() {
		return imgName;
	}

	public String title() {
		return title;
	}

	public String description() {
		return description;
	}

	public int bonus() {
		return bonus;
	}

	public int price() {
		return price;
	}

	public int introLevel() {
		return introLevel;
	}

	/**
	 * The key is built from the constant's name, so BONUS_TIME reads and writes
	 * "booster_BONUS_TIME_count". The count defaults to 0 and is not checked before decrementing,
	 * so 0 becomes -1.
	 */
	public void use(){
		String pref = String.format("booster_%s_count", name());
		int available = PreferencesUtil.getInteger(pref, 0);
		available--;
		PreferencesUtil.putInteger(pref, available);
	}
}
