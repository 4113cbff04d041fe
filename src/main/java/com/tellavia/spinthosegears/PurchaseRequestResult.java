/*
 * Possible outcomes of a purchase request, from retry-later to success.
 */
package com.tellavia.spinthosegears;

enum PurchaseRequestResult
{
    PURCHASE_TRY_LATER,
    PURCHASE_PROBLEM,
    PURCHASE_ALREADY_DONE,
    PURCHASE_SUCCESS;
}
