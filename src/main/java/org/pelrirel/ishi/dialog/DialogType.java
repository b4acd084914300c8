package org.pelrirel.ishi.dialog;

/**
 * Minimum background sizes of the dialogs. BIG holds the shop's 900 px wide scroll pane and the
 * start dialog's boosters, MEDIUM the question dialogs, SMALL the pause and exit dialogs.
 */
public enum DialogType {
	BIG(1000, 600), MEDIUM(640, 400), SMALL(520, 320);

	private float width;
	private float height;

	DialogType(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float width() {
		return width;
	}

	public float height() {
		return height;
	}
}
