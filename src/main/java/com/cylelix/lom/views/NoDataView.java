/*
 * Shows an empty-state panel with an image, a title, an optional subtitle and an optional button.
 * Construction inflates and binds the views and styles them from StyleManager keys. The two full
 * configure overloads differ only in where the image comes from: a file loaded through
 * AssetsManager and tinted with the style colour, or a drawable resource tinted with a colour the
 * caller passes. The short configure forwards nulls for the subtitle and the button, so both end
 * up hidden.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class NoDataView extends LinearLayout {

    @BindView(R.id.no_data_image)
    protected ImageView noDataImageView;

    @BindView(R.id.no_data_title)
    protected TextView noDataTitleTextView;

    @BindView(R.id.no_data_subtitle)
    protected TextView noDataSubtitleTextView;

    @BindView(R.id.no_data_button)
    protected Button noDataButton;

    public NoDataView(Context context) {
        super(context);
        init();
    }

    public NoDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_no_data, this);
        ButterKnife.bind(this);

        StyleManager.sharedInstance().configureTextView(noDataTitleTextView, "emptyState.text");
        StyleManager.sharedInstance().configureTextView(noDataSubtitleTextView, "emptyState.text", "cellTitle");
        StyleManager.sharedInstance().configureButton(noDataButton, "sequence.quizGame.intro.button");
    }

    public void configure(@Nullable String imageUrl, @Nullable String titleText, AssetsManager assetsManager) {
        // With null subtitle, button title and action, the full overload hides both the subtitle
        // and the button.
        configure(imageUrl, titleText, null, null, null, assetsManager);
    }

    public void configure(@Nullable String imageUrl, @Nullable String titleText, @Nullable String subTitleText, @Nullable String buttonTitle, @Nullable final Runnable buttonAction, AssetsManager assetsManager) {

        // The button appears only when both a non-empty title and an action are given; for
        // example, title "Retry" with a null action leaves it GONE.
        if (!TextUtils.isEmpty(buttonTitle) && buttonAction != null) {
            noDataButton.setVisibility(VISIBLE);
            noDataButton.setText(buttonTitle);
            // The action must be final so the anonymous listener can capture it; each configure
            // call replaces the earlier listener.
            noDataButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonAction.run();
                }
            });
        } else {
            noDataButton.setVisibility(GONE);
        }

        // The image comes from AssetsManager for the given path and is then tinted with the
        // "emptyState.picto" style colour.
        noDataImageView.setImageDrawable(assetsManager.imageForFile(imageUrl));
        DrawableUtils.tintImageDrawable(noDataImageView, StyleManager.sharedInstance().colorForKey("emptyState.picto"));

        setTitle(titleText);
        setSubtitle(subTitleText);

    }

    /**
     * The image is a drawable resource, and its tint comes from the caller's colour instead of a
     * style key.
     */
    public void configure(@Nullable @DrawableRes int imageId, @Nullable String titleText, @Nullable String subTitleText, @Nullable String buttonTitle, @Nullable final Runnable buttonAction, @ColorInt int tintColor) {

        if (!TextUtils.isEmpty(buttonTitle) && buttonAction != null) {
            noDataButton.setVisibility(VISIBLE);
            noDataButton.setText(buttonTitle);
            noDataButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonAction.run();
                }
            });
        } else {
            noDataButton.setVisibility(GONE);
        }

        noDataImageView.setImageResource(imageId);
        DrawableUtils.tintImageDrawable(noDataImageView, tintColor);

        setTitle(titleText);
        setSubtitle(subTitleText);

    }

    /**
     * Unlike the subtitle, the title is never hidden; empty text leaves an empty but visible title
     * view.
     */
    public void setTitle(String text) {
        noDataTitleTextView.setText(text);
    }

    public void setSubtitle(String text) {
        setSubtitle(text, null);
    }

    /**
     * The listener is always assigned, even when it is null, so the one-argument setSubtitle
     * removes any click handler set before.
     */
    public void setSubtitle(String text, OnClickListener onClickListener) {
        if (TextUtils.isEmpty(text)) {
            noDataSubtitleTextView.setVisibility(GONE);
        } else {
            noDataSubtitleTextView.setVisibility(VISIBLE);
            noDataSubtitleTextView.setText(text);
        }
        noDataSubtitleTextView.setOnClickListener(onClickListener);
    }

    /**
     * The bound views are handed out as-is, so callers can restyle them directly.
     */
    public ImageView getNoDataImageView() {
        return noDataImageView;
    }

    public TextView getNoDataTitleTextView() {
        return noDataTitleTextView;
    }

    public TextView getNoDataSubtitleTextView() {
        return noDataSubtitleTextView;
    }

    public Button getNoDataButton() {
        return noDataButton;
    }

}
