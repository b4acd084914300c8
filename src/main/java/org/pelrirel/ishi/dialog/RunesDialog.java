/*
 * Shows the countdown to the next rune, the current rune count from preferences and, when that
 * count is below the maximum, a button that buys a refill with coins. This dialog is the
 * RunesLabel's counter listener: onCounterFinished rereads the count and hides the buy row once
 * the maximum is reached. isGone is cleared by show and set by close, result and hide, so callers
 * can ask whether the dialog is still up.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.util.ConstantsUtil;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.pelrirel.ishi.view.RunesLabel;

public class RunesDialog extends AbstractDialog implements RunesLabel.CounterListener {
  private static final int					ROW_PADDING	=15;
  private RunesLabel								countdown;
  private Label											lives;
  private Label 										priceLbl;
  private boolean										isGone;
  private TextButton								buy;	
  /**
   * Result object used when the player has too few coins for the refill.
   */
  public static final String				NO_MONEY = "not_enough_money";

  public RunesDialog(DialogCloseListener closeListener) {
    super(closeListener);

    getContentTable().padTop(15);
    setCustomTitle("Get Runes!");
    init();
  }

  private void init() {
    getContentTable().row();
    countdown=new RunesLabel(this);
    countdown.setFormat("Next rune in: %d:%02d");
    getContentTable().add(countdown).pad(ROW_PADDING);
    getContentTable().row().pad(ROW_PADDING);
    Group group=new Group();
    Image rune=new Image(assetHelper.getTextureRegion("gamePack.atlas", "rune"));
    group.setSize(rune.getWidth(), rune.getHeight());
    group.addActor(rune);
    int livesCount=PreferencesUtil.getInteger("current_lives",0);
    lives=new Label(String.valueOf(livesCount), assetHelper.getSkin(),"defaultBig");
    // Placed on the rune image at its horizontal centre and at 56% of its height.
    lives.setPosition(group.getWidth() * .5f, group.getHeight() * .56f, Align.center);
    group.addActor(lives);
    getContentTable().add(group);
    // The buy row is built only here, so buy and priceLbl stay null when the dialog opens with
    // full runes.
    if (livesCount<getMaxLives()) {
      addBuyContent();
    }
    addXButton();
  }

  private void addBuyContent() {
    getContentTable().row().pad(ROW_PADDING);
    priceLbl=new Label("Refill now!", assetHelper.getSkin());
    getContentTable().add(priceLbl);
    getContentTable().row().pad(ROW_PADDING);
    
    buy=new TextButton(String.valueOf(ConstantsUtil.LIVES_REFILL_PRICE),assetHelper.getSkin(),"coinBtn");
    buy.getLabel().setAlignment(Align.right);
    buy.padRight(21);
    buy.addListener(new ClickListener() {

      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Deducts the price from stored gold and sets ready_at to 0, then closes with no result;
        // for a price of 100, 150 gold leaves 50. With too little gold, nothing is stored and the
        // dialog closes with NO_MONEY.
        int coins = PreferencesUtil.getInteger("gold", 0);
        if(coins>=ConstantsUtil.LIVES_REFILL_PRICE){
          coins-=ConstantsUtil.LIVES_REFILL_PRICE;
          PreferencesUtil.putInteger("gold", coins);
          PreferencesUtil.putLong("ready_at",0);
          game.showToast("Refill complete!");
          close(null);
        }else{
          close(NO_MONEY);
        }
      }
    });
    getContentTable().add(buy);
  }

  @Override
  public void onCounterFinished() {
    updateLives();
  }

  /**
   * Hides the buy row only when the runes equal the maximum and the row exists; nothing here shows
   * it again. The label is re-centred after its text changes.
   */
  private void updateLives() {
    int livesCount=PreferencesUtil.getInteger("current_lives",0);
    lives.setText(String.valueOf(livesCount));
    lives.setAlignment(Align.center);
    if(livesCount==getMaxLives()&&buy!=null&&priceLbl!=null){
      buy.setVisible(false);
      priceLbl.setVisible(false);
    }
  }

  /**
   * Refreshes the countdown first, then the rune label and the buy row.
   */
  public void update() {
    countdown.update();
    updateLives();
  }

  public boolean isGone() {
    return isGone;
  }

  /**
   * close and result both mark the dialog as gone before the parent class handles them.
   */
  @Override
  protected void close(Object obj) {
    isGone=true;
    super.close(obj);
  }

  @Override
  protected void result(Object object) {
    isGone=true;
    super.result(object);
  }

  /**
   * Resets isGone and refreshes the values before the dialog appears, so a reused instance does
   * not show stale counts.
   */
  @Override
  public Dialog show(Stage stage) {
    isGone=false;
    update();
    return super.show(stage);
  }

  @Override
  public void hide() {
    isGone=true;
    super.hide();
  }
}
