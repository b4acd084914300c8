/*
 * Base for menu screens that places a runes holder at the top left, a coins holder beside it that
 * opens the shop, and leaderboard and feedback buttons that hand off to the game. On each call,
 * updateUI refreshes the coins and then refreshes either the runes holder or an open runes dialog,
 * never both.
 */
package org.pelrirel.ishi.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.custom.CustomButton;
import org.pelrirel.ishi.dialog.RunesDialog;
import org.pelrirel.ishi.util.ConstantsUtil;
import org.pelrirel.ishi.view.CoinsHolder;
import org.pelrirel.ishi.view.RunesHolder;

public abstract class AbstractMenu extends AbstractScreen {

    protected RunesHolder runesHolder;
    private RunesDialog runesDialog;

    private CoinsHolder coinsHolder;

    protected static final int PADDING = 20;

    @Override
    protected void init() {
        runesHolder = new RunesHolder(this);
        runesHolder.setPosition(PADDING, 700, Align.topLeft);
        addActor(runesHolder);

        coinsHolder = new CoinsHolder();
        // This must run after the runes holder is positioned, because it reads that holder's right
        // and top edges.
        coinsHolder.setPosition(runesHolder.getRight() + PADDING, runesHolder.getTop(), Align.topLeft);
        coinsHolder.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showShop();
                // Clearing boosterDialog keeps AbstractScreen.onDialogClose from reopening a
                // booster dialog when this shop closes.
                boosterDialog = null;
            }
        });
        addActor(coinsHolder);

        CustomButton leaderBoard = new CustomButton("leaderboard");
        leaderBoard.setPosition(640, PADDING, Align.bottom);
        leaderBoard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.showLeaderboard();
            }
        });
        addActor(leaderBoard);

        CustomButton feedBackButton = new CustomButton("feedback");
        feedBackButton.setPosition(ConstantsUtil.VIRTUAL_WIDTH - PADDING, 700, Align.topRight);
        feedBackButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.showFeedback();
            }
        });
        addActor(feedBackButton);
    }

    /**
     * The holder is paused here, and updateUI sends refreshes to the dialog instead until isGone
     * reports that the dialog is closed.
     */
    public void showLivesDialog() {
        runesDialog = new RunesDialog(this);
        runesDialog.show(stage);
        runesHolder.pause();
    }

    @Override
    public void updateUI() {
        super.updateUI();

        coinsHolder.update();

        if (runesDialog == null || runesDialog.isGone()) {
            runesHolder.update();
        } else {
            runesDialog.update();
        }
    }
}
