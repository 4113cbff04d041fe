// Stand-in for the Google Play Billing library (com.android.billingclient.api): the Play billing service
// cannot be had here. Only the members InAppHelper calls.
// The stand-in knows no store listing: description and price are empty.
package com.android.billingclient.api;

public class ProductDetails
{
	private final String productId;

	ProductDetails(String productId)
	{
		this.productId = productId;
	}

	public String getProductId()
	{
		return productId;
	}

	public String getDescription()
	{
		return "";
	}

	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
	{
		return new OneTimePurchaseOfferDetails();
	}

	public static final class OneTimePurchaseOfferDetails
	{
		public String getFormattedPrice()
		{
			return "";
		}
	}
}
