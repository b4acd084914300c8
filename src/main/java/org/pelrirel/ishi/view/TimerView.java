/*
 * Draws a level countdown as a bar that shrinks from full width to zero over the level's total
 * time. Star markers sit along the bar and drop off as the time limit for each star rating passes.
 * load reads three times in seconds from map properties, builds the markers and leaves the timer
 * paused until start or resume. From then on, act advances the time each frame unless the timer is
 * paused, finished or frozen. freez halts the countdown for a fixed time behind ice that grows
 * from both ends and fades when the freeze ends.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.SoundManager;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.ConstantsUtil;

public class TimerView extends Group {

    private static final int WIDTH = 306;
    private static final int HEIGHT = 27;

    private static final String BACKGROUND = "timer_base";
    private static final String IMG_FILL = "timer_fill";

    private static final String DECOR = "timer_decor";

    private AssetHelper assetHelper;
    private SoundManager soundManager;

    // ========================================
    // Таймърът
    // ========================================

    // Изминали секунди на таймъра
    private float elapsedTime;

    // Общо време за завършване ниво
    private float totalTime;

    // Запълващата лента на таймъра
    private Image fill;

    // Ръбчетата на таймър бара
    private Image decor;

    // ========================================
    // Времеви стойности за постигане на трите звезди
    // ========================================

    private IntArray starLevels;
    /**
     * Markers are stored in load order, one per star time. The last one added is popped first, so
     * currentStar is always the next marker to be lost.
     */
    private Array<Image> stars;

    private boolean isPaused;
    private boolean isDone;
    /**
     * Seconds of freeze remaining; while it is above zero, elapsedTime does not grow.
     */
    private float frozenTime;
    /**
     * Already popped from stars but still on screen, which is why getStarsCount adds one.
     */
    private Image currentStar;
    private Image leftIce;
    private Image rightIce;

    // ========================================
    // Конструктор
    // ========================================

    public TimerView() {
        setSize(WIDTH, HEIGHT);
        setTouchable(Touchable.disabled);
        setPosition(640, 710, Align.top);
        
        assetHelper = AssetHelper.getInstance();
        soundManager = SoundManager.getInstance();

        // създаваме фона на лентата
        Image img = new Image(assetHelper.getNinePatch("gamePack.atlas",
                TimerView.BACKGROUND));
        // The background is 318 wide and shifted 6 left, so it extends 6 units past each side of
        // the 306-wide bar.
        img.setWidth(318);
        img.setPosition(-6, 0);
        addActor(img);

        // Пълнещата се лента/бар
        fill = new Image(assetHelper.getNinePatch("gamePack.atlas",
                TimerView.IMG_FILL));
        // The bar's left end is fixed at x 0, so narrowing it empties the bar toward the left.
        fill.setPosition(0, 13, Align.left);
        fill.setWidth(getWidth());
        addActor(fill);
        
        // Декора на лентата/бара
        decor = new Image(assetHelper.getNinePatch("gamePack.atlas",
                TimerView.DECOR));
        decor.setWidth(TimerView.WIDTH);
        decor.setPosition(0, 13, Align.left);
        addActor(decor);

        // създаваме масив за звездите в лентата
        stars = new Array<Image>(3);
        
        // Лед, показван при замразяване на таймъра
        leftIce = new Image(assetHelper.getTextureRegion("gamePack.atlas",
                "ice_bar_l"));
        leftIce.setPosition(0, getHeight() * .5f, Align.left);
        leftIce.setOrigin(Align.left);
        // Each ice piece starts at scale 0 with its origin at its own bar end, so scaling grows it
        // inward from that end.
        leftIce.setScale(0);
        addActor(leftIce);

        rightIce = new Image(assetHelper.getTextureRegion("gamePack.atlas",
                "ice_bar_r"));
        rightIce.setPosition(getWidth(), getHeight() * .5f, Align.right);
        rightIce.setOrigin(Align.right);
        rightIce.setScale(0);
        addActor(rightIce);

    }

    // ========================================
    // Обновява таймъра при всеки кадър
    // ========================================

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!isPaused && !isDone) {
            // Freeze time is used up first, so a freeze delays every marker by FREEZ_TIME. The
            // frame that ends the freeze does not also advance the timer.
            if (frozenTime <= 0) {
                updateTimer(delta);
            } else {
                frozenTime -= delta;
                if (frozenTime <= 0) {
                    soundManager.unfreezTime();
                    hideTheIce();
                }
            }
        }
    }

    private void hideTheIce() {
        // The ice fades out over 2.5 s and is then reset to scale 0 and full alpha, the same state
        // restartIce leaves it in.
        leftIce.addAction(Actions.sequence(Actions.fadeOut(2.5f), Actions
                .scaleTo(0, 0), Actions.fadeIn(0)));
        rightIce.addAction(Actions.sequence(Actions.fadeOut(2.5f), Actions
                .scaleTo(0, 0), Actions.fadeIn(0)));
    }

    private void updateTimer(float delta) {
        elapsedTime += delta;
        // With totalTime 60 and 15 s elapsed, percent is 0.25 and the fill width is 306 * 0.75 =
        // 229.5.
        float percent = elapsedTime / totalTime;
        if (percent < 1) {
            float currentWidth = getWidth() * (1 - percent);
            fill.setWidth(currentWidth);
            // getX is the marker's left edge, so adding half its width tests against its centre.
            // With totalTime 60 and threeStars 30, that centre is at 153, which the bar end
            // reaches at 30 s elapsed.
            if (currentWidth <= currentStar.getX()
                    + currentStar.getWidth() / 2f) {
                currentStar.addAction(getStarAction());
                // The marker for index 0 sits at x 0, which the bar end never reaches while
                // percent is below 1. It is therefore the last marker left, and the rating never
                // drops below one star.
                currentStar = stars.pop();
            }
        } else {
            // ИЗЧЕРПАХМЕ ВРЕМЕТО
            fill.remove();
            // Once isDone is set, act stops advancing time; the bar is removed rather than
            // narrowed to zero.
            isDone = true;
        }
    }

    /**
     * Three 0.2 s wobbles, then the marker drops 70 units while fading over 0.3 s and removes
     * itself.
     */
    private SequenceAction getStarAction() {
        return Actions.sequence(
                Actions.rotateTo(10, 0.2f),
                Actions.rotateTo(-10, 0.2f),
                Actions.rotateTo(10, 0.2f),
                Actions.sequence(Actions.rotateTo(-10, 0.2f), Actions
                        .parallel(Actions.moveBy(0f, -70f, 0.3f),
                                Actions.fadeOut(0.3f)), Actions.removeActor()));
    }

    // ========================================
    // Стартиране/прекратяване на таймъра
    // ========================================

    public void start() {
        isPaused = false;
    }

    /**
     * Calling restart first lets load run again for a new level. It ends paused, so start or
     * resume must follow before time runs.
     */
    public void load(MapProperties timeStamps, boolean hasTimeBooster) {

        restart();

        isDone = false;
        updateTimeStamps(timeStamps);
        this.elapsedTime = 0;
        // The bar spans the "totalTime" value plus the booster bonus when a time booster is
        // active.
        this.totalTime = starLevels.get(0);
        if (hasTimeBooster) {
            this.totalTime += BoosterType.BONUS_TIME.bonus();
        }
        elapsedTime = 0;

        fill.setWidth(getWidth());
        addActor(fill);
        // Re-adding puts the fill last in the child list, so the decor is brought to the front
        // again to stay above it.
        decor.toFront();

        updateStars();
        // The popped marker is the last one added, the one for threeStars.
        currentStar = stars.pop();

        pause();
    }

    private void updateTimeStamps(MapProperties timeStamps) {
        this.starLevels = new IntArray();
        // Each property must be a string holding a whole number, or parsing throws. The order
        // fixes the indices: 0 is total time, 1 is two stars, 2 is three stars.
        starLevels.add(Integer.parseInt((String) timeStamps.get("totalTime")));
        starLevels.add(Integer.parseInt((String) timeStamps.get("twoStars")));
        starLevels.add(Integer.parseInt((String) timeStamps.get("threeStars")));
    }

    private void updateStars() {
        for (int i = 0; i < starLevels.size; i++) {
            Image star = new Image(assetHelper.getTextureRegion(
                    "gamePack.atlas", "star2"));
            star.setOrigin(Align.center);
            star.setSize(40, 40);
            float x = getStarX(i);
            star.setPosition(x, getHeight() / 2f, Align.center);
            star.setAlign(Align.center);
            star.setOrigin(Align.center);
            addActor(star);
            stars.add(star);
        }
    }

    /**
     * Index 0 sits at the left end, and the others sit where the bar end will be after that star's
     * time. With totalTime 60 and threeStars 30, the x is 30/60 * 306 = 153. A 10 s booster makes
     * totalTime 70, giving 30/70 * 306 ≈ 131, reached at 40 s, so the booster moves every star
     * deadline later by its bonus.
     */
    private float getStarX(int starNum) {
        float f;
        if (starNum == 0) {
            f = 0;
        } else {
            float percent = (starLevels.get(0) - starLevels.get(starNum))
                    / totalTime;
            f = percent * getWidth();
        }
        return f;
    }

    public void freez() {
        showIce();
        // Calling this during a freeze resets the remaining time to the full FREEZ_TIME instead of
        // adding to it.
        frozenTime = ConstantsUtil.FREEZ_TIME;
        soundManager.freezTime();
    }

    private void showIce() {
        // Bringing the ice to the front keeps it above the fill re-added in load and above the
        // star markers.
        leftIce.toFront();
        rightIce.toFront();

        // Clearing cancels any fade still running from hideTheIce. Alpha is reset because that
        // fade may have stopped part way, and the ice then grows from its current scale over 2.3
        // s.
        leftIce.clearActions();
        rightIce.clearActions();

        leftIce.getColor().a = 1;
        rightIce.getColor().a = 1;
        leftIce.addAction(Actions.scaleTo(1f, 1f, 2.3f));
        rightIce.addAction(Actions.scaleTo(1f, 1f, 2.3f));
    }

    public void pause() {
        isPaused = true;
    }

    public void resume() {
        isPaused = false;
    }

    public String getPastTime() {
        // Raw seconds as a float string, so 12.5 seconds becomes "12.5".
        return String.valueOf(this.elapsedTime);
    }

    public int getTimeLeft() {
        // In hundredths of a second, clamped at zero: totalTime 60 with 59.5 s elapsed gives 50.
        int timeLeft = (int) (totalTime * 100 - this.elapsedTime * 100);
        if (timeLeft < 0) {
            timeLeft = 0;
        }
        return timeLeft;
    }

    /**
     * Leaves elapsedTime, isDone and isPaused as they are; load resets those itself.
     */
    public void restart() {
        removeOldStars();
        totalTime = 0;
        frozenTime = 0;
        fill.remove();
        restartIce();
    }

    private void removeOldStars() {
        // currentStar is null only before the first load, when no markers exist yet.
        if (currentStar != null) {
            currentStar.remove();
            while (stars.size > 0) {
                stars.pop().remove();
            }
            stars.clear();
        }
    }

    private void restartIce() {
        leftIce.clearActions();
        leftIce.setScale(0);
        leftIce.getColor().a = 1;

        rightIce.clearActions();
        rightIce.setScale(0);
        rightIce.getColor().a = 1;
    }

    /**
     * Counts the remaining markers plus currentStar: 3 right after load, one less each time a
     * marker falls.
     */
    public int getStarsCount() {
        return stars.size + 1;
    }

}
