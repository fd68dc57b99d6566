/*
 * Parses the recommendation algorithm from its string key through a map built at class load,
 * defaulting to UNKNOWN for null or unmatched input. Each known algorithm also carries the
 * localizable key of its source message, which getLocalizableKey returns.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum RecommendationAlgorithmType
{
    /**
     * UNKNOWN has a null localizable key, so getLocalizableKey returns null for it, including for
     * every input that fell back to UNKNOWN.
     */
    UNKNOWN("unknown", null),
    SKILL_ASSESSMENT("skillAssessment", "recommendation.sourceMessage.skillsAssessment"),
    /**
     * ALSO_DID parses only from the full key "learnersWhoDidYourTrainingsAlsoDid", not from its
     * constant name.
     */
    ALSO_DID("learnersWhoDidYourTrainingsAlsoDid", "recommendation.sourceMessage.learnersWhoDidYourTrainingsAlsoDid"),
    MOST_POPULAR_TRAININGS("mostPopularTrainings", "recommendation.sourceMessage.mostPopularTrainings");

    static private Map<String, RecommendationAlgorithmType> typeMap = new HashMap<>();

    static
    {
        for(RecommendationAlgorithmType type : RecommendationAlgorithmType.values())
        {
            typeMap.put(type.getValue(), type);
        }
    }

    private String value;
    private String localizableKey;

    RecommendationAlgorithmType(String value, String localizableKey)
    {
        this.value = value;
        this.localizableKey = localizableKey;
    }

    public static RecommendationAlgorithmType fromString(String value)
    {
        if(value == null)
        {
            return UNKNOWN;
        }

        RecommendationAlgorithmType type = typeMap.get(value);
        if(type == null)
        {
            type = UNKNOWN; // default type
        }
        return type;
    }

    public String getValue()
    {
        return value;
    }

    public String getLocalizableKey()
    {
        return localizableKey;
    }
}
