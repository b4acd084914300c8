/*
 * Plays combo announcements one at a time: a text image, a multiplier image, shiny stars and a
 * particle burst. update shows a combo at once when nothing is playing and otherwise queues it;
 * act counts animTime down each frame and pulls the next queued combo once it reaches zero;
 * restart drops whatever is showing or waiting.
 */
package org.pelrirel.ishi.view;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.LinkedList;
import java.util.Queue;

import org.pelrirel.ishi.entity.SoundManager;
import org.pelrirel.ishi.entity.score.ComboType;
import org.pelrirel.ishi.util.AssetHelper;

public class ComboView extends Group {

	/**
	 * Matches the length of both image sequences: text .2+.2+2+.2 and multiplier .4+.2+.2+1.6+.2
	 * each add up to 2.6 seconds.
	 */
	private static final float ANIM_DURATION = 2.6f;

	private Image text;
	private Image multiplier;
	private float animTime;
	private Queue<ComboType> queue;
	private AssetHelper assetHelper;
	private SoundManager soundManager;
	private ParticleEffect particles;

	public ComboView() {
		super();
		setTouchable(Touchable.disabled);
		assetHelper = AssetHelper.getInstance();
		setSize(370f, 110f);
		setOrigin(Align.center);
		soundManager = SoundManager.getInstance();
		queue = new LinkedList<>();
		particles = new ParticleEffect();
		particles.load(Gdx.files.internal("particles/combo_expload.p"), assetHelper.getParticlesPack());
	}

	public void update(ComboType combo) {
		if (animTime <= 0) {
			showNewCombo(combo);
		} else {
			// A pending head whose bonusAt is at least the new combo's is discarded along with the
			// rest of the queue. Example: head at 10 and new at 5 leaves only the new combo, while
			// new at 20 is added behind the head.
			if (!queue.isEmpty()) {
				int lvl = queue.peek().bonusAt();
				if (lvl >= combo.bonusAt()) {
					queue.clear();
				}
			}
			queue.add(combo);
		}
	}

	public void showNewCombo(ComboType combo) {
		// Only the previous text and multiplier are pulled early; stars from the earlier combo run
		// out their own actions.
		removeExisting();
		soundManager.comboSound(combo);
		// do text animation
		text = new Image(assetHelper.getTextureRegion("gamePack.atlas", combo.text()));
		text.setPosition(getWidth() / 2, getHeight(), Align.top);
		text.setOrigin(Align.center);
		text.setScale(0);
		text.addAction(sequence(
				scaleTo(1.6f, 1.6f, .2f),
				scaleTo(1f, 1f, .2f),
				delay(2f),
				fadeOut(.2f),
				Actions.removeActor()));
		addActor(text);

		// add 3 shiny
		addStar(text.getX() + 10, text.getY() + 5, .2f);
		addStar(text.getRight() - 10, text.getY() + 5, .5f);
		addStar(text.getRight() - 70, text.getY() + 35, 1.4f);

		// do multiplier animation
		multiplier = new Image(assetHelper.getTextureRegion("gamePack.atlas", combo.number()));
		multiplier.setPosition(getWidth() / 2, 47, Align.top);
		multiplier.setOrigin(Align.center);
		multiplier.setScale(0);
		multiplier.addAction(sequence(
				delay(.4f),
				scaleTo(1.6f, 1.6f, .2f),
				scaleTo(1f, 1f, .2f),
				delay(1.6f),
				fadeOut(.2f),
				Actions.removeActor()));
		addActor(multiplier);

		// add 2 shiny
		addStar(multiplier.getRight() - 10, multiplier.getY() + 5, .8f);
		addStar(multiplier.getX() + 10, multiplier.getTop(), 1.3f);

		// The particles are placed in stage coordinates, so the multiplier's centre is converted
		// from this group's space first.
		Vector2 localCoords = new Vector2(multiplier.getX(Align.center), multiplier.getY(Align.center));
		multiplier.localToStageCoordinates(localCoords);
		particles.setPosition(localCoords.x, localCoords.y);
		// The burst starts half a second in, just after the multiplier begins scaling up at .4
		// seconds.
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				particles.start();
			}
		}, .5f);

		// Marks the view busy; update and act both wait until this falls to zero.
		animTime = ANIM_DURATION;
	}

	private void addStar(float x, float y, float delay) {
		Image shiny = new Image(assetHelper.getTextureRegion("gamePack.atlas", "shiny"));
		shiny.setPosition(x, y, Align.center);
		shiny.setOrigin(Align.center);
		shiny.setScale(0);
		shiny.addAction(sequence(
				delay(delay),
				parallel(
						scaleTo(1f, 1f, .5f),
						Actions.rotateBy(180, .5f)),
				scaleTo(0, 0, .2f)));
		addActor(shiny);
	}

	private void removeExisting() {
		if (text != null && multiplier != null) {
			text.remove();
			multiplier.remove();
		}
	}

	public void restart() {
		removeExisting();
		queue.clear();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		particles.update(delta);
		// animTime keeps falling below zero while idle, which update also treats as free.
		animTime -= delta;
		if (!queue.isEmpty() && animTime <= 0) {
			showNewCombo(queue.poll());
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Drawn before the children, so the burst appears behind the images.
		particles.draw(batch);
		super.draw(batch, parentAlpha);
	}
}
