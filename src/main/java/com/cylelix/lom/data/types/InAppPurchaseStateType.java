package com.cylelix.lom.data.types;

/**
 * Outcome of an in-app purchase, restore or consume request, carried by InAppPurchaseEvent.
 */
public enum InAppPurchaseStateType
{
    PURCHASE_SUCCESSFUL,
    PURCHASE_FAILED,
    ITEM_ALREADY_OWNED,
    PURCHASES_RESTORED_SUCCESSFUL,
    PURCHASES_RESTORED_FAILED,
    /**
     * A restore has three outcomes: success, failure, and success with nothing to restore.
     */
    NO_PURCHASES_RESTORED,
    CONSUME_SUCCESSFUL,
    CONSUME_FAILED
}
