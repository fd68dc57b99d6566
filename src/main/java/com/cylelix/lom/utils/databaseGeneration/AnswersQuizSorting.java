/*
 * Puts SequenceQuizAnswer objects into display order in place, using each answer's caption as its
 * text, and returns the same list. The entry point tries a numeric sort, then a two-item yes/no
 * check, and falls back to a case-insensitive alphabetical sort. Each strategy returns a boolean
 * telling whether it applied. All strategies work on the cleaned caption from cleanedAnswerString,
 * and the yes/no check compares it with lowercase localized captions looked up on each call.
 */
package com.cylelix.lom.utils.databaseGeneration;

import com.cylelix.framework.utils.StringUtils;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnswersQuizSorting {
    /**
     * Optional sign, digits, then optionally a dot followed by digits; "1.2.3" matches as "1.2".
     */
    private final static String NUMBER_REGEX = "[-+]?[0-9]+(\\.[0-9]+|[0-9]*)";
    private final static List<String> POSITIVE_ANSWERS_CAPTIONS =  Arrays.asList("globals.true", "globals.yes");
    private final static List<String> NEGATIVE_ANSWERS_CAPTIONS = Arrays.asList("globals.false", "globals.no");

    private static Pattern numberRegex = Pattern.compile(NUMBER_REGEX);

    private AnswersQuizSorting() {}

    /**
     * Sorts and returns a list of SequenceQuizAnswer entities.
     * When all values are numbers, they will be sorted in increasing order
     * When values can be 'yes/no' or 'true/false', the positive value will be placed as first position
     * When no sort could be determined, values will be sorted alphabetically
     *
     * @param answerQuizSequences a list of SequenceQuizAnswer entities
     * @param tableName the table name used for localization
     * @return the sorted list
     */
    public static List<SequenceQuizAnswer> sortedAnswersQuiz(List<SequenceQuizAnswer> answerQuizSequences, String tableName) {
        // The list is sorted in place, so it must be modifiable; an empty list passes the numeric
        // check and is returned as is.
        if (sortNumberAnswers(answerQuizSequences)) {
            return answerQuizSequences;
        }
        if (sortYesNoAnswers(answerQuizSequences, tableName)) {
            return answerQuizSequences;
        }
        sortAlphabeticalAnswers(answerQuizSequences);
        return answerQuizSequences;
    }

    /**
     * Applies only if every cleaned caption contains a number; one caption without digits, such as
     * "None", sends the list on to the yes/no check.
     */
    private static boolean sortNumberAnswers(List<SequenceQuizAnswer> answerQuizSequences) {
        for (SequenceQuizAnswer answerQuizSequence: answerQuizSequences) {
            if (!hasNumber(cleanedAnswerString(answerQuizSequence))) {
                return false;
            }
        }
        Collections.sort(answerQuizSequences, new Comparator<SequenceQuizAnswer>() {
            @Override
            public int compare(SequenceQuizAnswer lhs, SequenceQuizAnswer rhs) {
                // Keys are the first number in each caption and are recomputed on every
                // comparison. Example: "10%" and "9,5" clean to "10" and "9.5", giving 9.5 before
                // 10.0; equal numbers keep their order because the sort is stable.
                Double lhsNumber = extractNumber(cleanedAnswerString(lhs));
                Double rhsNumber = extractNumber(cleanedAnswerString(rhs));

                if (lhsNumber < rhsNumber) {
                    return -1;
                } else if (lhsNumber > rhsNumber) {
                    return 1;
                }
                return 0;
            }
        });
        return true;
    }

    /**
     * Requires exactly two answers whose cleaned, lowercased captions each equal a localized
     * true/yes or false/no caption; in every other case it returns false and leaves the list
     * untouched.
     */
    private static boolean sortYesNoAnswers(List<SequenceQuizAnswer> answerQuizSequences, String tableName) {
        if (answerQuizSequences.size() != 2) {
            return false;
        }
        List<String> positiveAnswers = positiveAnswers(tableName);
        List<String> negativeAnswers = negativeAnswers(tableName);

        String firstAnswer = cleanedAnswerString(answerQuizSequences.get(0)).toLowerCase();
        String secondAnswer = cleanedAnswerString(answerQuizSequences.get(1)).toLowerCase();
        if (!positiveAnswers.contains(firstAnswer) && !negativeAnswers.contains(firstAnswer)) {
            return false;
        }
        if (!positiveAnswers.contains(secondAnswer) && !negativeAnswers.contains(secondAnswer)) {
            return false;
        }
        // A non-positive first answer is appended and then removed from the front, which swaps the
        // pair so the positive one leads.
        if (!positiveAnswers.contains(firstAnswer)) {
            answerQuizSequences.add(answerQuizSequences.get(0));
            answerQuizSequences.remove(0);
        }
        return true;
    }

    private static void sortAlphabeticalAnswers(List<SequenceQuizAnswer> answerQuizSequences) {
        Collections.sort(answerQuizSequences, new Comparator<SequenceQuizAnswer>() {
            @Override
            public int compare(SequenceQuizAnswer lhs, SequenceQuizAnswer rhs) {
                // Case-insensitive comparison of cleaned captions, so plain spaces, commas versus
                // dots and percent signs do not affect the order.
                return cleanedAnswerString(lhs).compareToIgnoreCase(cleanedAnswerString(rhs));
            }
        });
    }

    /**
     * Renders the caption through the shared parser and trims it, then removes plain spaces, turns
     * commas into decimal points and drops percent signs, e.g. "12,5%" becomes "12.5".
     */
    private static String cleanedAnswerString(SequenceQuizAnswer answerQuizSequence) {
        String answer = StringUtils.stringByAddingNonBreakingSpaceCharacters(ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, true).spannableString(answerQuizSequence.getCaption()).toString().trim());
        answer = answer.replace(" ", "");
        answer = answer.replace(",", ".");
        answer = answer.replace("%", "");
        return answer;
    }

    private static Double extractNumber(String string) {
        Matcher matcher = numberRegex.matcher(string);
        // Only called after hasNumber succeeded for the same cleaned text, so find() has a match;
        // it returns the leftmost number, e.g. "v2.5b3" gives 2.5.
        matcher.find();
        return Double.valueOf(matcher.group());
    }


    private static boolean hasNumber(String string) {
        return numberRegex.matcher(string).find();
    }

    /**
     * Localized captions are lowercased to match the lowercased answers; the list is rebuilt on
     * every call.
     */
    private static List<String> positiveAnswers(String tableName) {
        List<String> answers = new ArrayList<>();
        for (String positiveAnswerCaption: AnswersQuizSorting.POSITIVE_ANSWERS_CAPTIONS) {
            answers.add(LocalizationManager.sharedInstance().localizedString(positiveAnswerCaption, tableName).toLowerCase());
        }
        return answers;
    }
    
    private static List<String> negativeAnswers(String tableName) {
        List<String> answers = new ArrayList<>();
        for (String negativeAnswerCaption: AnswersQuizSorting.NEGATIVE_ANSWERS_CAPTIONS) {
            answers.add(LocalizationManager.sharedInstance().localizedString(negativeAnswerCaption, tableName).toLowerCase());
        }
        return answers;
    }

}
