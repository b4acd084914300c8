/*
 * Base screen that builds a stage on a fit viewport of the virtual size and passes input to the
 * stage before this class, which handles only back keys. It keeps the lives count in preferences,
 * refilling all five by a stored ready time, and chains the start, booster, shop and runes dialogs
 * through onDialogClose. Subclasses build their UI in init, which runs at the end of this
 * constructor, before their own field initializers run.
 */
package org.pelrirel.ishi.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pelrirel.ishi.IshiGame;
import org.pelrirel.ishi.dialog.AbstractDialog;
import org.pelrirel.ishi.dialog.BoosterDialog;
import org.pelrirel.ishi.dialog.RunesDialog;
import org.pelrirel.ishi.dialog.ShopDialog;
import org.pelrirel.ishi.dialog.StartDialog;
import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.SoundManager;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.ConstantsUtil;
import org.pelrirel.ishi.util.PreferencesUtil;

public abstract class AbstractScreen extends InputAdapter implements Screen, AbstractDialog.DialogCloseListener {

    protected IshiGame game;

    protected SpriteBatch batch;
    protected OrthographicCamera stageCam;
    protected FitViewport stageViewport;
    protected Stage stage;
    protected AssetHelper assetHelper;
    protected SoundManager soundManager;

    protected InputMultiplexer multiplexer;

    protected BoosterDialog boosterDialog;
    protected StartDialog startDialog;

    /**
     * Set by pause and hide and cleared by show and updateUI; while it is set, render neither
     * draws nor acts.
     */
    private boolean isPaused;

    private ShopDialog shop;

    public AbstractScreen() {
        // The running application listener must be an IshiGame, or this cast throws
        // ClassCastException.
        game = (IshiGame) Gdx.app.getApplicationListener();

        stageCam = new OrthographicCamera(ConstantsUtil.VIRTUAL_WIDTH, ConstantsUtil.VIRTUAL_HEIGHT);
        stageCam.update();
        stageViewport = new FitViewport(ConstantsUtil.VIRTUAL_WIDTH, ConstantsUtil.VIRTUAL_HEIGHT, stageCam);

        batch = new SpriteBatch();
        stage = new Stage(stageViewport);
        assetHelper = AssetHelper.getInstance();
        // The splash screen gets no sound manager, so soundManager stays null there.
        if (!(this instanceof SplashScreen)) {
            soundManager = SoundManager.getInstance();
        }

        // The multiplexer offers each event to the stage first and passes it here only if the
        // stage does not handle it.
        multiplexer = new InputMultiplexer(stage, this);
        updateInputProcesor();

        init();
    }

    protected abstract void init();

    public void updateUI() {
        isPaused = false;
        updateLives();
        if (shop != null && shop.isVisible()) {
            shop.updateUI();
        }
    }

    /**
     * Lives come from time, not from a count: a stored ready time of 0, or one already passed,
     * means all five, and otherwise each started ten minutes still to wait costs one life. Nothing
     * else happens when five or more lives are stored.
     */
    protected void updateLives() {
        int lives = PreferencesUtil.getInteger("current_lives", 0);
        if (lives < 5) {
            long readyAt = PreferencesUtil.getLong("ready_at");
            long readyAfter = readyAt - TimeUtils.millis();
            if (readyAt == 0) {
                lives = 5;
            } else if (readyAfter <= 0) {
                lives = 5;
                PreferencesUtil.putLong("ready_at", 0);
            } else {
                // Example: 1,500,000 ms left becomes 1500 seconds after the integer division and
                // 2.5 after dividing by 600, which rounds up to 3, so lives become 2.
                int livesToAdd = (int) Math.ceil(readyAfter / 1000 / 600f);
                lives = 5 - livesToAdd;
            }
            PreferencesUtil.putInteger("current_lives", lives);
        }
    }

    protected void updateInputProcesor() {
        Gdx.input.setInputProcessor(multiplexer);
    }

    protected void addActor(Actor actor) {
        if (actor != null) {
            stage.addActor(actor);
        }
    }

    /**
     * Removes one life and moves the refill time ten minutes later, counting from now if the
     * stored time is missing, 0 or past. Example: with the refill 5 minutes away, it moves to 15
     * minutes away, and updateLives then gives 5 - ceil(1.5) = 3.
     */
    protected void takeLive() {
        int lives = PreferencesUtil.getInteger("current_lives", 0);
        lives--;
        long now = TimeUtils.millis();
        long readyAt = PreferencesUtil.getLong("ready_at", now);
        if (readyAt < now) {
            readyAt = now;
        }
        readyAt += 1000 * 60 * 10;
        PreferencesUtil.putLong("ready_at", readyAt);
        PreferencesUtil.putInteger("current_lives", lives);
    }

    @Override
    public void render(float delta) {
        // Drawing comes before acting, so each frame shows the stage as the previous act left it.
        if (!isPaused) {
            draw(batch, delta);
            update(delta);
        }
    }

    protected void update(float delta) {
        stage.act(delta);
    }

    @Override
    public void onDialogClose(Class<? extends AbstractDialog> clazz, Object tag) {
        // Refreshes the screen before deciding, from the closing dialog's class and tag, which
        // dialog or screen comes next.
        updateUI();
        if (clazz.equals(StartDialog.class)) {
            // A start object launches the level, but only from a MapScreen; a booster tag opens
            // the booster dialog for that booster instead.
            if (tag instanceof StartDialog.StartObject) {
                StartDialog.StartObject startObject = (StartDialog.StartObject) tag;
                if (this instanceof MapScreen) {
                    trackLevelStart(startObject);
                    game.setScreen(new GameScreen(startObject.getLevel(), startObject.getBoosters()));
                }
            } else if (tag instanceof BoosterType) {
                BoosterType boosterType = (BoosterType) tag;
                boosterDialog = new BoosterDialog(this, boosterType);
                boosterDialog.show(stage);
            }
        } else if (clazz.equals(BoosterDialog.class)) {
            if (tag instanceof BoosterType) {
                BoosterType boosterType = (BoosterType) tag;
                String coinsPref = "gold";
                int coins = PreferencesUtil.getInteger(coinsPref, 0);
                // Buying takes the price from the stored gold, adds one booster and returns to the
                // start dialog. With too little gold the shop opens and boosterDialog is kept, so
                // closing the shop shows it again. startDialog must already be set here, since it
                // is used without a null check.
                if (coins >= boosterType.price()) {
                    coins -= boosterType.price();
                    PreferencesUtil.putInteger(coinsPref, coins);
                    updateAvailableBoosters(boosterType);
                    trackBuyBooster(boosterType);
                    startDialog.update();
                    startDialog.show(stage);
                } else {
                    showShop();
                }
            } else {
                startDialog.update();
                startDialog.show(stage);
            }
        } else if (clazz.equals(ShopDialog.class)) {
            // Reopens the booster dialog that led to the shop, unless it has since been cleared.
            if (boosterDialog != null) {
                boosterDialog.show(stage);
            }
        } else if (clazz.equals(RunesDialog.class)) {
            if (tag != null && tag.equals("not_enough_money")) {
                showShop();
                boosterDialog = null;
            }
        }
    }

    protected void trackLevelStart(StartDialog.StartObject startObject) {
        Map<String, Object> data = new HashMap<>();
        data.put("level", startObject.getLevel());
        Set<BoosterType> types = startObject.getBoosters();
        // Each booster is logged as a boolean flag under a fixed key.
        data.put("booster1", types.contains(BoosterType.BONUS_LIVES));
        data.put("booster2", types.contains(BoosterType.BONUS_TIME));
        data.put("booster3", types.contains(BoosterType.COIN_MULTIPLIER));
        game.trackEvent("levelStart", data);
    }

    private void trackBuyBooster(BoosterType boosterType) {
        Map<String, Object> data = new HashMap<>();
        data.put("boosterType", boosterType.name());
        game.trackEvent("boosterPurchase", data);
    }

    protected void showShop() {
        shop = new ShopDialog(this);
        shop.show(stage);
    }

    private void updateAvailableBoosters(BoosterType boosterType) {
        // Example: BONUS_TIME is stored under booster_BONUS_TIME_count.
        String pref = String.format("booster_%s_count", boosterType.name());
        int count = PreferencesUtil.getInteger(pref, 0);
        count++;
        PreferencesUtil.putInteger(pref, count);
        updateUI();
    }

    protected void setScreen(AbstractScreen screen) {
        game.setScreen(screen);
    }

    protected void draw(SpriteBatch batch, float deltaTime) {
        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            // Returning true tells the multiplexer the key was handled; onBackPressed handles
            // nothing unless a subclass overrides it.
            return onBackPressed();
        }

        return false;
    }

    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void resize(int width, int height) {
        stageViewport.update(width, height);
    }

    @Override
    public void show() {
        updateUI();
        // A newly shown screen starts with no booster dialog, so closing a shop will not reopen
        // one left from before.
        boosterDialog = null;
        isPaused = false;
    }

    @Override
    public void hide() {
        isPaused = true;
    }

    @Override
    public void pause() {
        isPaused = true;
    }

    @Override
    public void resume() {
        updateUI();
    }

    @Override
    public void dispose() {
        stage.dispose();
        batch.dispose();
    }

}
