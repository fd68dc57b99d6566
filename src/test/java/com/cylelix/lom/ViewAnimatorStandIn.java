// Stand-in for Robolectric's own shadow of ViewAnimator (ViewFlipper's parent) on the host.
package com.cylelix.lom;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's ShadowViewAnimator keeps the displayed child in a field of its own, which Android's
 * removeViewAt never moves, so a flipper could point past its last screen once the screen shown was
 * removed. This shadow implements nothing: ViewAnimator runs Android's own code, as on a device.
 * Registered in robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorStandIn extends ShadowViewGroup {
}
