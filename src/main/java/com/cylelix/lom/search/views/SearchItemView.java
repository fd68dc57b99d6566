/*
 * Renders one search result row for an article, a training or a toolbox, and hides its bottom
 * separator on the last row. Each public configureWith method fills the four staged fields (title,
 * subtitle, content, image) and picks a placeholder image, then calls configure, which pushes
 * those fields into the text views and loads the image. Title and subtitle pass through
 * SearchUtils.highlightQueryInText with the query. The text views must be bound and styled in init
 * before any configureWith call, since configure writes straight into them.
 */
package com.cylelix.lom.search.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.SequenceToolbox;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.search.SearchUtils;
import com.cylelix.lom.search.data.SearchData;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.BaseRippleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SearchItemView extends BaseRippleView
{
    /**
     * Filled by ButterKnife.bind in init; they stay null until then, so nothing may touch them
     * before inflation and binding run.
     */
    @BindView(R.id.search_item_title) TextView titleTextView;
    @BindView(R.id.search_item_subtitle) TextView subtitleTextView;
    @BindView(R.id.search_item_content) TextView contentTextView;
    @BindView(R.id.search_item_image) SimpleDraweeView imageView;
    @BindView(R.id.search_item_separator) View separatorView;

    /**
     * Built lazily on the first article row and then reused by later article rows on this view.
     */
    private SimpleDateFormat dateFormatter;

    /**
     * Staging fields: each configureWith method sets them and configure reads them, so they must
     * be assigned before configure is called.
     */
    private String title;
    private String subtitle;
    private String content;
    private String image;
    
    public SearchItemView(Context context) {
        super(context);
        // Each constructor calls init, so the view is inflated and styled however it is created.
        init(context);
    }

    public SearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

//   LIFECYCLE

    protected void init(Context context){
        // Inflation must come before binding, because ButterKnife looks up the child ids inside
        // the layout just inflated.
        inflate(context, getLayout(), this);
        ButterKnife.bind(this);

        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(titleTextView, "search.item.title.default.text");
        styleManager.configureTextView(subtitleTextView, "search.item.subtitle.default.text");
        styleManager.configureTextView(contentTextView, "search.item.content.default.text");

        // The separator takes the same colour key as SearchSpacingView's background.
        separatorView.setBackgroundColor(styleManager.colorForKey("search.separator"));
    }

    private void setPlaceholderForToolbox(StyleManager styleManager){
        // Sets a round background behind the image and a tinted, inset toolbox icon as the Fresco
        // placeholder, drawn with CENTER_CROP scaling.
        imageView.setBackground(DrawableUtils.getRoundDrawable(styleManager.colorForKey("training.image.background")));
        int padding = getResources().getDimensionPixelSize(R.dimen.toolboxes_placeholder_padding);
        Drawable placeholder = ContextCompat.getDrawable(getContext(), R.drawable.ic_training_toolbox);
        InsetDrawable inset = new InsetDrawable(placeholder, padding);
        DrawableUtils.tintDrawable(inset, styleManager.colorForKey("training.image.picto"));
        imageView.getHierarchy().setPlaceholderImage(inset, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * Same as the toolbox placeholder but with the no-image icon, a different padding, and the
     * hierarchy's default placeholder scaling.
     */
    private void setPlaceholderForTraining(StyleManager styleManager){
        imageView.setBackground(DrawableUtils.getRoundDrawable(styleManager.colorForKey("training.image.background")));
        int padding = getResources().getDimensionPixelSize(R.dimen.search_item_placeholder_padding);
        Drawable placeholder = ContextCompat.getDrawable(getContext(), R.drawable.ic_no_image);
        InsetDrawable inset = new InsetDrawable(placeholder, padding);
        DrawableUtils.tintDrawable(inset, styleManager.colorForKey("training.image.picto"));
        imageView.getHierarchy().setPlaceholderImage(inset);
    }

    /**
     * Subclasses can override this to inflate another layout with the same child ids.
     */
    protected int getLayout(){
        return R.layout.view_search_item;
    }

//    DATA

    public void configureWithArticleData(SearchData.ArticleData data, String query, boolean lastItem){
        setPlaceholderForTraining(StyleManager.sharedInstance());

        if (dateFormatter == null) {
            // The pattern comes from the localized short date format and the locale from the
            // current learner's default language.
            dateFormatter = new SimpleDateFormat(LocalizationManager.sharedInstance().localizedString("globals.dateFormatShort"), new Locale(Learner.currentLearner().getDefaultLanguageCode()));
        }

        title = SearchUtils.highlightQueryInText(data.getTitle(), query);

        StringBuilder subtitleBuilder = new StringBuilder();
        Date date = new Date();
        // The timestamp is treated as seconds and multiplied by 1000L for the milliseconds Date
        // expects; for example 60 becomes 60000 ms, one minute after the epoch.
        date.setTime(data.getTimestamp() * 1000L);
        subtitleBuilder.append(dateFormatter.format(date));

        int viewsCount = data.getViews();
        // A count of 0 or below adds no views caption; 1 uses the singular caption; above 1 fills
        // NUMBER with StringUtils.getHumanReadableNumber before appending the plural caption.
        if (viewsCount == 1) {
            subtitleBuilder.append(" | ").append(LocalizationManager.sharedInstance().localizedString("WallViewController.views.one.caption"));
        } else if (viewsCount > 1) {
            Map<String, String> params = new HashMap<>();
            params.put("NUMBER", StringUtils.getHumanReadableNumber(viewsCount));
            subtitleBuilder.append("  |  ").append(LocalizationManager.sharedInstance().localizedStringWithPlaceholders("WallViewController.views.many.caption", params));
        }
        this.subtitle = subtitleBuilder.toString();
        this.image = DrawableUtils.getImageDownloadUrl(data.getImage());
        // Articles never show the content line, so configure hides it.
        this.content = null;

        separatorView.setVisibility(lastItem ? View.GONE : View.VISIBLE);
        configure(AssetsManager.Companion.sharedInstance());
    }

    public void configureWithTraining(Training training, String query, boolean lastItem){
        setPlaceholderForTraining(StyleManager.sharedInstance());

        this.title = SearchUtils.highlightQueryInText(training.getTitle(), query);
        // Sandbox wins over demo: a training that is both gets only the test suffix.
        if(training.isSandbox()){
            this.title += " (" + LocalizationManager.sharedInstance().localizedString("CatalogueViewController.training.test.caption") + ")";
        } else if(training.isDemo()){
            this.title += " (" + LocalizationManager.sharedInstance().localizedString("CatalogueViewController.training.demo.caption") + ")";
        }

        this.subtitle = null;

        // With no root category the subtitle stays null.
        if(training.getRootCategory() != null){
            this.subtitle = SearchUtils.highlightQueryInText(training.getRootCategory().getTitle(), query);
        }

        this.image = training.getThumbnailImageDownloadUrl();
        this.content = null;

        separatorView.setVisibility(lastItem ? View.GONE : View.VISIBLE);
        configure(AssetsManager.Companion.sharedInstance());
    }

    public void configureWithToolbox(SequenceToolbox toolbox, String query, boolean lastItem){
        setPlaceholderForToolbox(StyleManager.sharedInstance());
        this.title = SearchUtils.highlightQueryInText(toolbox.getTitle(), query);
        if(toolbox.getTraining().isSandbox()){
            this.title += " (" + LocalizationManager.sharedInstance().localizedString("CatalogueViewController.training.test.caption") + ")";
        }
        this.subtitle = SearchUtils.highlightQueryInText(toolbox.getTraining().getTitle(), query);
        // The image is the toolbox category's background image, not a training thumbnail.
        this.image = toolbox.getToolboxCategory().getBackgroundImage();

        separatorView.setVisibility(lastItem ? View.GONE : View.VISIBLE);

        content = null;
        // Scans every card's blocks, skipping position 0, for a sentence containing the query;
        // break leaves only the inner loop, so content ends as the first match of the last card
        // that has one.
        for (Card card : toolbox.getCards()) {
            for (Block block : card.getCardBlocks()) {
                if(block.getPosition() == 0) continue;
                String text = SearchUtils.extractSentenceFrom(block.getText(), query);
                if(!TextUtils.isEmpty(text)){
                    content = text;
                    break;
                }
            }
        }

        // Unlike articles and trainings, which use the shared instance, toolbox images load
        // through an AssetsManager tied to the toolbox's training.
        configure(AssetsManager.Companion.forTraining(toolbox.getTraining()));
    }

    private void configure(AssetsManager assetsManager){
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextViewWithParser(titleTextView, title, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("search.item.title.default.text", true, false));
        styleManager.configureTextViewWithParser(subtitleTextView, subtitle, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("search.item.subtitle.default.text", true, false));
        styleManager.configureTextViewWithParser(contentTextView, content, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("search.item.content.default.text", true, false));

        // A null or empty content hides the line entirely, so no blank gap remains under the
        // subtitle.
        contentTextView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        assetsManager.setImageFromFileFresco(image, imageView);
    }

}
