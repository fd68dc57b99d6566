/*
 * Renders an achievement badge image that looks locked or unlocked in one of two styles, chosen by
 * a configuration flag each time configureWithBadge is called. In the overlay style, a
 * selected-state tint list recolors the image over a round background, and the view's selected
 * flag carries the unlocked state. In the transparency style, two copies of the badge drawable are
 * stacked: a copy tinted with the background color sits under a faded or fully opaque copy.
 */
package com.cylelix.lom.profile.statistics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

public class BadgeView extends AppCompatImageView
{
    /**
     * Alpha values use the drawable 0–255 scale: 255 is fully opaque, while 100 leaves a locked
     * badge at about 39% opacity over the tinted copy beneath it.
     */
    private static final int UNLOCKED_ALPHA = 255;
    private static final int LOCKED_ALPHA = 100;

    /**
     * These hold the values from the last configureWithBadge call so both private configure
     * methods can read them; badge is dereferenced there, so it must be non-null.
     */
    private Badge badge;
    private int lockedColor;
    private int unlockedColor;
    private int backgroundColor;

    // Region Constructors
    // --------------------------------------------------------------------------------

    public BadgeView(Context context)
    {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // Region Configuration
    // --------------------------------------------------------------------------------

    public void configureWithBadge(Badge badge, @ColorInt int lockedColor, @ColorInt int unlockedColor, @ColorInt int backgroundColor)
    {
        this.badge = badge;
        this.lockedColor = lockedColor;
        this.unlockedColor = unlockedColor;
        this.backgroundColor = backgroundColor;

        setScaleType(ScaleType.FIT_CENTER);
        if(ConfigurationManager.sharedInstance().transparencyOnBadgesEnabled())
        {
            configureWithTransparency();
        }
        else
        {
            configureWithColorOverlay();
        }
    }

    private void configureWithColorOverlay()
    {
        // Unselected maps to lockedColor and selected to unlockedColor, so the setSelected call
        // below chooses the tint; for example, an unlocked badge selects the view and shows
        // unlockedColor.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected}, // not selected: locked
                new int[]{android.R.attr.state_selected} // selected: unlocked
        };
        int[] colors = new int[]{
                lockedColor,
                unlockedColor
        };
        ImageViewCompat.setImageTintList(this, new ColorStateList(states, colors));
        setBackground(DrawableUtils.getRoundDrawable(backgroundColor));
        setImageResource(badge.getBadgeResource());
        setSelected(badge.isUnlocked());
    }

    private void configureWithTransparency()
    {
        // mutate gives each copy its own state, so the alpha and tint set here do not spread to
        // other drawables loaded from the same resource.
        Drawable alpha = ContextCompat.getDrawable(getContext(), badge.getBadgeResource()).mutate();
        alpha.setAlpha(badge.isUnlocked() ? UNLOCKED_ALPHA : LOCKED_ALPHA);

        Drawable primary = ContextCompat.getDrawable(getContext(), badge.getBadgeResource()).mutate();
        DrawableUtils.tintDrawable(primary, backgroundColor);

        setImageDrawable(new LayerDrawable(new Drawable[]{primary, alpha}));
    }
}
