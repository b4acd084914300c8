/*
 * An overlay group that walks the player through the tutorial: a speech balloon with a bobbing
 * leader animation, an arrow, a dim layer and an animated hand. Each click on the overlay runs the
 * setup for the step after currentStep: from GREETINGS through SHOW_TARGETS, SHOW_TMIER,
 * SHOW_STATS and MOVE_ON to JUMP. A click at JUMP hides the overlay. The target, timer and stats
 * steps raise the matching stage actor above the overlay. Outside code drives the path steps
 * through showPathStep, and its third call removes the overlay. During a path step, the first
 * pointer's touches are left to the game.
 */
package org.pelrirel.ishi.tutoria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import org.pelrirel.ishi.actions.ParabulaAction;
import org.pelrirel.ishi.custom.AnimatedActor;
import org.pelrirel.ishi.util.AnimationUtil;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.ConstantsUtil;
import org.pelrirel.ishi.view.StatsHolder;
import org.pelrirel.ishi.view.TargetView;
import org.pelrirel.ishi.view.TimerView;

public class Tutorial extends Group {

    /**
     * One of these is picked at random for MOVE_ON when the tutorial was restarted after a death.
     */
    private static String[] DEAD_MSG = new String[] {"Uh, oh...\nTry again!", "One more go!", "Let's give it\nanother go!"};

    /**
     * Set only by start(TutorialSteps). It makes MOVE_ON show a retry message instead of "Moving
     * on...".
     */
    private boolean died;

    private AssetHelper assetHelper;

    private Group    tutGroup;
    private Image    tutBackground;
    private Image    tutBalloon;
    private Image    tutArrow;
    private Label    tutLabel;
    private AnimatedActor   tutLeader;
    private TutorialHand hand;

    private TutorialSteps currentStep;
    /**
     * Counts showPathStep calls. A value of 1 or 2 shows a path step, and 3 removes the tutorial.
     */
    private int pathStep;

    public Tutorial() {
        setTouchable(Touchable.enabled);
        setSize(ConstantsUtil.VIRTUAL_WIDTH, ConstantsUtil.VIRTUAL_HEIGHT);
        setVisible(true);

        assetHelper = AssetHelper.getInstance();

        // init must build the actors before the listener is added, because each click touches
        // them.
        init();
        addInputListener();
    }

    private void init() {
    	tutGroup = new Group();
    	tutGroup.setSize(430, 170);

    	tutLabel = new Label("Hello, friend!\nLet`s learn\nthe basics.", assetHelper.getSkin());
        // Puts the label's centre at about x = 284, y = 100 in the 430 x 170 group, over the
        // balloon.
        tutLabel.setPosition(tutGroup.getWidth() * 0.66f, tutGroup.getHeight() * 0.5f + 15f, Align.center);
        tutGroup.addActor(tutLabel);

        tutBalloon = new Image(assetHelper.getNinePatch("font/uiskin.atlas", "dialog_bg"));
        tutBalloon.setOrigin(Align.center);
        tutBalloon.setSize(310f, 170f);
        // The balloon's top-right corner sits at (430, 180), so it rises 10 units above the
        // group's top.
        tutBalloon.setPosition(tutGroup.getWidth(), tutGroup.getHeight() + 10f, Align.topRight);
        tutGroup.addActor(tutBalloon);

        // Frames last 0.001 seconds each and loop. A separate action bobs the leader 15 units up
        // and then down, 2 seconds each way.
        Animation<TextureRegion> leaderAnim = AnimationUtil.createAnimationFromAtlas(new TextureAtlas(Gdx.files.internal("anim/tut_leader.txt")), 0.001f, "tutorial", 1);
        leaderAnim.setPlayMode(Animation.PlayMode.LOOP);
        tutLeader = new AnimatedActor(leaderAnim);
        tutLeader.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0f, 15f, 2f), Actions.moveBy(0f, -15f, 2f))));
        tutGroup.addActor(tutLeader);

        // The label was added before the balloon and the leader, so it is raised to stay readable
        // above them.
        tutLabel.toFront();

        tutArrow = new Image(assetHelper.getTextureRegion("gamePack.atlas", "tut_arrow"));
        tutArrow.setOrigin(Align.center);
        tutArrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0f, -15f, 0.4f), Actions.moveBy(0f, 15f, 0.4f))));
        tutArrow.setVisible(false);
        tutGroup.addActor(tutArrow);

        tutBackground = new Image(assetHelper.getSkin().getDrawable("dialogDim"));
        tutBackground.setSize(getWidth(), getHeight());
        tutBackground.setVisible(false);

        // Draw order is hand, then dim layer, then speech group, so the hand sits under the dim
        // layer.
        hand = new TutorialHand();
        hand.setVisible(false);
        addActor(hand);

        addActor(tutBackground);

        tutGroup.setPosition(getWidth() / 2f, 500f, Align.center);
        addActor(tutGroup);
    }

    private void addInputListener() {
        this.addListener(new ClickListener() {
        	@Override
        	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        		// super.touchDown still runs so the click listener tracks the press. On a path
        		// step for pointer 0, the listener reports the touch as not taken, so no click
        		// advances the steps and the touch stays unhandled.
        		boolean touch = super.touchDown(event, x, y, pointer, button);
        		if (isPathStep(pointer)) {
        			touch = false;
        		}
        		return touch;
        	}
            @Override
            public void clicked(InputEvent event, float x, float y) {  
                updateTutorialStep();
            }
        });
    }

    /**
     * Only the first pointer, and only during DRAW_PATH or DRAW_SECOND_PATH, counts as path
     * drawing.
     */
    public boolean isPathStep(int pointer) {
		return pointer == 0 && (currentStep == TutorialSteps.DRAW_PATH || currentStep == TutorialSteps.DRAW_SECOND_PATH);
	}

	/**
	 * Starts at GREETINGS fully transparent, waits 1 second, then fades in over 0.5 seconds.
	 */
	public void start() {
		updateGreetingsStep();
        getColor().a = 0;
        addAction(Actions.sequence(Actions.delay(1f), Actions.fadeIn(0.5f)));
    }

	/**
	 * Resumes from a given step, so passing SHOW_STATS shows MOVE_ON with a retry message at once.
	 * clearActions cancels any fade still running from start().
	 */
	public void start(TutorialSteps step) {
		currentStep = step;
		died = true;
		updateTutorialStep();
        clearActions();
        getColor().a = 0;
        addAction(Actions.sequence(Actions.fadeIn(0.5f)));
	}

    private void updateGreetingsStep() {
        currentStep = TutorialSteps.GREETINGS;
    }

    /**
     * The balloon and label fade in again from zero on every step. The switch runs the setup for
     * the step after the current one. The path steps fall to default and change nothing.
     */
    private void updateTutorialStep() {
        toFront();
        tutBalloon.getColor().a = 0;
        tutBalloon.clearActions();
        tutBalloon.addAction(Actions.fadeIn(0.5f));
        tutLabel.getColor().a = 0;
        tutLabel.clearActions();
        tutLabel.addAction(Actions.fadeIn(0.5f));

        switch (currentStep) {
            case GREETINGS:
                updateShowTargetsStep();
                break;
            case SHOW_TARGETS:
                updateShowTimerStep();
                break;
            case SHOW_TMIER:
                updateShowStatsStep();
                break;
            case SHOW_STATS:
                updateMoveOn();
                break;
            case MOVE_ON:
                updateJumpStep();
                break;
            case JUMP:
                setVisible(false);
                break;
            default:
                break;
        }
    }

    private void updateShowTargetsStep() {
        tutGroup.setPosition(getWidth() * 0.73f, 500f, Align.center);
        tutLabel.setText("Here you see\nyour goal.");
        // The arrow goes just past the group's right edge, and the dim layer appears behind the
        // raised view.
        tutArrow.setPosition(tutGroup.getWidth(), tutGroup.getHeight() / 2f, Align.bottomLeft);
        tutArrow.setVisible(true);
        tutBackground.setVisible(true);
        bringActorToFront(TargetView.class);
        currentStep = TutorialSteps.SHOW_TARGETS;
    }

    /**
     * Only the stage root's direct children are checked, and the class must match exactly, so
     * subclasses are skipped. Only the first match is raised.
     */
    private void bringActorToFront(Class<? extends Actor> clazz) {
		Array<Actor> actors = getStage().getActors();
		for (int i = 0; i < actors.size; i++) {
			if (actors.get(i).getClass().equals(clazz)) {
				actors.get(i).toFront();
				break;
			}
		}
	}

    private void updateShowTimerStep() {
        tutGroup.setPosition(getWidth() * 0.30f, 500f, Align.center);
        tutLabel.setText("Reach it in\ntime to earn\nshiny stars.");
        bringActorToFront(TimerView.class);
        currentStep = TutorialSteps.SHOW_TMIER;
    }

    private void updateShowStatsStep() {
        tutGroup.setPosition(getWidth() * 0.32f, 500f, Align.center);
        // The arrow moves to just outside the group's left edge.
        tutArrow.setPosition(-tutArrow.getWidth(), tutGroup.getHeight() * 0.5f, Align.bottomLeft);
        tutLabel.setText("Next are your\nbasic stats.");
        currentStep = TutorialSteps.SHOW_STATS;
        bringActorToFront(StatsHolder.class);
    }

    private void updateMoveOn() {
        tutGroup.setPosition(getWidth() / 2f, 500f, Align.center);
        if (died) {
        	tutLabel.setText(DEAD_MSG[MathUtils.random(0, DEAD_MSG.length - 1)]);
        } else {
        	tutLabel.setText("Moving on...");
        }
        // The arrow and dim layer are removed from the group, so no later step can show them
        // again.
        tutArrow.remove();
        tutBackground.remove();
        currentStep = TutorialSteps.MOVE_ON;
    }

    private void updateJumpStep() {
        tutLabel.setText("Tap to jump.");
        currentStep = TutorialSteps.JUMP;
    }

    /**
     * Each call raises and shows the overlay and advances pathStep. Calls 1 and 2 set the matching
     * path step and loop the hand along a parabola from (400, 145) to (870, 145) over 1.65
     * seconds. After each swing the hand pauses 0.6 seconds and jumps back. The third call removes
     * the tutorial from its parent and returns false.
     */
    public boolean showPathStep() {
    	boolean shown = true;
    	
        toFront();        
        setVisible(true);
        
        pathStep++;
        if (pathStep > 2) {
			remove();
			shown = false;
		} else {
			tutLabel.setText("Draw a path\nunder Ishi.");

			int y = 145;
			hand.clearActions();
            hand.setVisible(true);
            hand.setPosition(400, y);
            // Restarts the hand's trail so particles from an earlier loop do not linger.
            hand.reset();
            hand.addAction(Actions.forever(Actions.sequence(new ParabulaAction(870, y, 1.65f), Actions.delay(0.6f), Actions.moveTo(400, y))));

			if (pathStep == 1) {
				currentStep = TutorialSteps.DRAW_PATH;
			} else if(pathStep == 2) {
				currentStep = TutorialSteps.DRAW_SECOND_PATH;
			}
			
			setVisible(true);
		}        
        
        return shown;
    }
    
    /**
     * Sets the step without changing any visuals. The next click advances from this value.
     */
    public void setCurrentStep(TutorialSteps currentStep) {
		this.currentStep = currentStep;
	}
    
    /**
     * Transitions come from the switch in updateTutorialStep, not from this declaration order.
     */
    public enum TutorialSteps {
        GREETINGS,
        SHOW_TARGETS,
        SHOW_TMIER,
        SHOW_STATS,
        MOVE_ON,
        JUMP,
        DRAW_PATH,
        DRAW_SECOND_PATH
    }
    
}
