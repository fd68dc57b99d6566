/*
 * Has no fields; its type is the only payload receivers see.
 */
package com.cylelix.lom.events;

public class UnlockConditionRefreshEvent {
}
