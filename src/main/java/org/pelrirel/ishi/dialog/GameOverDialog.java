/*
 * Ends a level. When the level was passed, the constructor first saves progress to preferences
 * (free booster, stars, high score and leaderboard total); when it was not, it takes a life. It
 * then reports a levelEnd event and builds the content and buttons. On a pass, the score label
 * rolls up through RollingLabelAction, with this dialog as its end listener, and onActionEnd adds
 * the earned stars. show plays a fade-and-bounce entrance, and hide clears the shared timer and
 * stops the rolling sound.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.ishi.actions.ActionEndListener;
import org.pelrirel.ishi.actions.RollingLabelAction;
import org.pelrirel.ishi.custom.CustomButton;
import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.MapLevels;
import org.pelrirel.ishi.entity.score.UserScore;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.pelrirel.ishi.view.StarsView;

public class GameOverDialog extends AbstractDialog implements ActionEndListener {
  /**
   * Id handed to RollingLabelAction and matched in onActionEnd to tell that the score roll has
   * finished.
   */
  private static final int			ACTION_ADD_STARS	=1;
  private static final float		SHOW_DURATION	=1.5f;
  private UserScore						userScore;
  private StarsView						starsGroup;
  /**
   * Button tag for going on to the next level
   */
  public static final String	NEXT	="next";
  private Label							scoreLabel;
  private boolean           isPassed;
  private int               level;
  private int               deads;
  private AssetHelper assetHelper;
  private Skin skin;  

  /**
   * Saving progress and tracking happen when the dialog is built, not when it is shown, so they
   * are recorded even if show is never called.
   */
  public GameOverDialog(DialogCloseListener listener,int level,int deads,boolean isPassed,UserScore userScore) {
    super(listener);
    this.userScore=userScore;
    this.isPassed = isPassed;
    this.level = level;
    this.deads = deads;
    assetHelper = AssetHelper.getInstance();
    skin        = assetHelper.getSkin();
    if(isPassed){
      updateProgress(level);
    } else {
      takeLive();
    }
    trackLevelEnd();
    initContent();
    initFooter();
    key(Keys.BACK, "menu");
    // Escape gives the same "menu" result as back.
    key(Keys.ESCAPE, "menu");
  }

  private void updateProgress(int level) {
    checkBooster(level);
    updateStars(level);
    updateLeaderboard(level);
  }

  /**
   * Grants a free booster when the finished level is the one just before that booster's intro
   * level; for example, finishing level 4 grants the booster whose introLevel is 5. Only the first
   * matching type in the chain is granted.
   */
  private void checkBooster(int level) {
    int introLevel = level+1;
    if (BoosterType.BONUS_LIVES.introLevel() == introLevel) {
      giveFreeBooter(BoosterType.BONUS_LIVES);
    } else if (BoosterType.BONUS_TIME.introLevel() == introLevel) {
      giveFreeBooter(BoosterType.BONUS_TIME);
    } else if (BoosterType.COIN_MULTIPLIER.introLevel() == introLevel) {
      giveFreeBooter(BoosterType.COIN_MULTIPLIER);
    }
  }

  /**
   * The received-free flag defaults to true, so the first call sets the booster count to 1,
   * replacing any stored count rather than adding to it, and clears the flag; later calls for the
   * same booster do nothing.
   */
  private void giveFreeBooter(BoosterType booster) {
    String freePref = String.format("booster_%s_received_free", booster.name());
    boolean giveFree = PreferencesUtil.getBoolean(freePref, true);
    if (giveFree) {
      PreferencesUtil.putInteger(String.format("booster_%s_count", booster.name()), 1);      
      PreferencesUtil.putBoolean(freePref, false);
    }
  }

  /**
   * The stored star count only rises: with 2 saved and 1 earned now, it stays at 2.
   */
  private void updateStars(int level) {
    int previousStarsCount = PreferencesUtil.getInteger(String.format("level%d_stars",level));
    int starsCount = userScore.getStarsCount();
    if (starsCount > previousStarsCount){
      PreferencesUtil.putInteger(String.format("level%d_stars",level), starsCount);
    }
  }

  /**
   * The high score defaults to 0, so any positive first score is stored; the leaderboard total is
   * recomputed and submitted only when this level's best improves.
   */
  private void updateLeaderboard(int level) {
    String pref = String.format("level%dHighScore",level);
    int highScore = PreferencesUtil.getInteger(pref, 0);
    int currentScore = userScore.getScore();
    if(currentScore > highScore){
      PreferencesUtil.putInteger(pref, currentScore);
      updateLeaderBoard();
    }
  }

  private void updateLeaderBoard() {
    long leaderBoardScore = 0;
    // Sum the high scores of levels 1, 2, 3... and stop at the first level
    // without a stored high score.
    for (int i = 1; i <= MapLevels.lastLevel(); i++) {
      int tmpBest = PreferencesUtil.getInteger(String.format("level%dHighScore", i), 0);
      if (tmpBest > 0) {
        leaderBoardScore += tmpBest;
      } else {
        break;
      }
    }
    // With bests of 100, 250 and 0 for levels 1 to 3, this submits 350; levels after the gap are
    // not added even if they have scores.
    game.updateLeaderboard(leaderBoardScore);
  }

  /**
   * Runs for both passed and failed levels and sends the level, score, stars and death count.
   */
  private void trackLevelEnd() {
    Map<String, Object> data = new HashMap<String, Object>();
    data.put("level", level);
    data.put("points", userScore.getScore());
    data.put("stars",userScore.getStarsCount());
    data.put("deaths", deads);
    game.trackEvent("levelEnd", data);
  }

  private void initContent() {
    String title="Level Cleared!";
    if(!isPassed){
      title="Try Again!";
    }
    setCustomTitle(title);
    getContentTable().row();
    if (isPassed) {
      starsGroup = new StarsView(); 
      getContentTable().add(starsGroup).center().pad(15);
      getContentTable().row();
      Group scoreHolder=new Group();
      scoreHolder.setSize(290, 65);
      Image holder=new Image(assetHelper.getNinePatch("gamePack.atlas", "lbl_holder"));
      holder.setSize(scoreHolder.getWidth(), 63);
      scoreHolder.addActor(holder);
      Label score=new Label("Score: ", skin, "defaultBig");
      // In the 290 by 65 holder, "Score: " ends at x 145 and the value label is centred at x
      // 217.5, both at y 32.5.
      score.setPosition(scoreHolder.getWidth() / 2, scoreHolder.getHeight() / 2, Align.right);
      scoreHolder.addActor(score);
      scoreLabel=new Label("", skin, "defaultBig");
      scoreLabel.setPosition(scoreHolder.getWidth() * .75f, scoreHolder.getHeight() * .5f, Align.center);
      // The label starts empty; after 0.5 s RollingLabelAction receives the final score, with this
      // dialog as its end listener and ACTION_ADD_STARS as its id.
      scoreLabel.addAction(Actions.sequence(Actions.delay(.5f), new RollingLabelAction(userScore.getScore(), ACTION_ADD_STARS, this)));
      scoreHolder.addActor(scoreLabel);
      getContentTable().add(scoreHolder);
      // Moved to the front after the score holder was added, so the stars view is drawn above it.
      starsGroup.toFront();
    } else {
      Image img=new Image(assetHelper.getTextureRegion("gamePack.atlas", "try_again"));
      getContentTable().add(img);
    }
  }

  /**
   * Replay gets true as its second argument on a fail or on a pass with fewer than two stars; next
   * gets true on a pass with two stars. Next is left out on a fail and on the last level, so a
   * two-star pass of the last level passes true to no button.
   */
  private void initFooter() {
    button(new CustomButton("menu"), "menu");
    button(new CustomButton("replay", !isPassed || !userScore.haveStar(2)),"replay");
    if (isPassed && level!=MapLevels.lastLevel()) {
      button(new CustomButton("next",isPassed&&userScore.haveStar(2)),NEXT);
    }
  }

  /**
   * Starts fully transparent at scale 0, then fades in over 0.5 s while scaling to full size over
   * 1.5 s with a bounce. The origin is set to the centre so the dialog grows from its middle, and
   * the position is rounded to whole pixels.
   */
  @Override
  public Dialog show(Stage stage) {
    getColor().a = 0;
    setScale(0);
    float[] widths={.4f,.3f};
    show(stage,Actions.parallel( Actions.fadeIn(.5f, Interpolation.fade),Actions.scaleTo(1, 1,SHOW_DURATION, new Interpolation.BounceOut(widths, new float[] { 1, .15f }))));
    setPosition(Math.round((stage.getWidth()-getWidth()) / 2), Math.round((stage.getHeight()-getHeight()) / 2));
    setOrigin(Align.center);
    soundManager.showDialog();
    return this;
  }
  
  @Override
  public void onActionEnd(int actionNum) {
    // The first star is always added once the score has rolled; the second and third are added
    // only if userScore has them.
    if (actionNum==ACTION_ADD_STARS) {
      starsGroup.toFront();
      starsGroup.addStar(1, true);
      if (userScore.haveStar(2)) {
        starsGroup.addStar(2, true);
      }
      if (userScore.haveStar(3)) {
        starsGroup.addStar(3, true);
      }
    }
  }
  
  @Override
  public void hide() {
    super.hide();
    // Clears every task on the shared Timer instance, not only those scheduled by this dialog.
    Timer.instance().clear();
    soundManager.stopRolloingLable();
  }
}
