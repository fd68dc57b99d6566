/*
 * Renders one training as a card with a category label, title, thumbnail, status area and banner
 * overlay. Every constructor runs init, which inflates the card layout, binds the views and styles
 * each text, colour and alignment once from the shared StyleManager. configureWithTraining may
 * then be called many times on the same instance. It fills the texts and image, then lets
 * configurePictoForTraining pick one of four status displays from the training's access, update,
 * completion and recommendation flags.
 */
package com.cylelix.lom.catalog.trainings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AppCompatProgressBar;
import com.cylelix.lom.views.BaseRippleView;

import java.util.List;

public class CatalogTrainingView extends BaseRippleView {

    @BindView(R.id.category_layout)
    LinearLayout categoryLayout;
    @BindView(R.id.category)
    protected TextView categoryTextView;
    @BindView(R.id.title)
    protected TextView titleTextView;
    @BindView(R.id.action)
    protected TextView actionTextView;
    @BindView(R.id.image)
    protected SimpleDraweeView imageView;
    @BindView(R.id.banner)
    protected TextView bannerView;

    @BindView(R.id.progress_bar)
    AppCompatProgressBar progressView;
    @BindView(R.id.progress_text)
    TextView progressTextView;
    @BindView(R.id.picto)
    ImageView pictoImageView;

    protected List<Training> trainings;

    public CatalogTrainingView(Context context) {
        super(context);
        init(context);
    }

    public CatalogTrainingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CatalogTrainingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        inflate(context, R.layout.view_home_training_item_v2, this);
        // Binding precedes every styling call below, because those calls use the bound fields.
        ButterKnife.bind(this);

        StyleManager styleManager = StyleManager.sharedInstance();
        this.setBackgroundColor(styleManager.colorForKey("catalog.training.background"));
        styleManager.configureTextView(titleTextView, "catalog.training.title.text");
        styleManager.configureAlignment(titleTextView, styleManager.alignmentForKey("catalog.training.title.text"));
        // A multiplier of 0.8 with no extra spacing packs title lines tighter than the font's
        // default line height.
        titleTextView.setLineSpacing(0, 0.8F);
        styleManager.configureTextView(categoryTextView, "catalog.training.category.text");
        styleManager.configureAlignment(categoryTextView, styleManager.alignmentForKey("catalog.training.category.text"));
        styleManager.configureTextView(actionTextView, "catalog.training.action.text");
        styleManager.configureAlignment(actionTextView, styleManager.alignmentForKey("catalog.training.action.text"));

        progressView.setProgressColor(styleManager.colorForKey("catalog.training.progress.bar.progress"));
        progressView.setProgressBackgroundColor(styleManager.colorForKey("catalog.training.progress.bar.track"));
        // With a maximum of 100 the bar takes whole percentages, matching the value computed in
        // configurePictoForTraining.
        progressView.setMax(100);
        styleManager.configureTextView(progressTextView, "catalog.training.progress.text");
        styleManager.configureAlignment(progressTextView, styleManager.alignmentForKey("catalog.training.progress.text"));

        FrescoUtils.configurePlaceholderAndBackground(imageView, styleManager);

        styleManager.configureTextView(bannerView, "catalog.training.ribbon.text");
        styleManager.configureAlignment(bannerView, styleManager.alignmentForKey("catalog.training.ribbon.text"));
        // These ribbon colour keys are shared with the category tile's title strip.
        bannerView.setBackgroundColor(styleManager.colorForKey("catalog.training.ribbon.background"));
    }

    public void configureWithTraining(Training training, boolean showCategory) {
        // The category shows only when the caller asks for it and the training has a root
        // category. Otherwise it is set to GONE, which also hides text left from an earlier
        // training when the view is reused.
        if (showCategory && training.getRootCategory() != null) {
            categoryTextView.setText(training.getRootCategory().getTitle());
            categoryTextView.setVisibility(View.VISIBLE);
        } else {
            categoryTextView.setVisibility(View.GONE);
        }

        titleTextView.setText(training.getTitle());

        // The loader comes from AssetsManager.forTraining for this training; the category tile
        // uses the shared instance instead.
        AssetsManager.Companion.forTraining(training).setImageFromFileFresco(training.getThumbnailImageDownloadUrl(), imageView);

        configurePictoForTraining(training);

        Utils.showBannerOverlayIfNeeded(training, bannerView);
    }

    /**
     * Accessible trainings show an update picto if an update exists, else a completed picto, else
     * the progress bar and percentage. Inaccessible ones show a recommended or download picto.
     * Every branch sets the visibility of all four status views, because a reused card may still
     * show the previous training's state.
     */
    private void configurePictoForTraining(Training training) {
        if (training.isAccessible()) {
            // Update is checked first, so a completed training with an update available shows the
            // update state.
            if (training.isUpdateAvailable()) {
                progressView.setVisibility(GONE);
                progressTextView.setVisibility(GONE);
                pictoImageView.setVisibility(VISIBLE);
                pictoImageView.setImageResource(R.drawable.ic_status_update);
                actionTextView.setVisibility(VISIBLE);
                actionTextView.setText(LocalizationManager.sharedInstance().localizedString("CatalogueViewController.training.status.update.caption"));
            }
            else if (training.isCompleted()) {
                progressView.setVisibility(GONE);
                progressTextView.setVisibility(GONE);
                pictoImageView.setVisibility(VISIBLE);
                pictoImageView.setImageResource(R.drawable.ic_status_completed);
                actionTextView.setVisibility(VISIBLE);
                actionTextView.setText(LocalizationManager.sharedInstance().localizedString("CatalogueViewController.training.status.completed.caption"));
            }
            else {
                progressView.setVisibility(VISIBLE);
                progressTextView.setVisibility(VISIBLE);
                pictoImageView.setVisibility(GONE);
                actionTextView.setVisibility(GONE);
                // Progress is scaled from a fraction to percent and truncated by the cast: 0.456
                // becomes 45.6, then 45, shown as "45%".
                int progress = (int) (training.getProgress() * 100.0);
                progressView.setProgress(progress);
                progressTextView.setText(progress + "%");
            }
        }
        else {
            progressView.setVisibility(GONE);
            progressTextView.setVisibility(GONE);
            pictoImageView.setVisibility(VISIBLE);
            actionTextView.setVisibility(VISIBLE);
            // Progress and completion are not consulted here; only the recommended flag separates
            // the two captions.
            if (training.isRecommended()) {
                pictoImageView.setImageResource(R.drawable.ic_status_recommended);
                actionTextView.setText(LocalizationManager.sharedInstance().localizedString("CatalogueViewController.training.status.recommended.caption"));
            }
            else {
                pictoImageView.setImageResource(R.drawable.ic_status_download);
                actionTextView.setText(LocalizationManager.sharedInstance().localizedString("CatalogueViewController.training.status.download.caption"));
            }
        }
        // Tinting runs after every branch has set its image, so the drawable of the current state
        // is the one that receives the action picto colour.
        DrawableUtils.tintImageDrawable(pictoImageView, StyleManager.sharedInstance().colorForKey("catalog.training.action.picto"));
    }
}
