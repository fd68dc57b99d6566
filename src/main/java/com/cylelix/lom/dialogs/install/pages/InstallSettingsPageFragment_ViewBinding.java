/*
 * Binds InstallSettingsPageFragment's views and click handlers in the way ButterKnife binders do.
 * The constructor looks up each required view in source, casts it, and stores it on the target.
 * Both the continue button and the download image call onContinueClick through a debouncing
 * listener. unbind nulls the target's fields and removes both listeners; a second call throws
 * IllegalStateException.
 */
package com.cylelix.lom.dialogs.install.pages;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class InstallSettingsPageFragment_ViewBinding implements Unbinder
{
    private InstallSettingsPageFragment target;

    /**
     * The clicked views are kept here so unbind can detach their listeners after the target's
     * fields have been nulled.
     */
    private View continueView;
    private View downloadView;

    public InstallSettingsPageFragment_ViewBinding(final InstallSettingsPageFragment target, View source)
    {
        this.target = target;

        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.button, "field 'continueButton' and method 'onContinueClick'");
        target.continueButton = Utils.castView(view, R.id.button, "field 'continueButton'", Button.class);
        continueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0)
            {
                target.onContinueClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.download_image, "field 'downloadImageView' and method 'onContinueClick'");
        target.downloadImageView = Utils.castView(view, R.id.download_image, "field 'downloadImageView'", ImageView.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0)
            {
                target.onContinueClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        InstallSettingsPageFragment target = this.target;
        // A null target marks bindings already released, so unbind works only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootLayout = null;
        target.continueButton = null;
        target.downloadImageView = null;

        continueView.setOnClickListener(null);
        continueView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
    }
}
