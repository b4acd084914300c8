// Stand-in for the in-app billing helper's inventory (see IabHelper): it answers unpaid, nothing is owned.
package org.pelrirel.ishi.biling;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>();
	}

	public Purchase getPurchase(String sku) {
		return null;
	}
}
