/*
 * Hosts the login screen. It reads the configured login methods and shows one login fragment,
 * chosen by a fixed priority: SAML, then web, then SCORM, otherwise password. It then waits for a
 * UserLoginCompletedEvent. On that event it records an analytics event named by the same priority,
 * routes to the introduction, welcome or main screen, and finishes itself.
 */
package com.cylelix.lom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.data.types.LoginMethod;
import com.cylelix.lom.events.login.UserLoginCompletedEvent;
import com.cylelix.lom.login.AbstractLoginFragment;
import com.cylelix.lom.login.LoginFragment;
import com.cylelix.lom.login.LoginSamlFragment;
import com.cylelix.lom.login.LoginScormFragment;
import com.cylelix.lom.login.LoginWebFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends AbstractActivity {
    /**
     * Read once in onCreate and used for both the fragment choice and login tracking, so the two
     * agree on the method.
     */
    private List<LoginMethod> loginMethods;

    /**
     * Nests the caller's options under "arg_options". FLAG_ACTIVITY_CLEAR_TOP clears activities
     * above an existing LoginActivity in the task, leaving a single login screen.
     */
    public static Intent getIntent(final Context context, final Bundle options) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("arg_options", options);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        UIUtils.resetOrientation(this);

        // Must be set before showLoginFragment, which calls contains() on it.
        loginMethods = AppConfig.sharedInstance().loginMethods();

        showLoginFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.checkDLC(this);
    }

    @Override
    public void onBackPressed() {
        // Clears the shared launchRunnable, so backing out of login leaves nothing stored in it.
        LOMCoreApplication.launchRunnable = null;
        super.onBackPressed();
    }

    private void showLoginFragment() {
        final Bundle args = getIntent().getExtras();

        Bundle fragmentOptions = new Bundle();

        // Starts as an empty Bundle, but if extras exist without an "arg_options" entry, getBundle
        // returns null and that null is passed on.
        if(args != null) {
            fragmentOptions = args.getBundle("arg_options");
        }

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.root_login_container_view);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty.
        if (currentFragment == null) {
            AbstractLoginFragment loginFragment;
            if(loginMethods.contains(LoginMethod.SAML)) {
                // Only the SAML and password fragments receive the options; the web and SCORM
                // fragments are built without them.
                loginFragment = LoginSamlFragment.newInstance(fragmentOptions);
            } else if(loginMethods.contains(LoginMethod.WEB)){
                loginFragment = LoginWebFragment.newInstance();
            } else if(loginMethods.contains(LoginMethod.SCORM)) {
                loginFragment = LoginScormFragment.newInstance();
            } else {
                loginFragment = LoginFragment.newInstance(fragmentOptions);
            }

            getSupportFragmentManager().beginTransaction().add(R.id.root_login_container_view, loginFragment)
                    .setReorderingAllowed(true)
                    .commit();
        }
    }

    public void goToIntroduction() {
        // Tries the introduction, then the welcome screen, and shows the main screen only when
        // both return false. finish() runs in every case, so login is removed from the back stack.
        if(!NavigationUtils.showIntroduction(this, options)
                && !NavigationUtils.showWelcome(this, options)) {
            // If none of those conditions are met, directly display Main view.
            NavigationUtils.showMainActivity(this, options);
        }

        finish();
    }

    @Subscribe
    public void onEvent(final UserLoginCompletedEvent event) {
        // Tracking happens before navigation, and navigation finishes this activity.
        trackUserLogged();
        goToIntroduction();
    }

    private void trackUserLogged() {
        String eventName;
        // Uses the same priority order as showLoginFragment, so the event name matches the
        // fragment that was shown.
        if (loginMethods.contains(LoginMethod.SAML)) {
            eventName = "LoginSaml";
        } else if (loginMethods.contains(LoginMethod.WEB)) {
            eventName = "LoginWeb";
        } else if (loginMethods.contains(LoginMethod.SCORM)) {
            eventName = "LoginScorm";
        } else {
            eventName = "LoginPassword";
        }
        EventsTrackingManager.sharedInstance().trackEvent(eventName, "Action");
    }
}
