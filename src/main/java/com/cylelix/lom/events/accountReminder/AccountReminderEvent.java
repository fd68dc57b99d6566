/*
 * Event object carrying one flag that tells subscribers whether the account reminder should be
 * shown.
 */
package com.cylelix.lom.events.accountReminder;

public class AccountReminderEvent {

    public boolean show;

    public AccountReminderEvent(boolean show) {
        this.show = show;
    }
}
