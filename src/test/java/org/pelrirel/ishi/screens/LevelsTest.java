/*
 * Loads every level from 1 to MapLevels.lastLevel() in turn, checks its map and its LevelsData
 * entry, then opens it in a GameScreen so the game builds and draws it. check parses the timer
 * properties, counts Ishi objects, matches each goal against the level's object types, and draws
 * once to see the lava tile change. It reaches the lava through the private map field by
 * reflection. One DesktopGame is started for the whole class and stopped after it.
 */
package org.pelrirel.ishi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.JsonValue;

import java.lang.reflect.Field;
import java.util.EnumSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.Level;
import org.pelrirel.ishi.entity.LevelsData;
import org.pelrirel.ishi.entity.MapLevels;

/**
 * Every level meets the contract of Level, LevelsData and GameScreen: one Ishi above the lava,
 * timer properties in order, 1-3 goals that the level's objects can meet, animated lava, and
 * objects that the game builds into bodies.
 */
public class LevelsTest {

    @BeforeClass
    public static void startGame() throws Exception {
        DesktopGame.start();
    }

    @AfterClass
    public static void stopGame() throws Exception {
        DesktopGame.stop();
    }

    @Test
    public void everyLevelMeetsTheContract() throws Exception {
        for (int n = 1; n <= MapLevels.lastLevel(); n++) {
            // A final copy of the loop counter, since the lambdas below capture it.
            final int level = n;
            // check goes through DesktopGame.run like the screen change below; the null return
            // only gives the lambda a value to yield.
            DesktopGame.run(() -> {
                check(level);
                return null;
            });
            // GameScreen builds every object into a body and draws the level
            DesktopGame.run(() -> DesktopGame.game.setScreen(new GameScreen(level, EnumSet.noneOf(BoosterType.class))));
            // Lets frames run for 0.3 so the new screen builds and draws its level before the next
            // one is checked.
            DesktopGame.frames(0.3f);
            // Fails unless the current screen is a GameScreen within a limit of 5.
            DesktopGame.waitUntil(() -> DesktopGame.game.getScreen() instanceof GameScreen, 5);
        }
    }

    private static void check(int n) throws Exception {
        String name = "level " + n + ": ";
        Level level = new Level();
        level.load(n);

        MapProperties p = level.getProperties();
        // The timer values are stored as strings and parsed; a missing one makes parseInt throw
        // NumberFormatException.
        int total = Integer.parseInt((String) p.get("totalTime"));
        int two = Integer.parseInt((String) p.get("twoStars"));
        int three = Integer.parseInt((String) p.get("threeStars"));
        // Each comparison is strict: threeStars 30, twoStars 60 and totalTime 90 pass, while equal
        // values or threeStars 0 fail.
        assertTrue(name + "timer order", 0 < three && three < two && two < total);

        int ishis = 0;
        for (MapObject o : level.getObjects()) {
            if ("ishi".equals(o.getName())) {
                ishis++;
                // The y property is read as a Float, so an Ishi at y 70 or lower fails.
                assertTrue(name + "Ishi above the lava", (Float) o.getProperties().get("y") > 70);
            }
        }
        assertEquals(name + "one Ishi", 1, ishis);

        JsonValue goals = LevelsData.getInstance().getLevel(n).get("goals");
        assertTrue(name + "1-3 goals", goals.size >= 1 && goals.size <= 3);
        for (JsonValue goal : goals) {
            // A goal's first child is named after an object type and holds the required count, so
            // a child X with value 3 needs at least three objects whose type is X.
            String target = goal.child().name;
            int count = 0;
            for (MapObject o : level.getObjects()) {
                // String.valueOf turns a missing type into the text null, so untyped objects do
                // not match a real type.
                if (target.equals(String.valueOf(o.getProperties().get("type")))) {
                    count++;
                }
            }
            assertTrue(name + target + " goal reachable", count >= goal.child().asInt());
        }

        Field field = Level.class.getDeclaredField("map");
        field.setAccessible(true);
        // Layer index 4 is taken as the lava and must be a TiledMapTileLayer, or the cast fails.
        TiledMapTileLayer lava = (TiledMapTileLayer) ((TiledMap) field.get(level)).getLayers().get(4);
        TiledMapTileLayer.Cell cell = lava.getCell(0, 0);
        TiledMapTile before = cell.getTile();
        OrthographicCamera camera = new OrthographicCamera(640, 360);
        camera.update();
        level.draw(camera, 0.2f);
        // The cell must hold a different tile object after one draw with a delta of 0.2, so
        // Level's draw has to swap the tile in the cell itself.
        assertNotSame(name + "lava animates", before, cell.getTile());
        // Frees what load allocated before the next level is loaded.
        level.dispose();
    }
}
