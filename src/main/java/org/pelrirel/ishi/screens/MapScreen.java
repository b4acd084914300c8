/*
 * Builds the level-select map screen: a vertically scrolling group of background tiles, one
 * LevelHolder per level, a Volcano actor, pulsing glow images and particle effects, plus a
 * settings button that fans out extra buttons. Progress comes from preferences. The first level
 * with zero saved stars counts as the last opened one. It decides which holders are unlocked,
 * which is current, and where the scroll pane moves after every layout. Level holders call back
 * into startLevel and onOutOfLives, which check saved lives before showing a start dialog or the
 * lives dialog. The screen creates the map textures and particle actors and disposes them in
 * dispose.
 */
package org.pelrirel.ishi.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import org.pelrirel.ishi.custom.AdetiveImage;
import org.pelrirel.ishi.custom.CustomButton;
import org.pelrirel.ishi.custom.ParticleActor;
import org.pelrirel.ishi.dialog.CreditsDialog;
import org.pelrirel.ishi.dialog.ExitDialog;
import org.pelrirel.ishi.dialog.StartDialog;
import org.pelrirel.ishi.entity.MapLevels;
import org.pelrirel.ishi.util.ConstantsUtil;
import org.pelrirel.ishi.util.CustomLocale;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.pelrirel.ishi.view.LevelHolder;
import org.pelrirel.ishi.view.Volcano;

public class MapScreen extends AbstractMenu implements LevelHolder.OutOfLivesListener, LevelHolder.LevelSelect {

    /**
     * The map is MAP_ROWS rows of ROW_HEIGHT each, 4 * 512 = 2048 units tall. Each row holds three
     * 512-wide tiles at x 0, 512 and 1024.
     */
    private static final int MAP_ROWS = 4;
    private static final int ROW_HEIGHT = 512;

    /**
     * Everything that scrolls is added to this group, and the scroll pane moves it as one piece.
     */
    private Group            map;
    /**
     * These textures are created directly in addMapPiece, so they are kept here to be disposed
     * with the screen.
     */
    private Array<Texture>   mapParts;
    
    private ScrollPane scroll;
    
    /**
     * Holds the buttons currently fanned out from the settings button. When it is empty, the
     * settings menu counts as closed.
     */
    private Array<CustomButton> buttons;
    /**
     * Kept only so dispose can release each particle actor.
     */
    private Array<ParticleActor> particles;

    /**
     * super.init runs first, then the map is built, then the settings button is added on top of
     * it.
     */
    @Override
    protected void init() {
        super.init();
        addMap();        
        addSettingsButton();
    }

    private void addMap() {
        map = new Group();
        // childrenOnly lets level holders take touches while the group itself ignores them.
        map.setTouchable(Touchable.childrenOnly);
        map.setSize(ConstantsUtil.VIRTUAL_WIDTH, MAP_ROWS * ROW_HEIGHT);        
        // Scene2d draws children in the order they are added, so the background goes in first and
        // everything added later draws above it.
        addMapBackground();
        addLevels();
        
        AdetiveImage volcanoGlow = new AdetiveImage(assetHelper.getTextureRegion("gamePack.atlas", "volcano_glow"));
        volcanoGlow.setPosition(332, 1684, Align.center);
        // Fades alpha to 0.3 over 3 seconds, then back to 1 over 3 seconds, and repeats for as
        // long as the actor lives.
        volcanoGlow.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.3f, 3f), Actions.alpha(1, 3f))));
        map.addActor(volcanoGlow);
        
        AdetiveImage statueGlow = new AdetiveImage(assetHelper.getTextureRegion("gamePack.atlas", "statue_lights"));
        statueGlow.setPosition(795, 1530, Align.center);
        statueGlow.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.3f, 3f), Actions.alpha(1, 3f))));
        map.addActor(statueGlow);
        
        addParticles();

        Table table = new Table();
        // The negative padding makes the table's preferred height 2048 - 100 = 1948. That leaves
        // 50 units of map outside the scrollable range at the top and at the bottom.
        table.padTop(-50);
        table.padBottom(-50);
        table.add(map);
        
        // Every time the pane lays out, it scrolls back to the last opened level. For example, a
        // level whose y is 800 gives scrollTo(0, 530, 0, 0).
        scroll = new ScrollPane(table) {
        	@Override
        	public void layout() {
        		super.layout();
        		float y = MapLevels.getInfo(getLastOpenedLevel()).getY() - 270f;
        		scroll.scrollTo(0f, y, 0f, 0f);
        	}
        };

        scroll.setBounds(0f, 0f, ConstantsUtil.VIRTUAL_WIDTH, ConstantsUtil.VIRTUAL_HEIGHT);
        // Horizontal scrolling is disabled, so the pane only moves vertically.
        scroll.setScrollingDisabled(true, false);
        addActor(scroll);
        
        // Sends the map behind any actors already on the stage so they draw above it.
        scroll.toBack();
    }

    /**
     * Holders are made for ids 1 to lastLevel() - 1, and the Volcano stands for the final id. With
     * last opened level 3, holders 1 to 3 are unlocked and holder 3 is marked current.
     */
    private void addLevels() {
        int lastOpenedLvl = getLastOpenedLevel();
        for (int i = 1; i < MapLevels.lastLevel(); i++) {
            LevelHolder level = new LevelHolder(i, lastOpenedLvl >= i, this, lastOpenedLvl == i);
            map.addActor(level);
        }
    
        // The volcano stays locked until the last level is opened.
        map.addActor(new Volcano(this, lastOpenedLvl < MapLevels.lastLevel()));
    }

	private void addParticles() {
		// The initial capacity of 8 matches the eight addParticleActor calls below.
		particles = new Array<ParticleActor>(8);
		
		addParticleActor("volcano", 340, 1620);
		addParticleActor("lava_flow", 40, 1260);		
		addParticleActor("lava_flow", 140, 1200);		
        addParticleActor("lava_flow", 188, 1162);
        
		addParticleActor("statue_breath", 795, 1510);
		addParticleActor("tree_lights", 1110, 980);
		addParticleActor("demon_mouths", 395,  1500);
		addParticleActor("demon_mouths", 495, 1530);
	}
	
	/**
	 * Each particle goes into the map so it scrolls with it, and into particles so dispose can
	 * free it.
	 */
	private void addParticleActor(String name, float x, float y) {
        ParticleActor particle = new ParticleActor(name);
        particle.setPosition(x, y);
        map.addActor(particle);
        particles.add(particle);
	}

    private void addMapBackground() {
        // The initial capacity is 4 rows * 3 columns = 12 textures.
        mapParts = new Array<Texture>(MAP_ROWS * 3);

        String format = "%d-%d";
        // Rows are 0-based and columns 1-based. Row 0, column 1 gives "0-1", which loads
        // map/map0-1.png at (0, 0). Since y grows upward, row 0 is the bottom of the map.
        for (int i = 0; i < MAP_ROWS; i++) {
            float y = i * ROW_HEIGHT;
            addMapPiece(CustomLocale.defaultFormat(format, i, 1), 0, y);
            addMapPiece(CustomLocale.defaultFormat(format, i, 2), 512, y);
            addMapPiece(CustomLocale.defaultFormat(format, i, 3), 1024, y);
        }
    }

	private void addMapPiece(String piece, float x, float y) {
		String path = String.format("map/map%s.png", piece);
        Texture texture = new Texture(Gdx.files.internal(path));
		// Linear filtering smooths the tiles when the viewport scales them.
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image mapPiece = new Image(texture);
        // Tiles ignore touches, so taps reach the level holders above them.
        mapPiece.setTouchable(Touchable.disabled);
        mapPiece.setPosition(x, y);
        map.addActor(mapPiece);
        mapParts.add(texture);
	}

	/**
	 * Checks levels from 1 upward and returns the first whose saved star count is 0. A missing key
	 * also reads as 0, so a fresh install returns 1. If levels 1 and 2 have stars and 3 does not,
	 * the result is 3. If every level has stars, the last level is returned.
	 */
	private int getLastOpenedLevel() {
        for (int i = 1; i <= MapLevels.lastLevel(); i++) {
        	int lvlStars = PreferencesUtil.getInteger(String.format("level%d_stars", i), 0);
        	if (lvlStars == 0) {
        		return i;
        	}
        }
        
    	return MapLevels.lastLevel();
    }

    @Override
    public void startLevel(int levelId) {
        // A missing lives value reads as 0, which sends the player to the lives dialog.
        int currentLives = PreferencesUtil.getInteger("current_lives", 0);
        if (currentLives > 0) {
            startDialog = new StartDialog(this, levelId);
            startDialog.show(stage);
        } else {
            onOutOfLives();
        }
    }

    /**
     * The settings button toggles the fan of buttons. If any are open, they slide back and are
     * removed; otherwise four new ones are added.
     */
    private void addSettingsButton() {
        buttons = new Array<CustomButton>();
        
        final CustomButton settings = new CustomButton("settings");
        settings.setPosition(20, 20, Align.bottomLeft);
        settings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	int size = buttons.size;
            	if (size > 0 ) {
                    // Popping empties buttons, so the next click opens the menu again. Clearing
                    // actions stops any unfinished opening slide. Clearing listeners keeps a
                    // closing button from reacting to taps.
                    while (size > 0) {
                        CustomButton btn = buttons.pop();
                        btn.clearActions();
                        btn.clearListeners();
                        // Each button moves back to the settings spot (20, 20) while fading out
                        // over 0.3 seconds, then removes itself from the stage.
                        btn.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(20, 20, 0.3f), Actions.fadeOut(0.3f)), Actions.removeActor()));
                        size--;
                    }
                } else {
                	// The button's checked state mirrors the "sound_off" flag. Toggling it writes
                	// the new state back and has soundManager reapply the settings. Slot 4 puts it
                	// at y = 4 * 91 + 20 = 384.
                	addButton("soundBtn", PreferencesUtil.getBoolean("sound_off", false), 4, new ChangeListener() {
                		@Override
                		public void changed(ChangeEvent event, Actor actor) {
                			PreferencesUtil.putBoolean("sound_off", ((CustomButton) actor).isChecked());
                			soundManager.update();
                		}
                	});

                	addButton("musicBtn", PreferencesUtil.getBoolean("music_off", false), 3, new ChangeListener() {
                		@Override
                		public void changed(ChangeEvent event, Actor actor) {
                			PreferencesUtil.putBoolean("music_off", ((CustomButton) actor).isChecked());
                			soundManager.update();
                		}
                	});
                	
                	addButton("moreGames", false, 2, new ClickListener() {
            			@Override
            			public void clicked(InputEvent event, float x, float y) {
                               // iOS opens one store listing; every other platform opens the
                               // other.
                               switch (Gdx.app.getType()) {
                               	case iOS:
                               		Gdx.net.openURI("https://itunes.apple.com/bg/artist/example-studio/id000000000");
                        			break;
                        		default:
                        			Gdx.net.openURI("http://play.google.com/store/search?q=pub:Example%20Studio");
                        			break;
                        		}
            			}
            		});

            		addButton("creditsBtn", false, 1, new ClickListener() {
            			@Override
            			public void clicked(InputEvent event, float x, float y) {
            				new CreditsDialog(MapScreen.this).show(stage);
            			}
            		});

					// The new buttons start at the same spot as the settings button, so it is
					// raised above them.
					settings.toFront();
            	}
        	}
        });
        addActor(settings);
    }

    /**
     * The button starts invisible at the settings spot and slides to slot num while fading in over
     * 0.3 seconds. Slot 1 ends at y = 111 and slot 4 at y = 384. The checked state is set before
     * the listener is attached, so the listener does not see this initial change.
     */
    private void addButton(String name, boolean isChecked, int num, EventListener listener) {
		CustomButton button = new CustomButton(name);
        button.setPosition(20, 20);
		button.getColor().a = 0; 
		button.addAction(Actions.parallel(Actions.moveToAligned(20, num * 91 + 20, Align.bottomLeft, 0.3f), Actions.fadeIn(0.3f)));
		button.setChecked(isChecked);
		if (listener != null) {
			button.addListener(listener);
		}
		
		buttons.add(button);
		addActor(button);
	}

    @Override
    public void onOutOfLives() {
        // showLivesDialog comes from the parent class. Holders that run out of lives end up here,
        // as does startLevel when no lives are saved.
        showLivesDialog();
    }

    @Override
    protected boolean onBackPressed() {
        // Back opens an exit dialog instead of leaving. Returning true marks the key as handled.
        new ExitDialog(this).show(stage);
        return true;
    }

    @Override
    public void dispose() {
        super.dispose();
        for (int i = 0; i < particles.size; i++) {
        	particles.get(i).dispose();
        }
        particles.clear();
        for (int i = 0; i < mapParts.size; i++) {
			mapParts.get(i).dispose();
		}
        mapParts.clear();
    }
    
}
