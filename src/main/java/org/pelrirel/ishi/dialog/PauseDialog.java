/*
 * Pause menu whose menu and replay buttons return those strings as results, and whose resume
 * button returns null.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.pelrirel.ishi.custom.CustomButton;

public class PauseDialog extends AbstractDialog {

  private static final String RESUME="resume";  
  private static final String TITLE="Paused";

  public PauseDialog(DialogCloseListener closeListener) {
    super(closeListener, DialogType.SMALL);

    setCustomTitle(TITLE);
    button(new CustomButton("menu"), "menu");
    button(new CustomButton("replay"), "replay");
    button(new CustomButton("resume",true));
  }

  /**
   * Passing only removeActor replaces the default fade-out, so the dialog disappears at once.
   */
  @Override
  public void hide() {
    hide(Actions.removeActor());
  }
}
