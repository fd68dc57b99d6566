/*
 * Adds a progress bar with previous and next buttons below the card pager and keeps it in sync
 * with the selected page. The progress view gets its count from getItemsCount and calls nextCard
 * and previousCard, which move the ViewPager one page at a time. A page listener hides the control
 * and clears the last displayed card when the end card is selected, shows the control again when
 * leaving it, and otherwise updates the position.
 */
package com.cylelix.lom.sequences.scroll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.NonSwipeableViewPager;

import io.realm.Realm;

public abstract class SequenceScrollProgressFragment extends SequenceScrollFragment implements SequenceScrollProgressView.Listener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        scrollProgressView.setBackgroundColor(StyleManager.sharedInstance().colorForKey("sequence.progress.support"));
        scrollProgressView.setItemsCount(getItemsCount());
        scrollProgressView.setListener(this);
        // A toolbox sequence with a single item has no progress control and gets no page listener
        // at all.
        if(scrollProgressView.getItemsCount() == 1 && sequence.sequenceType() == SequenceType.TOOLBOX) {
            hideProgressControl();
        } else {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // With 4 items, pages 0 to 3 are cards and page 4 is the end card. Clearing
                    // the last displayed card makes SequenceDefaultFragment reopen at the first
                    // card.
                    if (viewPager.getCurrentItem() == getItemsCount()) {
                        hideProgressControl();
                        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
                        realm.beginTransaction();
                        sequence.setLastDisplayedCard(null);
                        realm.commitTransaction();
                    } else if (scrollProgressView.getVisibility() != View.VISIBLE) {
                        showProgressControl();
                    } else {
                        scrollProgressView.setPosition(viewPager.getCurrentItem());
                    }
                }
            });
        }

        return view;
    }

    /**
     * Subclasses may override this; the end-card check above compares the current item against
     * this count.
     */
    protected int getItemsCount() {
        return sequence.getCardsCount();
    }

    /**
     * The cast requires the layout's pager to be a NonSwipeableViewPager, otherwise it throws
     * ClassCastException. Hiding the navigation buttons also deactivates the next button.
     */
    protected void disableUserScroll() {
        scrollProgressView.setHideNavigationButtons(true);
        ((NonSwipeableViewPager) viewPager).allowSwipe(false);
    }

    @Override
    public void nextCard() {
        // With 5 cards on item 4, this returns when there is no end card and moves to the end card
        // at 5 when there is one.
        if(viewPager.getCurrentItem() == sequence.getCardsCount()-1 && !scrollProgressView.hasEndCard()) {return;}
        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
    }

    @Override
    public void previousCard() {
        // There is no page before 0.
        if(viewPager.getCurrentItem() == 0) {return;}
        viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
    }

    protected void hideProgressControl() {
        scrollProgressView.setVisibility(View.GONE);
    }

    protected void showProgressControl() {
        scrollProgressView.setVisibility(View.VISIBLE);
    }

    @BindView(R.id.page_support_layout)
    protected SequenceScrollProgressView scrollProgressView;
}
