/*
 * Attaches the background image shared by all end cards onto the target view; each subclass
 * binding calls this first and its unbind last.
 */
package com.cylelix.lom.cards.end;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class CardEndView_ViewBinding implements Unbinder {
    private CardEndView target;

    public CardEndView_ViewBinding(CardEndView target) {
        this(target, target);
    }

    public CardEndView_ViewBinding(CardEndView target, View source) {
        this.target = target;

        // Fails with an exception naming the field if the layout has no background image view of
        // this type.
        target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'backgroundImageView'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        CardEndView target = this.target;
        // A second unbind throws, since target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backgroundImageView = null;
    }
}
