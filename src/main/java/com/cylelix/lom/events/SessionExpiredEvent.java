/*
 * Carries a learner id and a message key as two strings. There are no setters, so both are fixed
 * at construction, and the getters return them unchanged.
 */
package com.cylelix.lom.events;

public class SessionExpiredEvent {
    private String expiredLearnerId;
    private String messageKey;

    public SessionExpiredEvent(String expiredLearnerId, String messageKey) {
        this.expiredLearnerId = expiredLearnerId;
        this.messageKey = messageKey;
    }

    public String getExpiredLearnerId() {
        return expiredLearnerId;
    }

    public String getMessageKey() {
        return messageKey;
    }
}
