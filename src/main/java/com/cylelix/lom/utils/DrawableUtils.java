/*
 * Builds and tints Android drawables for the app's UI: filled, ring and gradient shapes, state
 * lists coloured from StyleManager keys, tinted widgets (switches, checkboxes, progress bars, edit
 * texts, menu icons, Lottie views) and icons or avatars with a coloured dot in the top-end corner.
 * Images loaded from the asset store are kept in a lazily created static map that every caller
 * shares until clearDrawableCache empties it. Image paths resolve to the local asset when the
 * asset store has the file, and otherwise to a server download URL. Every public method is static,
 * and the private constructor blocks instantiation.
 */
package com.cylelix.lom.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.widget.CompoundButtonCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.HashMap;
import java.util.Map;

public class DrawableUtils
{
    /**
     * Log tag used when tintMenuIcon fails.
     */
    private static final String TAG = DrawableUtils.class.getSimpleName();

    private DrawableUtils()
    {

    }

    /**
     * Maps a file path to the drawable loaded for it; the same Drawable instance is handed to
     * every caller for that path, so a change to its state is seen by every holder.
     */
    private static Map<String, Drawable> cachedDrawables;

    /**
     * Uses the shared AssetsManager instance.
     */
    public static Drawable cachedDrawableForFile(String file)
    {
        return cachedDrawableForFile(AssetsManager.Companion.sharedInstance(), file);
    }

    public static Drawable cachedDrawableForFile(AssetsManager assetsManager, String file)
    {
        if (cachedDrawables == null)
        {
            cachedDrawables = new HashMap<>();
        }

        // A key that maps to null, whether absent or stored as null from an earlier load, sends
        // the request to the asset store again.
        if (cachedDrawables.get(file) == null)
        {
            cachedDrawables.put(file, assetsManager.imageForFile(file));
        }
        return cachedDrawables.get(file);
    }

    /**
     * Empties the map but keeps it; a call made before the first lookup does nothing.
     */
    public static void clearDrawableCache()
    {
        if(cachedDrawables != null)
        {
            cachedDrawables.clear();
        }
    }

    /**
     * The radius in pixels rounds all four corners of a rectangle filled with color.
     */
    public static Drawable getRoundedRectangleDrawable(int radius, int color)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(radius);
        return shape;
    }

    public static Drawable getRoundDrawable(int color)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.OVAL);
        return shape;
    }

    public static Drawable getRectangularDrawable(int color)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.RECTANGLE);
        return shape;
    }

    /**
     * Oval with only a stroke and no fill colour, so the inside is not painted; border is the
     * stroke width in pixels.
     */
    public static Drawable getRingDrawable(int color, int border)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(border, color);
        shape.setShape(GradientDrawable.OVAL);
        return shape;
    }

    /**
     * Argument order matters: color fills the oval, stroke is the outline colour and width its
     * thickness, so (RED, WHITE, 4) gives a red disc with a 4 px white ring.
     */
    public static Drawable getRoundDrawable(int color, int stroke, int width)
    {
        GradientDrawable shape = (GradientDrawable) getRoundDrawable(color);
        shape.setStroke(width, stroke);
        return shape;
    }

    /**
     * mutate() gives the view's drawable its own state, so other drawables loaded from the same
     * resource keep their colour; an ImageView with no drawable is left alone.
     */
    public static void tintImageDrawable(ImageView iv, int color)
    {
        if (iv.getDrawable() != null)
        {
            Drawable wrappedDrawable = iv.getDrawable().mutate();
            if (wrappedDrawable != null)
            {
                wrappedDrawable = DrawableCompat.wrap(wrappedDrawable);
                DrawableCompat.setTint(wrappedDrawable, color);
            }
        }
    }

    /**
     * A null drawable is ignored; the wrapper is mutated before tinting so the tint does not
     * spread to drawables that share its constant state.
     */
    public static void tintDrawable(Drawable drawable, int color)
    {
        if (drawable != null)
        {
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, color);
        }
    }

    /**
     * The thumb takes the opaque colours and the track the same RGB at alpha 170 of 255 (0xAA,
     * about 67%), so onColor 0xFF2196F3 gives a checked track of 0xAA2196F3.
     */
    public static void tintSwitchCompat(SwitchCompat switchCompat, int offColor, int onColor)
    {
        int ALPHA = 170;
        int offColorTransparent = Color.argb(ALPHA, Color.red(offColor), Color.green(offColor), Color.blue(offColor));
        int onColorTransparent = Color.argb(ALPHA, Color.red(onColor), Color.green(onColor), Color.blue(onColor));

        // ColorStateList uses the first row whose states match: row 0 (negated attribute) is
        // unchecked and row 1 is checked, and both colour arrays follow this order.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] backColors = new int[]{
                offColor,
                onColor
        };
        int[] trackColors = new int[]{
                offColorTransparent,
                onColorTransparent
        };

        Drawable thumbDrawable = DrawableCompat.wrap(switchCompat.getThumbDrawable());
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, backColors));
        Drawable trackDrawable = DrawableCompat.wrap(switchCompat.getTrackDrawable());
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));

    }

    /**
     * Same as the three-argument version, with light grey as the unchecked colour.
     */
    public static void tintSwitchCompat(SwitchCompat switchCompat, int onColor)
    {
        int ALPHA = 170;
        int offColor = Color.LTGRAY;
        int offColorTransparent = Color.argb(ALPHA, Color.red(offColor), Color.green(offColor), Color.blue(offColor));
        int onColorTransparent = Color.argb(ALPHA, Color.red(onColor), Color.green(onColor), Color.blue(onColor));

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] backColors = new int[]{
                offColor,
                onColor
        };
        int[] trackColors = new int[]{
                offColorTransparent,
                onColorTransparent
        };

        Drawable thumbDrawable = DrawableCompat.wrap(switchCompat.getThumbDrawable());
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, backColors));
        Drawable trackDrawable = DrawableCompat.wrap(switchCompat.getTrackDrawable());
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));

    }

    /**
     * Both rows hold the same colour, so the checkbox keeps one tint whether it is checked or not.
     */
    public static void tintCheckboxCompat(AppCompatCheckBox checkBoxCompat, int color)
    {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] backColors = new int[]{
                color,
                color
        };

        ColorStateList backColorStateList = new ColorStateList(states, backColors);
        CompoundButtonCompat.setButtonTintList(checkBoxCompat, backColorStateList);
    }

    /**
     * Only the indeterminate drawable is filtered; MULTIPLY scales its existing pixels by color,
     * so white parts take color exactly and darker parts stay darker.
     */
    public static void tintProgressBar(ProgressBar progressBar, int color)
    {
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The EditText must have a background. The wrapped drawable is set back on the view because
     * wrap can return a new object.
     */
    public static void tintEditText(EditText editText, int color)
    {
        Drawable drawable = editText.getBackground();
        drawable.mutate();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        editText.setBackground(drawable);
    }

    /**
     * Only top-level items are visited; items inside submenus keep their colour.
     */
    public static void tintAllMenuIcons(Menu menu, @ColorInt int color)
    {
        for (int i = 0; i < menu.size(); i++)
        {
            tintMenuIcon(menu.getItem(i), color);
        }
    }

    /**
     * SRC_ATOP paints color over the icon's opaque pixels and keeps its alpha, so the icon's shape
     * is kept; exceptions are logged and not rethrown.
     */
    public static void tintMenuIcon(MenuItem item, @ColorInt int color)
    {
        Drawable d = item.getIcon();
        if (d != null)
        {
            try
            {
                d.mutate();
                d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(d);
            }
            catch (Exception e)
            {
                LogUtils.e(TAG, "Failed to update menu item color");
                e.printStackTrace();
            }

        }
    }

    public static Drawable getGradientDrawable(int startColor, int endColor, GradientDrawable.Orientation orientation)
    {
        return getGradientDrawable(startColor, endColor, orientation, GradientDrawable.RECTANGLE);
    }

    /**
     * Two-stop gradient running from startColor to endColor along orientation; shape takes a
     * GradientDrawable shape constant such as RECTANGLE or OVAL.
     */
    public static Drawable getGradientDrawable(int startColor, int endColor, GradientDrawable.Orientation orientation, int shape)
    {
        int[] colors = new int[2];
        colors[0] = startColor;
        colors[1] = endColor;

        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        gd.setOrientation(orientation);
        gd.setShape(shape);
        return gd;
    }

    /**
     * Retrieves the form which will allow us to display the image
     *
     * @param path the image path
     * @return the usable image path
     */
    public static String getUsableImagePath(AssetsManager assetsManager, String path)
    {
        // A path the asset store holds is returned unchanged for local loading; anything else
        // becomes a download URL.
        if(assetsManager.fileExists(path))
        {
            return path;
        }
        else
        {
            return getImageDownloadUrl(path);
        }
    }

    /**
     * Null or empty gives null; a value starting with "http" (which covers https) counts as an
     * absolute URL, and any other value is built into a server URL by ServerURLBuilder.
     */
    public static String getImageDownloadUrl(String path)
    {
        if(TextUtils.isEmpty(path))
        {
            return null;
        }
        if(path.startsWith("http"))
        {
            return path;
        }
        return ServerURLBuilder.getImageDownloadUrl(path);
    }

    public static ColorStateList getEnabledDisabledColors(StyleManager styleManager, String enabledKey, String disabledKey)
    {
        // The disabled row comes first so it is matched before the enabled row, and the colours
        // array follows the same order.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_enabled}
        };
        int[] colors = new int[]{
                styleManager.colorForKey(disabledKey),
                styleManager.colorForKey(enabledKey),
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Each state gets a plain rectangle filled with the colour for its style key.
     */
    public static StateListDrawable getEnabledDisabledDrawable(StyleManager styleManager, String enabledKey,
                                                               String disabledKey)
    {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},
                DrawableUtils.getRectangularDrawable(styleManager.colorForKey(disabledKey)));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                DrawableUtils.getRectangularDrawable(styleManager.colorForKey(enabledKey)));
        return stateListDrawable;
    }

    /**
     * Same layout as getEnabledDisabledDrawable, keyed on the selected state.
     */
    public static StateListDrawable getSelectedUnselectedDrawable(StyleManager styleManager, String selectedKey,
                                                               String unselectedKey)
    {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected},
                DrawableUtils.getRectangularDrawable(styleManager.colorForKey(unselectedKey)));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                DrawableUtils.getRectangularDrawable(styleManager.colorForKey(selectedKey)));
        return stateListDrawable;
    }

    /**
     * Puts a translucent black oval behind the tinted play image, which is inset by
     * play_button_padding; the asset must load, since its intrinsic width sizes the background.
     */
    public static Drawable getVideoPlayerDrawable(Context context)
    {
        Drawable drawable = AssetsManager.Companion.sharedInstance().imageForFile("ui/buttons/button_video_play.png");
        tintDrawable(drawable, StyleManager.sharedInstance().colorForKey("videoPlayer.picto"));

        int innerPadding = context.getResources().getDimensionPixelSize(R.dimen.play_button_padding);
        ShapeDrawable backgroundDrawable = new ShapeDrawable(new OvalShape());
        // Alpha 26 of 255 is about 10% opacity for the dark backing circle.
        int backgroundAlpha = 26;
        backgroundDrawable.setColorFilter(Color.argb(backgroundAlpha, 0, 0, 0), PorterDuff.Mode.DST_ATOP);

        int drawableSize = drawable.getIntrinsicWidth();
        // Height also takes the image's width, so the backing is a circle as wide as the image.
        backgroundDrawable.setIntrinsicHeight(drawableSize);
        backgroundDrawable.setIntrinsicWidth(drawableSize);
        InsetDrawable inset = new InsetDrawable(drawable, innerPadding);
        return new LayerDrawable(new Drawable[]{backgroundDrawable, inset});
    }

    public static Drawable getTintedDrawable(Context context, @DrawableRes int resId, int color)
    {
        Drawable regularDrawable = ContextCompat.getDrawable(context, resId);
        tintDrawable(regularDrawable, color);
        return regularDrawable;
    }

    /**
     * Below API 21 vector resources load through the support VectorDrawableCompat; from API 21 on
     * the platform loads them with the context's theme.
     */
    public static Drawable getVectorDrawableCompat(Context context, @DrawableRes int drawableRes)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return VectorDrawableCompat.create(context.getResources(), drawableRes, context.getTheme());
        }
        else
        {
            return context.getResources().getDrawable(drawableRes, context.getTheme());
        }
    }

    /**
     * A white vector icon with a dot in color pointColor layered over its top-end corner.
     */
    public static Drawable getIconWithPoint(@DrawableRes int drawableRes, int pointColor)
    {
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(LOMCoreApplication.get().getResources(), drawableRes, null);
        if(vectorDrawableCompat!=null)
        {
            vectorDrawableCompat.setTint(Color.WHITE);
        }
        GradientDrawable pointDrawable = (GradientDrawable) DrawableUtils.getRoundDrawable(pointColor);
        ScaleDrawable scaleDrawable = new ScaleDrawable(pointDrawable, Gravity.TOP | Gravity.END, 0.7f, 0.7f);
        // A ScaleDrawable at level 0 draws nothing. At level 1 of 10000 the 0.7 factor shrinks the
        // dot almost fully: a 24 px layer gives 24 - 24 × 0.7 × 9999/10000 ≈ 7.2 px.
        scaleDrawable.setLevel(1);
        return new LayerDrawable(new Drawable[]{vectorDrawableCompat, scaleDrawable});
    }

    /**
     * The bitmap is cropped to a circle and gets the same top-end dot as getIconWithPoint.
     */
    public static Drawable getAvatarWithPoint(Context context, Bitmap userBitmap, int pointColor)
    {
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), userBitmap);
        roundDrawable.setCircular(true);
        GradientDrawable pointDrawable = (GradientDrawable) DrawableUtils.getRoundDrawable(pointColor);
        ScaleDrawable scaleDrawable = new ScaleDrawable(pointDrawable, Gravity.TOP | Gravity.END, 0.7f, 0.7f);
        scaleDrawable.setLevel(1);
        return new LayerDrawable(new Drawable[]{roundDrawable, scaleDrawable});
    }

    /**
     * A null view is ignored; the filter is added as a value callback, so it applies to whatever
     * composition the view renders.
     */
    public static void tintLottie(LottieAnimationView tabLottie, int color)
    {
        if(tabLottie == null)
        {
            return;
        }

        SimpleColorFilter filter = new SimpleColorFilter(color);

        // Blanket, all drawable
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(filter);
        tabLottie.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
    }
}
