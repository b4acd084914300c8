/*
 * Tracks the score and star count and pays combo bonuses. Each pickup extends or restarts a run of
 * one gem type, and when the run length equals a ComboType's bonusAt, that tier is shown on the
 * ComboView and its bonus is added.
 */
package org.pelrirel.ishi.entity.score;

import org.pelrirel.ishi.entity.gem.GemType;
import org.pelrirel.ishi.view.ComboView;

public class UserScore {

    private int score;
    private int starsCount;

    private GemType lastGem;
    private int counter;
    private ComboView view;

    public UserScore(ComboView view) {
        this.view = view;
    }

    public void updateScore(GemType gem) {
        // Example: three same-type pickups in a row bring the counter to 3 and add 500; a pickup
        // of a different type restarts the count at 1.
        if (gem != lastGem) {
            lastGem = gem;
            counter = 0;
        }
        counter++;
        updateCombo();
    }

    private void updateCombo() {
        for (ComboType type : ComboType.values()) {
            if (type.bonusAt() == counter) {
                view.update(type);
                score += type.bonus();
                break;
            }
        }
    }

    public void restartCounter() {
        lastGem = null;
        counter = 0;
    }

    public int getScore() {
        return score;
    }

    public void addToScore(int val) {
        // Integer division drops the last digit first, so 47 adds 40 and 9 adds nothing.
        score += val / 10 * 10;
    }

    public void restart() {
        restartCounter();
        score = 0;
        view.clear();
    }

	public int getStarsCount() {
		return starsCount;
	}

	public void setStarsCount(int starsCount) {
		this.starsCount = starsCount;
	}

	public boolean haveStar(int starNum) {
		return starsCount >= starNum;
	}
}
