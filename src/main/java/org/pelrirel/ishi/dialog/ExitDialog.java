/*
 * Asks the player to confirm quitting: the ok button ends the application and clears loaded
 * assets, while the X button only closes the dialog.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.Gdx;

import org.pelrirel.ishi.custom.CustomButton;

public class ExitDialog extends AbstractDialog {
  private static final String OK_TAG	="closeDialog";

  public ExitDialog(DialogCloseListener closeListener) {
    super(closeListener, DialogType.SMALL);
    
    setCustomTitle("Exit?");
    getContentTable().row().height(75);
    button(new CustomButton("xBtn"));
    button(new CustomButton("okBtn"), OK_TAG);
  }
  
  @Override
  protected void result(Object object) {
    super.result(object);
    // Only the ok button carries OK_TAG; the X button was added without an object, so its result
    // arrives here as null.
    if (object != null && object.equals(OK_TAG)) {
      Gdx.app.exit();
      assetHelper.clear();
    }
  }
}
