/*
 * Shows a finished challenge's questions and the user's answers as swipeable pages, with a
 * progress view that follows the current page. configure must supply the question and answer lists
 * before the view is created, because onViewCreated builds the pager adapter from them. The
 * progress view's listener callbacks, nextCard and previousCard, move the pager by one page. A
 * page-change listener added in configureStyle keeps the progress view's position in step with the
 * pager.
 */
package com.cylelix.lom.sequences.challenge.correction;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.SequenceChallenge;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressView;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;

public class ChallengeCorrectionFragment extends SequenceFragment implements SequenceScrollProgressView.Listener {

    @BindView(R.id.fragment_correction_viewPager) ViewPager viewPager;
    @BindView(R.id.scroll_progress_view) SequenceScrollProgressView scrollProgressView;

    private List<Card> questions;
    private List<BlockInterface> answers;

    /**
     * With a null challenge, the arguments bundle is still attached but carries no sequence or
     * training uid.
     */
    public static ChallengeCorrectionFragment newInstance(SequenceChallenge sequenceChallenge) {
        ChallengeCorrectionFragment fragment = new ChallengeCorrectionFragment();
        Bundle args = new Bundle();

        if (sequenceChallenge != null) {
            args.putString("arg_sequence_uid", sequenceChallenge.getUid());
            args.putString("arg_training_uid", sequenceChallenge.getTraining().getUid());
        }

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_quiz_correction;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // questions and answers are read here, so configure must have run first; the adapter's
        // page count comes from answers alone.
        viewPager.setAdapter(new ChallengeCorrectionPagerAdapter(questions, answers));

        // The item count is taken from the adapter so the progress view matches the pages, e.g.
        // three answers give three items, starting at position 0.
        scrollProgressView.setHasEndCard(false);
        scrollProgressView.showProgression(false);
        scrollProgressView.setPosition(0);
        scrollProgressView.setItemsCount(viewPager.getAdapter().getCount());
        scrollProgressView.setListener(this);
    }

    public void configure(List<Card> questions, List<BlockInterface> answers) {
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    protected void configureStyle() {
        scrollProgressView.setBackgroundColor(StyleManager
                .styleManagerForSequence(sequenceChallenge())
                .colorForKey("sequence.progress.support"));

        // Position is resynced on every scroll state change rather than on page selection, so both
        // swipes and setCurrentItem calls update the progress view.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollProgressView.setPosition(viewPager.getCurrentItem());
            }
        });
    }

    private SequenceChallenge sequenceChallenge() {
        return (SequenceChallenge) sequence;
    }

    @Override
    public void nextCard() {
        // The button sound plays even when the pager is already on the last page and does not
        // move.
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
        // Keeps paging inside the bounds: with 4 pages, index 3 is the last, so a next request
        // there leaves the pager where it is.
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void previousCard() {
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

}
