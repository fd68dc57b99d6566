/*
 * Shows the introductory screen: a looping, cropped, control-less video from the customer assets,
 * or a still image if the video file is missing or playback fails, with a styled start button and
 * logo. On each resume it either sends an already logged-in user straight into the login flow or
 * prepares the screen. The start button, after the rocket animation when the logo is animated,
 * settles the instance and routes on to login, guest login, introduction, welcome or the main
 * screen. Event-bus loading events fade the logo and button out and back in around guest login.
 */
package com.cylelix.lom.videoIntroduction;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.types.VideoIntroductionLogoType;
import com.cylelix.lom.events.loading.HideLoadingAsGuestEvent;
import com.cylelix.lom.events.loading.ShowLoadingAsGuestEvent;
import com.cylelix.lom.players.video.AbstractVideoPlayerActivity;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.views.AnimationDrawableCallback;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VideoIntroductionActivity extends AbstractVideoPlayerActivity {

    @BindView(R.id.start_button)
    protected Button startButton;

    @BindView(R.id.logo)
    protected SimpleDraweeView logoImageView;

    @BindView(R.id.animation_view)
    protected ImageView animationView;

    @BindView(R.id.gradient)
    protected View gradientView;

    @BindView(R.id.placeholder)
    protected SimpleDraweeView placeholderImageView;

    @BindView(R.id.loadingView)
    protected LottieAnimationView loadingView;

    /**
     * Set by configureLogo from the "videoIntroduction.logoStyle" style key; onStartButtonClick
     * checks it to decide whether to play the animation first.
     */
    private VideoIntroductionLogoType logoType;
    /**
     * Assigned only for the ANIMATED logo style, which is also the only case in which
     * onStartButtonClick uses it.
     */
    private AnimationDrawable rocketAnimation;

    /**
     * Builds the launch intent: the options bundle travels under "arg_options", and the intent
     * data is the asset URI of customer/videoIntroduction/videoIntroduction.mp4.
     */
    public static Intent getIntent(Context context, Bundle options) {
        Intent intent = new Intent(context, VideoIntroductionActivity.class);
        intent.putExtra("arg_options", options);
        intent.setData(AssetsManager.Companion.sharedInstance().uriForFile("customer/videoIntroduction/" + "videoIntroduction" + ".mp4"));
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        UIUtils.resetOrientation(this);

        // These are inherited player flags: crop the video to fill the view, hide the playback
        // controls and loop at the end.
        centerCrop = true;
        shouldDisplayControls = false;
        shouldLoopVideo = true;

        configureStyle();
    }

    @Override
    public void onResume() {
        super.onResume();

        cleanupStates();

        // When login is required and a user is already logged in, the intro is not set up;
        // continueLoginProcess routes onward instead.
        if (LoginManager.sharedInstance().loginRequired() && LoginManager.sharedInstance().userLogged()) {
            continueLoginProcess();
            return;
        }

        // This checks the same asset path as the intent data. Without the file, the player view is
        // hidden and the .jpg with the same base name is shown instead.
        if (AssetsManager.Companion.sharedInstance().fileExists("customer/videoIntroduction/" + "videoIntroduction" + ".mp4")) {
            initialize();
        } else {
            defaultToImage();
        }

        if (Utils.checkDLC(this)) {
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_video_introduction;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "VideoIntroduction";
    }

    protected void configureStyle() {

        LocalizationManager lm = LocalizationManager.sharedInstance();
        StyleManager sm = StyleManager.sharedInstance();

        sm.configureButton(startButton, lm.localizedString("VideoIntroductionViewController.start.button"), "videoIntroduction.button", true);

        configureLogo();

        // The overlay gradient is drawn only when an end colour is configured. The start colour is
        // read without a check, and the gradient runs from bottom to top.
        if (StyleManager.sharedInstance().hasValueForKey("videoIntroduction.overlay.end")) {
            Drawable gradient = DrawableUtils.getGradientDrawable(
                    sm.colorForKey("videoIntroduction.overlay.start"),
                    sm.colorForKey("videoIntroduction.overlay.end"),
                    GradientDrawable.Orientation.BOTTOM_TOP
            );
            gradientView.setBackground(gradient);
        }
    }

    private void configureLogo() {
        logoType = VideoIntroductionLogoType.logoTypeFromString(StyleManager.sharedInstance().stringForKey("videoIntroduction.logoStyle"));
        // TOP keeps the layout's logo position. CENTERED removes the top margin and centers the
        // logo before loading the same image. ANIMATED hides the image and shows the rocket frame
        // animation instead. Any other type leaves the views as laid out.
        switch (logoType) {
            case TOP:
                AssetsManager.Companion.sharedInstance().setImageFromFileFresco("customer/videoIntroduction/" + "video_introduction_logo.png", logoImageView);
                break;
            case CENTERED:;
                // The cast requires the logo's parent to be a FrameLayout; otherwise it throws.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logoImageView.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.gravity = Gravity.CENTER;
                logoImageView.setLayoutParams(layoutParams);
                AssetsManager.Companion.sharedInstance().setImageFromFileFresco("customer/videoIntroduction/" + "video_introduction_logo.png", logoImageView);
                break;
            case ANIMATED:
                animationView.setVisibility(View.VISIBLE);
                rocketAnimation = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.rocket_animation);
                animationView.setImageDrawable(rocketAnimation);
                logoImageView.setVisibility(View.GONE);
            default:
                break;
        }
    }

    private void cleanupStates() {
        PreferencesUtils.remove("login_opened_another_screen");
    }

    private void continueLoginProcess() {
        // Guest login happens only when guests are allowed, nobody is logged in and the current
        // learner is not already a guest. Otherwise the stored session-expired flag decides
        // between opening the login screen and finishing the flow.
        if (AppConfig.sharedInstance().guestEnabled() && !LoginManager.sharedInstance().userLogged() && !Learner.currentLearner().learnerLoggedAsGuest()) {
            logAsGuest();
        } else {
            boolean shouldDisplayLoginAfterSessionExpiredDialog = PreferencesUtils.get("user_session_expired_popup_displayed", false);
            if (shouldDisplayLoginAfterSessionExpiredDialog) {
                NavigationUtils.showLogin(this, options);
            } else {
                finishLoginProcess();
            }
        }
    }

    private void logAsGuest() {
        // The subscription is handed to manageObservable so it is tied to this activity. Only
        // onNext is handled here: it re-enables user interaction, tracks a LoginGuest event and
        // finishes the login flow.
        manageObservable(LoginManager.sharedInstance().logUserAsGuest().subscribeWith(new SimpleDisposableObserver<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                UIUtils.enableUserInteraction(VideoIntroductionActivity.this);
                EventsTrackingManager.sharedInstance().trackEvent("LoginGuest", "Action");
                finishLoginProcess();
            }
        }));
    }

    private void finishLoginProcess() {
        // The show calls are used as booleans, so the main activity opens only when neither the
        // introduction nor the welcome screen does. This activity finishes in every case.
        if (!NavigationUtils.showIntroduction(this, options) && !NavigationUtils.showWelcome(this, options)) {
            NavigationUtils.showMainActivity(this, options);
        }
        finish();
    }

    private void defaultToImage() {
        // The player may not exist yet, for example when the video file was missing, hence the
        // null check before stopping it.
        exoView.setVisibility(View.GONE);
        placeholderImageView.setVisibility(View.VISIBLE);
        AssetsManager.Companion.sharedInstance().setImageFromFileFresco("customer/videoIntroduction/" + "videoIntroduction" + ".jpg", placeholderImageView);

        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Switches to the still image before the base class handles the playback error.
        defaultToImage();
        super.onPlayerError(error);
    }

    /**
     * Runs once the instance is settled, either directly or from the selector. With guests
     * enabled, the normal login routing applies. Otherwise this activity finishes and the first of
     * login, introduction and welcome that opens is shown, falling back to the main activity.
     */
    private Runnable actionAfterZoneSelection = new Runnable() {
        @Override
        public void run() {
            if (AppConfig.sharedInstance().guestEnabled()) {
                continueLoginProcess();
            } else {
                finish();
                if (!NavigationUtils.showLogin(VideoIntroductionActivity.this, options)) {
                    if (!NavigationUtils.showIntroduction(VideoIntroductionActivity.this, options)) {
                        if (!NavigationUtils.showWelcome(VideoIntroductionActivity.this, options)) {
                            NavigationUtils.showMainActivity(VideoIntroductionActivity.this, options);
                        }
                    }
                }
            }
        }
    };

    // action: continue to login with selected instance
    private void startAction() {
        // A chosen instance with a logged-in user skips selection. Otherwise the instance is
        // reset; with a single instance the default is used at once, else the selector is shown
        // and later runs actionAfterZoneSelection.
        boolean isLogged = LoginManager.sharedInstance().userLogged();
        if (InstancesManager.sharedInstance().currentInstanceCode() != null && (isLogged)) {
            continueLoginProcess();
            return;
        }
        InstancesManager.sharedInstance().resetCurrentInstance();

        if (!InstancesManager.sharedInstance().hasMultipleInstances()) {
            InstancesManager.sharedInstance().useDefaultInstance();
            actionAfterZoneSelection.run();
            return;
        }

        InstancesManager.sharedInstance().showInstanceSelector(VideoIntroductionActivity.this, actionAfterZoneSelection);
    }

        @OnClick(R.id.start_button)
    public void onStartButtonClick() {

        // For the animated style, the flow continues only when the rocket animation completes,
        // through the callback attached to the animation view.
        if (logoType == VideoIntroductionLogoType.ANIMATED) {
            rocketAnimation.setCallback(new AnimationDrawableCallback(rocketAnimation, animationView) {
                @Override
                public void onAnimationComplete() {
                    startAction();
                }
            });
            rocketAnimation.start();
        } else {
            startAction();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowLoadingAsGuestEvent event) {
        // The loading view starts at alpha 0 and fades in over 500 ms after a 300 ms delay, while
        // the logo and button fade out over 500 ms and are then removed from the layout.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setAlpha(0);

        logoImageView.animate().alpha(0).setDuration(500).withEndAction(() -> logoImageView.setVisibility(View.GONE)).start();
        startButton.animate().alpha(0).setDuration(500).withEndAction(() -> startButton.setVisibility(View.GONE)).start();

        loadingView.animate().setStartDelay(300).alpha(1).setDuration(500).start();

        loadingView.playAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideLoadingAsGuestEvent event) {

        // After 600 ms, just past the 500 ms fade-out, the logo and button are shown again. Their
        // alpha is reset to 1 because the fade-out left it at 0.
        loadingView.postDelayed(() -> {
            loadingView.pauseAnimation();
            loadingView.setVisibility(View.GONE);
            logoImageView.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            logoImageView.setAlpha(1);
            startButton.setAlpha(1);
        }, 600);
    }
}
