package org.pelrirel.ishi.actions;

public interface ActionEndListener {
	/**
	 * Called when a certain action ends
	 * 
	 * @param actionNum
	 *            - the number of the action
	 */
	void onActionEnd(int actionNum);
}
