/*
 * Builds the dialog shown before a level starts: a "Level N" title, the level's goals read from
 * LevelsData, three booster holders and a Play button. The constructor runs these steps in order
 * (goals, boosters, Play, then close button), so the content rows appear in that order. Play
 * copies each selected holder's type into the dialog's StartObject and passes that object to
 * result. Clicking a holder instead hides the dialog and passes its bare BoosterType. update
 * refreshes all three holders, so it may only be called after construction.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashSet;
import java.util.Set;

import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.LevelsData;
import org.pelrirel.ishi.screens.MapScreen;
import org.pelrirel.ishi.view.BoosterHolder;

@SuppressWarnings("rawtypes")
public class StartDialog extends AbstractDialog {

	private BoosterHolder livesBooster;
	private BoosterHolder timeBooster;
	private BoosterHolder coinBooster;
	/**
	 * A single StartObject is built per dialog, and the Play listener passes that same instance on
	 * every click.
	 */
	private StartObject object;
	private int level;

	public StartDialog(DialogCloseListener closeListener, int lvl) {
		super(closeListener);
		this.level = lvl;
		padBottom(5f);
		object = new StartObject(lvl);
		String title = String.format("Level %s", lvl);
		setCustomTitle(title);
		init();
		addPlayBtn();
		// Only a dialog opened over MapScreen gets a close button.
		if (game.getScreen() instanceof MapScreen) {
			addXButton();
		} else {
			getListeners().clear(); // Not opened from the map
		}
	}

	private void init() {
		addGoals();
		addBoosters();
	}

	private void addGoals() {
		getContentTable().row();
		Skin skin = assetHelper.getSkin();
		// The level JSON must hold a "prefix" string and a "goals" array whose entries each have
		// one child, named after the target's atlas region, with an integer count.
		JsonValue data = LevelsData.getInstance().getLevel(level);
		text(data.getString("prefix"), skin.get("defaultBig",
				LabelStyle.class));
		Group holder = new Group();
		holder.setSize(460, 70);

		Image img = new Image(assetHelper.getNinePatch("gamePack.atlas",
				"lbl_holder"));
		img.setSize(holder.getWidth(), holder.getHeight());
		holder.addActor(img);

		JsonValue goals = data.get("goals");
		Array<Group> targets = new Array<Group>(3);
		// Each goal gets an equal slice of the 460-wide strip, so 3 goals give 153.3 each. With no
		// goals the body never runs, so the division by goals.size is never reached.
		for (int i = 0; i < goals.size; i++) {
			JsonValue currTarget = goals.get(i).child();
			Group targetHolder = new Group();
			targetHolder.setSize(holder.getWidth() / goals.size,
					holder.getHeight());
			Image targetImg = new Image(assetHelper.getTextureRegion(
					"gamePack.atlas", String.format("%s_t", currTarget.name)));
			// The icon's right edge and the label's left edge both sit on the slice's centre, so
			// an icon and "x5" meet in the middle.
			targetImg.setPosition(targetHolder.getWidth() * 0.5f,
					targetHolder.getHeight() * 0.5f, Align.right);
			targetHolder.addActor(targetImg);
			Label lbl = new Label(String.format("x%s", currTarget.asInt()),
					skin, "defaultBig");
			lbl.setPosition(targetHolder.getWidth() * 0.5f,
					targetHolder.getHeight() * 0.5f, Align.left);
			targetHolder.addActor(lbl);

			targets.add(targetHolder);
		}

		// Slices are laid out left to right: the first starts at x 0 and each next one at the
		// previous right edge, all vertically centred, so equal widths tile the strip exactly.
		for (int i = 0; i < targets.size; i++) {
			Group targetHolder = targets.get(i);
			if (i == 0) {
				targetHolder.setPosition(0, holder.getHeight() * 0.5f,
						Align.left);
			} else {
				targetHolder.setPosition(targets.get(i - 1).getRight(),
						holder.getHeight() * 0.5f, Align.left);
			}
			holder.addActor(targetHolder);
		}

		getContentTable().row();
		getContentTable().add(holder);
		getContentTable().row();
		text("Select Boosters:", assetHelper.getSkin().get("defaultBig",
				LabelStyle.class));
	}

	private void addBoosters() {
		getContentTable().row().pad(10);
		Group holder = new Group();
		// The holders sit at x 0, 155 and 310, one step of 155 apart, inside this 460-wide group.
		holder.setSize(460, 150);
		addLivesBooser(holder);
		addTimeBooser(holder);
		addCoinBooser(holder);
		getContentTable().add(holder);
	}

	private void addLivesBooser(Group holder) {
		livesBooster = new BoosterHolder(BoosterType.BONUS_LIVES);
		// Because of this listener, result can receive either a BoosterType or a StartObject from
		// this dialog.
		livesBooster.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
				result(BoosterType.BONUS_LIVES);
			}
		});
		livesBooster.setPosition(0, 0);
		holder.addActor(livesBooster);
	}

	private void addTimeBooser(Group holder) {
		timeBooster = new BoosterHolder(BoosterType.BONUS_TIME);
		timeBooster.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
				result(BoosterType.BONUS_TIME);
			}
		});
		timeBooster.setPosition(155, 0);
		holder.addActor(timeBooster);
	}

	private void addCoinBooser(Group holder) {
		coinBooster = new BoosterHolder(BoosterType.COIN_MULTIPLIER);
		coinBooster.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
				result(BoosterType.COIN_MULTIPLIER);
			}
		});
		coinBooster.setPosition(310, 0);
		holder.addActor(coinBooster);
	}

	private void addPlayBtn() {
		TextButton play = new TextButton("Play", assetHelper.getSkin());
		play.padBottom(10);
		play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Selected types go into a Set, so repeated Play clicks keep each type at most
				// once.
				if (livesBooster.isSelected())
					object.addBooster(livesBooster.getType());
				if (timeBooster.isSelected())
					object.addBooster(timeBooster.getType());
				if (coinBooster.isSelected())
					object.addBooster(coinBooster.getType());
				result(object);
			}
		});
		button(play);
	}

	@Override
	public Dialog show(Stage stage) {
		// Turns the visible flag on before delegating, so the dialog is drawn even if that flag
		// was cleared earlier.
		setVisible(true);
		return super.show(stage);
	}

	/**
	 * Relies on the three holders created in the constructor and refreshes coin, then time, then
	 * lives.
	 */
	public void update() {
		coinBooster.update();
		timeBooster.update();
		livesBooster.update();
	}

	/**
	 * Carries the level number and the chosen boosters; getBoosters returns the live set, not a
	 * copy.
	 */
	public class StartObject {
		private int level;
		private Set<BoosterType> used;

		public StartObject(int level) {
			this.level = level;
			used = new HashSet<BoosterType>(3);
		}

		public int getLevel() {
			return level;
		}

		public void addBooster(BoosterType type) {
			used.add(type);
		}

		public Set<BoosterType> getBoosters() {
			return used;
		}
	}
}
