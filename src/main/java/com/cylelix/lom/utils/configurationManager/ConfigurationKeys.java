/*
 * Names the entries of the application configuration, covering feature switches, layout, the tab
 * bar, games and scoring. Each constant is only a lookup name; ConfigurationManager passes some of
 * them to valueForApplicationConfigurationKey and converts the result, often with its own fallback
 * when the entry is missing, so what a key yields depends on the accessor that reads it. For
 * example, a featured carousel duration that converts to 0 becomes 5000.
 */
package com.cylelix.lom.utils.configurationManager;

/**
 * The private constructor keeps the class from being instantiated; only the static constants are
 * used.
 */
public class ConfigurationKeys
{
    /*
        Private
    */

    private ConfigurationKeys()
    {

    }

    /*
        Defines
    */

    public static final String LOGIN_IMAGES_FILE = "loginImages";
    public static final String PUSH_TRAINING_PATH_PERIOD = "pushTrainingPathPeriod";
    public static final String TIPS_PERIOD = "tipsPeriod";
    /**
     * accountReminderDelay multiplies this value by 1000 * 60, so a stored 30 becomes 1,800,000;
     * an absent entry gives -1.
     */
    public static final String ACCOUNT_REMINDER_DELAY = "accountReminderDelay";
    public static final String SHARING_OPTIONS = "sharingOptions";

    // Home
    public static final String HOME_PAGE_CUSTOM = "customHomePageEnabled";

    // UI
    public static final String FEATURED_CAROUSEL_DURATION = "featuredCarouselDuration";
    /**
     * If this entry is absent, showCategoryTitle returns true, so titles show unless a value
     * reading as false is set.
     */
    public static final String SHOW_CATEGORY_TITLE = "showCategoryTitle";

    public static final String SHOW_ROCKET_IN_CONTACT = "showRocketInContact";

    // Welcome
    public static final String WELCOME_ENABLED = "welcomeEnabled";

    public static final String LOCK_STEPS_BEFORE_DUE_DATES = "lockStepsBeforeDueDates";

    // Multi-trainings
    public static final String MULTI_TRAININGS = "multiTrainings";
    public static final String SEARCH_IN_TOOLBOX = "searchInToolbox";
    public static final String USE_THUMBNAILS_FOR_TRAININGS = "useThumbnailsForTrainings";

    // Tab bar
    public static final String TABBAR_START = "tabbar.start";
    /**
     * tabbarTabs casts this entry to List<String> unchecked: absent gives null, and a value that
     * is not a list throws ClassCastException.
     */
    public static final String TABBAR_TABS = "tabbar.tabs";

    public static final String CHECK_CGU_ENABLED = "checkCGUEnabled";
    /**
     * When this entry is absent, isBadgeEnabled returns the MULTI_TRAININGS result instead, so the
     * two switch together until this is set.
     */
    public static final String BADGES_ENABLED = "badgesEnabled";
    public static final String OPEN_BADGES_ENABLED = "openBadgesEnabled";
    /**
     * inAppPurchaseStrategy gives "default" when the string read for this entry is null or empty.
     */
    public static final String IN_APP_PURCHASE_STRATEGY = "inAppPurchaseStrategy";
    public static final String IN_APP_PURCHASE_ENABLED = "inAppPurchaseEnabled";
    public static final String APPLICATION_RATING_STARTS_COUNT = "applicationRatingStartsCount";
    public static final String APPLICATION_SHARING_STARTS_COUNT = "applicationSharingStartsCount";
    public static final String APPLICATION_APP_STORE_ID = "applicationAppStoreID";
    public static final String LARGE_BANNER_ENABLED = "largeBannerEnabled";

    /**
     * quizGameDuelModes returns this entry only when it is a List, otherwise a new empty list, so
     * a single string here yields no modes.
     */
    public static final String GAMES_QUIZ_DUEL_MODES = "games.quizGame.duelModes";

    // Welcome
    public static final String HIDE_WELCOME_MESSAGE = "hideWelcomeMessage";
    public static final String HIDE_COACHING_INTRODUCTION_MESSAGE = "hideCoachingIntroductionMessage";

    public static final String ANALYTICS_OPT_OUT_ENABLED = "analyticsOptOutEnabled";

    public static final String DASHBOARD = "dashboard";

    public static final String GAMES_SUSHIGAME_CROSSING_TIME = "games.sushiGame.crossingTime";
    public static final String GAMES_SUSHIGAME_INTERVAL = "games.sushiGame.interval";
    public static final String GAMES_WORDSPICKER_BACKGROUND_SPEED = "games.wordsPicker.backgroundSpeed";
    public static final String GAMES_WORDSPICKER_SPEED = "games.wordsPicker.speed";
    public static final String GAMES_WORDSPICKER_LEVEL_SPEED_FACTOR = "games.wordsPicker.levelSpeedFactor";
    public static final String GAMES_WORDSPICKER_MAX_SPEED = "games.wordsPicker.maxSpeed";
    public static final String GAMES_GAPFILL_SPEED = "games.gapFill.speed";

    /**
     * sessionsCountLimit reads this through integerFromObject; the other score entries have no
     * accessor in ConfigurationManager.
     */
    public static final String SCORE_SESSIONS_COUNT_LIMIT_KEY = "score.sessionsCountLimit";
    public static final String SCORE_QUIZ_GAME_RIGHT_ANSWER_POINTS_KEY = "score.quizGame.rightAnswerPoints";
    public static final String SCORE_QUIZ_GAME_RIGHT_ANSWER_ALREADY_ANSWERED_POINTS_KEY = "score.quizGame.rightAnswerAlreadyAnsweredPoints";
    public static final String SCORE_QUIZ_GAME_DUEL_WON_POINTS_KEY = "score.quizGame.duelWonPoints";
    public static final String SCORE_QUIZ_GAME_DUEL_LOST_POINTS_KEY = "score.quizGame.duelLostPoints";
    public static final String SCORE_QUIZ_GAME_DUEL_DRAW_POINTS_KEY = "score.quizGame.duelDrawPoints";
    public static final String SCORE_CHALLENGE_FIRST_TIME_MULTIPLE_POINTS = "score.challenge.firstTimeMultiple";
    public static final String SCORE_CHALLENGE_PERFECT_MULTIPLE_POINTS = "score.challenge.perfectMultiple";
    public static final String SCORE_CHALLENGE_RANGE = "score.challenge.range";
    public static final String SCORE_MEMO_CARD_VIEWED_POINTS = "score.memo.cardViewedPoints";
    public static final String SCORE_MEMO_CARD_FLIPPED_POINTS = "score.memo.cardFlippedPoints";
    public static final String SCORE_MEMO_CARD_VIEWED_FIRST_TIME = "score.memo.cardViewedFirstTimePoints";
    public static final String SCORE_SEQUENCE_COMPLETED_POINTS = "score.sequence.completedPoints";
    public static final String SCORE_SEQUENCE_COMPLETED_FIRST_TIME_POINTS = "score.sequence.completedFirstTimePoints";

    /**
     * ConfigurationManager flattens the parsed JSON with CollectionUtils.flattenMap before
     * lookups, so dotted names like this match only if that flattening produces them.
     */
    public static final String TRANSPARENCY_ON_BADGES_ENABLED = "ui.transparencyOnBadgesEnabled";

    /**
     * profileConfiguration casts this entry unchecked to a list of maps, so it should be a JSON
     * array of objects or absent.
     */
    public static final String UI_PROFILE = "ui.profile";
}
