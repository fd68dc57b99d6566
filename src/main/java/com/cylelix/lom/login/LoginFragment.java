/*
 * Drives the standard login screen: it styles and localizes the credential fields, buttons and
 * separators from shared style, localization and app-config singletons, then turns taps into
 * login, WeChat, registration or password-recovery flows. Login requests go through LoginManager
 * and are handed to the inherited manageObservable after a ShowLoadingEvent is posted on the
 * default EventBus. A WeChatLoginCodeEvent delivered on the main thread either reports an error or
 * continues the login with its code. Launch options read in onViewCreated can start an automatic
 * token login or open registration directly.
 */
package com.cylelix.lom.login;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.dialogs.cgu.EULADialogFragment;
import com.cylelix.lom.dialogs.login.secretQuestion.SecretQuestionDialogFragment;
import com.cylelix.lom.events.loading.ShowLoadingEvent;
import com.cylelix.lom.events.wechat.WeChatLoginCodeEvent;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends AbstractLoginFragment {

    private static final String TAG = LoginFragment.class.getSimpleName();

    // Views
    @BindView(R.id.login_edit_text)
    protected EditText loginEditText;
    /**
     * Nullable because a layout may omit the password field; login then checks only the login text
     * and sends an empty password.
     */
    @Nullable
    @BindView(R.id.password_edit_text)
    protected EditText passwordEditText;
    @BindView(R.id.forgotten_password_text_view)
    protected TextView forgottenPasswordTextView;
    @BindView(R.id.login_button)
    protected Button loginButton;
    @BindView(R.id.wechat_button)
    protected Button weChatButton;
    @BindView(R.id.register_button)
    protected TextView registerButton;
    @BindView(R.id.credentials_layout)
    protected LinearLayout credentialsLayout;

    /**
     * The separators, the "or" label and its container are optional in the layout, so each styling
     * step checks them for null.
     */
    @Nullable
    @BindView(R.id.login_separator)
    protected View loginSeparator;
    @Nullable
    @BindView(R.id.password_separator)
    protected View passwordSeparator;

    @Nullable
    @BindView(R.id.separator_left)
    protected View separatorLeft;
    @Nullable
    @BindView(R.id.separator_right)
    protected View separatorRight;
    @Nullable
    @BindView(R.id.or)
    protected TextView orTextView;
    @Nullable
    @BindView(R.id.or_layout)
    protected ViewGroup orLayout;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login;
    }

    // Construction
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * The caller's bundle is nested under "arg_options" rather than merged; with null the fragment
     * still gets an empty arguments bundle.
     */
    public static LoginFragment newInstance(Bundle otherOptions) {
        Bundle args = new Bundle();
        if (otherOptions != null) {
            args.putBundle("arg_options", otherOptions);
        }

        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Life Cycle

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh creation resets to login mode, and a restored instance keeps its inherited
        // state, but launch options are handled on every view creation.
        if (savedInstanceState == null) {
            showLoginMode();
        }
        handleLaunchOptions();
    }

    @Override
    public void onPause() {
        // Closes the soft keyboard, using the password field as its anchor, before the fragment
        // pauses.
        UIUtils.hideSoftKeyboard(passwordEditText);
        super.onPause();
    }

    /**
     * Reads "name" from the inherited options case-insensitively: "autoLogin" with a non-empty
     * "authToken" shows the loader and logs in with that token, "registration" opens registration,
     * and a missing name, empty token or other name does nothing.
     */
    private void handleLaunchOptions() {
        if (options == null) {
            return;
        }
        String name = options.getString("name");
        if (name == null) {
            return;
        }
        if ("autoLogin".equalsIgnoreCase(name)) {
            String authentication = options.getString("authToken");
            if (!TextUtils.isEmpty(authentication)) {
                EventBus.getDefault().post(new ShowLoadingEvent());
                manageObservable(LoginManager.sharedInstance().logUserWithAuthenticationToken(authentication, false));
            }
        } else if ("registration".equalsIgnoreCase(name)) {
            NavigationUtils.showRegistration(getActivity());
        }
    }

    // Configuration
    @Override
    protected void configureStyle() {
        localization = LocalizationManager.sharedInstance();
        style = StyleManager.sharedInstance();

        // The first entry matches any unfocused state and the second the focused one, so the hint
        // uses the placeholder colour only while the field is unfocused and turns transparent once
        // it gains focus.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_focused},
                new int[]{android.R.attr.state_focused}
        };

        int[] colors = new int[]{
                style.colorForKey("login.fields.placeholder.text.color"),
                Color.TRANSPARENT
        };

        ColorStateList hintTextColorList = new ColorStateList(states, colors);

        if (loginSeparator != null) {
            loginSeparator.setBackgroundColor(style.colorForKey("login.fields.separator"));
        }
        if (passwordSeparator != null) {
            passwordSeparator.setBackgroundColor(style.colorForKey("login.fields.separator"));
        }

        loginEditText.setBackgroundColor(Color.TRANSPARENT);
        loginEditText.setHintTextColor(hintTextColorList);
        style.configureTextView(loginEditText, "login.fields.text");
        if (passwordEditText != null) {
            passwordEditText.setBackgroundColor(Color.TRANSPARENT);
            passwordEditText.setHintTextColor(hintTextColorList);
            style.configureTextView(passwordEditText, "login.fields.text");

            // The keyboard's Done action on the password field closes the keyboard and runs the
            // same login() as the button; returning true consumes it, while other actions fall
            // through to default handling.
            passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UIUtils.hideSoftKeyboard(passwordEditText);
                    login();
                    return true;
                }
                return false;
            });
        }
        if (forgottenPasswordTextView != null) {
            style.configureTextView(forgottenPasswordTextView, "login.reset.text");

            // GONE rather than INVISIBLE, so a disabled reset link takes no space in the layout.
            boolean resetCredentialsEnabled = AppConfig.sharedInstance().resetCredentialsEnabled();
            forgottenPasswordTextView.setVisibility(resetCredentialsEnabled ? View.VISIBLE : View.GONE);
        }
        style.configureButton(loginButton,
                StringUtils.toUpperCase(localization.localizedString("LoginViewController.login.caption")),
                "login.button", true);

        // Registration is offered only when a registration URL is configured; otherwise the button
        // keeps its space as INVISIBLE and is also disabled.
        boolean enableRegistration = !TextUtils.isEmpty(AppConfig.sharedInstance().registrationUrl());
        // Title and caption are joined by a newline with the caption wrapped in a <b> tag, and the
        // result is rendered through the parser configured for "login.create.text".
        String registerText =  localization.localizedString("LoginViewController.register.title") + "\n<b>" + localization.localizedString("LoginViewController.register.caption") + "</b>";
        style.configureTextViewWithParser(registerButton,
                registerText, ParsersConfiguration.sharedInstance()
                        .parserBasedOnTextConfigurationKey("login.create.text", false, false));

        registerButton.setVisibility(enableRegistration ? View.VISIBLE : View.INVISIBLE);
        registerButton.setEnabled(enableRegistration);

        configureTexts();

        setDefaultAccount();

        configureWeChat();

        // Texts, the default account and WeChat setup are applied before the parent's
        // configureStyle, which runs last.
        super.configureStyle();
    }

    private void configureWeChat() {
        if (weChatButton != null) {
            style.configureButton(weChatButton,
                    StringUtils.toUpperCase(localization.localizedString("LoginViewController.wechat.button")),
                    "login.wechat.button", true);
            // The WeChat icon is tinted with the style colour and placed at the start of the
            // button at its intrinsic size.
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_wechat);
            DrawableUtils.tintDrawable(drawable, style.colorForKey("login.wechat.picto"));
            weChatButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        if (separatorLeft != null) {
            separatorLeft.setBackgroundColor(style.colorForKey("login.separator"));
        }
        if (separatorRight != null) {
            separatorRight.setBackgroundColor(style.colorForKey("login.separator"));
        }
        if (orTextView != null) {
            style.configureTextView(orTextView, "login.separator.text");
            orTextView.setText(localization.localizedString("LoginViewController.or.caption"));
        }

        // The "or" row and the WeChat button are styled unconditionally above, then hidden
        // whenever WeChat is disabled in the app config.
        UIUtils.hideViewsOnCondition(!AppConfig.sharedInstance().isWeChatEnabled(), orLayout, weChatButton);
    }

    @Override
    protected void configureTexts() {
        super.configureTexts();
        loginEditText.setHint(localization.localizedString("LoginViewController.login.placeholder"));
        if (passwordEditText != null) {
            passwordEditText.setHint(localization.localizedString("LoginViewController.password.placeholder"));
        }
        if (forgottenPasswordTextView != null) {
            forgottenPasswordTextView.setText(localization.localizedString("LoginViewController.forgottenPassword.button.title"));
        }
        loginButton.setText(StringUtils.toUpperCase(localization.localizedString("LoginViewController.login.caption")));
    }

    /**
     * Prefills from the app-config keys "defaultAccount.login" and "defaultAccount.password"; a
     * null or empty value leaves the field untouched, and the password is skipped when the layout
     * has no password field.
     */
    private void setDefaultAccount() {
        String defaultLogin = AppConfig.sharedInstance().stringForKey("defaultAccount.login");
        String defaultPassword = AppConfig.sharedInstance().stringForKey("defaultAccount.password");
        if (!TextUtils.isEmpty(defaultLogin)) {
            loginEditText.setText(defaultLogin);
        }
        if (passwordEditText != null && !TextUtils.isEmpty(defaultPassword)) {
            passwordEditText.setText(defaultPassword);
        }
    }

    /**
     * The login is checked before the password, so only the first missing value is alerted; the
     * password counts only when its field exists. Example: empty login and empty password shows
     * just the login-missing message and returns false.
     */
    private boolean userCredentialsValid(String login, String password) {
        if (TextUtils.isEmpty(login)) {
            AlertsUtils.alertInfo(localization.localizedString("LoginViewController.loginMissing.message"));
            return false;
        }
        if (passwordEditText != null && TextUtils.isEmpty(password)) {
            AlertsUtils.alertInfo(localization.localizedString("LoginViewController.passwordMissing.message"));
            return false;
        }
        return true;
    }

    /**
     * Posts the loading event and starts a login-password login with the raw field texts, without
     * the checks that login() performs.
     */
    private void startLogin() {
        EventBus.getDefault().post(new ShowLoadingEvent());
        manageObservable(LoginManager.sharedInstance().logUserWithLoginPassword(loginEditText.getText().toString(), passwordEditText.getText().toString()));
    }

    /**
     * A null or empty code returns to login mode and shows a network error after 1000 ms;
     * otherwise a loading message is shown and the WeChat code login starts after the same 1000 ms
     * delay. Both delays are posted on loginButton, so they run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeChatLoginCodeEvent event) {
        if (TextUtils.isEmpty(event.code)) {
            showLoginMode();
            loginButton.postDelayed(
                    () -> AlertsUtils.alertInfo(localization.localizedString("globals.standard.network.error.message")),
                    1000);
        } else {
            loadingMessage.setText(localization.localizedString("globals.loading"));
            showLoadingMode();
            loginButton.postDelayed(() -> manageObservable(LoginManager.sharedInstance().logUserWithWeChatCode(event.code)), 1000);
        }
    }

    /**
     * Bound to the login button and reused by the Done action. Invalid input shows the alert from
     * userCredentialsValid and vibrates the device for 400 ms instead of showing the loader.
     */
    @OnClick(R.id.login_button)
    public void login() {
        String login = loginEditText.getText().toString();
        String password = passwordEditText == null ? "" : passwordEditText.getText().toString();
        if (userCredentialsValid(login, password)) {
            UIUtils.hideSoftKeyboard(loginEditText);
            EventBus.getDefault().post(new ShowLoadingEvent());
            manageObservable(LoginManager.sharedInstance().logUserWithLoginPassword(login, password));
        } else {
            UIUtils.vibrate(getContext(), 400);
        }
    }

    /**
     * When WeChat is disabled in the app config only an error is logged and the screen mode is
     * left unchanged.
     */
    @OnClick(R.id.wechat_button)
    public void loginWeChat() {
        if (AppConfig.sharedInstance().isWeChatEnabled()) {
            showLoadingMode();
            LoginManager.sharedInstance().connectToWeChat(getContext());
        } else {
            LogUtils.e(TAG, "WeChat is not properly configured");
        }
    }

    /**
     * With CGU checking enabled, Registration is recorded in the inherited currentAction before
     * the EULA dialog is shown; otherwise registration opens directly.
     */
    @OnClick(R.id.register_button)
    public void register() {
        if (ConfigurationManager.sharedInstance().checkCGUEnabled()) {
            currentAction = LoginAction.Registration;
            NavigationUtils.showDialogFragment(EULADialogFragment.newInstance(false));
        } else {
            NavigationUtils.showRegistration(getActivity());
        }
    }

    /**
     * An empty or missing lost-password URL falls back to the secret-question dialog; otherwise
     * the URL opens in the in-app browser. "AskForPassword" is tracked in both cases.
     */
    @OnClick(R.id.forgotten_password_text_view)
    public void forgottenPassword() {
        String lostPasswordUrl = AppConfig.sharedInstance().lostPasswordUrl();
        if (TextUtils.isEmpty(lostPasswordUrl)) {
            NavigationUtils.showDialogFragment(SecretQuestionDialogFragment.newInstance());
        } else {
            NavigationUtils.showUrlInAppBrowser(getContext(), lostPasswordUrl, null, true, true);
        }
        EventsTrackingManager.sharedInstance().trackEvent("AskForPassword", "Action");
    }

    @Override
    protected String analyticsScreenViewName() {
        // Screen name reported for screen-view analytics.
        return "LoginStandard";
    }
}
