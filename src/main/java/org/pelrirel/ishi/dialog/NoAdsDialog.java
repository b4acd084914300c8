/*
 * Tells the player that buying a power-up removes banner and fullscreen ads; it has an X button
 * and a text button that closes the dialog with no result object.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class NoAdsDialog extends AbstractDialog {

  public NoAdsDialog(DialogCloseListener closeListener) {
    super(closeListener);
    Label label=new Label("Buy any power-up\nto disable these ads:\n"
        +    "-In-game banners:\n"
        +"-Fullscreen ads\nduring gameplAy",assetHelper.getSkin(),"defaultBig");
    text(label);
    button("Get power-ups!");
    addXButton();
    
  }
}
