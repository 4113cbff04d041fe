package com.tellavia.spinthosegears;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity implements InAppHelperAsyncActionHandler
{
	// Google Play product of the premium levels (16 to 40).
	static final String PREMIUM_LEVELS_ID = "premium_levels";

	private SurfaceView surfaceView;
	private InAppHelper inAppHelper;
	private boolean purchaseAnswered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		surfaceView = new SurfaceView(this);
		setContentView(surfaceView);

		inAppHelper = new InAppHelper(this);
		inAppHelper.addProductID(PREMIUM_LEVELS_ID);
		inAppHelper.handleOnCreate(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		surfaceView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		surfaceView.onResume();
	}

	@Override
	protected void onDestroy()
	{
		inAppHelper.handleOnDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		inAppHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// Leave the app when the game has nothing to go back to.
		if (surfaceView.onBackPressed() == false)
			finish();
	}

	// Upgrade chosen in the menu: every outcome ends in RenderThread.onPurchaseFinished.
	public void invokeLevelsPurchase()
	{
		if (inAppHelper.getIsProductPurchased(PREMIUM_LEVELS_ID))
		{
			surfaceView.renderer.onPurchaseFinished(PurchaseRequestResult.PURCHASE_ALREADY_DONE);
			return;
		}

		purchaseAnswered = false;
		inAppHelper.invokePurchaseAsync(PREMIUM_LEVELS_ID, this);

		// A launched flow answers later in purchaseResult, a product query under way in queryProductsFinished.
		// Not connected or the product not known: nothing else will answer.
		if (purchaseAnswered == false && inAppHelper.getInAppHelperStatus() != InAppHelperStatus.IN_APP_PROCESSING)
			surfaceView.renderer.onPurchaseFinished(PurchaseRequestResult.PURCHASE_TRY_LATER);
	}

	private void setLevelsPurchased(boolean purchased)
	{
		surfaceView.renderer.puzzle.setLevelsPurchased(purchased);
		surfaceView.renderer.menu.setLevelsPurchased(purchased);
	}

	// InAppHelperAsyncActionHandler implementation
	@Override
	public void connectFinished()
	{
		inAppHelper.queryPurchasesAsync();
	}

	@Override
	public void queryPurchasesFinished(boolean success)
	{
		if (success)
			setLevelsPurchased(inAppHelper.getIsProductPurchased(PREMIUM_LEVELS_ID));

		inAppHelper.queryProductsAsync();
	}

	@Override
	public void queryProductsFinished(boolean statusOK)
	{
		// An Upgrade that waited on the query: the player tries again.
		surfaceView.renderer.onPurchaseFinished(PurchaseRequestResult.PURCHASE_TRY_LATER);
	}

	@Override
	public void purchaseResult(boolean success)
	{
		purchaseAnswered = true;

		boolean bought = success && inAppHelper.getIsProductPurchased(PREMIUM_LEVELS_ID);
		if (bought)
			setLevelsPurchased(true);

		surfaceView.renderer.onPurchaseFinished(bought ? PurchaseRequestResult.PURCHASE_SUCCESS : PurchaseRequestResult.PURCHASE_PROBLEM);
	}
}
