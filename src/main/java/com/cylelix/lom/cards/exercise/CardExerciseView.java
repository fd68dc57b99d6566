/*
 * Shows an exercise card as a scrolling list of blocks, with a "done" footer appended while the
 * exercise still has to be done. configure builds the footer view once, keeps the scroll content
 * layout, and calls refreshFooter. refreshFooter removes any current footer and adds it back only
 * when isToBeDone is true. The footer's click handler, remindExercise and cancelReminder each
 * change the exercise state and then call refreshFooter. The two public methods wrap their change
 * in a transaction on the default Realm.
 */
package com.cylelix.lom.cards.exercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.CardExercise;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class CardExerciseView extends CardSimpleView
{
    @BindView(R.id.action_button)
    Button actionButton;

    private LinearLayout blockListContainer;
    /**
     * The footer currently shown, so refreshFooter can remove it; null means no footer is
     * attached.
     */
    private View currentFooterView = null;

    private CardExerciseAddView cancelView = null;

    public CardExerciseView(Context context)
    {
        super(context);
    }

    public CardExerciseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CardExerciseView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_card_exercice;
    }

    @Override
    protected void configureStyle(StyleManager styleManager)
    {
        //noop
    }

    @Override
    protected void configure()
    {
        super.configure();
        cancelView = new CardExerciseAddView(getContext(), cardExercise().getTraining(), markAsDoneClickListener);
        // The same layout that refreshFooter later adds the footer to and removes it from.
        blockListContainer = blocksList.getScrollViewContentLayout();
        refreshFooter();
    }

    @Override
    protected List<? extends BlockInterface> listOfBlocks()
    {
        List<BlockInterface> result = new ArrayList<>();
        // Title blocks of the sequence, if any, come first
        List<BlockInterface> sequenceTitleBlocks = cardExercise().getSequence().sequenceTitleBlocks();
        // With no title blocks, the card's own list is returned directly. A non-null list, even an
        // empty one, is copied together with the card blocks into a new list, title blocks first.
        if (sequenceTitleBlocks == null)
        {
            return cardExercise().getBlocks().list();
        }
        result.addAll(sequenceTitleBlocks);
        result.addAll(cardExercise().getBlocks().list());
        return result;
    }

    //region Other Actions
    private OnClickListener markAsDoneClickListener = v -> {
        // Confirms to the user first, then updates the card, then refreshes so the footer follows
        // the new state.
        AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString("ExerciseCardViewController.exerciseDone.message"));
        cardExercise().markExerciseAsDone();

        refreshFooter();
    };

    private void refreshFooter()
    {
        // The old footer is removed first, so repeated refreshes never stack more than one footer.
        if (currentFooterView != null)
        {
            blocksList.getScrollViewContentLayout().removeView(currentFooterView);
            currentFooterView = null;
        }

        if (cardExercise().isToBeDone())
        {
            // Inserting at getChildCount appends the footer below every block already in the list.
            blockListContainer.addView(cancelView ,blockListContainer.getChildCount());

            currentFooterView = cancelView;
        }

        // Rebinds the annotated fields after the footer has been added or removed.
        ButterKnife.bind(this);
    }

    public void remindExercise()
    {
        // The state change sits between beginTransaction and commitTransaction; the footer is
        // refreshed only after the commit.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        cardExercise().markExerciseAsToBeDone();
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        refreshFooter();
    }

    public void cancelReminder()
    {
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        cardExercise().cancelExercise();
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        refreshFooter();
    }

    //endregion

    //region Utils
    private CardExercise cardExercise()
    {
        // Throws ClassCastException if card is not a CardExercise.
        return (CardExercise) card;
    }
    //endregion
}
