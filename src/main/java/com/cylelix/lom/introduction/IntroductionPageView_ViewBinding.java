/*
 * Links the view with id image in the source view to the page view's imageView field, failing with
 * the field name if it is missing or of another type, and nulls it again on unbind.
 */
package com.cylelix.lom.introduction;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class IntroductionPageView_ViewBinding implements Unbinder {
    private IntroductionPageView target;

    @UiThread
    public IntroductionPageView_ViewBinding(IntroductionPageView target) {
        this(target, target);
    }

    @UiThread
    public IntroductionPageView_ViewBinding(IntroductionPageView target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IntroductionPageView target = this.target;
        // A second unbind throws, because the first call already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
    }
}
