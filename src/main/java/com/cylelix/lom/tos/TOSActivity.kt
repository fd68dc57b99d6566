/*
 * Shows terms-of-service content fetched by TOS.getTOSBlocks in a web view and can let the user
 * accept it. A boolean intent extra picks the mode: accept mode shows the accept button, hides the
 * close button and ignores back presses. Accepting reads the stored current_tos_version, takes
 * credentials from a pending login or else from the current learner, and sends them to
 * TOS.acceptTOS. On success it continues any pending login, clears the stored version and
 * finishes.
 */
package com.cylelix.lom.tos

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.services.api.TOS
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_tos.*
import org.json.JSONObject

class TOSActivity : AbstractActivity() {

    /**
     * Set once in onCreate from the intent, before the buttons and back handling depend on it.
     */
    private var showAcceptButton = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tos)

        showAcceptButton = intent.getBooleanExtra(ARG_SHOW_ACCEPT_BUTTON, false)

        configureStyle()

        // The buttons are set up on subscription, before any content arrives; each emitted JSON is
        // passed to configureContent, and a failure posts HideLoadingRunnable after 500 ms.
        manageObservable(TOS.getTOSBlocks().doOnSubscribe {
                            if(showAcceptButton) {
                                acceptButton.visibility = View.VISIBLE
                                closeButton.visibility = View.GONE

                                acceptButton.setOnClickListener { acceptTOS() }
                            } else {
                                acceptButton.visibility = View.GONE
                                closeButton.visibility = View.VISIBLE
                            }
                        }
                        .subscribeBy(onError = { rootLayout.postDelayed(HideLoadingRunnable,500) },
                                     onNext = { configureContent(it)}))
    }

    override fun onBackPressed() {
        // In accept mode back presses are ignored.
        if(!showAcceptButton){
            super.onBackPressed()
        }
    }

    private fun configureStyle() {
        DrawableUtils.tintDrawable(closeButton.drawable, Color.BLACK)

        acceptButton.style("tos.accept.button",  text = "globals.accept".localized())
        closeButton.setOnClickListener { finish() }
    }

    private fun configureContent(json: JSONObject) {
        // If WSUtils.response gives null, the web view keeps whatever it was showing.
        val response = WSUtils.response(json)
        if(response != null){
            // JSONObject.optString returns an empty string when "content" is absent, so the page
            // is then an empty padded div.
            val content = "<div style=\"padding:20px\">"+response.optString("content")+"</div>"
            webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
        }
    }

    internal fun acceptTOS() {
        // With no stored version the default of -1 is returned and nothing is sent.
        val version = PreferencesUtils.get<Int>("current_tos_version", -1)
        if(version == -1) return

        val learnerID: String
        val token: String

        // When a login is pending, its learner ID and token are used instead of those of the
        // current learner.
        if(LoginManager.sharedInstance().hasPendingLogin()){
            val loginState = LoginManager.sharedInstance().pendingLoginState
            learnerID = loginState.learnerID
            token = loginState.authToken
        } else {
            learnerID = Learner.currentLearner().uid
            token = AuthTokenManager.retrieveAuthenticationToken(Learner.currentLearner())
        }

        // On failure a dialog offers a retry, which runs acceptTOS again and so rereads the
        // version and credentials; declining posts HideLoadingRunnable after 500 ms.
        manageObservable(TOS.acceptTOS(learnerID, version.toString(), token).subscribeBy(onError = {
                            DialogUtils.Builder()
                                       .iconLottie(R.raw.animation_fail)
                                       .title("globals.standard.networkRetry.error.title")
                                       .message("globals.standard.networkRetry.error.message")
                                       .positive("globals.yes")
                                       .positiveAction { acceptTOS() }
                                       .negative("globals.no")
                                       .negativeAction { rootLayout.postDelayed(HideLoadingRunnable, 500) }
                                       .buildAndShow()
                        },
                        onNext = {
                            if (LoginManager.sharedInstance().hasPendingLogin()) {
                                // Runs before resetAndClose, so the pending login continues before
                                // the activity finishes.
                                LoginManager.sharedInstance().continueLogin()
                            }

                            resetAndClose()
                        }))
    }

    internal fun resetAndClose() {
        // Once the key is removed, later acceptTOS calls return early until a new version is
        // stored.
        PreferencesUtils.remove("current_tos_version")
        finish()
    }

    companion object {
        private const val ARG_SHOW_ACCEPT_BUTTON = "arg_show_accept_button"

        /**
         * showAcceptButton is stored under ARG_SHOW_ACCEPT_BUTTON, which onCreate reads back with
         * a default of false.
         */
        fun getIntent(context: Context, showAcceptButton: Boolean): Intent {
            val intent = Intent(context, TOSActivity::class.java)
            intent.putExtra(ARG_SHOW_ACCEPT_BUTTON, showAcceptButton)
            // If this activity is already in the task, the activities above it are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
