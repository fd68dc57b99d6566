/*
 * Base fragment for a single card. onCreate reads the card, sequence and training uids from the
 * arguments and resolves the Card through Card.cardForSequence. A subclass opts into the EventBus
 * by overriding useEventBus; it is then registered on attach and unregistered on detach.
 */
package com.cylelix.lom.cards;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.events.ViewPagerPageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CardFragment extends AbstractFragment {

    protected static final String ARG_CARD_UID = "arg_card_uid";
    protected static final String ARG_SEQUENCE_UID = "arg_sequence_uid";
    protected static final String ARG_TRAINING_UID = "arg_training_uid";

    protected String cardUid;
    protected String sequenceUid;
    protected String trainingUid;

    protected Card card;
    /**
     * Stays -1 until setCardNumber is called.
     */
    protected int cardNumber = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, the three uids and card stay null.
        if (args != null) {
            cardUid = args.getString(ARG_CARD_UID);
            sequenceUid = args.getString(ARG_SEQUENCE_UID);
            trainingUid = args.getString(ARG_TRAINING_UID);
            card = Card.cardForSequence(cardUid, sequenceUid, trainingUid);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        // useEventBus must return the same value here as it did at attach, or the unregister does
        // not match the register.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    protected boolean useEventBus() {
        return false;
    }

    public void setCardNumber(int cardNumber) {
        this.cardNumber = cardNumber;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewPagerPageEvent event) {
    }
}
