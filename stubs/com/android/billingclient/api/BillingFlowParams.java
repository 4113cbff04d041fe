// Stand-in for the Google Play Billing library (com.android.billingclient.api): the Play billing service
// cannot be had here. Only the members InAppHelper calls.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams
{
	final List<ProductDetailsParams> productDetailsParamsList;

	private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList)
	{
		this.productDetailsParamsList = productDetailsParamsList;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private List<ProductDetailsParams> productDetailsParamsList;

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList)
		{
			this.productDetailsParamsList = productDetailsParamsList;
			return this;
		}

		public BillingFlowParams build()
		{
			// Builds with any list, even null or empty, unlike the library, whose build() throws
			// when no product details are given.
			return new BillingFlowParams(productDetailsParamsList);
		}
	}

	public static final class ProductDetailsParams
	{
		final ProductDetails productDetails;

		private ProductDetailsParams(ProductDetails productDetails)
		{
			this.productDetails = productDetails;
		}

		public static Builder newBuilder()
		{
			return new Builder();
		}

		public static final class Builder
		{
			private ProductDetails productDetails;

			public Builder setProductDetails(ProductDetails productDetails)
			{
				this.productDetails = productDetails;
				return this;
			}

			public ProductDetailsParams build()
			{
				return new ProductDetailsParams(productDetails);
			}
		}
	}
}
