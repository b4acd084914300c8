/*
 * Base for yes/no prompts that warn a rune will be lost. Subclasses supply only the title; the ok
 * button returns OK and the X button returns null.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.custom.CustomButton;

public abstract class QuestionDialog extends AbstractDialog {
  public static final String OK = "loseLive";
  
  public QuestionDialog(String title,DialogCloseListener closeListener) {
    super(closeListener, DialogType.MEDIUM);
    
    setCustomTitle(title);
    getContentTable().row();
    Label lbl = new Label("You will lose one:", assetHelper.getSkin());
    getContentTable().add(lbl);
    getContentTable().row();
    Image img = new Image(assetHelper.getTextureRegion("gamePack.atlas", "rune"));
    img.setOrigin(Align.center);
    img.setScale(0.8f);
    getContentTable().add(img);
    // These defaults are set before the buttons are added, so both buttons get 30 padding on each
    // side, leaving 60 between them.
    getButtonTable().defaults().padLeft(30);
    getButtonTable().defaults().padRight(30);
    button(new CustomButton("okBtn"), OK);
    button(new CustomButton("xBtn"));
  }

}
