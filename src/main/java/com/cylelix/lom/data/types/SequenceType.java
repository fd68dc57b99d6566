/*
 * Describes each kind of training sequence and ties it to the string key and integer code used to
 * parse it, an entity name, a fragment class, whether it is scored, and a localizable key for its
 * type name. fromString and fromInteger look the input up in two maps filled once at class load
 * and fall back to STANDARD for null or unknown input. scoredActivityTypes derives the integer
 * codes of the scored kinds from the same constants, so the scored flag here is the single source
 * for that list.
 */
package com.cylelix.lom.data.types;

import com.cylelix.lom.sequences.challenge.SequenceChallengeFragment;
import com.cylelix.lom.sequences.gapFill.SequenceGapFillFragment;
import com.cylelix.lom.sequences.memo.SequenceMemoFragment;
import com.cylelix.lom.sequences.profiling.SequenceProfilingFragment;
import com.cylelix.lom.sequences.quiz.SequenceQuizFragment;
import com.cylelix.lom.sequences.regular.SequenceDefaultFragment;
import com.cylelix.lom.sequences.skillAssessment.SequenceSkillAssessmentFragment;
import com.cylelix.lom.sequences.survey.SequenceSurveyFragment;
import com.cylelix.lom.sequences.sushi.SequenceSushiGameFragment;
import com.cylelix.lom.sequences.tagCloud.SequenceTagCloudFragment;
import com.cylelix.lom.sequences.toolbox.SequenceToolboxFragment;
import com.cylelix.lom.sequences.trainingGame.SequenceTrainingGameFragment;
import com.cylelix.lom.sequences.webContent.SequenceWebContentFragment;
import com.cylelix.lom.sequences.wordspicker.SequenceWordsPickerFragment;
import com.cylelix.lom.sequences.wordspool.SequenceWordsPoolFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum SequenceType
{
    /**
     * INTRODUCTION and STANDARD share SequenceDefaultFragment, and OPEN_URL is the only constant
     * with no fragment class.
     */
    INTRODUCTION("introduction", 0, "SequenceIntroduction", SequenceDefaultFragment.class, false, ""),
    STANDARD("standard", 1, "Sequence", SequenceDefaultFragment.class, false, "sequenceTypeName.coaching"),
    PROFILING("profiling", 2, "SequenceProfiling", SequenceProfilingFragment.class, false, "sequenceTypeName.profiling"),
    CHALLENGE("challenge", 3, "SequenceChallenge", SequenceChallengeFragment.class, true, "sequenceTypeName.challenge"),
    TRAINING_GAME("trainingGame", 4, "SequenceTrainingGame", SequenceTrainingGameFragment.class, true, "sequenceTypeName.trainingGame"),
    GAP_FILL("gapFill", 5, "SequenceGapFill", SequenceGapFillFragment.class, true, "sequenceTypeName.gapFill"),
    MEMO("memo", 6, "SequenceMemo", SequenceMemoFragment.class, false, "sequenceTypeName.memo"),
    TOOLBOX("toolbox", 7, "SequenceToolbox", SequenceToolboxFragment.class, false, "sequenceTypeName.toolbox"),
    OPEN_URL("openURL", 8, "SequenceOpenURL", null, false, "sequenceTypeName.openURL"),
    WORDS_PICKER("wordsPicker", 9, "SequenceWordsPicker", SequenceWordsPickerFragment.class, true, "sequenceTypeName.wordsPicker"),
    WORDS_POOL("wordsPool", 10, "SequenceWordsPool", SequenceWordsPoolFragment.class, true, "sequenceTypeName.wordsPool"),
    SURVEY("survey", 11, "SequenceSurvey", SequenceSurveyFragment.class, false, "sequenceTypeName.survey"),
    /**
     * QUIZ parses from "quizGame", not from "quiz"; "quiz" finds nothing and gives STANDARD.
     */
    QUIZ("quizGame", 12, "SequenceQuiz", SequenceQuizFragment.class, true, "sequenceTypeName.quizGame"),
    TAG_CLOUD("tagCloud", 13, "SequenceTagCloud", SequenceTagCloudFragment.class, false, "sequenceTypeName.tagCloud"),
    SUSHI_GAME("sushiGame", 14, "SequenceSushiGame", SequenceSushiGameFragment.class, true, "sequenceTypeName.sushiGame"),
    WEB_CONTENT("webContent", 15, "SequenceWebContent", SequenceWebContentFragment.class, true, "sequenceTypeName.webContent"),
    SKILL_ASSESSMENT("skillAssessment", 16, "SequenceSkillAssessment", SequenceSkillAssessmentFragment.class, false, "sequenceTypeName.skillAssessment");

    static private Map<String, SequenceType> typesMap = new HashMap<>();
    static private Map<Integer, SequenceType> typesIntMap = new HashMap<>();

    /**
     * Fills both maps after the constants and map fields are initialised. Each string key and each
     * code from 0 to 16 appears once, so no entry overwrites another.
     */
    static
    {
        for(SequenceType type : SequenceType.values())
        {
            typesMap.put(type.getValue(), type);
            typesIntMap.put(type.getIntValue(), type);
        }
    }

    private String value;
    private int intValue;
    private String entityName;
    /**
     * Raw Class holding the fragment for this kind. It is null for OPEN_URL, so callers of
     * getFragmentClass need a null check before using it.
     */
    private Class fragmentClass;
    /**
     * Drives scoredActivityTypes; eight constants set it to true.
     */
    private boolean isScoredActivity;
    private String localizableKey;

    SequenceType(String value, int intValue, String entityName, Class fragmentClass, boolean isScoredActivity, String localizableKey)
    {
        this.value = value;
        this.intValue = intValue;
        this.entityName = entityName;
        this.fragmentClass = fragmentClass;
        this.isScoredActivity = isScoredActivity;
        this.localizableKey = localizableKey;
    }

    /**
     * Exact, case-sensitive match against the string keys, so "Standard" reaches STANDARD only
     * through the fallback.
     */
    public static SequenceType fromString(String value)
    {
        if(value == null)
        {
            return STANDARD;
        }

        SequenceType type = typesMap.get(value);
        if(type == null)
        {
            type = STANDARD; // default type
        }
        return type;
    }

    /**
     * Unlike a plain int parameter, the boxed Integer lets null map to STANDARD. Codes below 0 or
     * above 16 also give STANDARD.
     */
    public static SequenceType fromInteger(Integer value)
    {
        if(value == null)
        {
            return STANDARD;
        }

        SequenceType type = typesIntMap.get(value);
        if(type == null)
        {
            type = STANDARD; // default type
        }
        return type;
    }

    public String getValue()
    {
        return this.value;
    }

    public int getIntValue()
    {
        return intValue;
    }

    public String getEntityName()
    {
        return entityName;
    }

    public Class getFragmentClass()
    {
        return fragmentClass;
    }

    public boolean isScoredActivity()
    {
        return isScoredActivity;
    }

    public String getLocalizableKey()
    {
        return localizableKey;
    }

    /**
     * Builds a fresh list on each call by walking values() in declaration order. This gives [3, 4,
     * 5, 9, 10, 12, 14, 15] for CHALLENGE, TRAINING_GAME, GAP_FILL, WORDS_PICKER, WORDS_POOL,
     * QUIZ, SUSHI_GAME and WEB_CONTENT. Changing a constant's flag changes this list with no other
     * edit.
     */
    public static List<Integer> scoredActivityTypes()
    {
        List<Integer> list = new ArrayList<>();
        for(SequenceType t : SequenceType.values())
        {
            if(t.isScoredActivity())
            {
                list.add(t.getIntValue());
            }
        }
        return list;
    }
}
