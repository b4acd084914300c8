/*
 * Lazily created singleton AssetManager that holds the game's assets in one place. load() only
 * queues the UI skin atlas, the game, environment and particle atlases, the animation atlases, the
 * theme music and the sound effects; the AssetManager then loads them as it is updated or
 * finished. The getters load on demand: each checks isLoaded and, if the asset is missing, queues
 * it and blocks with finishLoadingAsset before returning it. The static manager and skin fields
 * are shared state, and the skin is only assigned once the queued skin atlas finishes loading.
 */
package org.pelrirel.ishi.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class AssetHelper extends AssetManager {
	public static final String UISKIN_PACK = "font/uiskin.atlas";
	private static final String UISKIN = "font/uiskin.json";
	public static final String GAME_PACK = "gamePack.atlas";
	public static final String ENVIRONMENT_PACK = "environment.atlas";
	public static final String PARTICLES_PACK = "particles/particles.atlas";

	/**
	 * Sole instance, set by getInstance and used by the helper methods, so it is the same object
	 * as this.
	 */
	private static AssetHelper manager;
	/**
	 * Built by the loaded callback in loadSkin; stays null until that callback has run.
	 */
	private static Skin skin;

	/**
	 * Creates the instance on the first call and returns that same object on later calls; with the
	 * constructor private, this is the only way to obtain one.
	 */
	public static AssetHelper getInstance() {
		if (manager == null) {
			manager = new AssetHelper();
		}
		return manager;
	}

	private AssetHelper() {
	}

	/**
	 * Queues assets only; callers then drive the AssetManager, for example with update() or
	 * finishLoading(), until everything is in memory.
	 */
	public void load() {
		// Load the UI skin
		loadSkin();

		// Load TextureAtlas-es
		loadTextureAtlas(GAME_PACK);
		loadTextureAtlas(ENVIRONMENT_PACK);
		loadTextureAtlas(PARTICLES_PACK);

		// Load animations
		loadAnimations();
		// Load music
		loadMusic("sound/music_theme.mp3");
		// Load sounds
		loadSounds();
	}

	/**
	 * Loads the UI skin
	 */
	private void loadSkin() {
		TextureAtlasLoader.TextureAtlasParameter params = new TextureAtlasLoader.TextureAtlasParameter();
		// The callback runs when the atlas finishes loading, so the atlas can be fetched from the
		// manager and the skin built from the JSON file against it.
		params.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
			@Override
			public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
				AssetHelper.skin = new Skin(Gdx.files.internal(UISKIN), assetManager.get(fileName, TextureAtlas.class));
			}
		};
		load(UISKIN_PACK, TextureAtlas.class, params);
	}

	// Queues the animation atlases for loading
	private void loadAnimations() {
		// The loader is picked by the TextureAtlas class rather than the file extension, so these
		// .txt files are read as atlas pack files.
		loadTextureAtlas("anim/ishiAnimations.txt");
		loadTextureAtlas("anim/pathAnim.txt");
		loadTextureAtlas("anim/heartAnim.txt");
		loadTextureAtlas("anim/shieldAnim.txt");
		loadTextureAtlas("anim/clockAnim.txt");
		loadTextureAtlas("anim/coinAnim.txt");
		loadTextureAtlas("anim/gem_green.txt");
		loadTextureAtlas("anim/gem_blue.txt");
		loadTextureAtlas("anim/gem_purple.txt");
		loadTextureAtlas("anim/whiteExpload.txt");
		loadTextureAtlas("anim/bomberAnim.txt");
		loadTextureAtlas("anim/bomberExploadAnim.txt");
		loadTextureAtlas("anim/electroAnim.txt");
	}

	// Queues the sound effects for loading
	private void loadSounds() {
		// Each path becomes the key that getSound must later be given to fetch the sound.
		loadSound("sound/collect_gem_blue1.mp3");
		loadSound("sound/collect_gem_blue2.mp3");
		loadSound("sound/collect_gem_blue3.mp3");
		loadSound("sound/collect_gem_blue4.mp3");
		loadSound("sound/collect_gem_blue5.mp3");
		loadSound("sound/collect_gem_blue6.mp3");

		loadSound("sound/collect_gem_green1.mp3");
		loadSound("sound/collect_gem_green2.mp3");
		loadSound("sound/collect_gem_green3.mp3");
		loadSound("sound/collect_gem_green4.mp3");
		loadSound("sound/collect_gem_green5.mp3");
		loadSound("sound/collect_gem_green6.mp3");

		loadSound("sound/collect_gem_purple1.mp3");
		loadSound("sound/collect_gem_purple2.mp3");
		loadSound("sound/collect_gem_purple3.mp3");
		loadSound("sound/collect_gem_purple4.mp3");
		loadSound("sound/collect_gem_purple5.mp3");
		loadSound("sound/collect_gem_purple6.mp3");

		loadSound("sound/collect_shield.mp3");
		loadSound("sound/collect_coin.mp3");
		loadSound("sound/collect_heart.mp3");
		loadSound("sound/btn1.mp3");
		loadSound("sound/btn_buy.mp3");
		loadSound("sound/enemy_hit.mp3");
		loadSound("sound/electro_attack1.mp3");
		loadSound("sound/electro_idle.mp3");
		loadSound("sound/ishi_jump.mp3");
		loadSound("sound/ishi_lava_fall.mp3");
		loadSound("sound/ishi_unfold.mp3");
		loadSound("sound/ishi_idle1.mp3");
		loadSound("sound/ishi_idle2.mp3");
		loadSound("sound/ishi_idle3.mp3");
		loadSound("sound/ishi_idle4.mp3");
		loadSound("sound/ishi_idle5.mp3");
		loadSound("sound/ishi_idle6.mp3");
		loadSound("sound/ishi_idle7.mp3");
		loadSound("sound/ishi_idle8.mp3");
		loadSound("sound/popup1.mp3");
		loadSound("sound/score_calc.mp3");
		loadSound("sound/star1.mp3");
		loadSound("sound/star2.mp3");
		loadSound("sound/star3.mp3");
		loadSound("sound/time_freeze_begin.mp3");
		loadSound("sound/time_freeze_end.mp3");
		loadSound("sound/freeze_end.mp3");
		loadSound("sound/freeze_start.mp3");
		loadSound("sound/path_draw_1.mp3");
		loadSound("sound/path_draw_2.mp3");
		loadSound("sound/path_draw_3.mp3");
		loadSound("sound/path_draw_4.mp3");
		loadSound("sound/path_draw_5.mp3");
		loadSound("sound/combo_chain_1.mp3");
		loadSound("sound/combo_chain_2.mp3");
		loadSound("sound/combo_chain_3.mp3");
		loadSound("sound/combo_chain_4.mp3");
		loadSound("sound/combo_chain_5.mp3");
		loadSound("sound/hit_stone1.mp3");
		loadSound("sound/hit_stone2.mp3");
		loadSound("sound/hit_stone3.mp3");
		loadSound("sound/hit_stone4.mp3");
	}

	/**
	 * Loads a TextureAtlas asset
	 * 
	 * @param path
	 */
	private void loadTextureAtlas(String path) {
		// Goes through the static instance, which is the object that getInstance returned.
		manager.load(path, TextureAtlas.class);
	}

	/**
	 * Loads a sound asset
	 * 
	 * @param soundPath
	 */
	public void loadSound(String soundPath) {
		manager.load(soundPath, Sound.class);
	}

	/**
	 * Loads a Music asset
	 * 
	 * @param soundPath
	 */
	public void loadMusic(String soundPath) {
		manager.load(soundPath, Music.class);
	}

	/**
	 * Returns the UI Skin
	 * 
	 * @return the UI Skin
	 */
	public Skin getSkin() {
		// Blocks until the skin atlas is loaded; the Skin returned is the one stored by the
		// loadSkin callback.
		if (!manager.isLoaded(AssetHelper.UISKIN_PACK)) {
			manager.load(AssetHelper.UISKIN_PACK, TextureAtlas.class);
			manager.finishLoadingAsset(AssetHelper.UISKIN_PACK);
		}
		return skin;
	}

	/**
	 * Returns a TextureAtlas
	 * 
	 * @param path
	 */
	public TextureAtlas getTextureAtlas(String path) {
		// Same load-on-demand pattern as the other getters: queue, block until just this asset is
		// ready, then fetch it by path and type.
		if (!manager.isLoaded(path)) {
			manager.load(path, TextureAtlas.class);
			manager.finishLoadingAsset(path);
		}
		return manager.get(path, TextureAtlas.class);
	}

	public TextureAtlas getParticlesPack() {
		if (!manager.isLoaded(PARTICLES_PACK)) {
			manager.load(PARTICLES_PACK, TextureAtlas.class);
			manager.finishLoadingAsset(PARTICLES_PACK);
		}
		// Delegates to getTextureAtlas, whose own isLoaded check is now satisfied, so this returns
		// the cached atlas.
		return manager.getTextureAtlas(PARTICLES_PACK);
	}

	public TextureAtlas getGamePack() {
		if (!manager.isLoaded(GAME_PACK)) {
			manager.load(GAME_PACK, TextureAtlas.class);
			manager.finishLoadingAsset(GAME_PACK);
		}
		return manager.getTextureAtlas(GAME_PACK);
	}

	public TextureAtlas getEnviromentPack() {
		if (!manager.isLoaded(ENVIRONMENT_PACK)) {
			manager.load(ENVIRONMENT_PACK, TextureAtlas.class);
			manager.finishLoadingAsset(ENVIRONMENT_PACK);
		}
		return manager.getTextureAtlas(ENVIRONMENT_PACK);
	}

	/**
	 * Retrieves a TextureRegion from a TextureAtlas
	 * 
	 * @param atlasPath
	 * @param textureName
	 */
	public TextureRegion getTextureRegion(String atlasPath, String textureName) {
		if (!manager.isLoaded(atlasPath)) {
			manager.load(atlasPath, TextureAtlas.class);
			manager.finishLoadingAsset(atlasPath);
		}
		// findRegion returns the named region, or null when the atlas has no region with that
		// name.
		return manager.get(atlasPath, TextureAtlas.class).findRegion(textureName);
	}

	/**
	 * Retrieves a Ninepatch form a TextureAtlas
	 * 
	 * @param atlasPath
	 * @param textureName
	 */
	public NinePatch getNinePatch(String atlasPath, String textureName) {
		if (!manager.isLoaded(atlasPath)) {
			manager.load(atlasPath, TextureAtlas.class);
			manager.finishLoadingAsset(atlasPath);
		}
		// createPatch builds a new NinePatch from the region on each call.
		return manager.get(atlasPath, TextureAtlas.class).createPatch(textureName);
	}

	/**
	 * Retrieves a sprite from a TextureAtlas
	 * 
	 * @param atlasPath
	 * @param textureName
	 */
	public Sprite getSpriteFromAtlas(String atlasPath, String textureName) {
		if (!manager.isLoaded(atlasPath)) {
			manager.load(atlasPath, TextureAtlas.class);
			manager.finishLoadingAsset(atlasPath);
		}
		// createSprite makes a new Sprite on every call, so callers can position and tint it
		// independently; it returns null if the name is missing.
		return manager.get(atlasPath, TextureAtlas.class).createSprite(textureName);
	}

	/**
	 * Returns a sound
	 * 
	 * @param soundPath
	 */
	public Sound getSound(String soundPath) {
		// Unknown paths are queued as Sound, so a path not listed in loadSounds still loads, at
		// the cost of blocking the caller.
		if (!isLoaded(soundPath)) {
			manager.loadSound(soundPath);
			manager.finishLoadingAsset(soundPath);
		}
		return manager.get(soundPath, Sound.class);
	}

	/**
	 * Returns a Music asset
	 * 
	 * @param soundPath
	 */
	public Music getMusic(String soundPath) {
		// Same blocking load-on-demand as getSound, but with the Music type, so the path must be
		// requested through this method.
		if (!isLoaded(soundPath)) {
			manager.loadMusic(soundPath);
			manager.finishLoadingAsset(soundPath);
		}
		return manager.get(soundPath, Music.class);
	}
}
