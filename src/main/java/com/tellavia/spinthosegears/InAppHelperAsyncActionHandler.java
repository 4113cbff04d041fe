/*
 * Callbacks from InAppHelper, each reporting a finished asynchronous step and whether it
 * succeeded.
 */
package com.tellavia.spinthosegears;

public interface InAppHelperAsyncActionHandler
{
    void connectFinished();
    void queryProductsFinished(boolean statusOK);
    void purchaseResult(boolean success);
    void queryPurchasesFinished(boolean success);
}
