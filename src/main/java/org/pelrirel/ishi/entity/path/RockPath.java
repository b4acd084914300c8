/*
 * Turns points drawn in pixels into a walkable path. Points are converted to meters and spaced
 * CUBE_SIZE apart, with one pooled Rock placed per vertex. A static Box2D chain body is rebuilt
 * from the vertices each time they change. At MAX_CUBES vertices the path interrupts and ignores
 * further points. As each rock finishes sinking it removes the first vertex. Once interrupted with
 * every rock freed, update hands the path back through PathListener.
 */
package org.pelrirel.ishi.entity.path;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.ishi.entity.AbstractBody;
import org.pelrirel.ishi.entity.BodyData;
import org.pelrirel.ishi.entity.SoundManager;
import org.pelrirel.ishi.util.ConstantsUtil;

public class RockPath implements Pool.Poolable, Rock.RockListener, Disposable {

    public static final String TAG = "Path";
    /**
     * Spacing between consecutive vertices, in meters.
     */
    private static final float CUBE_SIZE = 0.13f;
    /**
     * Cap on vertices per path and the rock pool's capacity.
     */
    private static final int MAX_CUBES = 24;
    private enum Direction {
        LEFT, RIGHT;
    }
    private World world;
    private List<Vector2> vertices;
    private SnapshotArray<Rock> rocks;
    private ChainShape chain;
    private Body body;
    private BodyData data;
    private BodyDef bd;
    private PathListener pathListener;
    private boolean isInterupted;
    private Pool<Rock> rocksPool;
    private Direction direction;
    private FixtureDef fd;
    private boolean isRemoved;

    public interface PathListener {

        void freePath(RockPath rockPath);
    }

    public RockPath(World world, PathListener pathListener) {
        this.world = world;
        this.pathListener = pathListener;
        vertices = new ArrayList<Vector2>();
        // Ordered, so removal keeps rock order; the snapshot array lets rocks be removed while
        // draw is iterating.
        rocks = new SnapshotArray<Rock>(true, MAX_CUBES, Rock.class);

        chain = new ChainShape();
        bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        fd = new FixtureDef();
        fd.friction = 1f;
        fd.restitution = 0.05f;
        fd.filter.groupIndex = AbstractBody.GROUP_OBJECTS;
        // Created once and carried from each old body to the next in updatePhysicBody.
        data = new BodyData(TAG, null);

        rocksPool = new Pool<Rock>(MAX_CUBES) {

            @Override
            protected Rock newObject() {
                return new Rock(RockPath.this);
            }
        };
    }

    public void addPoint(Vector2 newPoint) {
        // pixels to physics units
        newPoint.scl(ConstantsUtil.PIXELS_TO_METER);
        if (!isInterupted) {
            if (!vertices.isEmpty()) {
                Vector2 lastVert = vertices.get(vertices.size() - 1);
                // Direction is fixed only from the first segment, while exactly one vertex exists.
                setDirection(newPoint, lastVert);

                float dist = lastVert.dst(newPoint);
                // Points nearer than CUBE_SIZE are dropped, so a slow stroke adds nothing until it
                // moves far enough.
                if (dist < CUBE_SIZE) {
                    return;
                }
                if (dist > CUBE_SIZE) {
                    // Subdivision example: a distance of 0.5 gives 3.85, so i = 1..3 places points
                    // 0.13, 0.26 and 0.39 along the segment. The remaining 0.11 and newPoint
                    // itself are not added.
                    float pointsToAdd = (dist / CUBE_SIZE);
                    Vector2 subVector = newPoint.sub(lastVert);
                    for (int i = 1; i < pointsToAdd; i++) {
                        Vector2 tmp = lastVert.cpy().mulAdd(subVector.cpy(), i / pointsToAdd);
                        // Aims the previous rock at the new point before the new rock is added;
                        // the newest rock keeps its rotation until the next point arrives.
                        rotatePrevious(tmp);
                        vertices.add(tmp);
                        addRock(tmp);
                        // The cap can cut a segment short partway through.
                        if (vertices.size() >= MAX_CUBES) {
                            break;
                        }
                    }
                } else {
                    rotatePrevious(newPoint);
                    vertices.add(newPoint);
                    addRock(newPoint);
                }
            } else {
                // The first point gets a rock but no body, since a chain needs two vertices.
                vertices.add(newPoint);
                addRock(newPoint);
            }
            if (vertices.size() >= 2) {
                // Reaching the cap interrupts before the body is rebuilt, so this last rebuild
                // still includes every vertex.
                if (vertices.size() >= MAX_CUBES) {
                    interrupt();
                }
                updatePhysicBody();
            }
        }
    }

    private void setDirection(Vector2 newPoint, Vector2 lastVert) {
        if (vertices.size() == 1) {
            direction = newPoint.x - lastVert.x > 0 ? Direction.RIGHT : Direction.LEFT;
        }
    }

    private void rotatePrevious(Vector2 newPoint) {
        Vector2 prevPoint = vertices.get(vertices.size() - 1).cpy();
        Vector2 sub = newPoint.cpy().sub(prevPoint);
        // Segment angle in degrees. LEFT paths add 180, so a leftward segment (180) becomes 360,
        // matching a rightward segment (0) on a right-going path.
        float angle = MathUtils.atan2(sub.y, sub.x) * MathUtils.radiansToDegrees;
        if (direction == Direction.LEFT){
            angle += 180;
        }
        rocks.get(rocks.size - 1).setRotation(angle);
    }

    private void addRock(Vector2 newPoint) {
        Rock rock = rocksPool.obtain();
        // The vertex index sets the rock's delay; it is taken after vertices.add, so the first
        // rock gets index 0.
        rock.init(newPoint, vertices.size() - 1);
        rocks.add(rock);
    }

    public void updatePhysicBody() {
        if (vertices.size() < 2) {
            if (body != null) {
                // With fewer than two vertices no chain can be built, so the old body is
                // deactivated rather than destroyed.
                body.setActive(false);
            }
        } else {
            if (body != null) {
                // User data is read back before destroying the body so the same BodyData object
                // goes onto the new one.
                data = (BodyData) body.getUserData();
                world.destroyBody(body);
            }
            Vector2[] array = new Vector2[vertices.size()];
            for (int i = 0; i < vertices.size(); i++) {
                array[i] = vertices.get(i);
            }
            // Until the first body is made, chain is still the constructor's shape, never freed.
            if (body == null)
                chain.dispose();
            chain = new ChainShape();
            chain.createChain(array);
            body = world.createBody(bd);
            body.setUserData(data);
            fd.shape = chain;
            body.createFixture(fd);
            // The fixture keeps its own copy of the shape, so the chain can be released right
            // after createFixture.
            chain.dispose();
        }
    }

    public void update(float delta) {
        // Checked every call; freePath fires only after interruption and once every rock has freed
        // itself.
        if (isInterupted && rocks.size == 0) {
            pathListener.freePath(this);
        }
    }

    @Override
    public void removeFirstPoint() {
        // Drops the oldest vertex as its rock finishes sinking; once one vertex remains, the body
        // is deactivated.
        vertices.remove(0);
        updatePhysicBody();
    }

    @Override
    public void freeRock(Rock rock) {
        // false selects identity comparison.
        rocks.removeValue(rock, false);
        rocksPool.free(rock);
    }

    public void draw(SpriteBatch batch, float delta) {
        if (!isRemoved) {
            // A rock may free itself while it renders; the snapshot keeps the next one in turn.
            Rock[] items = rocks.begin();
            // n is read before the loop, and items comes from the snapshot taken by begin().
            for (int i = 0, n = rocks.size; i < n; i++) {
                items[i].render(batch, delta);
            }
            rocks.end();
        }
    }

    public void start(Vector2 newPoint) {
        SoundManager.getInstance().drawPath();
        addPoint(newPoint);
    }

    public void interrupt() {
        isInterupted = true;
        // The last rock had no later point to aim at, so it copies the previous rock's rotation.
        if (vertices.size() > 2) {
            rocks.get(rocks.size - 1).setRotation(rocks.get(rocks.size - 2).getRotation());
        }
    }

    public void startFalling() {
        // Shortens every remaining delay, so the whole path collapses sooner.
        for (Rock rock : rocks) {
            rock.startFalling();
        }
    }

    @Override
    public void reset() {
        isInterupted = false;
        vertices.clear();
        // The body is deactivated rather than destroyed; the next rebuild destroys it through the
        // kept reference.
        if (body != null) {
            body.setActive(false);
        }
        // Returns every rock to the pool, which calls each rock's reset.
        rocksPool.freeAll(rocks);
        rocks.clear();
    }

    @Override
    public void dispose() {
        // Same rule as in updatePhysicBody: the constructor's shape is still undisposed only if no
        // body was ever built.
        if (body == null)
            chain.dispose();
        rocksPool.freeAll(rocks);
        // The free count is taken first, so the loop obtains only pooled rocks, creates no new
        // ones, and disposes each rock's particle effect.
        int free = rocksPool.getFree();
        for (int i = 0; i < free; i++) {
            rocksPool.obtain().dispose();
        }
    }
}
