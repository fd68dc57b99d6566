package com.cylelix.lom.sequences.quiz.correction;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.quizManager.QuizManager;

/**
 * One correction page per question answered in the challenge, in the order they were answered,
 * each with the answer the user gave to it.
 */
public class QuizCorrectionAdapter extends FragmentStatePagerAdapter {

    private final QuizManager quizManager;
    private final SequenceQuiz sequenceQuiz;

    public QuizCorrectionAdapter(FragmentActivity activity, QuizManager quizManager, SequenceQuiz sequenceQuiz) {
        // Only the page in view is resumed. The neighbour pages the pager keeps stay started.
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.quizManager = quizManager;
        this.sequenceQuiz = sequenceQuiz;
    }

    @Override
    public Fragment getItem(int position) {
        // Questions and answers are read at the same position, so both lists must keep the same
        // order, and a shorter answer list throws here.
        return QuizCorrectionQuestionFragment.newInstance(sequenceQuiz,
                quizManager.getAnsweredQuestions().get(position),
                quizManager.getUserAnswers().get(position));
    }

    @Override
    public int getCount() {
        // The page count follows the answered questions alone.
        return quizManager.getAnsweredQuestions().size();
    }
}
