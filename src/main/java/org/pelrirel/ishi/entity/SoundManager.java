/*
 * Plays the game's sound effects and looping theme music through one lazily created instance. The
 * constructor caches the on/off flags from preferences and then fetches every clip from the asset
 * helper, so all clips exist before any play method runs. Play methods check the cached flag and
 * stay silent when it is off, so update must run after preferences change. Variant groups are
 * played in turn and reshuffled after each full pass, each group with its own index field.
 */
package org.pelrirel.ishi.entity;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

import org.pelrirel.ishi.custom.CustomButton;
import org.pelrirel.ishi.entity.gem.GemType;
import org.pelrirel.ishi.entity.score.ComboType;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.PreferencesUtil;

public class SoundManager {

    private static SoundManager instance;
    private AssetHelper assetHelper;

    /**
     * Six clips per gem colour; each list is shuffled at load and again after every full pass.
     */
    private Array<Sound> blueGemSounds;
    private Array<Sound> greenGemSounds;
    private Array<Sound> purpleGemSounds;
    private Array<Sound> buttonSounds;
    private Sound showDialog;
    private Sound star1;
    private Sound star2;
    private Sound star3;


    private Sound collectCoin;
    private Sound collectHeart;
    private Sound collectShield;
    private Sound enemyHit;
    private Sound electroAttack;
    private Sound electroIdle;
    private Sound ishiJump;
    private Sound ishiUnfold;
    private Sound ishiLavaFall;
    private Sound rollingLabel;
    /**
     * Idle, path-draw and wall-hit variants are not shuffled at load, so their first pass follows
     * file order; later passes are shuffled.
     */
    private Array<Sound> ishiIdle;
    private Array<Sound> drawPathSound;
    private Array<Sound> wallHitSounds;
    /**
     * Indexed directly by combo level, so its order must match the switch in comboSound; it is
     * never shuffled.
     */
    private Array<Sound> comboSound;

    private Sound freezTimerSound;
    private Sound unfreezTimeSound;
    private Sound iceFreez;
    private Sound iceMelt;

    private Music theme;

    /**
     * Cached from preferences and read by the play methods; they change only when update runs.
     */
    private boolean playSounds;
    private boolean playMusic;

    /**
     * Next position to play in the matching list, starting at 0 as Java zeroes int fields; the
     * wrap in each rotating method keeps it below the list size.
     */
    private int lastBlueGem;
    private int lastGreenGem;
    private int lastPurpleGem;
    private int lastPath;
    private int lastIshiIdle;
    private int lastWallHit;

    /**
     * Creates the instance on first call, which loads all clips; later calls return it without
     * reloading.
     */
    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }

        return instance;
    }

    private SoundManager() {
        // Only reads preferences and touches no assets, so it can run before assetHelper is
        // assigned.
        update();

        assetHelper = AssetHelper.getInstance();

        theme = assetHelper.getMusic("sound/music_theme.mp3");
        // Looping keeps the theme running after one playGameMusic call until it is paused or
        // stopped.
        theme.setLooping(true);

        initBlueGemSound();
        initGreenGemSound();
        initPurpleGemSound();
        initCollisionSounds();
        initUISounds();
        initIshiSounds();
        loadPathSounds();
        initComboSounds();
        initRockHitSounds();

        freezTimerSound = assetHelper.getSound("sound/time_freeze_begin.mp3");
        unfreezTimeSound = assetHelper.getSound("sound/time_freeze_end.mp3");
        iceFreez = assetHelper.getSound("sound/freeze_start.mp3");
        iceMelt = assetHelper.getSound("sound/freeze_end.mp3");
    }

    /**
     * Preferences hold "off" switches, so each flag is their negation. A theme already playing
     * keeps playing; the caller must also pause or stop it for immediate silence.
     */
    public void update() {
        playSounds = !PreferencesUtil.getBoolean("sound_off");
        playMusic = !PreferencesUtil.getBoolean("music_off");
    }

    /**
     * Shuffling here makes the first pass start in random order.
     */
    private void initBlueGemSound() {
        blueGemSounds = new Array<>(6);
        blueGemSounds.add(assetHelper.getSound("sound/collect_gem_blue1.mp3"));
        blueGemSounds.add(assetHelper.getSound("sound/collect_gem_blue2.mp3"));
        blueGemSounds.add(assetHelper.getSound("sound/collect_gem_blue3.mp3"));
        blueGemSounds.add(assetHelper.getSound("sound/collect_gem_blue4.mp3"));
        blueGemSounds.add(assetHelper.getSound("sound/collect_gem_blue5.mp3"));
        blueGemSounds.add(assetHelper.getSound("sound/collect_gem_blue6.mp3"));
        blueGemSounds.shuffle();
    }

    private void initGreenGemSound() {
        greenGemSounds = new Array<>(6);
        greenGemSounds.add(assetHelper.getSound("sound/collect_gem_green1.mp3"));
        greenGemSounds.add(assetHelper.getSound("sound/collect_gem_green2.mp3"));
        greenGemSounds.add(assetHelper.getSound("sound/collect_gem_green3.mp3"));
        greenGemSounds.add(assetHelper.getSound("sound/collect_gem_green4.mp3"));
        greenGemSounds.add(assetHelper.getSound("sound/collect_gem_green5.mp3"));
        greenGemSounds.add(assetHelper.getSound("sound/collect_gem_green6.mp3"));
        greenGemSounds.shuffle();
    }

    private void initPurpleGemSound() {
        purpleGemSounds = new Array<>(6);
        purpleGemSounds.add(assetHelper.getSound("sound/collect_gem_purple1.mp3"));
        purpleGemSounds.add(assetHelper.getSound("sound/collect_gem_purple2.mp3"));
        purpleGemSounds.add(assetHelper.getSound("sound/collect_gem_purple3.mp3"));
        purpleGemSounds.add(assetHelper.getSound("sound/collect_gem_purple4.mp3"));
        purpleGemSounds.add(assetHelper.getSound("sound/collect_gem_purple5.mp3"));
        purpleGemSounds.add(assetHelper.getSound("sound/collect_gem_purple6.mp3"));
        purpleGemSounds.shuffle();
    }

    /**
     * The electro clips are only stored here; electroIdle and electroAttack return them to the
     * caller instead of playing them.
     */
    public void initCollisionSounds() {
        collectCoin = assetHelper.getSound("sound/collect_coin.mp3");
        collectHeart = assetHelper.getSound("sound/collect_heart.mp3");
        collectShield = assetHelper.getSound("sound/collect_shield.mp3");
        enemyHit = assetHelper.getSound("sound/enemy_hit.mp3");
        electroAttack = assetHelper.getSound("sound/electro_attack1.mp3");
        electroIdle = assetHelper.getSound("sound/electro_idle.mp3");
    }

    /**
     * Order matters: buttonClick plays index 0 for NORMAL_SOUND and index 1 for BUY_SOUND.
     */
    public void initUISounds() {
        buttonSounds = new Array<>(2);
        buttonSounds.add(assetHelper.getSound("sound/btn1.mp3"));
        buttonSounds.add(assetHelper.getSound("sound/btn_buy.mp3"));

        showDialog = assetHelper.getSound("sound/popup1.mp3");
        rollingLabel = assetHelper.getSound("sound/score_calc.mp3");

        star1 = assetHelper.getSound("sound/star1.mp3");
        star2 = assetHelper.getSound("sound/star2.mp3");
        star3 = assetHelper.getSound("sound/star3.mp3");
    }

    private void initIshiSounds() {
        ishiJump = assetHelper.getSound("sound/ishi_jump.mp3");
        ishiUnfold = assetHelper.getSound("sound/ishi_unfold.mp3");
        ishiLavaFall = assetHelper.getSound("sound/ishi_lava_fall.mp3");
        ishiIdle = new Array<>(8);
        ishiIdle.add(assetHelper.getSound("sound/ishi_idle1.mp3"));
        ishiIdle.add(assetHelper.getSound("sound/ishi_idle2.mp3"));
        ishiIdle.add(assetHelper.getSound("sound/ishi_idle3.mp3"));
        ishiIdle.add(assetHelper.getSound("sound/ishi_idle4.mp3"));
        ishiIdle.add(assetHelper.getSound("sound/ishi_idle5.mp3"));
        ishiIdle.add(assetHelper.getSound("sound/ishi_idle6.mp3"));
        ishiIdle.add(assetHelper.getSound("sound/ishi_idle7.mp3"));
        ishiIdle.add(assetHelper.getSound("sound/ishi_idle8.mp3"));
    }

    /**
     * Load order fixes the level mapping: chain_1 serves STREAK and so on up to chain_5 for
     * ROCKNROLL.
     */
    public void initComboSounds() {
        comboSound = new Array<>(5);
        comboSound.add(assetHelper.getSound("sound/combo_chain_1.mp3"));
        comboSound.add(assetHelper.getSound("sound/combo_chain_2.mp3"));
        comboSound.add(assetHelper.getSound("sound/combo_chain_3.mp3"));
        comboSound.add(assetHelper.getSound("sound/combo_chain_4.mp3"));
        comboSound.add(assetHelper.getSound("sound/combo_chain_5.mp3"));
    }

    public void loadPathSounds() {
        drawPathSound = new Array<>(5);
        drawPathSound.add(assetHelper.getSound("sound/path_draw_1.mp3"));
        drawPathSound.add(assetHelper.getSound("sound/path_draw_2.mp3"));
        drawPathSound.add(assetHelper.getSound("sound/path_draw_3.mp3"));
        drawPathSound.add(assetHelper.getSound("sound/path_draw_4.mp3"));
        drawPathSound.add(assetHelper.getSound("sound/path_draw_5.mp3"));
    }

    private void initRockHitSounds() {
        wallHitSounds = new Array<>(4);
        wallHitSounds.add(assetHelper.getSound("sound/hit_stone1.mp3"));
        wallHitSounds.add(assetHelper.getSound("sound/hit_stone2.mp3"));
        wallHitSounds.add(assetHelper.getSound("sound/hit_stone3.mp3"));
        wallHitSounds.add(assetHelper.getSound("sound/hit_stone4.mp3"));
    }

    /**
     * Only NORMAL_SOUND and BUY_SOUND play a sound; any other value is ignored.
     */
    public void buttonClick(int sound) {
        if (playSounds) {
            switch (sound) {
                case CustomButton.NORMAL_SOUND:
                    buttonSounds.get(0).play();
                    break;
                case CustomButton.BUY_SOUND:
                    buttonSounds.get(1).play();
                    break;
            }
        }
    }

    public void showDialog() {
        if (playSounds) {
            showDialog.play();
        }
    }

    /**
     * Only a count of 1, 2 or 3 plays a star clip; 0, negative or larger counts match no case and
     * play nothing.
     */
    public void starFall(int num) {
        if (playSounds) {
            switch (num) {
                case 1:
                    star1.play();
                    break;
                case 2:
                    star2.play();
                    break;
                case 3:
                    star3.play();
                    break;
            }
        }
    }

    public void collectCoin() {
        if (playSounds) {
            collectCoin.play();
        }
    }

    public void collectHeart() {
        if (playSounds) {
            collectHeart.play();
        }
    }

    public void collectShield() {
        if (playSounds) {
            collectShield.play();
        }
    }

    public void enemyHit() {
        if (playSounds) {
            enemyHit.play();
        }
    }

    /**
     * Returns the clip without playing it, so the sound flag is not applied; the caller decides
     * whether to play, loop or stop it.
     */
    public Sound electroIdle() {
        return this.electroIdle;
    }

    public Sound electroAttack() {
        return this.electroAttack;
    }

    /**
     * Dispatches by colour to that colour's rotating player; a colour with no case plays nothing,
     * and a null type throws NullPointerException from the switch when sound is on.
     */
    public void gemCollected(GemType type) {
        if (playSounds) {
            switch (type) {
                case BLUE:
                    blueGemCollected();
                    break;
                case GREEN:
                    greenGemCollected();
                    break;
                case PURPLE:
                    purpleGemCollected();
                    break;
            }
        }
    }

    /**
     * Plays the clip at the current index and then advances it. With six clips, calls one to six
     * play positions 0 to 5; the sixth call moves the index to 6, which triggers a reshuffle and a
     * reset, so the seventh call plays position 0 of the new order.
     */
    private void blueGemCollected() {
        if (playSounds) {
            blueGemSounds.get(lastBlueGem++).play();
            if (lastBlueGem >= blueGemSounds.size) {
                blueGemSounds.shuffle();
                lastBlueGem = 0;
            }
        }
    }

    private void greenGemCollected() {
        if (playSounds) {
            greenGemSounds.get(lastGreenGem++).play();
            if (lastGreenGem >= greenGemSounds.size) {
                greenGemSounds.shuffle();
                lastGreenGem = 0;
            }
        }
    }

    private void purpleGemCollected() {
        if (playSounds) {
            purpleGemSounds.get(lastPurpleGem++).play();
            if (lastPurpleGem >= purpleGemSounds.size) {
                purpleGemSounds.shuffle();
                lastPurpleGem = 0;
            }
        }
    }

    public void ishiJump() {
        if (playSounds) {
            ishiJump.play();
        }
    }

    public void ishiUnfold() {
        if (playSounds) {
            ishiUnfold.play();
        }
    }

    public void ishiLavaFall() {
        if (playSounds) {
            ishiLavaFall.play();
        }
    }

    /**
     * Each call starts a new looping instance, so repeated starts layer over each other;
     * Sound.stop without an id ends all of them.
     */
    public void startRolloingLable() {
        if (playSounds) {
            rollingLabel.loop();
        }
    }

    /**
     * Not gated by the flag, so a loop started before sound was switched off can still be ended.
     */
    public void stopRolloingLable() {
        rollingLabel.stop();
    }

    public void freezTime() {
        if (playSounds) {
            freezTimerSound.play();
            iceFreez.play();
        }
    }

    public void unfreezTime() {
        if (playSounds) {
            unfreezTimeSound.play();
            iceMelt.play();
        }
    }

    /**
     * Rotates like the gem methods over five clips, wrapping the index from 5 back to 0 after a
     * reshuffle.
     */
    public void drawPath() {
        if (playSounds) {
            drawPathSound.get(lastPath++).play();
            if (lastPath >= drawPathSound.size) {
                drawPathSound.shuffle();
                lastPath = 0;
            }
        }
    }

    /**
     * Four clips rotate the same way, reshuffling on every fourth call.
     */
    public void wallHit() {
        if (playSounds) {
            wallHitSounds.get(lastWallHit++).play();
            if (lastWallHit >= wallHitSounds.size) {
                wallHitSounds.shuffle();
                lastWallHit = 0;
            }
        }
    }

    /**
     * Eight clips rotate; the first eight calls play them in file order.
     */
    public void ishiIdle() {
        if (playSounds) {
            ishiIdle.get(lastIshiIdle++).play();
            if (lastIshiIdle >= ishiIdle.size) {
                ishiIdle.shuffle();
                lastIshiIdle = 0;
            }
        }
    }

    /**
     * Picks the clip by its load position; a level with no case plays nothing.
     */
    public void comboSound(ComboType combo) {
        if (playSounds) {
            switch (combo) {
                case STREAK:
                    comboSound.get(0).play();
                    break;
                case GREAT:
                    comboSound.get(1).play();
                    break;
                case FANTASTIC:
                    comboSound.get(2).play();
                    break;
                case INCREDIBLE:
                    comboSound.get(3).play();
                    break;
                case ROCKNROLL:
                    comboSound.get(4).play();
                    break;
            }
        }
    }

    /**
     * Starts the looping theme, or resumes it after a pause, only when music is enabled.
     */
    public void playGameMusic() {
        if (playMusic) {
            theme.play();
        }
    }

    /**
     * Pause and stop ignore the flag so the theme can always be halted; pause keeps the position
     * for playGameMusic to resume, while stop makes the next play start from the beginning.
     */
    public void pauseGameMusic() {
        theme.pause();
    }

    public void stopGameMusic() {
        theme.stop();
    }


}
