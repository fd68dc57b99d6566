/*
 * Runs every learner sign-in, terms-of-service gate, post-login sync and logout in the app, and
 * reports each outcome as an EventBus event rather than as a return value. The sign-in paths send
 * credentials, an auth token, a WeChat code or a SCORM code to the authentication service. Except
 * for SCORM, the JSON reply goes through checkUserTos. That step either parks the reply in
 * loginState until continueLogin is called, or passes it straight to updateInAppUser, which
 * rewrites the current Learner in a Realm transaction. Logout runs as a chain: unsubscribeUser,
 * then startLogout, an optional browser logout for SAML, continueLogout, and finally finishLogout.
 * One lazily created instance holds the pending login state, and a static Handler runs the delayed
 * steps.
 */
package com.cylelix.lom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.cylelix.framework.platform.IntentUtils;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.dataUpdate.UpdateStatus;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Message;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.LoginMethod;
import com.cylelix.lom.events.loading.HideLoadingAsGuestEvent;
import com.cylelix.lom.events.loading.HideLoadingEvent;
import com.cylelix.lom.events.loading.ShowLoadingAsGuestEvent;
import com.cylelix.lom.events.loading.ShowLoadingEvent;
import com.cylelix.lom.events.login.UILogoutUserEvent;
import com.cylelix.lom.events.login.UserLoginCompletedEvent;
import com.cylelix.lom.events.login.UserLoginFailedEvent;
import com.cylelix.lom.events.login.UserLoginSuccessEvent;
import com.cylelix.lom.events.login.UserLoginSuccessNeedProfileEditionEvent;
import com.cylelix.lom.events.login.UserProfileUpdatedEvent;
import com.cylelix.lom.events.login.UserProgressionSyncFailedEvent;
import com.cylelix.lom.events.login.UserProgressionSyncedEvent;
import com.cylelix.lom.events.tos.ShowTosEvent;
import com.cylelix.lom.serverConnection.actions.ServerConnectionRequestErrorAction;
import com.cylelix.lom.serverConnection.actions.ServerConnectionRequestSuccessAction;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.messages.MessageQueue;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.utils.session.SessionManager;
import com.cylelix.lom.utils.tos.ToSManager;
import com.cylelix.lom.wsTom.services.api.Authentication;
import com.cylelix.lom.wsTom.services.api.Home;
import com.cylelix.lom.wsTom.services.api.PushToken;
import com.cylelix.lom.wsTom.services.api.Trainings;
import com.cylelix.lom.wsTom.services.api.UserProfile;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.realm.Realm;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.HttpException;

public class LoginManager
{
/**
 * Log tag used by LogUtils calls in updateInAppUser and synchronizeEverythingTOME.
 */
private static final String TAG = LoginManager.class.getSimpleName();

/**
 * Field names in the authentication JSON; AUTH_TOKEN_KEY is sent as a request field by token login
 * and read back from login and WeChat responses.
 */
private static final String LOGIN_KEY = "login";
private static final String PASSWORD_KEY = "password";
private static final String LANGUAGE_KEY = "lang";
private static final String TOKEN_KEY = "token";
private static final String SHOULD_EDIT_PROFILE_KEY = "forceEditProfile";
private static final String AUTH_TOKEN_KEY = "authToken";
private static final String LEARNER_UID_KEY = "guid";
/**
 * These three keys are read only from the SAML configuration response in startLogout and
 * logoutOutOfApp.
 */
private static final String AUTH_CONFIG_KEY = "authConfig";
private static final String OUT_OF_APP_KEY = "outOfAppLogin";
private static final String LOGOUT_URL_KEY = "logoutURL";

/**
 * Preference key names made public for other classes; of the two, only
 * SHOULD_DISMISS_ON_APPPLICATION_RESUME is touched here, when initialize resets it.
 */
public static final String HAS_LAUNCHED_BROWSER_INTENT = "has_launched_browser_intent";
public static final String SHOULD_DISMISS_ON_APPPLICATION_RESUME = "should_dismiss_on_application_resume";


/**
 * Created on the first sharedInstance() call; every caller shares it, and with it the pending
 * loginState.
 */
private static LoginManager sharedInstance;

public static LoginManager sharedInstance()
{
    if(sharedInstance==null) sharedInstance = new LoginManager();
    return sharedInstance;
}

/**
 * Server error code read from the body of a 401 reply; it marks expired app access, and any other
 * code in a 401 is treated as wrong credentials.
 */
private static final int USER_UNAUTHORIZED_ERROR_CODE = 102;

/**
 * Snapshot of a login reply kept while the user still has to accept the terms of service;
 * checkUserTos fills only jsonData, afterProfileCreation, authToken and learnerID.
 */
public static class LoginStateData
{
    public ServerConnectionRequestSuccessAction successAction;
    public ServerConnectionRequestErrorAction errorAction;
    public LoginMethod loginMethod;

    public boolean forceEditProfile;
    public String authToken;
    public String learnerID;
    public JSONObject jsonData;
    public boolean afterProfileCreation;
}
/**
 * Non-null only between a ToS check that requires acceptance and the next continueLogin or
 * resetPendingLogin.
 */
private LoginStateData loginState;

//launch at app startup
public void initialize()
{
    // Always false at app startup
    PreferencesUtils.set(SHOULD_DISMISS_ON_APPPLICATION_RESUME, false);
}

/**
 * The configured primary method; startLogout compares it with SAML to decide whether to fetch the
 * logout configuration.
 */
public LoginMethod loginMethod()
{
    return AppConfig.sharedInstance().loginMethod();
}

/**
 * Login is optional only when NONE is the sole configured method: [NONE] gives false, [NONE,
 * PASSWORD] gives true, and an empty list also gives true because its size is not 1.
 */
public boolean loginRequired()
{
    List<LoginMethod> availableLoginMethods = AppConfig.sharedInstance().loginMethods();
    return !(availableLoginMethods.size() == 1 && availableLoginMethods.get(0) == LoginMethod.NONE);
}

/**
 * All three conditions must hold; isLoginComplete is set by loadLearnerProgressData or
 * synchronizeEverythingTOME, so a learner who has authenticated but not yet synced is not reported
 * as logged in.
 */
public boolean userLogged()
{
    return Learner.learnerCreated() && Learner.currentLearner().isLoginComplete() && Learner.currentLearner().getUid()!=null;
}

/**
 * Same check, made against the Realm the caller passes in rather than the default lookup.
 */
public boolean userLogged(Realm realm)
{
    return Learner.learnerCreated(realm) && Learner.currentLearner(realm).isLoginComplete() && Learner.currentLearner(realm).getUid()!=null;
}

public List<LoginMethod> loginMethods()
{
    return AppConfig.sharedInstance().loginMethods();
}

/**
 * True for a visitor browsing as guest: guest mode is on, the app has real login methods, and
 * nobody has completed login.
 */
public boolean guestUserNotLogged()
{
    return AppConfig.sharedInstance().guestEnabled() && loginRequired() && !userLogged();
}

/**
 * Exchanges a SCORM code for a login reply and gives it straight to updateInAppUser, with no ToS
 * check; the returned observer lets the caller dispose the request.
 */
public SimpleDisposableObserver<JSONObject> logUserWithAuthenticationCodeFromScorm(String authenticationCode)
{
    return Authentication
        .authScorm(authenticationCode)
        .flatMap(ModelHelper.responseJsonObjectExtractor)
        .subscribeWith(new SimpleDisposableObserver<JSONObject>()
        {
            @Override
            public void onNext(JSONObject jsonData)
            {
                updateInAppUser(jsonData, false);
            }

            @Override
            public void onError(Throwable t)
            {
                // A non-HTTP error is only tracked and no failure event is posted. A 401 whose
                // body carries code 102 shows the expiry alert and returns before tracking. Every
                // other HTTP error posts a failure with a null message.
                if(t instanceof HttpException)
                {
                    if(((HttpException)t).code()==HttpURLConnection.HTTP_UNAUTHORIZED)
                    {
                        try
                        {
                            // If the body cannot be parsed, the exception is printed and the flow
                            // falls through to the generic failure event.
                            int errorCode = ModelHelper.errorCodeFromBody((HttpException)t);
                            if(errorCode == USER_UNAUTHORIZED_ERROR_CODE)
                            {
                                // The alert text depends on multi-training mode, which selects the
                                // tom or lom variant of the message.
                                String expirationMessageKey= ConfigurationManager.sharedInstance().multiTrainingEnabled() ? "AppDelegate.tom.appAccessExpired.message" : "AppDelegate.lom.appAccessExpired.message";
                                AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString(expirationMessageKey));
                                return;
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    EventBus.getDefault().post(new UserLoginFailedEvent(null));
                }
                EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception(t));
            }
        });
}


/**
 * Same 401/102 handling as the SCORM observer's onError, except that the error is tracked first
 * and non-HTTP throwables are ignored entirely.
 */
private void onScormAuthFailed(Throwable t)
{
    if(t instanceof HttpException)
    {
        EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("SCORM authentication failed", t));
        if(((HttpException)t).code()==HttpURLConnection.HTTP_UNAUTHORIZED)
        {
            try
            {
                int errorCode = ModelHelper.errorCodeFromBody((HttpException)t);
                if(errorCode == USER_UNAUTHORIZED_ERROR_CODE)
                {
                    String expirationMessageKey= ConfigurationManager.sharedInstance().multiTrainingEnabled() ? "AppDelegate.tom.appAccessExpired.message" : "AppDelegate.lom.appAccessExpired.message";
                    AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString(expirationMessageKey));
                    return;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        EventBus.getDefault().post(new UserLoginFailedEvent(null));
    }
}

/**
 * Returns nothing. The SDK is registered after 500 ms and the authorization request is sent after
 * 1000 ms, both on HANDLER, so registration always comes before the request; the authorization
 * result is delivered outside this method.
 */
public void connectToWeChat(Context context)
{
    String applicationId = AppConfig.sharedInstance().weChatAppID();

    // ids created on the wechat plateform
    final IWXAPI api = WXAPIFactory.createWXAPI(context, applicationId, false);

    // Register the API with the WeChat application.
    HANDLER.postDelayed(() -> api.registerApp(applicationId), 500);

    // Start Authorization
    HANDLER.postDelayed(() -> {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope; state is a fixed value, not one generated per request.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }, 1000);
}

/**
 * afterProfile is passed through to updateInAppUser, where true suppresses the forced profile-edit
 * event.
 */
public SimpleDisposableObserver<JSONObject> logUserWithAuthenticationToken(String token, boolean afterProfile)
{
    Map<String,Object> params=new HashMap<>();
    params.put("appId",AppConfig.sharedInstance().serverApplicationID());
    params.put(AUTH_TOKEN_KEY,token);

    return logUser(params, afterProfile);
}

/**
 * Credentials go into the same request map as token login; afterProfileCreation is always false
 * here.
 */
public SimpleDisposableObserver<JSONObject> logUserWithLoginPassword(String login, String password)
{
    Map<String,Object> params=new HashMap<>();
    params.put("appId",AppConfig.sharedInstance().serverApplicationID());
    params.put(LOGIN_KEY,login);
    params.put(PASSWORD_KEY,password);

    return logUser(params, false);
}

/**
 * Two network steps: the WeChat code is exchanged for an auth token, which then goes through token
 * login and so through the ToS check. Only the first step's errors are handled here, with a
 * generic network message.
 */
public SimpleDisposableObserver<JSONObject> logUserWithWeChatCode(String code)
{
    return Authentication
        .authWeChat(code)
        .flatMap(ModelHelper.responseJsonObjectExtractor)
        .subscribeWith(new SimpleDisposableObserver<JSONObject>()
        {
            @Override
            public void onNext(JSONObject jsonData)
            {
                // optString returns an empty string when the token is missing, so the second
                // request is still sent.
                LoginManager.sharedInstance().logUserWithAuthenticationToken(jsonData.optString(AUTH_TOKEN_KEY), false);
            }

            @Override
            public void onError(Throwable t)
            {
                t.printStackTrace();
                String errorMessage = LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message");
                EventBus.getDefault().post(new UserLoginFailedEvent(errorMessage));
            }
        });
}

/**
 * Shared path for token and password login: it posts the parameters as JSON and hands a successful
 * reply to checkUserTos.
 */
private SimpleDisposableObserver<JSONObject> logUser(Map<String,Object> params, boolean afterProfileCreation)
{
    return Authentication
        .auth(JSONUtils.javaMapToJSONObject(params))
        .flatMap(ModelHelper.responseJsonObjectExtractor)
        .subscribeWith(new SimpleDisposableObserver<JSONObject>()
        {
            @Override
            public void onNext(JSONObject jsonData)
            {
                checkUserTos(jsonData, afterProfileCreation);
            }

            @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
            @Override
            public void onError(Throwable t)
            {
                // Used for any non-401 error, and for a 401 whose body cannot be parsed.
                String messageKey = "globals.standard.networkRetry.error.message";


                // For example, a 401 with body code 102 shows the access-expired text, while a 401
                // with any other code shows the wrong-credentials text.
                if(t instanceof HttpException && ((HttpException)t).code()==HttpURLConnection.HTTP_UNAUTHORIZED)
                {
                    try
                    {
                        int errorCode = ModelHelper.errorCodeFromBody((HttpException)t);
                        if(errorCode==USER_UNAUTHORIZED_ERROR_CODE)
                        {
                            messageKey = ConfigurationManager.sharedInstance().multiTrainingEnabled() ?
                                "AppDelegate.tom.appAccessExpired.message" : "AppDelegate.lom.appAccessExpired.message";
                        }
                        else
                        {
                            messageKey = "LoginViewController.wrongCredentials.message";
                        }
                    }
                    catch(Exception e)
                    {
                        // fails back on the default message
                    }
                }
                String errorMessage = LocalizationManager.sharedInstance().localizedString(messageKey);
                EventBus.getDefault().post(new UserLoginFailedEvent(errorMessage));
                // Tracked for every failure, whatever message was chosen.
                EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("Log user failed", t));
            }
        });
}

/**
 * Refreshes all trainings and then the home data. On an error it hides the loading state and asks
 * whether to retry. Yes resubscribes from refreshAllTrainings, and the loading event is posted
 * again through doOnSubscribe. No completes loginRetry, which makes the returned observable
 * complete without an error.
 */
public Observable<JSONObject> logUserAsGuest()
{
    final PublishSubject<Boolean> loginRetry = PublishSubject.create();

    return Trainings.refreshAllTrainings()
            .doOnSubscribe(disposable -> EventBus.getDefault().post(new ShowLoadingAsGuestEvent(LocalizationManager.sharedInstance().localizedString("globals.loading"))))
            .flatMap(object -> Home.refresh(true, true))
            .doOnError(throwable -> {
                EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("Log user as guest failed", throwable));
                EventBus.getDefault().post(new HideLoadingAsGuestEvent());
                DialogUtils.Builder()
                        .iconLottie(R.raw.animation_wifi)
                        .title("LoginViewController.networkError.title")
                        .message("LoginViewController.networkError.message")
                        .positive("globals.yes")
                        .positiveAction(view -> loginRetry.onNext(true))
                        .negative("globals.no")
                        .negativeAction(view -> loginRetry.onComplete())
                        .buildAndShow();
            })
            .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                    return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Throwable throwable) throws Exception {
                            // Each error is mapped to loginRetry: an emission on it triggers a
                            // retry, and its completion ends the stream, as retryWhen works.
                            return loginRetry;
                        }
                    });
                }
            });

}

/**
 * Checks the terms of service with the learner id, token and language from the login reply. When
 * acceptance is required, the reply is saved in loginState and the ToS screen is requested;
 * continueLogin finishes the login later.
 */
private void checkUserTos(JSONObject jsonData, boolean afterProfileCreation)
{
    Map<String,Object> data=JSONUtils.jsonObjectToMap(jsonData);
    String learnerID = ValuesUtils.stringFromObject(data.get(LEARNER_UID_KEY));
    String authToken = ValuesUtils.stringFromObject(data.get(AUTH_TOKEN_KEY));
    String languageCode=ValuesUtils.stringFromObject(data.get(LANGUAGE_KEY));
    ToSManager.checkTos(learnerID, authToken, languageCode, new ToSManager.TosSuccess()
    {
        @Override
        public void execute(boolean requireAcceptance, int tosVersion)
        {
            if(requireAcceptance)
            {
                loginState = new LoginStateData();
                loginState.jsonData = jsonData;
                loginState.afterProfileCreation = afterProfileCreation;
                loginState.authToken = authToken;
                loginState.learnerID = learnerID;

                EventBus.getDefault().post(new ShowTosEvent(true));
            }
            else
            {
                updateInAppUser(jsonData, afterProfileCreation);
            }
        }
    }, new ToSManager.TosError()
    {
        @Override
        public void execute(Response response, String message, Exception e)
        {
            EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("ToS can not be checked", e));
            // Yes reruns the whole check with the same reply, and can repeat as often as the user
            // accepts; No posts a login failure.
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_fail)
                    .title("globals.standard.networkRetry.error.title")
                    .message("globals.standard.networkRetry.error.message")
                    .positive("globals.yes")
                    .positiveAction(view -> checkUserTos(jsonData, afterProfileCreation))
                    .negative("globals.no")
                    .negativeAction(view -> {
                        String errorMessage = LocalizationManager.sharedInstance().localizedString("globals.standard.networkRetry.error.message");
                        EventBus.getDefault().post(new UserLoginFailedEvent(errorMessage));
                    })
                    .buildAndShow();
        }
    });
}

/**
 * Applies a login reply to the local learner. If the session has expired and the incoming guid
 * matches the current one, compared case-insensitively ("abc" matches "ABC"), the learner is kept
 * and only the session is reset. Otherwise Learner.logout clears it. Because isSessionExpired is
 * checked first, guid is dereferenced only when the session has expired.
 */
public void updateInAppUser(JSONObject jsonData, boolean afterProfileCreation)
{
    boolean forceEditProfile = ValuesUtils.booleanFromObject(jsonData.opt(SHOULD_EDIT_PROFILE_KEY));
    Learner learner = Learner.currentLearner();
    final Map<String, Object> learnerData = JSONUtils.jsonObjectToMap(jsonData);

    String currentUserGuid = learner.getUid();
    String guid = ValuesUtils.stringFromObject(learnerData.get(LEARNER_UID_KEY));

    if (SessionManager.INSTANCE.isSessionExpired() && guid.equalsIgnoreCase(currentUserGuid)) {
        // just reset the session instead of logging out the user
        LogUtils.e(TAG, "SAME USER -> coming from session expiration");
        SessionManager.INSTANCE.resetSession();
        // In this branch the learner is still reconfigured below, so UserLoginCompletedEvent and a
        // success event are both posted.
        EventBus.getDefault().post(new UserLoginCompletedEvent());
    } else {
        // for different users, force log out so the currentLearner() is brand new
        SessionManager.INSTANCE.resetSession();
        Learner.logout();
    }

    // Read after the branch because Learner.logout may have replaced the current learner, and the
    // transaction must write to the one now current.
    final Learner finalLearner = Learner.currentLearner();

    Realm realm = RealmManager.sharedInstance().getDefaultRealm();
    // Learner data, the push timestamp, message deletion and the token update are all written in a
    // single transaction.
    realm.executeTransaction(realm1 ->
    {
        finalLearner.configureWithMap(learnerData, realm1);
        finalLearner.setLastPushRefreshTimestamp(0L);
        LocalizationManager.sharedInstance().reloadCurrentLanguageCode();

        // Delete all the messages from this session.
        List<Message> allMessages = Message.allMessages(realm1);
        // Every stored message is removed, so nothing from the previous session is carried over to
        // this login.
        for(Message message : allMessages)
        {
            message.delete();
        }

        // An empty or missing token skips the update and leaves the stored token unchanged.
        String authToken = jsonData.optString(AUTH_TOKEN_KEY);
        if(!TextUtils.isEmpty(authToken))
            AuthTokenManager.updateAuthenticationToken(Learner.currentLearner(), authToken);

        // The edit-profile event is posted only when the server forces it and the user is not just
        // back from profile creation; with forceEditProfile true and afterProfileCreation true,
        // plain success is posted instead.
        if(!afterProfileCreation && forceEditProfile)
        {
            EventBus.getDefault().post(new UserLoginSuccessNeedProfileEditionEvent());
        }
        else
        {
            EventBus.getDefault().post(new UserLoginSuccessEvent());
        }
    });
}

/**
 * Logout starts with the push unsubscribe; the learner is cleared only later, in finishLogout,
 * once that step has succeeded or failed.
 */
public void logout(Context context)
{
    Learner learner = Learner.currentLearner();
    String learnerUid = learner.getUid();
    unsubscribeUser(learnerUid, context);
}

/**
 * Five seconds, the time given to a pending session upload before the learner is cleared.
 */
private static final long LOGOUT_DELAY = 5000;
/**
 * With SAML, the logout configuration is fetched first. If it asks for out-of-app logout, the
 * browser logout is opened and dismiss is false, so UILogoutUserEvent is not posted. If the
 * configuration fetch fails, logout goes on as usual.
 */
private void startLogout(Context context)
{
    LoginManager manager = LoginManager.sharedInstance();

    if(manager.loginMethod() == LoginMethod.SAML)
    {
        Authentication.getSamlConfig().flatMap(ModelHelper.responseJsonObjectExtractor).subscribeWith(new SimpleDisposableObserver<JSONObject>()
        {
            @Override
            public void onNext(JSONObject o)
            {
                JSONObject authConfigObject = o.optJSONObject(AUTH_CONFIG_KEY);

                boolean forceLogoutOutOfApp = authConfigObject.optBoolean(OUT_OF_APP_KEY);

                if (forceLogoutOutOfApp) {
                    logoutOutOfApp(authConfigObject, context);
                }

                continueLogout(context, !forceLogoutOutOfApp);
            }

            @Override
            public void onError(Throwable t)
            {
                continueLogout(context, true);
            }
        });
    }
    else
    {
        continueLogout(context, true);
    }
}

/**
 * context must be an Activity, since it is cast for the activity-scoped Task listeners. Logout
 * goes on even when the instance id cannot be read. doFinally runs startLogout whether the
 * unsubscribe call succeeds or fails.
 */
private void unsubscribeUser(String learnerUid, Context context)
{
    final FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
    firebaseInstanceId.getInstanceId()
        .addOnFailureListener((Activity) context, e -> startLogout(context))
        .addOnSuccessListener((Activity) context, instanceIdResult -> {
            String refreshedToken = instanceIdResult.getToken();
            if(!TextUtils.isEmpty(refreshedToken))
            {
                PushToken.unsubscribeUser(learnerUid, refreshedToken)
                        .doFinally(() -> startLogout(context))
                        .subscribeWith(new SimpleDisposableObserver<>());
            }
            else
            {
                // nothing to unsubscribe, log out directly
                startLogout(context);
            }
        });
}

/**
 * Fills the URL's placeholders with URL encoding, then appends bundleid, appname and applocale
 * after any existing query. With no browser intent available it falls back to a normal logout with
 * dismiss set.
 */
private void logoutOutOfApp(JSONObject authConfigObject, Context context) {
    String logoutURL = authConfigObject.optString(LOGOUT_URL_KEY);
    // Resolve placeholders in the logout URL
    logoutURL = StringUtils.resolvedStringPlaceholders(logoutURL, StringUtils.EscapingMethod.URLEncode, true);

    Uri uri = Uri.parse(logoutURL);
    String packageName = context.getPackageName();
    uri = uri.buildUpon()
            .appendQueryParameter("bundleid", packageName)
            .appendQueryParameter("appname", context.getString(R.string.app_name_override))
            .appendQueryParameter("applocale", LocalizationManager.sharedInstance().getCurrentLanguageCode())
            .build();

    Intent intent = IntentUtils.newShowInBrowserIntent(uri.toString());
    if (intent == null) {
        continueLogout(context, true);
    } else {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/**
 * When sessions are still waiting, it starts their upload, shows a processing dialog and finishes
 * after LOGOUT_DELAY. The instance reset, tracking and placeholder reset below run at once, so in
 * that case they come before finishLogout.
 */
private void continueLogout(Context context, boolean dismiss)
{
    if (SessionDataManager.sharedInstance().hasPendingSessions()) {
        SessionDataManager.sharedInstance().uploadData();
        //show short waiting with delay
        DialogUtils.sharedInstance().showProcessing(context,LocalizationManager.sharedInstance().localizedString("globals.loading"));
        HANDLER.postDelayed(() -> {
            DialogUtils.sharedInstance().hideProcessing();
            finishLogout(dismiss);
        },LOGOUT_DELAY);
    }
    else
    {
        finishLogout(dismiss);
    }

    if(InstancesManager.sharedInstance().hasMultipleInstances())
    {
        InstancesManager.sharedInstance().resetCurrentInstance();
    }

    EventsTrackingManager.sharedInstance().trackEvent("Logout", "Action");
    StringUtils.resetPublicPlaceholders();
}

/**
 * Clears the learner, two intro preference flags and the message queues, and reconfigures
 * localization; the UI is told only when dismiss is true.
 */
private void finishLogout(boolean dismiss) {
    Learner.logout();
    PreferencesUtils.clean(new String[]{"has_shown_avatar", "has_shown_intro"});
    MessageQueue.flushQueues();
    LocalizationManager.sharedInstance().configureManager();
    if (dismiss) {
        EventBus.getDefault().post(new UILogoutUserEvent());
    }
}

/**
 * On confirmation it calls logout, so context must be an Activity, as unsubscribeUser requires.
 */
public static void showLogoutDialog(Context context)
{
    DialogUtils.Builder()
            .iconLottie(R.raw.animation_logout)
            .title("SettingsViewController.confirmLogout.title")
            .message("SettingsViewController.confirmLogout.message")
            .positive("globals.yes")
            .positiveAction(view -> LoginManager.sharedInstance().logout(context))
            .negative("globals.no")
            .buildAndShow();
}

/**
 * Refreshes configuration, then the profile, then progress, one after another. On success it
 * resets update statuses and marks login complete in one transaction, which is what lets
 * userLogged() become true.
 */
public SimpleDisposableObserver<JSONObject> loadLearnerProgressData(Training training)
{
    return Trainings.refreshConfiguration(training)
            .flatMap(object -> UserProfile.refresh(null))
            .flatMap(object -> Trainings.refreshProgress(training))
            .subscribeWith(new SimpleDisposableObserver<JSONObject>()
    {
        @Override
        public void onNext(JSONObject jsonData)
        {
            // reset modules status
            Realm trainingRealm = RealmManager.sharedInstance().getDefaultRealm();
            trainingRealm.beginTransaction();
            resetUpdateStatus(trainingRealm, training);
            Learner.currentLearner().setLoginComplete(true);
            trainingRealm.commitTransaction();

            EventBus.getDefault().post(new UserProgressionSyncedEvent());
        }

        @Override
        public void onError(Throwable e)
        {
            e.printStackTrace();
            String errorMessage = LocalizationManager.sharedInstance().localizedString("globals.standard.networkRetry.error.message");
            EventBus.getDefault().post(new UserProgressionSyncFailedEvent(errorMessage));
        }
    });
}

/**
 * Must be called inside an open transaction. Coachings and sequences are reset only for the given
 * training, while toolbox categories are reset across every training.
 */
private void resetUpdateStatus(Realm realm, Training training)
{
    Collection<Coaching> coachingsWithUpdateStatusNotDefaultForTraining = Coaching.coachingsWithUpdateStatusNotDefaultForTraining(realm, training);
    for (Coaching coaching: coachingsWithUpdateStatusNotDefaultForTraining)
    {
        coaching.setStatus(UpdateStatus.Default.getIntValue());
    }
    Collection<Sequence> sequencesWithUpdateStatusNotDefaultForTraining = Sequence.sequencesWithUpdateStatusNotDefaultForTraining(realm, training);
    for (Sequence sequence: sequencesWithUpdateStatusNotDefaultForTraining)
    {
        sequence.setStatus(UpdateStatus.Default.getIntValue());
    }

    Collection<ToolboxCategory> toolboxCategoriesWithUpdateStatusNotDefault= ToolboxCategory.toolboxCategoriesWithUpdateStatusNotDefault(realm);
    for (ToolboxCategory toolboxCategory: toolboxCategoriesWithUpdateStatusNotDefault)
    {
        toolboxCategory.setStatus(UpdateStatus.Default.getIntValue());
    }
}

/**
 * A profile refresh is followed by a progress refresh, and then progress is refreshed once more
 * inside the second flatMap. An error in the first stage hits the outer doOnError and skips that
 * flatMap; an error in the inner call hits only its own doOnError. Either way, one retry dialog
 * opens.
 */
public void loadTrainingProgress(Activity context, Training training, Bundle options)
{
    PublishSubject<Boolean> loadTrainingRetry = PublishSubject.create();
    Runnable askForRetry = () -> {
        EventBus.getDefault().post(new HideLoadingEvent());
        DialogUtils.Builder()
                .iconVector(R.drawable.ic_alert_info)
                .message("MultiTrainingsRootViewController.error.message")
                .positive("globals.yes")
                .positiveAction(view -> loadTrainingRetry.onNext(true))
                .negative("globals.no")
                .negativeAction(view -> loadTrainingRetry.onComplete())
                .buildAndShow();
    };

    // Yes resubscribes from UserProfile.refresh, which shows the loading state again. No completes
    // the stream without opening the training. doFinally hides the loading state in both cases.
    UserProfile.refresh(training)
            .doOnSubscribe(disposable -> EventBus.getDefault().post(new ShowLoadingEvent(LocalizationManager.sharedInstance().localizedString("LoginViewController.progressTrainingsSyncing.message"))))
            .flatMap(object -> Trainings.refreshProgress(training))
            .doOnError(throwable -> {
                EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("Can not load training progress", throwable));
                askForRetry.run();
            })
            .flatMap(new Function<JSONObject, ObservableSource<JSONObject>>()
            {
                @Override
                public ObservableSource<JSONObject> apply(JSONObject object) throws Exception {
                    return Trainings.refreshProgress(training)
                            .doOnError(throwable -> askForRetry.run());
                }
            })
            .retryWhen(new Function<io.reactivex.Observable<Throwable>, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(io.reactivex.Observable<Throwable> throwableObservable) throws Exception {
                    return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Throwable throwable) throws Exception {
                            return loadTrainingRetry;
                        }
                    });
                }
            })
            .doFinally(() -> EventBus.getDefault().post(new HideLoadingEvent()))
            .subscribeWith(new SimpleDisposableObserver<JSONObject>()
            {
                @Override
                public void onNext(JSONObject jsonData) {
                    // The training screen opens only after progress has loaded.
                    NavigationUtils.showTraining(context, training, options);
                }
            });
}

/**
 * Multi-training apps sync every training at once; the others sync the current training through
 * the update process.
 */
public void synchronizeEverything() {
    if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
        synchronizeEverythingTOME();
    } else {
        synchronizeEverythingTOM1();
    }
}

/**
 * Refreshes all trainings, then the home data and the profile in parallel through zip, whose
 * combined value is thrown away. Login is then marked complete in a transaction before onNext
 * posts completion.
 */
private void synchronizeEverythingTOME()
{
    Trainings.refreshAllTrainings()
        .flatMap(object -> Observable.zip(Home.refresh(true, true),
                UserProfile.refresh(null),
                (object1, object2) -> new Object()))
        .doOnNext(RealmRxHelper.doInTransaction(realm -> ((Learner) Learner.currentLearner()).setLoginComplete(true)))
        .subscribeWith(new SimpleDisposableObserver<Object>()
        {
            @Override
            protected void onStart() {
                EventBus.getDefault().post(new ShowLoadingEvent(LocalizationManager.sharedInstance().localizedString("LoginViewController.progressTrainingsSyncing.message")));
            }

            @Override
            public void onNext(Object o)
            {
                LocalizationManager.sharedInstance().reloadCurrentLanguageCode();

                EventBus.getDefault().post(new UserLoginCompletedEvent());
                EventBus.getDefault().post(new UserProfileUpdatedEvent());
            }

            @Override
            public void onError(Throwable t)
            {
                LogUtils.e(TAG, t.getMessage());

                EventBus.getDefault().post(new HideLoadingEvent());
                AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
            }
        });
}

/**
 * Refreshes update information for the current training. On success it gives the training the
 * learner's default language in a transaction, then starts the update process, with streaming
 * disabled when the app configuration asks for it.
 */
private void synchronizeEverythingTOM1()
{
    final Training training = Training.currentTraining();
    UpdateManager.sharedInstance().refreshTrainingUpdateInformation(training, new UpdateManager.SuccessAction() {
        @Override
        public void execute() {
            LocalizationManager.sharedInstance().reloadCurrentLanguageCode(); // reload lang code for the new user.

            String learnerDefaultLanguageCode = Learner.currentLearner().getDefaultLanguageCode(); //new user default lang.
            Realm trainingRealm = RealmManager.sharedInstance().getDefaultRealm();
            trainingRealm.beginTransaction();
            training.setCurrentLanguageCode(learnerDefaultLanguageCode);
            trainingRealm.commitTransaction();

            UpdateManager.sharedInstance().startUpdateProcessForTraining(training, AppConfig.sharedInstance().disableVideoStreaming());
            LocalizationManager.sharedInstance().changeLanguageForSingleTraining(training);
        }
    }, null);
}

//
// Tos Accept
//

public boolean hasPendingLogin()
{
    // True while a login reply is waiting for ToS acceptance.
    return loginState!=null;
}

/**
 * Discards the saved reply without applying it to the learner.
 */
public void resetPendingLogin()
{
    loginState = null;
}

public LoginStateData getPendingLoginState()
{
    return loginState;
}

/**
 * Only valid while hasPendingLogin() is true. The saved reply is applied first, and the state is
 * cleared afterwards.
 */
public void continueLogin()
{
    updateInAppUser(loginState.jsonData, loginState.afterProfileCreation);
    resetPendingLogin();
}

/**
 * The caller's listener is run on the login button; no negative action is set.
 */
public static void showLoginRequiredPopup(View.OnClickListener listener)
{
    DialogUtils.Builder()
            .iconLottie(R.raw.animation_padlock)
            .title("RootViewController.loginRequired.title")
            .message("RootViewController.loginRequired.message")
            .positive("globals.login")
            .positiveAction(listener)
            .negative("globals.later")
            .buildAndShow();
}

//
// Timers
//

private static Handler HANDLER = new Handler();


}
