/*
 * Builds a rock whose atlas name picks a WallType: the type's scale sizes the physics body, and
 * its width and height size the sprite taken from environment.atlas under that same name. The body
 * of every variant gets the one shared rock tag as user data, not the variant's own name.
 */
package org.pelrirel.ishi.entity.walls;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;

import org.pelrirel.ishi.entity.AbstractBody;
import org.pelrirel.ishi.entity.BodyData;

public class Wall extends AbstractBody {

    public static final String TAG = "rock";

    /**
     * Each of these names maps to one WallType in getType and is also the atlas region that gets
     * drawn.
     */
    public static final String LEFT = "left_rock";
    public static final String RIGHT = "right_rock";
    public static final String BIG1 = "rock_big1";
    public static final String BIG2 = "rock_big2";
    public static final String MEDIUM1 = "rock_medium1";
    public static final String MEDIUM2 = "rock_medium2";
    public static final String SMALL1 = "rock_small1";
    public static final String SMALL2 = "rock_small2";


    private WallType type;

    public Wall(World world, String wallName, float x, float y) {
        super(world, null);
        // The type must be known before createBody, which reads its body scale.
        type = getType(wallName);
        createBody(wallName, x, y, type.physicBodyScale());
        sprite = assetHelper.getSpriteFromAtlas("environment.atlas", wallName);
        // Example: a rock_big1 is 2.5 by 2, and times 100 its sprite is 250 by 200.
        sprite.setSize(type.width() * 100f, type.height() * 100f);
        updateDimensions();
        data = new BodyData(TAG, null);
        body.setUserData(data);
    }

    /**
     * Only the eight names above match; any other name returns null.
     */
    private WallType getType(String wallName) {
        WallType type = null;
        switch (wallName) {
            case LEFT:
                type = WallType.LEFT_ROCK;
                break;
            case RIGHT:
                type = WallType.RIGHT_ROCK;
                break;
            case BIG1:
                type = WallType.BIG1;
                break;
            case BIG2:
                type = WallType.BIG2;
                break;
            case MEDIUM1:
                type = WallType.MID1;
                break;
            case MEDIUM2:
                type = WallType.MID2;
                break;
            case SMALL1:
                type = WallType.SMALL1;
                break;
            case SMALL2:
                type = WallType.SMALL2;
                break;
        }
        return type;
    }

    @Override
    public void draw(SpriteBatch batch) {
        super.draw(batch);
    }

    @Override
    public TextureRegion getFlyingImage() {
        return null;
    }
}
