// Stand-in for the Google Play Billing library (com.android.billingclient.api): the Play billing service
// cannot be had here. Only the members InAppHelper calls.
// A purchase of one owned product; its token is the product id.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase
{
	public static final class PurchaseState
	{
		public static final int PURCHASED = 1;
	}

	private final String productId;

	Purchase(String productId)
	{
		this.productId = productId;
	}

	public int getPurchaseState()
	{
		return PurchaseState.PURCHASED;
	}

	public List<String> getProducts()
	{
		return Collections.singletonList(productId);
	}

	public boolean isAcknowledged()
	{
		return BillingClient.acknowledgedTokens.contains(productId);
	}

	public String getPurchaseToken()
	{
		return productId;
	}
}
