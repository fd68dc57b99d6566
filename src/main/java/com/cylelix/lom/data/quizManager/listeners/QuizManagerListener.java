package com.cylelix.lom.data.quizManager.listeners;

import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.quizManager.QuizManager;

/**
 * Callbacks of a running quiz challenge. The answer callbacks come after the manager's lists are
 * updated; quizManagerDidUpdateTimer comes on every tick of the challenge countdown.
 */
public interface QuizManagerListener
{
    void quizManagerUserDidChooseCorrectAnswerForQuestion(QuizManager quizManager, SequenceQuizAnswer answer, SequenceQuizQuestion question);

    void quizManagerUserDidChooseWrongAnswerForQuestion(QuizManager quizManager, SequenceQuizAnswer answer, SequenceQuizQuestion question);

    /**
     * millisUntilFinished is the time left in milliseconds, so 1500 means one and a half seconds
     * remain.
     */
    void quizManagerDidUpdateTimer(QuizManager quizManager, long millisUntilFinished);

    /**
     * This is called once for the challenge, with the same manager as the answer and timer
     * callbacks.
     */
    void quizManagerDidFinishChallenge(QuizManager quizManager);
}
