/*
 * Asks before leaving to the menu, reusing the lose-a-rune question dialog with the title "Exit?".
 */
package org.pelrirel.ishi.dialog;

public class GoToMenuDialog extends QuestionDialog {
  
  public GoToMenuDialog(DialogCloseListener closeListener) {
    super("Exit?", closeListener);
  }

}
