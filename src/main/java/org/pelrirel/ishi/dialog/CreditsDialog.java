/*
 * Shows a fixed list of credits, centred, in a dialog that scrolls only vertically and is closed
 * with the X button.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

public class CreditsDialog extends AbstractDialog {
  private static final String	CREDITS	="Game Design\nJordan Blake\n\nDeveloper\nCasey Morgan\n\nArt\nRiley Quinn\n\nAdditional Art\n"+
                                      "Taylor Brooks\nMorgan Hale\nAvery Lane\n\nSound Design\nParker Reed\n\nMusic\nDrew Collins\n\nQA\nJamie Foster\n"+
                                      "Robin Hayes\n\nOriginal Concept\nCameron Price\n\nExample Studio Ltd.";
  private ScrollPane scroll;

  public CreditsDialog(DialogCloseListener closeListener) {
    super(closeListener);
    
    setCustomTitle("Credits");
    pad(10);
    getBackground().setMinWidth(500);
    getContentTable().row();
    Label text = new Label(CREDITS, assetHelper.getSkin());
    text.setAlignment(Align.center);
    scroll = new ScrollPane(text);
    // Horizontal scrolling is off and vertical scrolling is on, so the long text moves only up and
    // down inside the 500-wide pane.
    scroll.setScrollingDisabled(true, false);
    scroll.setSmoothScrolling(true);
    scroll.setSize(500, 390);
    // It is added with addActor rather than as a table cell, so the table does not lay it out and
    // the 500 by 390 size set above is kept.
    getContentTable().addActor(scroll);
    addXButton();
  }
}
