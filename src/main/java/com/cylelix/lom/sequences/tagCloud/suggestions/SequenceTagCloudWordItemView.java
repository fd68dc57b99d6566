/*
 * Renders one word chip in the tag cloud suggestions list, with a second delete-confirmation face
 * held in a ViewSwitcher. configure picks styles, icons and visibility from the
 * SequenceTagCloudWordData flags and StyleManager keys. It also stores the data, so the delete
 * button can post a SequenceTagCloudSuggestionDeletedEvent on the default EventBus. configure can
 * run again on the same view, so it first returns the switcher to its default face. After that,
 * showDeletion and the delete click toggle between the two faces.
 */
package com.cylelix.lom.sequences.tagCloud.suggestions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AvatarLettersView;

import org.greenrobot.eventbus.EventBus;

public class SequenceTagCloudWordItemView extends LinearLayout {
    /**
     * These fields are filled by ButterKnife.bind in init and stay null until the layout has been
     * inflated and bound.
     */
    @BindView(R.id.default_root)
    LinearLayout rootLayout;
    @BindView(R.id.delete_root)
    LinearLayout deleteLayout;
    @BindView(R.id.avatar)
    AvatarLettersView avatarImageView;
    @BindView(R.id.title)
    TextView titletextView;
    @BindView(R.id.picto)
    ImageView actionImageView;
    @BindView(R.id.likesNumber)
    TextView likesTextView;
    @BindView(R.id.view_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.delete_button)
    Button deleteButton;
    @BindView(R.id.back_button)
    ImageView backButton;

    /**
     * Holds the item last passed to configure, and the delete event carries this same object, so
     * it is null if delete is clicked before any configure call.
     */
    private SequenceTagCloudWordData data;

    public SequenceTagCloudWordItemView(Context context) {
        super(context);
        init();
    }

    public SequenceTagCloudWordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SequenceTagCloudWordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The three constructors share this method. The layout must be inflated into this view before
     * ButterKnife.bind, because binding looks up each id among the children and fails if one is
     * missing.
     */
    private void init() {
        inflate(getContext(), R.layout.view_tag_cloud_word_item, this);
        ButterKnife.bind(this);
    }

    private Drawable createBackgroundDrawable(StyleManager styleManager, String colorKey) {
        // The radius is half the item height, so the rounded rectangle ends in full semicircles;
        // for example, a 48 px height gives a 24 px radius.
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.sequence_tag_cloud_word_item_height) / 2;
        return DrawableUtils.getRoundedRectangleDrawable(cornerRadius, styleManager.colorForKey(colorKey));
    }

    public void configure(StyleManager styleManager, AssetsManager assetsManager, SequenceTagCloudWordData data, String tableName) {
        //make sure we don't stay on delete view switcher child
        if (viewSwitcher.getDisplayedChild() == 1) {
            viewSwitcher.showNext();
        }

        this.data = data;

        // Hidden avatars use GONE rather than INVISIBLE, so the title takes the freed space.
        if (data.showAvatar) {
            avatarImageView.bind(Learner.getAvatarRankingImageDownloadUrl(data.avatar), "", assetsManager);
            avatarImageView.setVisibility(View.VISIBLE);
        } else {
            avatarImageView.bind("", "", assetsManager);
            avatarImageView.setVisibility(View.GONE);
        }

        // The back icon is tinted with the deletion picto color so that it matches the delete
        // face.
        Drawable backButtonDrawable = DrawableUtils.cachedDrawableForFile(assetsManager, "ui/buttons/back.png");
        DrawableUtils.tintDrawable(backButtonDrawable, styleManager.colorForKey("sequence.tagCloud.suggestions.items.deletion.picto"));
        backButton.setImageDrawable(backButtonDrawable);

        configureText(styleManager, data, tableName);
        configureAction(styleManager, assetsManager, data);
    }

    private void configureText(StyleManager styleManager, SequenceTagCloudWordData data, String tableName) {
        String baseKey;
        String backgroundColorKey;
        // A results item always uses the result style, whatever isLiked says. Otherwise liked
        // words get the selected style and the rest get the default one, and the background key is
        // the base key plus ".background".
        if (data.isResults) {
            baseKey = "sequence.tagCloud.suggestions.items.result";
            backgroundColorKey = baseKey + ".background";
        } else {
            if (data.isLiked) {
                baseKey = "sequence.tagCloud.suggestions.items.selected";
            } else {
                baseKey = "sequence.tagCloud.suggestions.items.default";
            }
            backgroundColorKey = baseKey + ".background";
        }
        styleManager.configureTextView(titletextView, baseKey + ".text", "mediumText");
        styleManager.configureTextView(deleteButton, "sequence.tagCloud.suggestions.items.deletion.text", "mediumText");
        titletextView.setText(data.word);
        rootLayout.setBackground(createBackgroundDrawable(styleManager, backgroundColorKey));
        deleteLayout.setBackground(createBackgroundDrawable(styleManager, "sequence.tagCloud.suggestions.items.deletion.background"));
        deleteButton.setBackground(null); //clean default button appearance
        // The delete label is looked up with tableName as the localization table.
        deleteButton.setText(LocalizationManager.sharedInstance().localizedString("SequenceTagCloudViewController.delete", tableName));
        deleteButton.setTransformationMethod(null); //avoid automatic string capitalize

        if (Build.VERSION.SDK_INT > 21) {
            deleteButton.setStateListAnimator(null); //avoid button elevation on click
        }
    }

    private void configureAction(StyleManager styleManager, AssetsManager assetsManager, SequenceTagCloudWordData data) {
        String baseKey;
        String imageName;
        int actionColor;
        // The branch order sets the priority: results first, then own word with the delete icon,
        // then liked, then not liked. So an own word that is also liked still shows the delete
        // icon in the default color.
        if (data.isResults) {
            baseKey = "sequence.tagCloud.suggestions.items.result";
            imageName = "ui/tagCloud/tag_cloud_not_liked.png";
            actionColor = styleManager.colorForKey(baseKey + ".picto");
            // The count is written only for results; for other items the text keeps its earlier
            // value but is hidden below.
            likesTextView.setText(String.valueOf(data.likesCount));
        } else {
            if (data.isOwnWord) {
                baseKey = "sequence.tagCloud.suggestions.items.default";
                imageName = "ui/tagCloud/tag_cloud_delete.png";
                actionColor = styleManager.colorForKey(baseKey + ".picto");
            } else if (data.isLiked) {
                baseKey = "sequence.tagCloud.suggestions.items.selected";
                imageName = "ui/tagCloud/tag_cloud_liked.png";
                actionColor = styleManager.colorForKey(baseKey + ".picto");
            } else {
                baseKey = "sequence.tagCloud.suggestions.items.default";
                imageName = "ui/tagCloud/tag_cloud_not_liked.png";
                actionColor = styleManager.colorForKey(baseKey + ".picto");
            }
        }

        // Words from the trainer never show the action icon, and in results they also hide the
        // like count.
        actionImageView.setVisibility(data.isFromTrainer ? View.GONE : View.VISIBLE);
        actionImageView.setImageDrawable(assetsManager.imageForFile(imageName));
        DrawableUtils.tintImageDrawable(actionImageView, actionColor);
        likesTextView.setVisibility(data.isResults && !data.isFromTrainer ? View.VISIBLE : View.GONE);
        styleManager.configureTextView(likesTextView, "sequence.tagCloud.suggestions.items.result.likes", "body");
    }

    /**
     * Flips to the delete face. It assumes the default face is showing, because showNext on the
     * delete face switches back instead.
     */
    public void showDeletion() {
        viewSwitcher.showNext();
    }

    /**
     * Posts the deletion with the stored data for subscribers, then flips back to the default
     * face.
     */
    @OnClick(R.id.delete_button)
    public void onDeleteClick() {
        EventBus.getDefault().post(new SequenceTagCloudSuggestionDeletedEvent(data));
        viewSwitcher.showNext();
    }

    /**
     * Posted on the default EventBus when a word's delete button is pressed. Its field is
     * package-private, so only code in this package can read the deleted word.
     */
    public static class SequenceTagCloudSuggestionDeletedEvent {
        SequenceTagCloudWordData data;

        public SequenceTagCloudSuggestionDeletedEvent(SequenceTagCloudWordData data) {
            this.data = data;
        }
    }
}
