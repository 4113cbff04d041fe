/*
 * Wraps the billing client for one-time in-app products and reports each asynchronous result to an
 * InAppHelperAsyncActionHandler. handleOnCreate builds the client and connects; a successful setup
 * sets status to IN_APP_IDDLE and calls connectFinished. status works as a one-operation lock:
 * queryProductsAsync, invokePurchaseAsync and queryPurchasesAsync return silently unless connected
 * and idle, then set IN_APP_PROCESSING until their listener restores idle. Product ids are
 * registered with addProductID before querying. Their fetched details are cached for
 * invokePurchaseAsync, and purchases that reach the purchased state are collected for
 * getIsProductPurchased.
 */
package com.tellavia.spinthosegears;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public class InAppHelper implements PurchasesUpdatedListener
{
    /**
     * Created in handleOnCreate; every other billing call assumes that ran first.
     */
    private BillingClient billingClient;
    /**
     * Set from the connection listener, and checked first by each asynchronous operation.
     */
    boolean connected = false;
    InAppHelperAsyncActionHandler handler;


    String TAG = "STG";

    /**
     * Registered product ids in insertion order, without duplicates.
     */
    List<String> skuList = new ArrayList<>();
    /**
     * Rebuilt from skuList on each product query.
     */
    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

    List<Purchase> purchasesList = new ArrayList<>();
    /**
     * Null until a product query succeeds, and set back to null when one fails.
     */
    List<ProductDetails> skuDetailsList;

    InAppHelperStatus status = InAppHelperStatus.IN_APP_UNAVAILABLE;

    /**
     * No connection exists yet, so status stays unavailable until billing setup succeeds.
     */
    public InAppHelper(InAppHelperAsyncActionHandler handler)
    {
        this.status = InAppHelperStatus.IN_APP_UNAVAILABLE;
        this.handler = handler;
    }

    public void handleOnCreate(Activity activity)
    {
        Log.i("InAppHelper", "handleOnCreate() start");
        // Registering this object as listener routes purchase-flow outcomes to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // On any other result nothing changes: status stays unavailable and
                // connectFinished is not called.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
                {
                    Log.i("InAppHelper","connected on BillingClientStateListener()");

                    connected = true;
                    status = InAppHelperStatus.IN_APP_IDDLE;
                    handler.connectFinished();

                }
            }
            @Override
            public void onBillingServiceDisconnected()
            {
                Log.i("InAppHelper","disconnected on BillingClientStateListener()");

                // status is left as is; connected being false alone makes every operation return
                // early.
                connected = false;
            }
        });

        Log.i("InAppHelper", "handleOnCreate() end");
    }

    public void handleOnDestroy(Activity activity)
    {
        billingClient.endConnection();
    }



    InAppHelperStatus getInAppHelperStatus()
    {
        return status;
    }

    /**
     * Linear scan with equals, so repeats are ignored; adding a, b, a leaves [a, b]. New ids only
     * take effect at the next queryProductsAsync.
     */
    public void addProductID(String ID)
    {
        boolean exists = false;
        for (String id : skuList)
        {
            if (id.equals(ID))
            {
                exists = true;
                break;
            }
        }
        if (!exists)
        {
            skuList.add(ID);
        }
    }

    public void queryProductsAsync()
    {
        Log.i("InAppHelper", "queryProductsAsync() start");
        if (!connected)
            return;
        if (status != InAppHelperStatus.IN_APP_IDDLE)
            return;

        // Marked busy before the call so that a second request made while waiting is dropped.
        status = InAppHelperStatus.IN_APP_PROCESSING;

        productList.clear();
        for (String id : skuList)
        {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.INAPP).build());
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener()
        {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list)
            {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
                {
                    Log.i("InAppHelper", "queryProductsAsync() finished on SkuDetailsResponseListener()");

                    // Replaces the cache that invokePurchaseAsync searches.
                    skuDetailsList = list;
                    status = InAppHelperStatus.IN_APP_IDDLE;
                    for (ProductDetails item : skuDetailsList)
                    {
                        String id = item.getProductId();
                        String description = item.getDescription();
                        Log.i("InAppHelper", "Product details " + id + " " + item.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    }
                    handler.queryProductsFinished(true);
                }
                else
                {
                    // Clearing the cache makes the next invokePurchaseAsync start a new query
                    // instead of purchasing.
                    skuDetailsList = null;
                    status = InAppHelperStatus.IN_APP_IDDLE;
                    handler.queryProductsFinished(false);
                }
            }
        });
        Log.i("InAppHelper", "queryProductsAsync() end");

    }
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
    {
        Log.i("InAppHelper", "onPurchasesUpdated() start");

        // Status returns to idle and the handler is told the outcome, whatever the response code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
        {
            for (Purchase purchase : list)
            {
                handlePurchase(purchase);
            }
        }
        // The outcome of the purchase flow: OK or ITEM_ALREADY_OWNED
        status = InAppHelperStatus.IN_APP_IDDLE;
        handler.purchaseResult(billingResult.getResponseCode() == 0 || billingResult.getResponseCode() == 7);
        Log.i("InAppHelper", "onPurchasesUpdated() end");

    }

    /**
     * Records and acknowledges only purchases in the purchased state; others are neither stored
     * nor acknowledged. The acknowledgement result is only logged.
     */
    void handlePurchase(Purchase purchase)
    {
        Log.i("InAppHelper", "handlePurchase() start");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            for (String p : purchase.getProducts())
            {
                Log.i("InAppHelper", p + " purchased for this user");
            }
            // Appended without a duplicate check; getIsProductPurchased needs just one match.
            purchasesList.add(purchase);

            if (!purchase.isAcknowledged())
            {
                Log.i("InAppHelper", "handlePurchase() acknowledging");
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                    {
                        Log.i("InAppHelper", "handlePurchase() acknowledged");
                    }
                });
            }
        }
        Log.i("InAppHelper", "handlePurchase() end");
    }

    public void invokePurchaseAsync(String sku, MainActivity mainActivity)
    {
        Log.i("InAppHelper", "invokePurchaseAsync() start");
        if (!connected)
            return;
        if (status != InAppHelperStatus.IN_APP_IDDLE)
            return;
        // With no cached details this only starts a product query, so the caller must call again
        // after queryProductsFinished(true).
        if (skuDetailsList == null)
        {
            queryProductsAsync();
            return;
        }

        ProductDetails skuDetails = null;
        // Scans the whole list, so if ids repeat the last match wins.
        for (ProductDetails d : skuDetailsList)
        {
            if (d.getProductId().equals(sku))
                skuDetails = d;
        }
        // An unknown id returns with status still idle and no handler call.
        if (skuDetails == null)
        {
            return;
        }

        status = InAppHelperStatus.IN_APP_PROCESSING;

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();


        BillingResult responseCode = billingClient.launchBillingFlow(mainActivity, billingFlowParams);
        // Launched (OK): the flow stays processing until its outcome comes to onPurchasesUpdated
        if (responseCode.getResponseCode() != 0)
        {
            status = InAppHelperStatus.IN_APP_IDDLE;
            // ITEM_ALREADY_OWNED
            handler.purchaseResult(responseCode.getResponseCode() == 7);
        }

        Log.i("InAppHelper", "invokePurchaseAsync() end");


    }

    public void queryPurchasesAsync()
    {
        Log.i("InAppHelper", "queryPurchasesAsync() start");
        if (!connected)
            return;
        if (status != InAppHelperStatus.IN_APP_IDDLE)
            return;

        status = InAppHelperStatus.IN_APP_PROCESSING;

        // Owned purchases found here go through handlePurchase, the same path as a completed
        // purchase flow.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    for (Purchase purchase : list)
                    {
                        handlePurchase(purchase);
                    }
                }
                status = InAppHelperStatus.IN_APP_IDDLE;
                handler.queryPurchasesFinished(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                Log.i("InAppHelper", "queryPurchasesAsync() end");
            }
        });


    }
    /**
     * Linear search of recorded purchases. It stays false until queryPurchasesAsync or a purchase
     * flow has recorded one.
     */
    public boolean getIsProductPurchased(String sku)
    {
        for (Purchase purchase : purchasesList)
        {
            if (purchase.getProducts().contains(sku))
            {
                return true;
            }
        }
        return false;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

}
