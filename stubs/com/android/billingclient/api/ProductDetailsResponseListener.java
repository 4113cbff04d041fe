// Stand-in for the Google Play Billing library (com.android.billingclient.api): the Play billing service
// cannot be had here. Only the members InAppHelper calls.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener
{
	void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
