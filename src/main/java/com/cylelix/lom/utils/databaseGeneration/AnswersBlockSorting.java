/*
 * Puts answer blocks into display order in place and returns the same list; each block is a map
 * with a "text" entry and an optional "order" entry. The entry point tries the explicit order
 * first, then a numeric sort, then a two-item yes/no check, and falls back to a case-insensitive
 * alphabetical sort. Each strategy returns a boolean telling whether it applied. The numeric,
 * yes/no and alphabetical strategies compare the cleaned text from cleanedAnswerString, and the
 * yes/no check matches it against lowercase localized captions looked up on each call.
 */
package com.cylelix.lom.utils.databaseGeneration;

import com.cylelix.framework.utils.StringUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnswersBlockSorting {
    private final static String BLOCK_POSITION_KEY = "order";

    /**
     * Optional sign, one or more digits, then optionally a dot followed by digits; a trailing lone
     * dot is not taken, so "7." matches as "7".
     */
    private final static String NUMBER_REGEX = "[-+]?[0-9]+(\\.[0-9]+|[0-9]*)";
    private final static List<String> POSITIVE_ANSWERS_CAPTIONS =  Arrays.asList("globals.true", "globals.yes");
    private final static List<String> NEGATIVE_ANSWERS_CAPTIONS = Arrays.asList("globals.false", "globals.no");

    private static Pattern numberRegex = Pattern.compile(NUMBER_REGEX);

    private AnswersBlockSorting() {}

    /**
     * Sorts and returns a list of AnswerBlock entities.
     * When every block provides an order, blocks are sorted by it
     * When all values are numbers, they will be sorted in increasing order
     * When values can be 'yes/no' or 'true/false', the positive value will be placed as first position
     * When no sort could be determined, values will be sorted alphabetically
     *
     * @param blocks a list of AnswerBlock entities
     * @param tableName the table name used for localization
     * @return the sorted list
     */
    public static List<Map<String, Object>> sortedAnswersBlocks(List<Map<String, Object>> blocks, String tableName) {
        // The list is sorted in place, so it must be modifiable; an empty list passes the first
        // check and is returned unchanged.
        if (sortOrderedAnswered(blocks)) {
            return blocks;
        }
        if (sortNumberAnswers(blocks)) {
            return blocks;
        }
        if (sortYesNoAnswers(blocks, tableName)) {
            return blocks;
        }
        sortAlphabeticalAnswers(blocks);
        return blocks;
    }

    /**
     * Applies only when no block has a null "order"; a single missing value leaves the list
     * untouched and defers to the numeric strategy.
     */
    private static boolean sortOrderedAnswered(List<Map<String, Object>> blocks) {
        for (Map<String, Object> answerBlock: blocks) {
            if (answerBlock.get(BLOCK_POSITION_KEY) == null) {
                return false;
            }
        }
        Collections.sort(blocks, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                // Both values are converted to integers before comparing; Collections.sort is
                // stable, so blocks with equal order keep their relative positions.
                return SortUtils.compare(ValuesUtils.integerFromObject(lhs.get(BLOCK_POSITION_KEY)),ValuesUtils.integerFromObject(rhs.get(BLOCK_POSITION_KEY)));
            }
        });
        return true;
    }

    /**
     * Applies only when every cleaned text contains a number somewhere, e.g. "Level3" qualifies;
     * the sort key is the first such number.
     */
    private static boolean sortNumberAnswers(List<Map<String, Object>> blocks) {
        for (Map<String, Object> answerQuizSequence: blocks) {
            if (!hasNumber(cleanedAnswerString(answerQuizSequence))) {
                return false;
            }
        }
        Collections.sort(blocks, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                // Keys are not cached, so each comparison re-cleans both texts and re-runs the
                // parser. Example: "2,5%" and "10" clean to "2.5" and "10", so 2.5 sorts before
                // 10.0.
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
     * Needs exactly two blocks, each of whose cleaned, lowercased text equals one of the localized
     * true/yes or false/no captions for the table.
     */
    private static boolean sortYesNoAnswers(List<Map<String, Object>> blocks, String tableName) {
        if (blocks.size() != 2) {
            return false;
        }
        List<String> positiveAnswers = positiveAnswers(tableName);
        List<String> negativeAnswers = negativeAnswers(tableName);

        String firstAnswer = cleanedAnswerString(blocks.get(0)).toLowerCase();
        String secondAnswer = cleanedAnswerString(blocks.get(1)).toLowerCase();
        if (!positiveAnswers.contains(firstAnswer) && !negativeAnswers.contains(firstAnswer)) {
            return false;
        }
        if (!positiveAnswers.contains(secondAnswer) && !negativeAnswers.contains(secondAnswer)) {
            return false;
        }
        // If the first is not positive it is appended and then removed from index 0, e.g. [no,
        // yes] becomes [no, yes, no] and then [yes, no]; otherwise the order is kept.
        if (!positiveAnswers.contains(firstAnswer)) {
            blocks.add(blocks.get(0));
            blocks.remove(0);
        }
        return true;
    }

    private static void sortAlphabeticalAnswers(List<Map<String, Object>> blocks) {
        Collections.sort(blocks, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                // Compares cleaned text ignoring case, so "apple" and "Banana" order as apple,
                // Banana.
                return cleanedAnswerString(lhs).compareToIgnoreCase(cleanedAnswerString(rhs));
            }
        });
    }

    /**
     * The "text" entry must be a String for the cast; it is rendered through the shared parser and
     * trimmed, then plain spaces are removed, commas turned into decimal points and percent signs
     * dropped, so "12,5%" becomes "12.5".
     */
    private static String cleanedAnswerString(Map<String, Object> answerBlock) {
        String answer = StringUtils.stringByAddingNonBreakingSpaceCharacters(ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, true).spannableString((String) answerBlock.get("text")).toString().trim());
        answer = answer.replace(" ", "");
        answer = answer.replace(",", ".");
        answer = answer.replace("%", "");
        return answer;
    }

    private static Double extractNumber(String string) {
        // Callers check hasNumber on the same text first, so find() has a match; it takes the
        // leftmost number, so "-3to5" yields -3.0.
        Matcher matcher = numberRegex.matcher(string);
        matcher.find();
        return Double.valueOf(matcher.group());
    }


    private static boolean hasNumber(String string) {
        return numberRegex.matcher(string).find();
    }

    /**
     * Each caption key is looked up in the given table and lowercased, so matching against the
     * lowercased answers ignores case.
     */
    private static List<String> positiveAnswers(String tableName) {
        List<String> answers = new ArrayList<>();
        for (String positiveAnswerCaption: AnswersBlockSorting.POSITIVE_ANSWERS_CAPTIONS) {
            answers.add(LocalizationManager.sharedInstance().localizedString(positiveAnswerCaption, tableName).toLowerCase());
        }
        return answers;
    }
    
    private static List<String> negativeAnswers(String tableName) {
        List<String> answers = new ArrayList<>();
        for (String negativeAnswerCaption: AnswersBlockSorting.NEGATIVE_ANSWERS_CAPTIONS) {
            answers.add(LocalizationManager.sharedInstance().localizedString(negativeAnswerCaption, tableName).toLowerCase());
        }
        return answers;
    }

}
