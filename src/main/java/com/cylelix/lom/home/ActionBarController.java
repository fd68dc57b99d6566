/*
 * Installs the activity's Toolbar as its support ActionBar, colours the toolbar and the baseline
 * view from StyleManager, loads the banner logo, and switches the left navigation button between
 * hidden, back and home. The constructor runs setup in a fixed order: the views are looked up and
 * the toolbar is installed before tinting, and setMenuMode runs last because it needs actionBar to
 * be set. show toggles the toolbar and the baseline together between VISIBLE and GONE.
 */
package com.cylelix.lom.home;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class ActionBarController {

    public enum LeftButtonMode {
        HIDDEN,
        BACK,
        HOME
    }

    private Toolbar toolbar;
    private View baselineView;
    private ActionBar actionBar;

    public ActionBarController(AppCompatActivity activity) {

        this.initActionBar(activity);
        this.tintElements();
        this.setMenuMode(LeftButtonMode.HIDDEN);
    }

    /**
     * The layout must contain the toolbar and baseline views, and the toolbar must contain the
     * logo view; only a missing toolbar is reported with its own message.
     */
    private void initActionBar(AppCompatActivity activity) {
        this.toolbar = activity.findViewById(R.id.toolbar);
        this.baselineView = activity.findViewById(R.id.baseline);
        this.initToolbar(activity);
        this.initLogo();
    }

    private void initToolbar(AppCompatActivity activity) {
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            actionBar = activity.getSupportActionBar();
        } else {
            // Fails at once with the activity name, since the later setup steps dereference
            // toolbar or actionBar.
            throw new NullPointerException(
                    "Toolbar with id toolbar, not found in activity " + activity.getLocalClassName());
        }
    }

    /**
     * Looks up the logo inside the toolbar and sets it to the drawable that AssetsManager returns
     * for the fixed banner path.
     */
    public void initLogo() {
        ImageView logoImageView = toolbar.findViewById(R.id.logo);
        Drawable logoDrawable = AssetsManager.Companion.sharedInstance()
                .imageForFile("customer/banner/top_banner.png");

        logoImageView.setImageDrawable(logoDrawable);
    }

    private void tintElements() {
        StyleManager styleManager = StyleManager.sharedInstance();
        toolbar.setBackgroundColor(
                styleManager.colorForKey("navbar.background"));
        baselineView.setBackgroundColor(
                StyleManager.sharedInstance().colorForKey("navbar.baseline"));
    }

    /**
     * Every mode keeps DISPLAY_SHOW_CUSTOM so the custom toolbar content stays visible;
     * setDisplayOptions replaces the whole flag set, so HIDDEN also clears home-as-up.
     */
    public void setMenuMode(LeftButtonMode mode) {
        switch (mode) {
            case HIDDEN: {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                break;
            }
            case BACK: {
                actionBar.setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
                // A null indicator restores the theme's default up arrow.
                actionBar.setHomeAsUpIndicator(null);
                // Tints only when the toolbar already has a navigation icon; SRC_ATOP keeps the
                // icon's shape and replaces its colour.
                if (toolbar.getNavigationIcon() != null) {
                    toolbar.getNavigationIcon()
                            .setColorFilter(StyleManager.sharedInstance()
                                            .colorForKey("navbar.icon.default"),
                                    PorterDuff.Mode.SRC_ATOP);
                }
                break;
            }
            case HOME: {
                actionBar.setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
                if (toolbar.getNavigationIcon() != null) {
                    toolbar.getNavigationIcon()
                            .setColorFilter(StyleManager.sharedInstance()
                                            .colorForKey("navbar.icon.default"),
                                    PorterDuff.Mode.SRC_ATOP);
                }
                // The tint above is applied to whatever icon is present before ic_home is set
                // here.
                actionBar.setHomeAsUpIndicator(R.drawable.ic_home);
                break;
            }
        }
    }

    /**
     * The toolbar and the baseline always share one visibility, and GONE also removes them from
     * the layout.
     */
    public void show(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        toolbar.setVisibility(visibility);
        baselineView.setVisibility(visibility);
    }

}
