// Stand-in for the Google Play Billing library (com.android.billingclient.api): the Play billing service
// cannot be had here. Only the members InAppHelper calls.
package com.android.billingclient.api;

public class BillingResult
{
	private final int responseCode;

	BillingResult(int responseCode)
	{
		this.responseCode = responseCode;
	}

	public int getResponseCode()
	{
		return responseCode;
	}
}
