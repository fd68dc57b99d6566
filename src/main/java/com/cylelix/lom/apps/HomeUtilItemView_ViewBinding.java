/*
 * ButterKnife binding for HomeUtilItemView that fills titleTextView, imageView and rootView by id
 * from a source view and nulls them in unbind. A missing view, or one of the wrong type, makes
 * binding throw.
 */
package com.cylelix.lom.apps;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class HomeUtilItemView_ViewBinding implements Unbinder {
    private HomeUtilItemView target;

    public HomeUtilItemView_ViewBinding(HomeUtilItemView target) {
        // The single-argument form uses the view itself as the source, which fits a custom view
        // that has inflated its own layout into itself.
        this(target, target);
    }

    public HomeUtilItemView_ViewBinding(HomeUtilItemView target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
        // rootView is typed as a plain View, so it only has to exist and no type check is made.
        target.rootView = Utils.findRequiredView(source, R.id.root, "field 'rootView'");
    }

    @Override
    public void unbind() {
        HomeUtilItemView target = this.target;
        // Unbinding works once, because the target is cleared right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.imageView = null;
        target.rootView = null;
    }
}
