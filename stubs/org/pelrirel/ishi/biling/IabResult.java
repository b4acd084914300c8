// Stand-in for the in-app billing helper's result (see IabHelper): success or failure, with a message.
package org.pelrirel.ishi.biling;

public class IabResult {

	private final boolean success;
	private final String message;

	IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + (success ? "" : " (failure)");
	}
}
