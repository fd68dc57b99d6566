/*
 * Loads a raw Lottie animation into a view and gives all of its layers one colour once the
 * composition has loaded. The animation plays once right away and plays again on each tap when it
 * is not already running. A null view is ignored.
 */
package com.cylelix.lom.utils;

import android.graphics.ColorFilter;

import androidx.annotation.ColorInt;
import androidx.annotation.RawRes;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

public class LottieUtils
{
    private LottieUtils() {}

    public static void setLottieAnimationWithColor(final LottieAnimationView view, @RawRes int resource, final @ColorInt int color)
    {
        if(view == null)
        {
            return;
        }

        view.setAnimation(resource);
        // The listener runs when the composition for resource has loaded, and only then is the
        // colour callback added.
        view.addLottieOnCompositionLoadedListener(composition -> {

            SimpleColorFilter filter = new SimpleColorFilter(color);

            // Blanket, all drawable
            KeyPath keyPath = new KeyPath("**");
            LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(filter);
            view.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
        });
        // A repeat count of 0 means each start plays the animation once.
        view.setRepeatCount(0);

        view.setOnClickListener(v -> {
            // A tap during playback is ignored instead of restarting the animation.
            if (!view.isAnimating())
            {
                view.playAnimation();
            }
        });

        if(!view.isAnimating())
        {
            view.playAnimation();
        }
    }
}
