/*
 * Shows a pulsing three-ring animation while it ranges for nearby beacons, and unlocks a stored
 * condition once one of the listed beacons comes close. Before the view attaches,
 * configureWithUnlockCondition supplies the condition and its beacon identifiers, and
 * configureStyle supplies the language. Attaching starts ranging, after a location-permission
 * check on newer Android versions. Each discovery callback can update currentProximity and the
 * animation speed, and the ring loop reads both at the end of every fade-out. When all three rings
 * have faded out while the beacon is near, the condition is unlocked. If no listed beacon comes
 * near within the delay, or permission is denied, a NearableNotFoundEvent is posted on the default
 * event bus.
 */
package com.cylelix.lom.dialogs.nearable;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Nearable;
import com.estimote.sdk.SystemRequirementsChecker;
import com.estimote.sdk.Utils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cylelix.framework.platform.PlatformUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.dialogs.AbstractDialogFragment;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.nearables.NearablesManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NearableRangingView extends LinearLayout implements BeaconManager.NearableListener, DialogView {

    private final static String TAG = NearableRangingView.class.getSimpleName();
    private final static String IDENTIFIERS_KEY = "identifiers";
    /**
     * 6 * 1000 = 6000 ms. If no listed beacon has come NEAR or IMMEDIATE by then, nearableNotFound
     * stops ranging and reports failure.
     */
    private final static long DELAY_BEFORE_PINCODE = 6 * 1000;

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.description)
    TextView descriptionTextView;

    @BindView(R.id.circle1)
    View circle1;

    @BindView(R.id.circle2)
    View circle2;

    @BindView(R.id.circle3)
    View circle3;

    @BindView(R.id.button)
    Button button;

    @BindView(R.id.circles_layout)
    FrameLayout circlesLayout;

    @BindView(R.id.ok_image)
    ImageView okImage;

    /**
     * Length in ms of each of the three pulse phases. Each phase reads it when it starts, so a
     * change set by refreshAnimationDuration takes effect from the next phase.
     */
    private long animationDuration;

    /**
     * Kept from configureStyle so that performUnlock can localize the success texts later.
     */
    private String languageCode;

    private UnlockCondition unlockCondition;

    /**
     * Latest proximity of a listed beacon. Once it is NEAR or IMMEDIATE it no longer changes,
     * because onNearablesDiscovered returns before updating it.
     */
    private Utils.Proximity currentProximity;

    /**
     * Identifiers of the beacons that count for this condition, read from the condition data under
     * IDENTIFIERS_KEY.
     */
    private List<String> nearablesUUIDS;

    /**
     * Rings still pulsing. Each ring is removed after its last fade-out while near, and the list
     * becoming empty triggers performUnlock.
     */
    private List<View> animatedViews;

    public NearableRangingView(Context context) {
        super(context);
        init(context);
    }

    public NearableRangingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NearableRangingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_nearable_dialog_ranging, this);
        // Binding must follow inflation, because the bound ids only exist once the layout has been
        // inflated into this view.
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ranging starts on every attach, so unlockCondition and nearablesUUIDS must already be
        // set by configureWithUnlockCondition.
        startRanging();
        SystemRequirementsChecker.check(getContext(), new SystemRequirementsChecker.Callback() {
            @Override
            public void onRequirementsMissing(EnumSet<SystemRequirementsChecker.Requirement> requirements) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending timeout and ranging before detaching, so no NearableNotFoundEvent
        // fires for a view that is no longer shown. The pulse loops stop on their own through
        // their getParent() checks.
        removeCallbacks(nearableNotFound);
        NearablesManager.sharedInstance().stopRanging();
        super.onDetachedFromWindow();
    }

    public void configureStyle(String languageCode) {
        this.languageCode = languageCode;

        // Starts in the ranging state. Only performUnlock shows the check mark.
        okImage.setVisibility(GONE);

        StyleManager styleManager = StyleManager.sharedInstance();
        LocalizationManager localizationManager = LocalizationManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");

        titleTextView.setText(StringUtils.toUpperCase(localizationManager.localizedString("NearableUnlockViewController.approachDeviceNearBeacon.title", languageCode)));
        descriptionTextView.setText(localizationManager.localizedString("NearableUnlockViewController.approachDeviceNearBeacon.caption", languageCode));
        styleManager.configureButton(button, StringUtils.toUpperCase(localizationManager.localizedString("globals.cancel", languageCode)), "popup.button", true);

        final int circleFillColor = styleManager.colorForKey("nearablePopup.diskView.fillColor");
        final int circleStrokeColor = styleManager.colorForKey("nearablePopup.diskView.strokeColor");
        // All three rings share the same fill and stroke colours, with a stroke width of 1. The
        // check-mark background uses 3 dp converted to pixels instead.
        circle1.setBackground(DrawableUtils.getRoundDrawable(circleFillColor, circleStrokeColor, 1));
        circle2.setBackground(DrawableUtils.getRoundDrawable(circleFillColor, circleStrokeColor, 1));
        circle3.setBackground(DrawableUtils.getRoundDrawable(circleFillColor, circleStrokeColor, 1));

        createOKImage();
    }

    private void createOKImage() {
        final Drawable checkMarkImage = AssetsManager.Companion.sharedInstance().imageForFile("ui/picto/picto_beacons_ok.png");
        okImage.setImageDrawable(checkMarkImage);

        final int circleFillColor = StyleManager.sharedInstance().colorForKey("nearablePopup.checkBox.fillColor");
        final int circleStrokeColor = StyleManager.sharedInstance().colorForKey("nearablePopup.checkBox.strokeColor");

        Drawable circleDrawable = DrawableUtils.getRoundDrawable(circleFillColor, circleStrokeColor, com.cylelix.lom.utils.Utils.dpToPixel(getContext(), 3));

        okImage.setBackground(circleDrawable);
    }

    /**
     * Phase 1 of the ring cycle: the ring grows from nothing to half size and half opacity.
     * Returning when the view has no parent ends the endless start, in, out chain after the view
     * is removed.
     */
    private void pulseStartView(View view) {
        if (getParent() == null) {
            return;
        }

        view.setVisibility(VISIBLE);
        // The zero-duration animation snaps the ring to its starting state before the timed
        // animation begins.
        view.animate().scaleX(0).scaleY(0).alpha(0f).setDuration(0).start();
        // Brings the newly restarting, smallest ring to the front so it draws over the larger
        // fading rings.
        view.bringToFront();
        view.animate().alpha(0.5f).scaleX(0.5f).scaleY(0.5f).
                setInterpolator(new LinearInterpolator()).setDuration(animationDuration).
                withEndAction(() -> pulseInView(view));
    }

    /**
     * Phase 2: the ring goes from half size and half opacity to full size and full opacity, then
     * hands over to pulseOutView.
     */
    private void pulseInView(View view) {
        if (getParent() == null) {
            return;
        }

        view.animate().scaleX(0.5f).scaleY(0.5f).alpha(0.5f).setDuration(0).start();
        view.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setInterpolator(new LinearInterpolator())
                .setDuration(animationDuration).withEndAction(() -> pulseOutView(view));
    }

    /**
     * Phase 3: the ring grows from 1.0 to 1.5 scale while fading to transparent. At the end, the
     * ring either stops or restarts the cycle.
     */
    private void pulseOutView(View view) {
        if (getParent() == null) {
            return;
        }

        view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(0).start();
        view.animate().alpha(0f).scaleX(1.5f).scaleY(1.5f).setInterpolator(new LinearInterpolator()).setDuration(animationDuration).
                withEndAction(() -> {
                    // While a listed beacon is near, each ring stops after its current fade-out
                    // instead of looping. Because the rings are staggered, performUnlock runs only
                    // after the last of the three has faded.
                    if ((currentProximity == Utils.Proximity.IMMEDIATE) || (currentProximity == Utils.Proximity.NEAR)) {
                        animatedViews.remove(view);
                        if (animatedViews.isEmpty()) {
                            performUnlock();
                        }
                    } else {
                        pulseStartView(view);
                    }
                });
    }

    /**
     * Unlocks the condition inside a write transaction on the default database. The UI then
     * switches from the ranging rings to the check mark.
     */
    private void performUnlock() {
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        unlockCondition.forceUnlock();
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        // Only the label changes to OK. A click still runs onCancelButtonClick and posts a
        // DismissEvent.
        button.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("globals.ok", languageCode)));
        titleTextView.setText(LocalizationManager.sharedInstance().localizedString("NearableUnlockViewController.coachingUnlocked.title", languageCode));
        descriptionTextView.setText(LocalizationManager.sharedInstance().localizedString("NearableUnlockViewController.coachingUnlocked.caption", languageCode));
        circlesLayout.setVisibility(GONE);
        okImage.setVisibility(VISIBLE);
    }

    /**
     * Maps proximity to phase length: UNKNOWN or any unlisted value gives 1000 ms, FAR gives 500
     * ms, and NEAR or IMMEDIATE gives 300 ms. For example, one full ring cycle takes 3 × 1000 =
     * 3000 ms when the beacon is unknown and 900 ms once it is near.
     */
    private void refreshAnimationDuration() {
        switch (currentProximity) {
            case UNKNOWN:
                animationDuration = 1000;
                break;
            case IMMEDIATE:
                animationDuration = 300;
                break;
            case NEAR:
                animationDuration = 300;
                break;
            case FAR:
                animationDuration = 500;
                break;
            default:
                animationDuration = 1000;
        }
    }

    public void configureWithUnlockCondition(UnlockCondition unlockCondition) {
        this.unlockCondition = unlockCondition;
        currentProximity = Utils.Proximity.UNKNOWN;

        // The unchecked cast requires the condition data to be a map from strings to string lists.
        final Map<String, List<String>> conditionData = (Map<String, List<String>>) unlockCondition.getData();
        nearablesUUIDS = conditionData.get(IDENTIFIERS_KEY);
    }

    /**
     * On Android API 23 and above, coarse location is requested first, which requires the context
     * to be an Activity because of the cast. Denial posts NearableNotFoundEvent at once, without
     * waiting for the timeout.
     */
    public void startRanging() {
        if (PlatformUtils.getAndroidVersion() >= 23) {
            Dexter.withActivity((Activity) getContext())
                    .withPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            executeStartRanging();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            EventBus.getDefault().post(new NearableNotFoundEvent());
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues the request without showing any rationale of its own.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            executeStartRanging();
        }
    }

    /**
     * Resets the ring list, the proximity and the visibility, so that a retry starts from a clean
     * ranging state. Ranging is stopped before it is restarted, so only one ranging session feeds
     * this listener.
     */
    private void executeStartRanging() {
        circlesLayout.setVisibility(VISIBLE);
        okImage.setVisibility(GONE);
        animatedViews = new ArrayList<>();
        animatedViews.add(circle1);
        animatedViews.add(circle2);
        animatedViews.add(circle3);

        currentProximity = Utils.Proximity.UNKNOWN;
        NearablesManager.sharedInstance().stopRanging();
        NearablesManager.sharedInstance().startRanging(this);
        refreshAnimationDuration();
        // Each ring starts in a different phase. With 1000 ms phases, at any moment one ring is
        // growing in, one is reaching full size and one is fading out.
        pulseStartView(circle1);
        pulseInView(circle2);
        pulseOutView(circle3);
        postDelayed(nearableNotFound, DELAY_BEFORE_PINCODE);
    }

    @OnClick(R.id.button)
    public void onCancelButtonClick() {
        EventBus.getDefault().post(new AbstractDialogFragment.DismissEvent());
    }

    /**
     * Takes the first listed beacon in the batch and updates the proximity and speed from it. A
     * near reading ends ranging and the timeout, and the pulse loop then performs the unlock.
     */
    @Override
    public void onNearablesDiscovered(List<Nearable> nearables) {
        if (!nearables.isEmpty()) {
            for (Nearable nearable : nearables) {
                if (!nearablesUUIDS.contains(nearable.identifier)) {
                    continue;
                }

                // Stops once the condition has already been triggered or a beacon is already near,
                // so later readings cannot undo a near proximity.
                if (unlockCondition.isTriggered() || ((currentProximity == Utils.Proximity.IMMEDIATE) || (currentProximity == Utils.Proximity.NEAR))) {
                    return;
                }

                Utils.Proximity proximity = Utils.computeProximity(nearable);
                // The speed is recomputed only when the proximity changes. For example, going from
                // UNKNOWN to FAR shortens each phase from 1000 ms to 500 ms.
                if (currentProximity != proximity) {
                    currentProximity = proximity;
                    refreshAnimationDuration();
                }

                switch (proximity) {
                    case UNKNOWN:
                        LogUtils.d(TAG, nearable.identifier + ": unknown");
                        break;
                    case IMMEDIATE:
                    case NEAR:
                        LogUtils.d(TAG, nearable.identifier + ": immediate");
                        NearablesManager.sharedInstance().stopRanging();
                        // Cancelling the timeout here keeps a NearableNotFoundEvent from racing
                        // the unlock, which waits for the rings to finish their fade-out.
                        removeCallbacks(nearableNotFound);
                        return;
                    case FAR:
                        LogUtils.d(TAG, nearable.identifier + ": far");
                        break;
                }
            }
        }
    }

    @Override
    public void notifyIsShown() {

    }

    /**
     * Timeout action scheduled by executeStartRanging and cancelled on detach or when a beacon
     * comes near.
     */
    Runnable nearableNotFound = () -> {
        NearablesManager.sharedInstance().stopRanging();
        EventBus.getDefault().post(new NearableNotFoundEvent());
    };

    @Override
    public String getIconStaticPath() {
        return null;
    }

    @Override
    public int getIconVectorResourceID() {
        return -1;
    }

    /**
     * The dialog icon comes only from this animation resource. The other icon getters return null
     * or -1, and isLottie reports true.
     */
    @Override
    public int getIconLottieResourceID() {
        return R.raw.animation_beacon;
    }

    @Override
    public boolean isLottie() {
        return true;
    }

    @Override
    public Drawable getIconDrawable() {
        return null;
    }


    /**
     * Posted when ranging times out or location permission is denied.
     */
    public static class NearableNotFoundEvent {
    }

}
