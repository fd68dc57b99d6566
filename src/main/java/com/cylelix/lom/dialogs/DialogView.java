/*
 * Contract a dialog host uses to read a content view's icon sources and to signal that it is
 * shown.
 */
package com.cylelix.lom.dialogs;

import android.graphics.drawable.Drawable;

public interface DialogView
{
    int getIconLottieResourceID();
    int getIconVectorResourceID();
    String getIconStaticPath();
    Drawable getIconDrawable();
    boolean isLottie();
    void notifyIsShown();
}
