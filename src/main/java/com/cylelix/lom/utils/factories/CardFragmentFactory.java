package com.cylelix.lom.utils.factories;

import android.app.Application;

/**
 * Factory of the card fragments, prepared at start. The cards are shown as views that each
 * sequence's pager builds (SequenceScrollPagerAdapter), and no CardFragment subclass exists, so
 * there is no fragment type to prepare.
 */
public class CardFragmentFactory {

    /**
     * Does nothing, so calling it any number of times changes no state.
     */
    public static void initialize(Application application) {
        // No card fragment type to register (see the class comment).
    }

    private CardFragmentFactory() {
        // prevent instantiation
    }
}
