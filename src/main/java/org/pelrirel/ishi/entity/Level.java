/*
 * Loads a numbered Tiled map, reads the size of its background layer and the objects and
 * properties of its object layer, and draws the map with a lava animation. load must run before
 * draw or the getters. It replaces any previous map, reuses the one renderer, then indexes the
 * tileset's lava frame tiles and the lava layer's cells. Each draw adds the frame time, and once
 * the total passes the frame duration it swaps every tracked lava cell to its next frame tile
 * before rendering.
 */
package org.pelrirel.ishi.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.pelrirel.ishi.util.ConstantsUtil;
import org.pelrirel.ishi.util.IshiLogger;

public class Level implements Disposable {
    /**
     * Seconds between lava frame steps; since draw compares the summed delta against this, at most
     * one step happens per draw call.
     */
    private static final float LAVA_FRAME_DURR = .15f;

    /**
     * Tile property keys that mark a tile as a lava frame; the property value is the frame number
     * as a string, counted from 1.
     */
    private static final String LAVA_FRAME_A = "LavaFrameA";
    private static final String LAVA_FRAME_B = "LavaFrameB";
    private static final String LAVA_TOP_FRAME_A = "LavaTopFrameA";
    private static final String LAVA_TOP_FRAME_B = "LavaTopFrameB";

    /**
     * These are positions in the map's layer list, so every level's TMX must keep this layer
     * order; index 5 holds objects rather than tiles.
     */
    private static final int TILED_BACK_ROCKS = 0;
    private static final int TILED_BACKGROUND = 1;
    private static final int TILED_LAVA_SMOKE = 2;
    private static final int TILED_LAVA_SMOKE1 = 3;
    private static final int TILED_LAVA = 4;
    private static final int OBJECT_LAYER = 5;
    /**
     * Tile layers rendered on each draw, back to front; the object layer is left out.
     */
    private static final int[] TILED_LAYERS = { TILED_BACK_ROCKS, TILED_BACKGROUND, TILED_LAVA_SMOKE, TILED_LAVA_SMOKE1,
            TILED_LAVA };

    /**
     * Every map must include a tileset with this name, because the lava scan iterates it directly.
     */
    private static final String TILESET_NAME = "background";

    private float elapsedTime;

    private OrthogonalTiledMapRenderer mapRenderer;
    private TiledMap map;
    private float width, height;
    private MapObjects objects;
    private MapProperties properties;

    /**
     * Lava layer cells, grouped by the frame key their tile carries; their tiles are swapped in
     * place to animate.
     */
    private ArrayList<Cell> lavaACellsInScene;
    private ArrayList<Cell> lavaBCellsInScene;
    private ArrayList<Cell> lavaTopACellsInScene;
    private ArrayList<Cell> lavaTopBCellsInScene;

    /**
     * Maps a frame number string to its tile for each key; the map's size is the frame count used
     * for wrapping.
     */
    private Map<String, TiledMapTile> lavaATiles;
    private Map<String, TiledMapTile> lavaBTiles;
    private Map<String, TiledMapTile> lavaTopATiles;
    private Map<String, TiledMapTile> lavaTopBTiles;

    /**
     * Disposes the old map first to free its textures, and points the existing renderer at the new
     * map. Level 3 gives levelData/level3.tmx. Width and height must be set before
     * initAnimatedCells, which loops over them.
     */
    public void load(int level) {
        if (map != null) {
            map.dispose();
        }
        String path = String.format("levelData/level%s.tmx", level);
        map = loadMap(path);
        MapLayer objectLayer = map.getLayers().get(OBJECT_LAYER);
        objects = objectLayer.getObjects();

        if (mapRenderer == null) {
            mapRenderer = new OrthogonalTiledMapRenderer(map, ConstantsUtil.TILE_SCALE);
        } else {
            mapRenderer.setMap(map);
        }
        properties = objectLayer.getProperties();
        TiledMapTileLayer mapLayer = (TiledMapTileLayer) map.getLayers().get(TILED_BACKGROUND);
        width = mapLayer.getWidth() * ConstantsUtil.TILE_SIZE;
        height = mapLayer.getHeight() * ConstantsUtil.TILE_SIZE;

        // Tiles are indexed before cells, and all eight collections are rebuilt for each new map.
        parceAnimatedTiles();
        initAnimatedCells();
    }

    /**
     * A copy in local storage takes precedence over the bundled one; the no-argument TmxMapLoader
     * resolves the same path as an internal asset.
     */
    private TiledMap loadMap(final String path) {
        FileHandle handler = Gdx.files.local(path);
        TiledMap map;
        if (handler.exists()) {
            IshiLogger.log("Level", "local");
            map = new TmxMapLoader(new LocalFileHandleResolver()).load(path, getMapParams());
        } else {
            IshiLogger.log("Level", "internal");
            map = new TmxMapLoader().load(path, getMapParams());
        }
        return map;
    }

    /**
     * The MipMapLinearLinear min filter samples mipmaps, so generateMipMaps must stay true while
     * it is used.
     */
    private TmxMapLoader.Parameters getMapParams() {
        TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
        params.textureMinFilter = Texture.TextureFilter.MipMapLinearLinear;
        params.textureMagFilter = Texture.TextureFilter.Linear;
        params.generateMipMaps = true;
        return params;
    }

    /**
     * Each tile is filed under the first of the four keys it carries, in this else-if order; two
     * tiles with the same frame number under one key leave only the later one.
     */
    private void parceAnimatedTiles() {
        TiledMapTileSet tileset = map.getTileSets().getTileSet(TILESET_NAME);
        lavaATiles = new HashMap<String, TiledMapTile>();
        lavaBTiles = new HashMap<String, TiledMapTile>();
        lavaTopATiles = new HashMap<String, TiledMapTile>();
        lavaTopBTiles = new HashMap<String, TiledMapTile>();
        for (TiledMapTile tile : tileset) {
            MapProperties tileProperties = tile.getProperties();
            if (tileProperties.containsKey(LAVA_FRAME_A)) {
                lavaATiles.put(getValue(tileProperties, LAVA_FRAME_A), tile);
            } else if (tileProperties.containsKey(LAVA_FRAME_B)) {
                lavaBTiles.put(getValue(tileProperties, LAVA_FRAME_B), tile);
            } else if (tileProperties.containsKey(LAVA_TOP_FRAME_A)) {
                lavaTopATiles.put(getValue(tileProperties, LAVA_TOP_FRAME_A), tile);
            } else if (tileProperties.containsKey(LAVA_TOP_FRAME_B)) {
                lavaTopBTiles.put(getValue(tileProperties, LAVA_TOP_FRAME_B), tile);
            }
        }
    }

    /**
     * Assumes the property is stored as a string; any other type throws ClassCastException.
     */
    private String getValue(MapProperties tileProperties, String key) {
        return (String) tileProperties.get(key);
    }

    /**
     * Empty positions give null cells, which are skipped; every other cell joins the list of the
     * first frame key its tile carries.
     */
    private void initAnimatedCells() {
        TiledMapTileLayer mapLayer = (TiledMapTileLayer) map.getLayers().get(TILED_LAVA);
        lavaACellsInScene = new ArrayList<TiledMapTileLayer.Cell>();
        lavaBCellsInScene = new ArrayList<TiledMapTileLayer.Cell>();
        lavaTopACellsInScene = new ArrayList<TiledMapTileLayer.Cell>();
        lavaTopBCellsInScene = new ArrayList<TiledMapTileLayer.Cell>();
        Cell cell;
        MapProperties cellProperties;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                cell = mapLayer.getCell(x, y);
                if (cell != null) {
                    cellProperties = cell.getTile().getProperties();
                    if (cellProperties.containsKey(LAVA_FRAME_A)) {
                        lavaACellsInScene.add(cell);
                    } else if (cellProperties.containsKey(LAVA_FRAME_B)) {
                        lavaBCellsInScene.add(cell);
                    } else if (cellProperties.containsKey(LAVA_TOP_FRAME_A)) {
                        lavaTopACellsInScene.add(cell);
                    } else if (cellProperties.containsKey(LAVA_TOP_FRAME_B)) {
                        lavaTopBCellsInScene.add(cell);
                    }
                }
            }
        }
    }

    /**
     * The animation steps before rendering, so swapped tiles appear in this frame; the timer
     * restarts at zero and drops any overshoot.
     */
    public void draw(OrthographicCamera camera, float delta) {
        elapsedTime += delta;
        if (elapsedTime > LAVA_FRAME_DURR) {
            updateLavaAnim();
            elapsedTime = 0;
        }
        mapRenderer.setView(camera);
        mapRenderer.render(TILED_LAYERS);
    }

    private void updateLavaAnim() {
        updateLava(lavaACellsInScene, lavaATiles, LAVA_FRAME_A);
        updateLava(lavaBCellsInScene, lavaBTiles, LAVA_FRAME_B);
        updateLava(lavaTopACellsInScene, lavaTopATiles, LAVA_TOP_FRAME_A);
        updateLava(lavaTopBCellsInScene, lavaTopBTiles, LAVA_TOP_FRAME_B);
    }

    // Advances each cell to the next frame tile, wrapping back to frame 1.
    private void updateLava(ArrayList<Cell> lavaCellsInScene, Map<String, TiledMapTile> lavaTiles,
                            String lavaFrame) {
        int currentAnimationFrame;
        TiledMapTile newTile;
        for (Cell cell : lavaCellsInScene) {
            // Example: with 4 tiles under the key, a cell on frame 4 goes to 5, which exceeds 4,
            // so it wraps to 1. A non-numeric value makes parseInt throw.
            currentAnimationFrame = Integer.parseInt((String)cell.getTile().getProperties().get(lavaFrame));
            currentAnimationFrame++;
            if (currentAnimationFrame > lavaTiles.size()) {
                currentAnimationFrame = 1;
            }
            newTile = lavaTiles.get(String.valueOf(currentAnimationFrame));
            cell.setTile(newTile);
        }
    }

    public void restart() {
        map.dispose();
    }

    public MapObjects getObjects() {
        return objects;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public MapProperties getProperties() {
        return properties;
    }

    /**
     * Releases the map's textures and the renderer; both stay null until load has run.
     */
    @Override
    public void dispose() {
        map.dispose();
        mapRenderer.dispose();
    }
}
