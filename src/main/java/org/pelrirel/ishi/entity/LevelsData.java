package org.pelrirel.ishi.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class LevelsData {
    private static final String PATH = "levelData/info.json";
    private static LevelsData instance;
    private JsonValue data;

    /**
     * Created lazily on first call; creation is not synchronized.
     */
    public static LevelsData getInstance() {
        if (instance == null) {
            instance = new LevelsData();
        }
        return instance;
    }

    /**
     * A downloaded file in local storage wins, as in Level, and the bundled one is the fallback.
     */
    private LevelsData() {
        FileHandle handle = Gdx.files.local(PATH);
        if (!handle.exists()) {
            handle = Gdx.files.internal(PATH);
        }
        data = new JsonReader().parse(handle).get("data");
    }

    public JsonValue getLevel(int level) {
        // Levels are 1-based: level 1 reads element 0 of "data".
        return data.get(level - 1);
    }
}
