/*
 * Confirms restarting the level through the shared lose-a-rune question, with the title
 * "Restart?".
 */
package org.pelrirel.ishi.dialog;

public class RestartLevelDialog extends QuestionDialog {
  private static final String TITLE = "Restart?";

  public RestartLevelDialog(DialogCloseListener closeListener) {
    super(TITLE, closeListener);
  }
}
