/*
 * Parses a quiz mode by scanning the two constants in declaration order, with DUEL as the result
 * for null or unmatched input.
 */
package com.cylelix.lom.data.types;

public enum QuizModeType
{
    DUEL("duel"),
    SOLO("solo");

    private String value;

    QuizModeType(String value)
    {
        this.value = value;
    }

    public static QuizModeType fromString(String string)
    {
        QuizModeType type;
        if(string == null)
        {
            type = QuizModeType.DUEL;
        }
        else
        {
            // Reset to null so that, after the loop, null means no constant's value equalled the
            // input; for example, "team" ends up as DUEL.
            type = null;
            for(QuizModeType quizMode : QuizModeType.values())
            {
                if(quizMode.value.equals(string))
                {
                    type = quizMode;
                    break;
                }
            }

            if(type == null)
            {
                type = QuizModeType.DUEL;
            }
        }

        return type;
    }

    public String getValue()
    {
        return value;
    }
}
