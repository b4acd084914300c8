/*
 * Builds one cave on the level map from its MapLevels entry. A locked cave is a plain image that
 * ignores touch, while an unlocked one adds its number, earned stars and a click that calls
 * LevelSelect.startLevel with the level. The last open cave also gets a glow.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.custom.CaveGlow;
import org.pelrirel.ishi.entity.MapLevels;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.PreferencesUtil;

public class LevelHolder extends Group {
	private final int level;
	private boolean isUnlocked;
	private boolean isLastOpen;
	private AssetHelper assetHelper;
	private LevelSelect levelSelect;
	private MapLevels.LevelInfo info;

	public LevelHolder(int level, boolean isUnlocked, LevelSelect levelSelect, boolean isLastOpen) {
		this.level = level;
		this.isUnlocked = isUnlocked;
		this.isLastOpen = isLastOpen;

		assetHelper = AssetHelper.getInstance();
		this.levelSelect = levelSelect;
		// Levels are numbered from 1 but MapLevels entries from 0, so level 1 reads entry 0.
		info = MapLevels.getInfo(level - 1);

		init();

		// Placed after init because centring needs the size taken from the background.
		setPosition(info.getX(), info.getY(), Align.center);
	}

	private void init() {
		String bgName;

		if (info.getDirection() == MapLevels.Direction.LEFT) {
			bgName = "cave_left";
		} else {
			bgName = "cave_right";
		}

		if (!isUnlocked) {
			setTouchable(Touchable.disabled);
			// For example, a locked left-facing cave uses the region cave_left_locked.
			bgName += "_locked";
		}

		Image background = new Image(assetHelper.getTextureRegion("gamePack.atlas", bgName));
		setSize(background.getWidth(), background.getHeight());

		addActor(background);

		if (isUnlocked) {
			float y = getHeight() * .35f;
			Image lblHolder = new Image(assetHelper.getTextureRegion("gamePack.atlas", "level_holder"));
			lblHolder.setPosition(getInfoX(), y, Align.center);
			addActor(lblHolder);

			Label levelNum = new Label(String.valueOf(level), assetHelper.getSkin(), "defaultBig");
			levelNum.setPosition(getInfoX(), 5f + y, Align.center);
			addActor(levelNum);

			addStars();

			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					levelSelect.startLevel(level);
				}
			});

			if (isLastOpen) {
				// The glow's flag is true for any direction other than LEFT.
				addActor(new CaveGlow(!(info.getDirection() == MapLevels.Direction.LEFT)));
			}
		}
	}

	private float getInfoX() {
		// Number and stars sit at 22% of the width for a right-facing cave and at 73% otherwise.
		float x = getWidth() * .73f;
		if (info.getDirection() == MapLevels.Direction.RIGHT) {
			x = getWidth() * .22f;
		}
		return x;
	}

	private void addStars() {
		int starsCount = PreferencesUtil.getInteger(String.format("level%d_stars", level));
		// The region name is built from the count, so 3 stars use stars3; with 0 stars nothing is
		// drawn.
		if (starsCount > 0) {
			String regionName = String.format("stars%s", starsCount);
			Image stars = new Image(assetHelper.getTextureRegion("gamePack.atlas", regionName));
			stars.setPosition(getInfoX(), getHeight() * .8f, Align.center);
			addActor(stars);
		}
	}

	public interface OutOfLivesListener {
		void onOutOfLives();
	}

	public interface LevelSelect {
		void startLevel(int level);
	}
}
