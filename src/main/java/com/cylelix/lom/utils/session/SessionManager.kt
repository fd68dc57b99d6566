/*
 * Records when the user logged in and decides whether the session has lasted longer than a delay
 * in minutes read from AppConfig. Each public method does nothing, or returns null or false, when
 * that delay is zero or negative. The login time is stored in preferences as epoch milliseconds.
 * checkForSessionExpiration stores it if it is missing and then tests it. On expiry a dialog that
 * cannot be cancelled leads to the login screen. resetSession clears both stored keys, so the next
 * check records a fresh time.
 */
package com.cylelix.lom.utils.session

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.preferences.PreferencesUtils
import java.util.Date

object SessionManager {
    const val TAG = "SessionManager"

    /**
     * A delay of 0 or below turns off every check in this object.
     */
    fun sessionExpirationEnabled(): Boolean = AppConfig.sharedInstance().sessionExpirationDelay() > 0

    fun storeLastLoginDate() {
        if (!sessionExpirationEnabled()) return

        // The time is written only when the key is missing, so a stored time stays the same until
        // resetSession removes it.
        if (!PreferencesUtils.contains(PreferencesUtils.Keys.USER_LOGIN_TIME)) {
            LogUtils.d(TAG, "Application migration: add login date")
            PreferencesUtils.set(PreferencesUtils.Keys.USER_LOGIN_TIME, Date().time)
        }
    }

    fun getLastLoginDate(): Date? {
        if (!sessionExpirationEnabled()) return null

        if (!PreferencesUtils.contains(PreferencesUtils.Keys.USER_LOGIN_TIME)) {
            return null
        }

        val date = Date()
        // The cast expects the Long that storeLastLoginDate writes from Date().time.
        date.time = PreferencesUtils.get(PreferencesUtils.Keys.USER_LOGIN_TIME) as Long
        return date
    }

    fun resetSession() {
        if (!sessionExpirationEnabled()) return

        PreferencesUtils.remove(PreferencesUtils.Keys.USER_LOGIN_TIME)
        PreferencesUtils.remove("user_session_expired_popup_displayed")
    }

    fun isSessionExpired(): Boolean {
        if (!sessionExpirationEnabled()) {
            return false
        }

        // Guest learners never expire, whatever their stored time.
        if (Learner.currentLearner().learnerLoggedAsGuest()) {
            return false
        }

        // For example, with a login at 10:00 and a delay of 30, max is 10:30; at 10:31 the session
        // has expired, but exactly 10:30 does not count because after is strict.
        getLastLoginDate()?.let { loginDate ->
            val max = DateUtils.addMinutes(loginDate,  AppConfig.sharedInstance().sessionExpirationDelay())
            return DateUtils.now().after(max)
        }
        return false
    }

    private fun showExpirationDialog(context: Context, options: Bundle?) {
        LogUtils.d(TAG, "Session expired")

        // Because cancelable is false, the positive button is the only way to close the dialog.
        DialogUtils.Builder()
            .iconLottie(R.raw.animation_key)
            .title("popup.sessionExpiration.title")
            .message("popup.sessionExpiration.message")
            .positive("globals.continue")
            .positiveAction {
                // The flag is set before going to login, and resetSession clears it again.
                PreferencesUtils.set("user_session_expired_popup_displayed", true)
                // The context has to be an Activity, because the next step casts it to one in
                // order to finish it.
                NavigationUtils.showLogin(context, options)
                (context as Activity).finish()
            }
            .cancelable(false)
            .buildAndShow()
    }

    fun checkForSessionExpiration(context: Context, options: Bundle?) {
        if (sessionExpirationEnabled() && LoginManager.sharedInstance().userLogged()) {
            // Storing the time first means a logged-in user with no stored time gets the current
            // time and is not expired on this check.
            storeLastLoginDate()
            if (isSessionExpired()) {
                LogUtils.d(TAG, "Session expired")
                showExpirationDialog(context, options)
            }
            else {
                LogUtils.d(TAG, "Session not expired")
            }
        }
        else {
            LogUtils.d(TAG, "Session expiration disabled")
        }
    }

}
