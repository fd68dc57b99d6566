package com.cylelix.lom.data.quizManager.types;

/**
 * How a quiz challenge ends, from the quiz's "end" value: by default once enough right answers
 * are counted; with AllQuestionsPresented also once the user has answered as many questions as the
 * quiz's success threshold.
 */
public enum QuizCompletionType
{
    RightAnswersCount("rightAnswersCount"),
    AllQuestionsPresented("allQuestionsPresented");

    private String value;

    QuizCompletionType(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Null or unknown values give RightAnswersCount.
     */
    public static QuizCompletionType completionTypeForValue(String value)
    {
        for (QuizCompletionType type : QuizCompletionType.values())
        {
            // equals is called on the constant's value, so a null argument returns false instead
            // of throwing. Matching is case-sensitive, so "AllQuestionsPresented" falls through to
            // RightAnswersCount.
            if (type.value.equals(value))
            {
                return type;
            }
        }
        return RightAnswersCount;
    }
}
