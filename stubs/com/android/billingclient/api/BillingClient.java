// Stand-in for the Google Play Billing library (com.android.billingclient.api): the Play billing service
// cannot be had here. Only the members InAppHelper calls.
// It connects at once, answers a product query with details for the products asked, and answers unpaid:
// the account owns nothing and a purchase flow buys nothing, unless a test's own call has put the product
// into ownedProducts. As on the phone, a purchase flow is launched at once and its outcome comes later,
// on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient
{
	public static final class BillingResponseCode
	{
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
	}

	public static final class ProductType
	{
		public static final String INAPP = "inapp";
	}

	// The player's account: products owned, and the purchase tokens acknowledged.
	public static final Set<String> ownedProducts = new HashSet<>();
	static final Set<String> acknowledgedTokens = new HashSet<>();

	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener)
	{
		this.listener = listener;
	}

	public static Builder newBuilder(Context context)
	{
		return new Builder();
	}

	public static final class Builder
	{
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener)
		{
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases()
		{
			return this;
		}

		public BillingClient build()
		{
			return new BillingClient(listener);
		}
	}

	public void startConnection(BillingClientStateListener stateListener)
	{
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener)
	{
		List<ProductDetails> details = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.productList)
			details.add(new ProductDetails(product.productId));
		detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener)
	{
		List<Purchase> purchases = new ArrayList<>();
		for (String productId : ownedProducts)
			purchases.add(new Purchase(productId));
		purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		List<Purchase> bought = new ArrayList<>();
		for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList)
		{
			String productId = item.productDetails.getProductId();
			if (ownedProducts.contains(productId))
				bought.add(new Purchase(productId));
		}
		BillingResult result = new BillingResult(bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
		new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought));
		return new BillingResult(BillingResponseCode.OK);
	}

	public void endConnection()
	{
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener)
	{
		acknowledgedTokens.add(params.purchaseToken);
		ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
	}
}
