package com.cylelix.lom.events;

@SuppressWarnings("WeakerAccess")
public class ViewPagerPageEvent {

    public int cardNumber;

    public ViewPagerPageEvent() {
        // -2 marks that no card number was given; handlers should test for it before using
        // cardNumber.
        this.cardNumber = -2; // default value when no card number is given
    }

    public ViewPagerPageEvent(int cardNumber) {
        this.cardNumber = cardNumber;
    }

}
