// Stand-in for the Google Play Billing library (com.android.billingclient.api): the Play billing service
// cannot be had here. Only the members InAppHelper calls.
// Every product here is of one type, so the type asked for changes nothing.
package com.android.billingclient.api;

public class QueryPurchasesParams
{
	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		public Builder setProductType(String productType)
		{
			return this;
		}

		public QueryPurchasesParams build()
		{
			return new QueryPurchasesParams();
		}
	}
}
