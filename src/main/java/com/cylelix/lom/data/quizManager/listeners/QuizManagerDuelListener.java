package com.cylelix.lom.data.quizManager.listeners;

import com.cylelix.lom.data.quizManager.QuizManagerDuel;

/**
 * Quiz callbacks plus the replayed opponent's steps of a duel.
 */
public interface QuizManagerDuelListener extends QuizManagerListener
{
    /**
     * Unlike the user's answer callbacks, these carry only the manager, with no answer or
     * question.
     */
    void quizManagerOpponentDidChooseCorrectAnswer(QuizManagerDuel quizManager);

    void quizManagerOpponentDidChooseWrongAnswer(QuizManagerDuel quizManager);
}
