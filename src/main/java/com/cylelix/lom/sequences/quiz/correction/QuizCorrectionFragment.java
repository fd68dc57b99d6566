/*
 * Pages through the corrections of a finished quiz. A ViewPager shows the pages from
 * QuizCorrectionAdapter, and a scroll progress view mirrors the current page and sends next and
 * previous taps back through the Listener callbacks. The quiz manager must be handed in through
 * configureWithQuizManager before the view is created, because onViewCreated gives the field to
 * the adapter at that moment. Styling adds a page change listener that keeps the progress position
 * in step with swipes.
 */
package com.cylelix.lom.sequences.quiz.correction;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.quiz.AbstractQuizFragment;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressView;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class QuizCorrectionFragment extends AbstractQuizFragment implements SequenceScrollProgressView.Listener {

    @BindView(R.id.fragment_correction_viewPager) ViewPager viewPager;
    @BindView(R.id.scroll_progress_view) SequenceScrollProgressView scrollProgressView;
    private QuizManager quizManager;

    public static QuizCorrectionFragment newInstance(SequenceQuiz quiz) {
        QuizCorrectionFragment fragment = new QuizCorrectionFragment();
        Bundle args = new Bundle();
        // With a null quiz the arguments carry no ids at all.
        if (quiz != null) {
            args.putString(ARG_SEQUENCE_UID, quiz.getUid());
            args.putString(ARG_TRAINING_UID, quiz.getTraining().getUid());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager.setAdapter(new QuizCorrectionAdapter(getActivity(), quizManager, sequenceQuiz()));
        // The progress view has no trailing end card and no progression display; it starts at page
        // 0 with as many items as the adapter reports.
        scrollProgressView.setHasEndCard(false);
        scrollProgressView.showProgression(false);
        scrollProgressView.setPosition(0);
        scrollProgressView.setItemsCount(viewPager.getAdapter().getCount());
        scrollProgressView.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_quiz_correction;
    }

    public void configureWithQuizManager(QuizManager quizManager) {
        this.quizManager = quizManager;
    }

    @Override
    protected void configureStyle() {
        int color = StyleManager.styleManagerForSequence(sequenceQuiz()).colorForKey("sequence.progress.support");
        scrollProgressView.setBackgroundColor(color);
        // The position is read again from the pager at each scroll state change, so it follows
        // swipes as well as taps.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                QuizCorrectionFragment.this.scrollProgressView.setPosition(QuizCorrectionFragment.this.viewPager.getCurrentItem());
            }
        });
    }

    @Override
    public void nextCard() {
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
        // Stops at the last page. With 5 pages and the pager on index 4, 4 < 4 fails and nothing
        // moves, but the sound has already played.
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void previousCard() {
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
        // Same guard at the start: on index 0 a tap only plays the sound.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }
}
