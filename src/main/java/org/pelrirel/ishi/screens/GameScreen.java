/*
 * Runs one playable level: it builds a Box2D world and a HUD stage, steps physics at a fixed
 * timestep, turns touch drags into rock paths, and converts collision flags left on bodies into
 * lives, shield, coins, gems, target progress and timer effects. Each frame, update first sweeps
 * flagged bodies, then steps the world, then updates paths, level objects and the Ishi body. After
 * that, draw renders the world layers through the world camera and puts the stage on top. The
 * shared updateWorld flag freezes the simulation while dialogs or tutorial steps are open. Dialogs
 * report back through onDialogClose with tags that choose restart, next level, revive, shop or a
 * return to the map.
 */
package org.pelrirel.ishi.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.Iterator;
import java.util.Set;

import org.pelrirel.ishi.camera.CameraHelper;
import org.pelrirel.ishi.control.CollisionHandler;
import org.pelrirel.ishi.control.CollisionListener;
import org.pelrirel.ishi.custom.CustomButton;
import org.pelrirel.ishi.dialog.AbstractDialog;
import org.pelrirel.ishi.dialog.ContinueDialog;
import org.pelrirel.ishi.dialog.GameOverDialog;
import org.pelrirel.ishi.dialog.GoToMenuDialog;
import org.pelrirel.ishi.dialog.PauseDialog;
import org.pelrirel.ishi.dialog.RestartLevelDialog;
import org.pelrirel.ishi.dialog.ShopDialog;
import org.pelrirel.ishi.dialog.StartDialog;
import org.pelrirel.ishi.entity.AbstractBody;
import org.pelrirel.ishi.entity.BodyData;
import org.pelrirel.ishi.entity.BodyFactory;
import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.DynamicBody;
import org.pelrirel.ishi.entity.Ishi;
import org.pelrirel.ishi.entity.Level;
import org.pelrirel.ishi.entity.MapLevels;
import org.pelrirel.ishi.entity.Target;
import org.pelrirel.ishi.entity.enemy.Electro;
import org.pelrirel.ishi.entity.enemy.Enemy;
import org.pelrirel.ishi.entity.enemy.EnemyType;
import org.pelrirel.ishi.entity.gem.Gem;
import org.pelrirel.ishi.entity.gem.GemType;
import org.pelrirel.ishi.entity.path.RockPath;
import org.pelrirel.ishi.entity.score.UserScore;
import org.pelrirel.ishi.tutoria.Tutorial;
import org.pelrirel.ishi.util.ConstantsUtil;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.pelrirel.ishi.view.ComboView;
import org.pelrirel.ishi.view.HelperArrow;
import org.pelrirel.ishi.view.StatsHolder;
import org.pelrirel.ishi.view.TargetView;
import org.pelrirel.ishi.view.TimerView;
import org.pelrirel.ishi.view.UIHolder;

public class GameScreen extends AbstractScreen implements RockPath.PathListener, Enemy.EnemyHitListener, CollisionListener {

	/**
	 * Sign multipliers for addFeedBack: the feedback image moves by 100 * direction, so it rises
	 * 100 units for UP and sinks 100 for DOWN.
	 */
	private static final int UP = 1;
	private static final int DOWN = -1;
	/**
	 * In seconds. The HUD value is set now, but its label or counter refresh runs this much later:
	 * after the 0.5 s move in addFlyingFeedback and during its 0.325 s scale pulse.
	 */
	private static final float UI_UPDATE_DELAY = 0.65f;
	private Ishi ishi;
	private CameraHelper wCamera;
	private Box2DDebugRenderer debugRenderer;
	private Level level;
	private World world;
	private Sprite background;

	private float worldWidth;
	private float worldHeight;
	/**
	 * Active paths in creation order; the last element is the one being drawn (see
	 * getCurrentPath).
	 */
	private Array<RockPath> paths;
	/**
	 * Reuses RockPath instances; freePath and restartLevel return them here.
	 */
	private Pool<RockPath> pathsPool;
	private Array<AbstractBody> levelObjects;
	/**
	 * Scratch vector shared by screenToWorldCoordinates and worldToStageCoords; each call
	 * overwrites it, so callers copy the values they keep.
	 */
	private Vector3 point;

	private UIHolder livesView;
	private UIHolder shieldView;
	private UIHolder coinsView;

	private TargetView targets;
	private TimerView timer;
	private HelperArrow helperArrow;

	private UserScore userScore;

	/**
	 * Number of continue offers made since the last restart: incremented before each
	 * ContinueDialog, reset on restart and on continue_close.
	 */
	private int revives;
	private ContinueDialog continueDialog;
	private Image dmgOverlay;
	/**
	 * When false, physics, paths, level objects and the helper arrow stop updating; the Ishi still
	 * updates and paths are drawn with zero delta.
	 */
	private boolean updateWorld;
	/**
	 * Kept so restartLevel can destroy both walls before loadLevel builds new ones.
	 */
	private Body leftBorder;
	private Body rightBorder;

	// game state
	private int currentLevel;
	// Purchased boosters
	private Set<BoosterType> usedBoosters;
	private boolean drawDebugPhysics;
	/**
	 * Shown only while the Ishi is above the top of the world, placed at its projected x.
	 */
	private Image ishiIndicator;

	/**
	 * Dust effects for rock hits; rockHit restarts a finished one before adding another, so the
	 * array only grows while all are still running.
	 */
	private Array<ParticleEffect> rockHitEffect;
	private ParticleEffect lava = new ParticleEffect();

	/**
	 * Gold added per coin; reset to COIN_VALUE in every loadLevel, so the multiplier booster never
	 * compounds across restarts.
	 */
	private int coinValue;

	private ComboView comboView;
	private Tutorial tutorial;
	private Label fpsCounter;
	private FPSLogger fpsLogger;
	private FitViewport wViewport;

	/**
	 * loadLevel reads level, the HUD views, the world and the camera created in init, so those
	 * must already exist when super() returns; the tutorial check needs currentLevel set by
	 * loadLevel.
	 */
	public GameScreen(int level, Set<BoosterType> usedBoosters) {
		super();
		lava.load(Gdx.files.internal("particles/lava_pieces.p"),
				assetHelper.getParticlesPack());
		loadLevel(level, usedBoosters);
		showTutorial();
	}

	/**
	 * Only level 1 gets the tutorial. The timer is paused here and is started again by
	 * initTutorialPath once the tutorial has no more path steps.
	 */
	private void showTutorial() {
		if (currentLevel == 1){
			tutorial = new Tutorial();
			tutorial.start();
			timer.pause();
			addActor(tutorial);
		}
	}

	@Override
	protected void init() {
		initWorld();
		initStage();
		rockHitEffect = new Array<ParticleEffect>(3);
	}

	/**
	 * Creates the camera and viewport, a world with vertical gravity whose contacts go to a
	 * CollisionHandler bound to this screen, and the pools and views that loadLevel fills. Pool(3,
	 * 10) starts with room for 3 and keeps at most 10 free paths.
	 */
	private void initWorld() {
		drawDebugPhysics = false;
		wCamera = new CameraHelper(ConstantsUtil.CAMERA_WIDTH, ConstantsUtil.CAMERA_HEIGHT);
		resetCameraStartPosition();
		wViewport = new FitViewport(ConstantsUtil.CAMERA_WIDTH, ConstantsUtil.CAMERA_HEIGHT, wCamera);

		point = new Vector3();
		world = new World(new Vector2(0f, ConstantsUtil.GRAVITY), true);
		world.setContactListener(new CollisionHandler(this));
		levelObjects = new Array<AbstractBody>(50);
		level = new Level();
		background = assetHelper.getSpriteFromAtlas("environment.atlas",
				"background");
		paths = new Array<RockPath>(3);
		pathsPool = new Pool<RockPath>(3, 10) {
			// Each path gets this screen as its listener, so it reports back through freePath and
			// rockHit.
			protected RockPath newObject() {
				return new RockPath(world, GameScreen.this);
			}
		};

		targets = new TargetView();
		timer = new TimerView();
		updateWorld = true;
		comboView = new ComboView();
		comboView.setPosition(640, 630, Align.top);
		addActor(comboView);
		userScore = new UserScore(comboView);
	}

	/**
	 * Called on construction and by every restart. With a booster set, the timer and bonuses apply
	 * at once. With null, a StartDialog is shown and this screen is removed from the input
	 * multiplexer, so touches do not reach the game until the dialog closes with a StartObject and
	 * onDialogClose adds it back.
	 */
	public void loadLevel(int currentLevel, Set<BoosterType> usedBoosters) {
		this.currentLevel = currentLevel;
		coinValue = ConstantsUtil.COIN_VALUE;
		// Must run before the width and height are read, and before addLevelObjects reads the
		// level's map objects.
		level.load(this.currentLevel);

		worldWidth = level.getWidth();
		worldHeight = level.getHeight();

		lava.setPosition(200, 20);
		lava.start();

		background.setBounds(0, 0, worldWidth, worldHeight);
		addLevelObjects();
		addSideWalls();
		// Resets the HUD to start values; this has to come before addBoosterBonuses, which adds
		// bonus lives on top.
		updateGUI();
		// Built after addLevelObjects because it needs the Ishi assigned there.
		helperArrow = new HelperArrow(ishi, wCamera);

		if (usedBoosters != null) {
			timer.load(level.getProperties(), usedBoosters
					.contains(BoosterType.BONUS_TIME));
			addBoosterBonuses(usedBoosters);
		} else {
			startDialog = new StartDialog(this, currentLevel);
			startDialog.show(stage);
			multiplexer.removeProcessor(this);
			updateInputProcesor();
		}

		soundManager.playGameMusic();
	}

	/**
	 * Stores the set, which touchDown later iterates to use each booster once. Example: if
	 * COIN_VALUE is 1 and the multiplier bonus is 2, each coin is worth 2 gold.
	 */
	private void addBoosterBonuses(Set<BoosterType> usedBoosters) {
		this.usedBoosters = usedBoosters;
		if (usedBoosters.contains(BoosterType.BONUS_LIVES)) {
			livesView.updateValue(BoosterType.BONUS_LIVES.bonus(), true); // add bonus lives
		}
		if (usedBoosters.contains(BoosterType.COIN_MULTIPLIER))
			coinValue *= BoosterType.COIN_MULTIPLIER.bonus();
	}

	/**
	 * Builds a body for each map object. The one named "ishi" is kept apart from levelObjects,
	 * updated and drawn on its own, and followed by the camera; null results are skipped, and
	 * every Enemy reports hits to this screen.
	 */
	private void addLevelObjects() {
		for (MapObject obj : level.getObjects()) {
			String type = obj.getName();
			AbstractBody generatedBody;
			// The factory receives the world height converted with PIXELS_TO_METER.
			generatedBody = BodyFactory.generateBody(obj,
					worldHeight * ConstantsUtil.PIXELS_TO_METER, world);
			if (type.equals("ishi")) {
				ishi = (Ishi) generatedBody;
				wCamera.setTarget(ishi);
				wCamera.setWorldDimenisons(new Vector2(worldWidth, worldHeight));
			} else {
				if (generatedBody != null)
					levelObjects.add(generatedBody);
				if (generatedBody instanceof Enemy)
					((Enemy) generatedBody).setHitListener(this);
			}
		}
	}

	private void updateGUI() {
		targets.load(this.currentLevel);
		livesView.setValue(ConstantsUtil.START_LIVES);
		shieldView.setValue(0);
		coinsView.setValue(0);
	}

	private void initStage() {
		Image holder = new Image(assetHelper.getNinePatch(
				"gamePack.atlas", "ui_holder"));
		// Top HUD bar starting at y 657 of the 720-high stage.
		holder.setBounds(0, 657, 1280, 720);
		addActor(holder);
		
		initStats();
		addActor(targets);
		addActor(timer);
		
		addPauseButton();
		dmgOverlay = new Image(assetHelper.getNinePatch(
				"gamePack.atlas", "hit_effect"));
		dmgOverlay.setBounds(0, 0, ConstantsUtil.VIRTUAL_WIDTH, ConstantsUtil.VIRTUAL_HEIGHT);
		// Not touchable, so the full-screen overlay never swallows input; alpha 0 keeps it hidden
		// until takeLive fades it in.
		dmgOverlay.setTouchable(Touchable.disabled);
		dmgOverlay.getColor().a = 0;
		addActor(dmgOverlay);

		ishiIndicator = new Image(assetHelper.getTextureRegion(
				"gamePack.atlas", "indicator_ishi"));
		ishiIndicator.setTouchable(Touchable.disabled);
		ishiIndicator.setVisible(false);
		ishiIndicator.setPosition(0, holder.getY() + 13, Align.top);
		addActor(ishiIndicator);
		// Sent behind the other stage actors so the HUD bar draws over it.
		ishiIndicator.toBack();
	}

	private void initStats() {
		StatsHolder stats = new StatsHolder();

		livesView = new UIHolder("heart");
		livesView.setPosition(9, 710, Align.topLeft);
		stats.addActor(livesView);

		shieldView = new UIHolder("shield");
		shieldView.setPosition(125, 710, Align.topLeft);
		stats.addActor(shieldView);

		coinsView = new UIHolder("coin");
		coinsView.setPosition(237, 710, Align.topLeft);
		stats.addActor(coinsView);
		addActor(stats);
	}

	private void addPauseButton() {
		CustomButton pause = new CustomButton("pause");
		pause.setPosition(1260, 20, Align.bottomRight);

		pause.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The pause button behaves exactly like the back key.
				onBackPressed();
			}
		});

		addActor(pause);
	}

	/**
	 * Fixed camera start used on load, on restart, after a lava death with lives left and after a
	 * revive.
	 */
	private void resetCameraStartPosition() {
		wCamera.position.set(320f, 180f, 0f);
		wCamera.update();
	}

	/**
	 * Adds two static vertical walls at x 0 and at the world width in meters. Each box is 0.0002
	 * wide and 60 high (half extents 0.0001 and 30), with no friction or bounce.
	 */
	private void addSideWalls() {
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.StaticBody;
		bd.position.set(0, 0);
		bd.angle = 0f;

		leftBorder = world.createBody(bd);
		bd.position.set(worldWidth * ConstantsUtil.PIXELS_TO_METER, 0);
		rightBorder = world.createBody(bd);

		// Shared Fixture definition
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.0001f, 30f);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.density = 1;
		fd.friction = 0f;
		fd.restitution = 0f;

		leftBorder.createFixture(fd);
		rightBorder.createFixture(fd);
		// Safe to dispose here because Box2D copies the shape into each fixture when it is
		// created.
		shape.dispose();

	}

	/**
	 * Flagged bodies are swept before the step, so effects from the previous step's contacts are
	 * applied and bodies destroyed outside world.step.
	 */
	protected void update(float delta) {
		super.update(delta);
		if (updateWorld) {
			sweepDeadBodies();
			// Fixed timestep
			world.step(ConstantsUtil.TIME_STEP, ConstantsUtil.VELOCITY_ITERATIONS, ConstantsUtil.POSITION_ITERATIONS);

			// Iterating backwards keeps the loop valid if a path removes itself through freePath
			// during its update.
			for (int i = paths.size - 1; i >= 0; i--)
				paths.get(i).update(delta);

			for (int i = 0; i < levelObjects.size; ++i)
				levelObjects.get(i).update(delta, wCamera.frustum);

			updateIshi(delta);

			// Once few targets remain, the arrow picks the nearest legit target, keeps it while
			// hasTarget holds, and then picks a new one.
			if (targets.getTargetsLeft() <= ConstantsUtil.MIN_TARGETS_TO_ACTIVATE_GPS) {
				if (!helperArrow.hasTarget())
					setHelperArrowTarget();
				helperArrow.update();
			}
		}
		// Ishi has to be updated always to keep its trail alive
		ishi.update(delta, wCamera.frustum);
	}

	/**
	 * After the lava check, a dead Ishi leads to the continue offer when no lives are left, a pass
	 * if the targets were already met, or otherwise a respawn. A living Ishi that has met the
	 * targets passes. In any other case the camera follows it; the camera is updated only in that
	 * last branch.
	 */
	public void updateIshi(float delta) {
		Vector2 pos = ishi.getPosition();
		// Falling below y 70 counts as dropping into lava. The DYING check keeps this from firing
		// again on later frames. On level 1 no life is lost; the running tutorial ends and is
		// shown again after 2.5 s instead.
		if (pos.y < Ishi.ISHI_DIE_Y && ishi.getState() != Ishi.IshiState.DYING) {
			if (currentLevel == 1) { 
				if (tutorial != null)
					tutorial.remove();
				tutorial = null;
				Timer.schedule(new Timer.Task() {
					
					@Override
					public void run() {
						tutorial = new Tutorial();
						tutorial.start(Tutorial.TutorialSteps.SHOW_STATS);
						ishi.setHasJumped(false);
						addActor(tutorial);
					}
				}, 2.5f);
			} else
				takeLive(true, ConstantsUtil.LIVES_LOST_BY_LAVA);
			ishi.dropInLava();
			// The path being drawn is interrupted and dropped when the Ishi falls.
			RockPath path = getCurrentPath();
			if (path != null) {
				path.interrupt();
				path.startFalling();
			}

		} else {
			if (ishi.getState() == Ishi.IshiState.DYING && ishi.isDead()) {
				if (livesView.getValue() == 0) {
					showGameOver(false);
				} else {// There are still lives left
					if (targets.isTargetReached()) {
						showGameOver(true);
					} else {
						ishi.restart();
						resetCameraStartPosition();
					}
				}
			} else if (ishi.getState() != Ishi.IshiState.DYING
					&& targets.isTargetReached()) {
				showGameOver(true);
			} else {
				wCamera.update(delta);
			}
		}

		// Only the x of the projected position is used; the indicator's y stays fixed under the
		// HUD bar.
		if (ishi.getPosition().y > worldHeight) {
			worldToStageCoords(pos);
			ishiIndicator.setVisible(true);
			ishiIndicator.setX(point.x);
		} else
			ishiIndicator.setVisible(false);

	}

	/**
	 * Linear scan for the closest target that TargetView still accepts. dst starts at
	 * Integer.MAX_VALUE so the first legit target wins, and a closer one replaces it (distances 5
	 * then 3 picks the 3). If none qualify, null is passed.
	 */
	private void setHelperArrowTarget() {
		Target target = null;
		float dst = Integer.MAX_VALUE;
		for (int i = 0; i < levelObjects.size; i++) {
			AbstractBody body = levelObjects.get(i);
			if (body instanceof Target) {
				if (targets.isLegitTarget(((Target) body).type())) {
					float tmp = body.getPosition().dst(ishi.getPosition());
					if (tmp < dst) {
						dst = tmp;
						target = (Target) body;
					}
				}

			}
		}
		helperArrow.setTarget(target);
	}

	/**
	 * Stops the timer and the world. On a pass, the seconds left are added to the score and the
	 * timer's stars are stored before the GameOverDialog. On a fail, revives is incremented before
	 * the ContinueDialog is built.
	 */
	private void showGameOver(boolean pass) {
		timer.pause();
		updateWorld = false;
		comboView.restart();
		if (pass) {
			int timeLeft = timer.getTimeLeft();
			userScore.addToScore(timeLeft);
			userScore.setStarsCount(timer.getStarsCount());
			new GameOverDialog(this, currentLevel, revives + 1, pass, userScore).show(stage);
		} else {
			continueDialog = new ContinueDialog(this, ++revives);
			continueDialog.show(stage);
		}
	}

	/**
	 * Applies the effects of bodies that carry collision data and removes
	 * the ones that should be destroyed.
	 */
	public void sweepDeadBodies() {
		// Every handler below checks its own flag. They run before destroyBody, whose first call
		// on a DynamicBody only calls destroy(); the isDestroyed checks in the handlers keep later
		// sweeps from applying the same pickup again while the body waits for removal.
		Iterator<AbstractBody> it = levelObjects.iterator();
		while (it.hasNext()) {
			AbstractBody body = it.next();
			Body b = body.getBody();
			BodyData data = (BodyData) b.getUserData();
			if (data != null) {
				giveLive(data, body);
				giveShield(data, body);
				enemyHit(data, body);
				addCoins(data, body);
				freezTime(data, body);
				collectGem(data, body);
				destroyBody(data, body, it);
			}
		}

	}

	/**
	 * The casts assume every body whose data grants a life is a DynamicBody. The value changes
	 * now, and the label refresh is delayed so it lands as the flying heart arrives.
	 */
	private void giveLive(BodyData data, AbstractBody body) {
		if (data.addLife()) {
			if (!((DynamicBody) body).isDestroyed()){// if the body is destroyed from the ishi we don't want to execute this code
				soundManager.collectHeart();
				// feedback
				livesView.updateValue(1, false);
				addFlyingFeedback(body, livesView.getIndicatorPos().x, livesView.getIndicatorPos().y);
				Timer.instance().scheduleTask(new Timer.Task() {
					@Override
					public void run() {
						livesView.updateLabel();
					}
				}, UI_UPDATE_DELAY);
				addFeedBack("heart+1", UP);
			}
		}
	}

	/**
	 * Adds SHIELD_ENERGY to the shield counter and gives the Ishi its shield; the label update is
	 * delayed like the heart's.
	 */
	private void giveShield(BodyData data, AbstractBody body) {
		if (data.hasShield()) {
			if (!((DynamicBody) body).isDestroyed()){// if the body is destroyed from the ishi we don't want to execute this code
				soundManager.collectShield();
				shieldView.updateValue(ConstantsUtil.SHIELD_ENERGY, false);
				ishi.addShield();
				// feedback
				addFlyingFeedback(body, shieldView.getIndicatorPos().x,
						shieldView.getIndicatorPos().y);
				Timer.instance().scheduleTask(new Timer.Task() {
					@Override
					public void run() {
						shieldView.updateLabel();
					}
				}, UI_UPDATE_DELAY);
				addFeedBack("shield+3", UP);
			}
		}
	}

	/*
	 * Enemy hit can be done in several ways - enemy can be destroyed, the
	 * electro can add dmg to ishi if touched
	 *
	 * It is called 2 times - from the Collision listener and from sweep dead
	 * bodies
	 */
	@Override
	public void enemyHit(BodyData data, AbstractBody body) {
		// A killed enemy counts toward targets only if its type name is one of the level's
		// targets. A BOMBER also deals its damage, which does not count as lava. An Electro that
		// was not killed deals damage only while its data has doDmg set.
		if (data.isLifeLost()) {
			Enemy enemy = (Enemy) body;
			if (!enemy.isDestroyed()) {
				soundManager.enemyHit();
				EnemyType type = enemy.getType();
				Vector2 targetCoords = targets.getTargetCoords(type.getName());
				if (targetCoords != null)
					targets.updateScore(type.getName());
				if (type == EnemyType.BOMBER) {
					takeLive(false, type.getDmg());
				}
			}
		} else {
			// not destroyed because it is a diffirent type of dmg
			if (body instanceof Electro) {
				Object userData = data.getData();
				if (userData instanceof Electro.ElectroData){
					Electro.ElectroData eData = (Electro.ElectroData) userData;
					if (eData.doDmg)
						takeLive(false, EnemyType.ELECTRO.getDmg());
				}
			}
		}
	}

	/**
	 * The freeze is applied at most once, on the sweep before the body is marked destroyed.
	 */
	private void freezTime(BodyData data, AbstractBody body) {
		if (data.freezTime()) {
			if (!((DynamicBody) body).isDestroyed())// if the body is destroyed from the ishi we don't want to execute this code
				timer.freez();
		}
	}

	/**
	 * Gold is read, increased and saved inside the delayed task, together with the HUD counter.
	 * Example: with coinValue 2 and 10 saved, the stored value becomes 12 after 0.65 s.
	 */
	private void addCoins(BodyData data, AbstractBody body) {
		if (data.shouldAddCoin()) {
			if (!((DynamicBody) body).isDestroyed()) {// if the body is destroyed from the ishi we don't want to execute this code
				soundManager.collectCoin();

				// feedback
				addFlyingFeedback(body, coinsView.getIndicatorPos().x,
						coinsView.getIndicatorPos().y);
				Timer.instance().scheduleTask(new Timer.Task() {
					@Override
					public void run() {
						int coins = PreferencesUtil.getInteger(
								"gold", 0);
						coins += coinValue;
						PreferencesUtil.putInteger("gold",
								coins);
						coinsView.updateValue(coinValue, true);

					}
				}, UI_UPDATE_DELAY);
			}
		}
	}

	/**
	 * Only Gem bodies that are flagged for destruction count, and their data must be a GemType.
	 * The user score changes at once; the target counter updates after the delay, and only for
	 * gems the level lists as targets.
	 */
	private void collectGem(BodyData data, AbstractBody body) {
		if (body instanceof Gem) {
			if (data.shouldDestroy()) {
				if (!((DynamicBody) body).isDestroyed()) {// if the body is destroyed from the ishi we don't want to execute this code
					final GemType type = (GemType) data.getData();
	
					soundManager.gemCollected(type);
	
					// updating user score
					userScore.updateScore(type);
	
					// fly animation
					Vector2 targetCoords = targets.getTargetCoords(type
							.gemName());
					if (targetCoords != null) {
						addFlyingFeedback(body, targetCoords.x, targetCoords.y);
						Timer.instance().scheduleTask(new Timer.Task() {
							@Override
							public void run() {
								targets.updateScore(type.gemName());
	
							}
						}, UI_UPDATE_DELAY);
					}
				}
			}
		}
	}

	/**
	 * Projects the body's world position to stage coordinates and mirrors y with VIRTUAL_HEIGHT -
	 * point.y. The copy then flies to the HUD in 0.5 s, pulses to 1.5x and back over 0.325 s, and
	 * removes itself. Bodies without a flying image get no animation.
	 */
	public void addFlyingFeedback(AbstractBody body, float toX, float toY) {
		TextureRegion indicator = body.getFlyingImage();
		if (indicator != null) {
			worldToStageCoords(body.getPosition());
			Image img = new Image(indicator);
			img.setOrigin(Align.center);
			img.setPosition(point.x, ConstantsUtil.VIRTUAL_HEIGHT - point.y);
			Action sequence = Actions.sequence(
					Actions.moveTo(toX, toY, .5f),
					Actions.scaleTo(1.5f, 1.5f, .15f),
					Actions.scaleTo(1, 1, .175f), Actions.removeActor());
			img.addAction(sequence);
			addActor(img);
		}

	}

	/**
	 * Removal in two phases for DynamicBody: the first sweep only calls destroy(), later sweeps
	 * skip the body until shouldRemove() reports true, and then it is removed. Other bodies leave
	 * the world on the first sweep. Removal goes through the iterator so the sweep loop stays
	 * valid.
	 */
	private void destroyBody(BodyData data, AbstractBody body, Iterator<AbstractBody> it) {
		if (data.shouldDestroy()) {
			if (body instanceof DynamicBody) {
				DynamicBody dBody = (DynamicBody) body;
				if (dBody.isDestroyed()) {
					if (!dBody.shouldRemove())
						return;
				} else {
					dBody.destroy();
					return;
				}
			}
			world.destroyBody(body.getBody());
			body.dispose();
			it.remove();
		}
	}

	/**
	 * When the Ishi falls into lava with a shield, the whole shield is used up and no life is
	 * lost. Otherwise the shield absorbs the damage first and lives take the rest. The overlay
	 * turns teal for shield hits and red for life loss, then fades in over 0.3 s and out over 0.9
	 * s.
	 */
	private void takeLive(boolean wentInLava, int livesToLose) {
		if (wentInLava && shieldView.getValue() > 0) {
			shieldView.setValue(0);
			userScore.restartCounter();
			dmgOverlay.setColor(0, 0.6666667f, 0.7372549f, 1);
		} else {
			if (shieldView.getValue() > 0) {
				// shield defends from any kind of dmg no matter which lives
				// should be decrement
				shieldView.updateValue(-livesToLose, false);
				// Damage larger than the shield leaves it at 0 and the rest costs lives, e.g. shield
				// 1 and damage 2 gives -1: one life lost, shield clamped to 0.
				if (shieldView.getValue() < 0) {
					livesView.updateValue(shieldView.getValue(), true);
					shieldView.setValue(0);
				}

				shieldView.updateLabel();
				dmgOverlay.setColor(0, 0.6666667f, 0.7372549f, 1);
				// feedback
				addFeedBack("shield-1", DOWN);
			} else {
				livesView.updateValue(-livesToLose, true);
				dmgOverlay.setColor(0.80784315f, 0, 0, 1);
				// feedback
				addFeedBack("heart-1", DOWN);
			}

			// Lives never show below 0. A lava death or an already met target skips the continue
			// dialog here; updateIshi handles those cases once the Ishi is dead.
			if (livesView.getValue() <= 0) {
				livesView.setValue(0);
				if (!wentInLava && !targets.isTargetReached())
					showGameOver(false);
			}
			livesView.updateLabel();
			// The combo counter resets on lava or an unshielded hit; a shielded hit that emptied
			// the counter removes the Ishi's shield instead.
			if (wentInLava || !ishi.hasShield()) // fell into lava or
				// is not protected by shield
				userScore.restartCounter();
			else if (ishi.hasShield() && shieldView.getValue() == 0)
				ishi.loseShield();
		}
		dmgOverlay.toFront();
		dmgOverlay.addAction(Actions.sequence(Actions.fadeIn(.3f),
				Actions.fadeOut(.9f)));
	}

	/**
	 * Centred on the 1280x720 stage: the image grows from scale 0 in 0.3 s, fades over 1.5 s while
	 * moving 100 units in the given direction, and is then removed.
	 */
	private void addFeedBack(String imgName, float direction) {
		Image feedback = new Image(assetHelper.getTextureRegion(
				"gamePack.atlas", imgName));
		feedback.setPosition(640, 360,
				Align.center);
		feedback.setOrigin(Align.center);
		feedback.setScale(0);

		feedback.addAction(Actions.sequence(
				Actions.scaleTo(1, 1, .3f),
				Actions.parallel(Actions.fadeOut(1.5f),
						Actions.moveBy(0, 100 * direction, 1.5f)),
				Actions.removeActor()));

		addActor(feedback);
	}

	@Override
	protected void draw(SpriteBatch batch, float delta) {
		// idea - alpha value 0 in clear color is making transparent canvas
		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Back-to-front order: background, level map, lava, level objects, dust, paths, Ishi and
		// arrow, with the HUD stage drawn last on top.
		batch.setProjectionMatrix(wCamera.combined);
		batch.begin();
		background.draw(batch);
		// The batch is closed because level.draw renders the map itself with the camera, outside
		// this batch.
		batch.end();
		level.draw(wCamera, delta);

		batch.begin();
		lava.draw(batch, delta);
		for (int i = 0; i < levelObjects.size; ++i)
			levelObjects.get(i).draw(batch);

		for (int i = 0; i < rockHitEffect.size; i++)
			rockHitEffect.get(i).draw(batch, delta);

		for (int i = 0; i < paths.size; i++)
			paths.get(i).draw(batch, updateWorld ? delta : 0);

		ishi.draw(batch);
		helperArrow.draw(batch);

		batch.end();
		if (drawDebugPhysics) {
			// Scaled on a copy so the camera's own matrix stays unchanged.
			Matrix4 cameraCopy = wCamera.combined.cpy();
			// physics units are scaled by 0.01, so scale back for the debug renderer
			debugRenderer.render(world, cameraCopy.scl(ConstantsUtil.METER_TO_PIXELS));
		}
		stage.draw();
	}

	/**
	 * Resets the camera, score, Ishi, targets and timer, then destroys every body this screen
	 * created, including the Ishi and both walls, because loadLevel rebuilds them all.
	 * keepBoosters reuses the stored set; false passes null, which shows the StartDialog again.
	 */
	private void restartLevel(boolean keepBoosters) {
		resetCameraStartPosition();
		level.restart();
		userScore.restart(); // reset multiplication by 1
		ishi.restart(); // clear the trail + restart positioning
		targets.restart();
		timer.restart();
		for (AbstractBody obj : levelObjects) {
			if (obj instanceof Electro)
				((DynamicBody) obj).destroy();// the trail should be
												// cleared

			world.destroyBody(obj.getBody());
		}
		world.destroyBody(ishi.getBody());
		world.destroyBody(leftBorder);
		world.destroyBody(rightBorder);
		// Cleared after the loop, since the bodies were destroyed while iterating this array.
		levelObjects.clear();
		if (keepBoosters)
			loadLevel(currentLevel, usedBoosters);
		else
			loadLevel(currentLevel, null);
		revives = 0;
		updateWorld = true;
		// Old paths go back to the pool and the list is emptied, so getCurrentPath returns null in
		// the new run.
		for (RockPath path : paths) {
			pathsPool.free(path);
		}
		paths.clear();
		helperArrow.setTarget(null);
		updateInputProcesor();
		soundManager.playGameMusic();
	}

	@Override
	public void freePath(RockPath path) {
		paths.removeValue(path, false);
		pathsPool.free(path);
	}

	@Override
	public void rockHit(Vector2 pos) {
		soundManager.wallHit();
		if (rockHitEffect.size == 0) {
			addNewRockHitEffect(pos);
		} else {
			// reuse a finished effect if there is one
			for (int i = 0; i < rockHitEffect.size; i++) {
				if (rockHitEffect.get(i).isComplete()) {
					rockHitEffect.get(i).setPosition(pos.x, pos.y);
					rockHitEffect.get(i).reset();
					return;
				}
			}
			addNewRockHitEffect(pos);
		}

	}

	private void addNewRockHitEffect(Vector2 pos) {
		ParticleEffect effect = new ParticleEffect();
		effect.load(Gdx.files.internal("particles/dust.p"),
				assetHelper.getParticlesPack());
		effect.setPosition(pos.x, pos.y);
		rockHitEffect.add(effect);
		effect.start();
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (pointer <= 0 && ishi.getState() != Ishi.IshiState.DYING) {
			if (ishi.isStarted()) {
				screenToWorldCoordinates(x, y);
				Vector2 newPoint = new Vector2(point.x, point.y);
				if (getCurrentPath() != null)
					getCurrentPath().startFalling();
				paths.add(pathsPool.obtain());
				getCurrentPath().start(newPoint);
			} else {
				if (!ishi.hasJumped()) {
					// use boosters only once
					Iterator<BoosterType> it = usedBoosters.iterator();
					while (it.hasNext()) {
						BoosterType booster = it.next();
						booster.use();
					}
					// timer should be started after the tutorial is closed
					if (tutorial == null)
						timer.start();
					initTutorialPath(.3f);
				}
				ishi.jump();
			}
		}

		return true;// blocking click on buttons and links under the game;
	}

	/**
	 * After the delay, a shown path step pauses the world until touchUp. When no step is left, the
	 * tutorial ends and the timer starts.
	 */
	private void initTutorialPath(float delay) {
		if (tutorial != null)
			Timer.instance().scheduleTask(
					new Timer.Task() {
						@Override
						public void run() {
							if (tutorial != null) {
								if (tutorial.showPathStep())
									updateWorld = false;
								else {
									tutorial	= null;
									timer.start();
								}
							}
						}
					}, delay);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (pointer <= 0) {
			if (getCurrentPath() != null) {
				screenToWorldCoordinates(x, y);
				Vector2 newPoint = new Vector2(point.x, point.y);
				getCurrentPath().addPoint(newPoint);
			}
		}
		return true;// blocking click on buttons and links under the game
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (pointer <= 0) {
			if (getCurrentPath() != null) {
				// Lifting the finger ends drawing of the current path.
				getCurrentPath().interrupt();
			}
			// Releasing the finger during a path step resumes the world and schedules the next
			// step after 1.1 s.
			if (tutorial != null && tutorial.isVisible() && tutorial.isPathStep(pointer)) {
				updateWorld = true;
				tutorial.setVisible(false);
				initTutorialPath(1.1f);
			}
		}
		return true;// blocking click on buttons and links under the game
	}

	/**
	 * The newest path is the one being drawn; null when there are none.
	 */
	private RockPath getCurrentPath() {
		if (paths.size <= 0)
			return null;

		return paths.get(paths.size - 1);
	}

	@Override
	public boolean keyDown(int keycode) {
		switch (keycode) {
		case Keys.ESCAPE:
		case Keys.BACK:
			return onBackPressed();
		default:
			return super.keyDown(keycode);
		}
	}

	@Override
	protected boolean onBackPressed() {
		// Ignored while the start dialog is visible; the event is always consumed.
		if (startDialog == null || !startDialog.isVisible())
			showPauseDailog();
		return true;// should be handled here
	}

	private void showPauseDailog() {
		// Only while the world runs, so dialogs do not stack and paused tutorial steps are not
		// interrupted.
		if (updateWorld) { // not for the tutorial etc.
			updateWorld = false;
			timer.pause();
			new PauseDialog(this).show(stage);
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// The stage and world use separate viewports, so both must follow the new size.
		wViewport.update(width, height);
	}

	@Override
	public void dispose() {
		if (debugRenderer != null)
			debugRenderer.dispose();
		lava.dispose();
		for (int i = 0; i < rockHitEffect.size; i++)
			rockHitEffect.get(i).dispose();
		level.dispose();
		world.dispose();
		super.dispose();
	}

	protected Vector3 screenToWorldCoordinates(float x, float y) {
		// Returns the shared scratch vector, which the next conversion overwrites.
		return wCamera.unproject(point.set(x, y, 0));
	}

	public Vector3 worldToStageCoords(Vector2 worldPos) {
		// World to screen through the world camera, then screen to stage through the stage
		// viewport; the result lands in the shared point.
		point = wCamera.project(point.set(worldPos.x, worldPos.y, 0));
		stageViewport.unproject(point);
		return point;
	}

	@Override
	public void onDialogClose(Class<? extends AbstractDialog> clazz, Object tag) {
		super.onDialogClose(clazz, tag);
		if (tag == null
				&& !clazz.equals(ShopDialog.class)) {
			updateWorld = true;
			if (tutorial == null) //otherwise it is starting 2 times
				timer.resume();
		} else {
			if (tag != null && tag.equals("menu")) {
				if (clazz.equals(PauseDialog.class) && ishi.hasJumped())
					new GoToMenuDialog(this).show(stage);
				else {
					game.setScreen(new MapScreen());
					soundManager.stopGameMusic();
				}
			} else if (tag != null && tag.equals("next")) {
				// Incremented first so restartLevel loads the next level, which then shows its
				// StartDialog.
				currentLevel++;
				if (currentLevel > MapLevels.lastLevel()) {
					new GoToMenuDialog(this).show(stage);
				} else
					restartLevel(false);
			} else if (tag != null && tag.equals("replay")) {
				soundManager.stopGameMusic();
				if (clazz.equals(PauseDialog.class) && ishi.hasJumped()) {// pausing the game after jumping
					new RestartLevelDialog(this).show(stage);
				} else if (clazz.equals(GameOverDialog.class)) {
					restartLevelIfHaveLives();
				} else{
					restartLevel(true);
				}
			} else if (clazz.equals(StartDialog.class)) {
				if (tag != null && tag instanceof StartDialog.StartObject) {
					StartDialog.StartObject startObject = (StartDialog.StartObject) tag;
					trackLevelStart(startObject);
					// Boosters chosen in the StartDialog are applied here, and input returns to
					// this screen.
					addBoosterBonuses(startObject.getBoosters());
					timer.load(level.getProperties(), startObject.getBoosters()
							.contains(BoosterType.BONUS_TIME));
					multiplexer.addProcessor(this);
					updateInputProcesor();
				}
			} else if (tag != null && tag.equals("loseLive")) {
				// Losing a life is the cost of confirming a restart or exit after the Ishi has
				// jumped.
				takeLive();
				if (clazz.equals(RestartLevelDialog.class))
					restartLevelIfHaveLives();
				else if (clazz.equals(GoToMenuDialog.class)) {
					setScreen(new MapScreen());
					soundManager.stopGameMusic();
				}
			} else if (tag != null && tag.equals("continue_ok")) {
				continueDialog = null;
				// A revive restores LIVES_AFTER_REVIVE lives, clears the shield and respawns the
				// Ishi at the start camera.
				livesView.setValue(ConstantsUtil.LIVES_AFTER_REVIVE);
				shieldView.setValue(0);
				updateWorld = true;
				ishi.restart();
				timer.resume();
				userScore.restartCounter();
				resetCameraStartPosition();
			} else if (tag != null && tag.equals("continue_close")) {
				revives = 0;
				// revives was just reset to 0, so the dialog receives 1.
				new GameOverDialog(this, currentLevel, revives + 1, false, userScore).show(stage);
				continueDialog = null;

			} else if (tag != null
					&& (tag.equals("show_shop_dialog") || tag
							.equals("continue_shop"))) {
				boosterDialog = null;
				showShop();
			} else if (clazz.equals(ShopDialog.class)) {
				// Closing the shop reopens the continue offer with the same revive count, but only
				// if one was open.
				if (continueDialog != null) {
					continueDialog = new ContinueDialog(this, revives);
					continueDialog.show(stage);
				}
			}
		}

	}

	/**
	 * Reads the saved "current_lives" count; with none left, it goes to the map and opens its
	 * lives dialog instead of restarting.
	 */
	private void restartLevelIfHaveLives() {
		int currentLives = PreferencesUtil.getInteger("current_lives", 0); // check if the player has any lives to play
		if (currentLives == 0){
			MapScreen levelScreen = new MapScreen();
			setScreen(levelScreen);
			levelScreen.showLivesDialog();
		} else{
			restartLevel(false);
		}
	}

	@Override
	public void pause() {
		super.pause();
		showPauseDailog();
		soundManager.pauseGameMusic();
		soundManager.stopRolloingLable();
	}

	@Override
	public void resume() {
		super.resume();
		soundManager.playGameMusic();
	}
}
