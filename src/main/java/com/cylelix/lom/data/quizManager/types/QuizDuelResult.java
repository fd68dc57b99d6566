package com.cylelix.lom.data.quizManager.types;

/**
 * Outcome of a duel for the user; Unknown until the duel is decided.
 */
public enum QuizDuelResult
{
    Win,
    Lose,
    Draw,
    /**
     * Draw is a decided outcome. Only Unknown means the duel is still open.
     */
    Unknown
}
