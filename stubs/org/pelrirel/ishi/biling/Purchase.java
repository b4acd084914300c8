// Stand-in for the in-app billing helper's purchase (see IabHelper): a product id and its developer payload.
package org.pelrirel.ishi.biling;

public class Purchase {

	private final String sku;
	private final String developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase(sku " + sku + ", payload " + developerPayload + ")";
	}
}
