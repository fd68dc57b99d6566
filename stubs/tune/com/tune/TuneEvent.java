// Stand-in for the Tune attribution SDK: an event to measure.
package com.tune;

public class TuneEvent {
    /**
     * Name and values are discarded.
     */
    public TuneEvent(String name) {
    }

    public TuneEvent withRevenue(double revenue) {
        return this;
    }

    public TuneEvent withCurrencyCode(String currencyCode) {
        return this;
    }

    public TuneEvent withReceipt(String receiptData, String receiptSignature) {
        return this;
    }
}
