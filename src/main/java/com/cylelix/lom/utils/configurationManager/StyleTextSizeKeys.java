/*
 * Holds the string keys used to look up font sizes and spacing through StyleManager, for example
 * through applicationUIFontSizeForKey. ParsersConfigurator uses the body key as its fallback text
 * size and the line spacing key for parser line spacing.
 */
package com.cylelix.lom.utils.configurationManager;

public class StyleTextSizeKeys {

    /**
     * The private constructor keeps the class from being instantiated; it only holds constants.
     */
    private StyleTextSizeKeys() {}


    //generic font sizes keys
    public static final String BODY_FONT_SIZE_KEY = "body";
    /**
     * The generic keys cover the body size and a scale of text and title sizes that are not tied
     * to one screen element.
     */
    public static final String MINI_TEXT_FONT_SIZE_KEY = "miniText";
    public static final String MEDIUM_TEXT_FONT_SIZE_KEY = "mediumText";
    public static final String SMALL_TEXT_FONT_SIZE_KEY = "smallText";
    public static final String TITLE_FONT_SIZE_KEY = "title";
    public static final String BIG_TITLE_FONT_SIZE_KEY = "bigTitle";

    //font sizes
    public static final String MENU_ITEM_FONT_SIZE_KEY = "menuItem";
    /**
     * These keys name the size of one specific interface element each.
     */
    public static final String BANNER_TITLE_FONT_SIZE_KEY = "bannerTitle";
    public static final String SECTION_HEADER_FONT_SIZE_KEY = "sectionHeader";
    public static final String CELL_TITLE_FONT_SIZE_KEY = "cellTitle";
    public static final String MESSAGE_BADGE_FONT_SIZE_KEY = "messageBadge";
    public static final String BUTTON_TITLE_FONT_SIZE_KEY = "buttonTitle";
    public static final String BUTTON_SMALL_TITLE_FONT_SIZE_KEY = "buttonSmallTitle";
    public static final String REGISTER_BUTTON_FONT_SIZE_KEY = "registerButton";
    public static final String COUNTDOWN_FONT_SIZE_KEY = "countdown";
    public static final String HOME_ACTIVITY_FONT_SIZE_KEY = "homeActivity";
    public static final String MENU_USERNAME_FONT_SIZE_KEY = "menuUsername";
    public static final String STORE_CELL_FONT_SIZE_KEY = "storeCellTitle";
    public static final String DASHBOARD_TITLE_FONT_SIZE_KEY = "dashboardTitle";
    public static final String TRAINING_PATH_TITLE_FONT_SIZE_KEY = "trainingPathTitle";

    //sushi game:
    public static final String SUSHI_GAME_CATEGORIES_FONT_SIZE_KEY = "sushiGameCategories";
    /**
     * These keys are for the sushi game and word pool screens.
     */
    public static final String SUSHI_GAME_ITEMS_FONT_SIZE_KEY = "sushiGameItems";

    //WordsPool:
    public static final String WORDSPOOL_CATEGORIES_FONT_SIZE_KEY = "wordsPoolCategories";


    //spacing
    public static final String LINE_SPACING_KEY = "lineSpacing";
    /**
     * The spacing keys use the same size lookup as fonts; ParsersConfigurator reads
     * LINE_SPACING_KEY that way.
     */
    public static final String BLOCK_SPACING_KEY = "blockSpacing";

}
