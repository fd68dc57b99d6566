/*
 * Provides a code-based sign-in screen: the typed access code must be non-empty, may be gated by a
 * EULA dialog, and is then sent to LoginManager for a SCORM code login while a loading overlay is
 * posted. Results arrive as event bus events. Success shows a welcome dialog with the learner's
 * login, and its Continue hands over to the parent's success handling. Failure vibrates and shows
 * a wrong-code message, which offers help when a help URL is configured. The help URL read in
 * configureStyle controls both the help button's visibility and which failure message is used.
 */
package com.cylelix.lom.login;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.dialogs.cgu.EULADialogFragment;
import com.cylelix.lom.events.loading.HideLoadingEvent;
import com.cylelix.lom.events.loading.ShowLoadingEvent;
import com.cylelix.lom.events.login.UserLoginFailedEvent;
import com.cylelix.lom.events.login.UserLoginSuccessEvent;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("WeakerAccess")
public class LoginScormFragment extends LoginFragment {

    @BindView(R.id.help_button)
    protected ImageButton helpButton;

    /**
     * Read in configureStyle; empty means no help is offered anywhere on this screen.
     */
    private String helpURL;

    public static LoginScormFragment newInstance() {
        LoginScormFragment fragment = new LoginScormFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The code field is emptied on every resume.
        loginEditText.setText("");
    }

    @Override
    public void onPause() {
        UIUtils.hideSoftKeyboard(loginEditText);
        super.onPause();
    }

    @Override
    protected void configureStyle() {
        super.configureStyle();

        helpURL = AppConfig.sharedInstance().loginScormHelpUrl();
        // With no help URL the button is removed from the layout with GONE rather than shown
        // disabled.
        if (TextUtils.isEmpty(helpURL) == true) {
            helpButton.setVisibility(View.GONE);
        } else {
            helpButton.setImageDrawable(AssetsManager.Companion.sharedInstance().imageForFile("ui/buttons/button_help.png"));
        }

        loginEditText.setHint(localization.localizedString("LoginViewController.code.placeholder"));     

        // The keyboard Done action takes the same path as the login button; other actions are left
        // to the default handling.
        loginEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UIUtils.hideSoftKeyboard(loginEditText);
                    login();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected String analyticsScreenViewName() {
        return "LoginSCORM";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login_scorm;
    }

        

    // ----------------------------------
    // Login Process
    // ----------------------------------

    private void startLogin() {
        // Loading
        EventBus.getDefault().post(new ShowLoadingEvent(localization.localizedString("globals.loading")));
        // Login
        manageObservable(LoginManager.sharedInstance().logUserWithAuthenticationCodeFromScorm(loginEditText.getText().toString()));
    }

    /**
     * Only emptiness is checked here; an empty code shows an alert and returns false.
     */
    private boolean userCredentialsValid() {
        if (TextUtils.isEmpty(loginEditText.getText())) {
            AlertsUtils.alertInfo(localization.localizedString("LoginViewController.codeMissing.message"));
            return false;
        }
        return true;
    }

    @Override
    @OnClick(R.id.login_button)
    public void login() {
        if (userCredentialsValid() == true) {
            UIUtils.hideSoftKeyboard(loginEditText);
            // When the EULA check is enabled, the login is deferred until CGUAcceptedEvent
            // arrives; otherwise it starts at once.
            if (ConfigurationManager.sharedInstance().checkCGUEnabled()) {
                EULADialogFragment eulaDialogFragment = EULADialogFragment.newInstance(false);
                NavigationUtils.showDialogFragment(eulaDialogFragment);
            } else {
                startLogin();
            }
        } else {
            // Vibrate for sexy effect
            UIUtils.vibrate(getContext(), 400);
        }
    }

    @OnClick(R.id.help_button)
    public void help() {
        // Does nothing when no help URL is configured.
        if (TextUtils.isEmpty(helpURL) == false) {
            NavigationUtils.showUrlInAppBrowser(getActivity(), helpURL, localization.localizedString("globals.help"), true, true);
        }
    }

    @Subscribe
    @Override
    public void onEvent(UserLoginSuccessEvent userLoginSuccessEvent) {
        EventBus.getDefault().post(new HideLoadingEvent());
        // Display welcome message
        Map<String,String> parameters =  new HashMap<>();
        // Fills the USERNAME placeholder of the welcome message with the current learner's login.
        parameters.put("USERNAME", Learner.currentLearner().getLogin());
        String message = localization.localizedStringWithPlaceholders("LoginViewController.welcome.message", parameters);
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_login_scorm)
                .title("LoginViewController.welcome.title")
                .messageText(message)
                .positive("globals.continue").positiveAction(v -> {
                    // Continue shows a blocking progress indicator and then runs the parent's
                    // success handling. Cancel only clears the field, so the parent's handling
                    // never runs.
                    DialogUtils.sharedInstance().showBlockingProcessing(getActivity(), localization.localizedString("globals.loading"));
                    // Super call
                    super.onEvent(userLoginSuccessEvent);
                })
                .negative("globals.cancel").negativeAction(v -> {
                    // Reset the text
                    loginEditText.setText("");
                })
                .buildAndShow();

    }

    @Subscribe
    @Override
    public void onEvent(UserLoginFailedEvent userLoginFailedEvent) {
        // Vibrate for sexy effect
        UIUtils.vibrate(getContext(), 400);
        // Display error message
        EventBus.getDefault().post(new HideLoadingEvent());
        // Without a help URL a plain alert is shown; otherwise the dialog's Help button calls
        // help().
        if (TextUtils.isEmpty(helpURL) == true) {
            AlertsUtils.alertInfo(localization.localizedString("LoginViewController.wrongCode.message"));
        } else {
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_code_expired)
                    .title("LoginViewController.wrongCode.title")
                    .message("LoginViewController.wrongCode.message")
                    .positive("globals.ok")
                    .negative("globals.help").negativeAction(v -> help())
                    .buildAndShow();
        }
    }

    @Subscribe
    @Override
    public void onEvent(EULADialogFragment.CGUAcceptedEvent cguAcceptedEvent) {
        // Pops the EULA dialog off the back stack before starting the login it was gating.
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();

        startLogin();
    }

    @Override
    public boolean allowMessageQueuePopups() {
        // Block message queue popups
        return false;
    }


}
