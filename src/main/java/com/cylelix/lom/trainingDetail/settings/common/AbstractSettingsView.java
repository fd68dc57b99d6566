package com.cylelix.lom.trainingDetail.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A settings row: an icon, a title and a bottom separator, inflated from the layout the subclass
 * gives, which adds its own controls.
 */
public abstract class AbstractSettingsView extends LinearLayout {

    @BindView(R.id.icon)
    protected ImageView iconImageView;

    @BindView(R.id.title)
    protected TextView titleTextView;

    @BindView(R.id.separator)
    protected View bottomSeparator;

    /**
     * All three constructors run init, so a row is inflated, bound and styled whichever
     * constructor creates it.
     */
    public AbstractSettingsView(Context context) {
        super(context);
        init(context);
    }

    public AbstractSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbstractSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views are inflated and bound before styling, so configureStyle can use every bound view.
     */
    protected void init(Context context) {
        setOrientation(VERTICAL);
        // getLayout and configureStyle run from this constructor, before subclass constructors and
        // field initializers. Overrides must not rely on subclass fields set there.
        inflate(context, getLayout(), this);
        // Binding throws unless the layout holds icon, title and separator.
        ButterKnife.bind(this);
        configureStyle(StyleManager.sharedInstance());
    }

    @LayoutRes
    protected abstract int getLayout();

    protected void configureStyle(StyleManager styleManager) {
        setBackgroundColor(styleManager.colorForKey("settings.background"));
        styleManager.configureTextView(titleTextView, "settings.items.title.text");
        bottomSeparator.setBackgroundColor(styleManager.colorForKey("settings.separator"));
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * The icon is an image file of the assets, e.g. "ui/settings/language.png".
     */
    public void setIcon(String iconFile) {
        iconImageView.setImageDrawable(DrawableUtils.cachedDrawableForFile(iconFile));
    }

    /**
     * GONE, so a hidden separator takes no space.
     */
    public void setDrawBottomSeparator(boolean drawBottomSeparator) {
        bottomSeparator.setVisibility(drawBottomSeparator ? View.VISIBLE : View.GONE);
    }
}
