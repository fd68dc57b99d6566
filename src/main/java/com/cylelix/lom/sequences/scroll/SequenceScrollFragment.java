/*
 * Base for sequence screens that page through cards in a ViewPager. After the view is created, it
 * sets an adapter built from generateCards plus an optional end card from generateEndCard. On
 * every page selection it stops audio playback and posts a ViewPagerPageEvent with the new
 * position. Subclasses change the pages by overriding those two methods.
 */
package com.cylelix.lom.sequences.scroll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.events.ViewPagerPageEvent;
import com.cylelix.lom.players.audio.AudioPlayer;
import com.cylelix.lom.sequences.SequenceFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class SequenceScrollFragment extends SequenceFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is set here, so subclasses that call setCurrentItem in onViewCreated must do
        // so after this super call, as SequenceDefaultFragment does.
        viewPager.setAdapter(buildAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Audio from the previous card is stopped before subscribers hear about the new
                // page.
                AudioPlayer.stopWithTrackingIfNeeded();
                EventBus.getDefault().post(new ViewPagerPageEvent(position));
            }
        });
    }

    protected PagerAdapter buildAdapter() {
        // The end card is built once and kept, so rebuilding the adapter passes the same end view,
        // already bound to the sequence.
        if(endCardView==null) {
            endCardView = generateEndCard();
            if (endCardView!=null) {
                // Binding is done only when a subclass returned an end card; null means the
                // adapter gets no end card.
                endCardView.bind(this.sequence);
            }
        }
        return new SequenceScrollPagerAdapter(getContext(), generateCards(), endCardView);
    }

    protected List<Card> generateCards() {
        // All of the sequence's cards, in the order list() returns them.
        return this.sequence.getCards().list();
    }

    /**
     * No end card by default.
     */
    protected CardEndView generateEndCard() {
        return null;
    }

    @BindView(R.id.view_pager)
    protected ViewPager viewPager;

    @BindView(R.id.card_support_layout)
    protected FrameLayout cardSupportFrameLayout;

    protected CardEndView endCardView;
}
