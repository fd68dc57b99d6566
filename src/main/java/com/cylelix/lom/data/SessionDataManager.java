/*
 * Stores learning sessions in the Realm database and uploads them to the server per learner, in
 * batches of at most 50. uploadData checks the login state and may first create an anonymous user
 * and then call itself again. It then moves anonymous sessions to the logged learner and hands off
 * to prepareSessionData, which groups pending sessions by learner ID and starts
 * uploadSessionsForLearner for each. A successful batch deletes its sessions and calls uploadData
 * again, so passes repeat until none are pending; a failed batch is put back for a later try.
 * Everything is skipped when shouldSaveSessions is false.
 */
package com.cylelix.lom.data;

import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.SessionDataUploadedEvent;
import com.cylelix.lom.serverConnection.actions.ServerConnectionRequestErrorAction;
import com.cylelix.lom.serverConnection.actions.ServerConnectionRequestSuccessAction;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.wsTom.services.api.AnonymousUser;
import com.cylelix.lom.wsTom.services.api.Sessions;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SessionDataManager {

    private static SessionDataManager sharedInstance;
    /**
     * Upper bound on the sessions sent in one request; a larger backlog goes out over several
     * passes, e.g. 120 pending sessions for one learner go as 50, 50 and 20.
     */
    private static final int MAX_SESSIONS_COUNT = 50;

    /**
     * Lazily creates the manager; shouldSaveSessions is fixed from the configuration at that
     * moment until resetSharedInstance replaces the instance.
     */
    public static SessionDataManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SessionDataManager();
        }

        return sharedInstance;
    }

    /**
     * Always builds a new instance, so the constructor runs again: shouldSaveSessions is re-read
     * from AppConfig, stored sessions get their upload flags reset, and creatingUser starts false.
     */
    public static void resetSharedInstance() {
        sharedInstance = new SessionDataManager();
    }

    private SessionDataManager() {
        super();
        // Saving, uploading and the pending-session queries are enabled only when the
        // configuration gives a non-empty user-data server domain.
        shouldSaveSessions = !TextUtils.isEmpty(AppConfig.sharedInstance().serverDomainUserData());
        if (shouldSaveSessions) {
            // Clears the upload flags on stored sessions so that none stays marked as in flight
            // when this instance starts.
            resetSessionDataStatus();
        }
    }

    private boolean shouldSaveSessions;
    /**
     * Set while an anonymous user is being created; uploadData returns early while it is true, so
     * a second call does not start another creation, and doFinally clears it whether creation
     * succeeds or fails.
     */
    private boolean creatingUser;

    public void uploadData() {
        uploadData(null, null);
    }

    /**
     * The outcome is reported only through the actions: successAction when the current learner has
     * nothing left to send, errorAction when user creation or the current learner's batch fails.
     */
    public void uploadData(final ServerConnectionRequestSuccessAction successAction, final ServerConnectionRequestErrorAction errorAction) {
        if (!shouldSaveSessions) {
            return;
        }
        final boolean userLogged = LoginManager.sharedInstance().userLogged();
        // Not logged in: stop if a user is already being created, or if login is required and
        // every pending session is anonymous. Example: login required with only anonymous sessions
        // returns here; with one non-anonymous session it goes on to the else branch.
        if (!userLogged && (creatingUser || (LoginManager.sharedInstance().loginRequired() && !hasNonAnonymousPendingSessions()))) {
            return;
        }

        // Not logged in and login optional: an anonymous user is created first, then the whole
        // call is retried.
        if (!userLogged && !LoginManager.sharedInstance().loginRequired()) {
            creatingUser = true;
            // We get an anonymous user to which we will attach data
            AnonymousUser.create().doFinally(() -> creatingUser = false).subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                @Override
                public void onNext(JSONObject responseObject) {
                    // Re-enters with the caller's actions, so success and error callbacks
                    // passed to this call are still invoked on this path.
                    uploadData(successAction, errorAction);
                }

                @Override
                public void onError(Throwable e) {
                    if (errorAction != null) {
                        errorAction.execute();
                    }
                }
            });
        } else {
            // we resolve anonymous sessions first, for logged (anonymous) users
            resolveAnonymousSessions();
            // Runs after resolveAnonymousSessions, so the reassigned sessions are grouped under
            // the current learner. This branch is reached when a user is logged in, or when login
            // is required and non-anonymous sessions exist; the latter go out under their own
            // learners' tokens.
            prepareSessionData(successAction, errorAction);
        }
    }

    /**
     * Starts one upload chain per learner with pending sessions, and only the current learner's
     * chain carries the caller's actions. Example: sessions for learners A (current) and B give A
     * the actions and B nulls, so success is reported when A's chain finishes, whatever happens to
     * B.
     */
    private void prepareSessionData(final ServerConnectionRequestSuccessAction successAction, final ServerConnectionRequestErrorAction errorAction) {
        List<Session> sessionsForUpload = Session.pendingSessions();

        // A set, so a learner with many sessions gets one upload per pass.
        Set<String> learnerIds = new HashSet<>();
        for (Session session : sessionsForUpload) {
            learnerIds.add(session.getLearnerId());
        }

        // If there is no session to upload, we notify success and leave
        if (CollectionUtils.isEmpty(learnerIds) && successAction != null) {
            successAction.execute();
            return;
        }

        // Empty when nobody is logged in; because empty IDs are skipped below, no learner counts
        // as current in that case.
        String currentLearnerId = LoginManager.sharedInstance().userLogged() ? Learner.currentLearner().getUid() : "";
        boolean currentLearnerUploading = false;
        for (String learnerId : learnerIds) {
            if (TextUtils.isEmpty(learnerId)) {
                continue;
            }

            // Each learner's sessions are sent with that learner's stored token, not with the
            // logged user's.
            String authToken = AuthTokenManager.retrieveAuthenticationToken(learnerId);
            boolean isCurrentLearner = currentLearnerId.equalsIgnoreCase(learnerId);
            currentLearnerUploading |= isCurrentLearner;
            uploadSessionsForLearner(learnerId, authToken, isCurrentLearner ? successAction : null, isCurrentLearner ? errorAction : null);
        }

        // The current learner has nothing to upload, so the caller is told it succeeded.
        if (!currentLearnerUploading && successAction != null) {
            successAction.execute();
        }
    }

    /**
     * Sends one batch for a learner. Inside one transaction it marks each session as uploading and
     * collects its server data, deleting any session whose JSON text is empty. If the batch ends
     * up empty, success is reported at once. On a server reply the batch is deleted and uploadData
     * runs again for the next batch; on error the batch is marked not uploading and uploadable
     * again.
     */
    private void uploadSessionsForLearner(final String learnerId, String authToken, final ServerConnectionRequestSuccessAction successAction, final ServerConnectionRequestErrorAction errorAction) {
        List<Session> sessions = Session.pendingSessionsForLearner(learnerId);
        // subList is a view, so removing a session from it also removes it from sessions.
        final List<Session> sessionsForUpload = sessions.subList(0, Math.min(MAX_SESSIONS_COUNT, sessions.size()));

        // Realm objects can only be changed inside a write transaction, so the flag changes and
        // deletes share one transaction that is committed before the network call.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        ArchivableList<Map<String, Object>> data = new ArchivableList<>();
        List<Session> sessionsToDelete = new ArrayList<>();
        for (Session session : sessionsForUpload) {
            Map<String, Object> serverData = session.serverUploadData();
            JSONObject json = JSONUtils.javaMapToJSONObject(serverData);
            // Such a session is dropped from the batch and deleted instead of being sent.
            if (TextUtils.isEmpty(json.toString())) {
                sessionsToDelete.add(session);
            } else {
                session.setUploading(true);
                data.add(serverData);
            }
        }

        for (Session session : sessionsToDelete) {
            sessionsForUpload.remove(session);
            session.delete();
        }
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        // Every session in the batch was deleted as empty, so there is nothing to send and the
        // caller is told it succeeded.
        if (sessionsForUpload.isEmpty()) {
            if (successAction != null) {
                successAction.execute();
            }
            return;
        }

        Sessions.upload(authToken, learnerId, data).subscribeWith(new SimpleDisposableObserver() {
            @Override
            public void onNext(Object responseObject) {
                // Sent sessions are removed so the next pass picks up only the remaining ones.
                RealmManager.sharedInstance().getDefaultRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (Session session : sessionsForUpload) {
                            session.delete();
                        }
                    }
                });

                EventBus.getDefault().post(new SessionDataUploadedEvent(true));
                // Continues with the next batch and keeps the caller's actions, so they fire on
                // the pass where this learner has nothing left.
                SessionDataManager.this.uploadData(successAction, errorAction);
            }

            @Override
            public void onError(Throwable e) {
                // Puts the batch back in the queue so a later uploadData retries it.
                RealmManager.sharedInstance().getDefaultRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (Session session : sessionsForUpload) {
                            session.setUploading(false);
                            session.setCanBeUploaded(true);
                        }
                    }
                });

                if (errorAction != null) {
                    errorAction.execute();
                }
                EventBus.getDefault().post(new SessionDataUploadedEvent(false));
            }
        });
    }

    /**
     * Hands every anonymous session to the logged learner so it is uploaded under that learner's
     * ID and token; does nothing when no user is logged in.
     */
    private void resolveAnonymousSessions() {
        if (!LoginManager.sharedInstance().userLogged()) {
            return;
        }

        final List<Session> sessions = Session.anonymousSessions();
        final String learnerID = Learner.currentLearner().getUid();

        RealmManager.sharedInstance().getDefaultRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Session session : sessions) {
                    session.setLearnerId(learnerID);
                }
            }
        });
    }

    /**
     * Lets uploadData decide whether a user who is not logged in, with login required, has
     * anything to send.
     */
    private boolean hasNonAnonymousPendingSessions() {
        if (!shouldSaveSessions) {
            return false;
        }
        List<Session> sessionsForUpload = Session.nonAnonymousPendingSessions();
        return !sessionsForUpload.isEmpty();
    }

    /**
     * Always false when saving is disabled, whatever is stored.
     */
    public boolean hasPendingSessions() {
        if (!shouldSaveSessions) {
            return false;
        }
        List<Session> sessionsForUpload = Session.pendingSessions();
        return !sessionsForUpload.isEmpty();
    }

    /**
     * Callback for insertSessionData: completion gets true on upload success and false on upload
     * error.
     */
    public abstract static class UploadSessionCompletionBlock {
        public abstract void completion(boolean success);
    }

    public Session insertSessionData(ActivitiesTracker.SessionBlock dataBlock, final UploadSessionCompletionBlock completionBlock) {
        return insertSessionData(true, true, dataBlock, completionBlock);
    }

    public Session insertSessionData(boolean immediateUpload, ActivitiesTracker.SessionBlock dataBlock) {
        return insertSessionData(immediateUpload, false, dataBlock, null);
    }

    /**
     * Creates a Session for the current learner and lets dataBlock fill it inside a transaction.
     * The transaction is committed when saving is enabled and cancelled otherwise, which discards
     * the new object. With immediateUpload set it then starts uploadData, wrapping completionBlock
     * into success and error actions when withCompletion is set. Returns the stored session, or
     * null when saving is disabled.
     */
    public Session insertSessionData(boolean immediateUpload, boolean withCompletion, ActivitiesTracker.SessionBlock dataBlock, final UploadSessionCompletionBlock completionBlock) {
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        Session session = (Session) EntitiesFactory.insertNewEntity("Session");
        session.setLearnerId(Learner.currentLearner().getUid());
        dataBlock.configureSession(session);
        if (shouldSaveSessions) {
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        } else {
            RealmManager.sharedInstance().getDefaultRealm().cancelTransaction();
        }

        if (immediateUpload) {
            if (withCompletion) {
                uploadData(new ServerConnectionRequestSuccessAction() {
                    @Override
                    public void execute() {
                        if (completionBlock != null) {
                            completionBlock.completion(true);
                        }
                    }
                }, new ServerConnectionRequestErrorAction() {
                    @Override
                    public void execute() {
                        if (completionBlock != null) {
                            completionBlock.completion(false);
                        }
                    }
                });
            } else {
                uploadData();
            }
        }
        return shouldSaveSessions ? session : null;
    }

    /**
     * Sets every stored session back to not uploading and uploadable.
     */
    private void resetSessionDataStatus() {
        final Realm defaultRealm = RealmManager.sharedInstance().getDefaultRealm();

        List<Session> sessions = Session.allSessions(defaultRealm);
        // Realm does not allow nested write transactions, so an already open one is joined and its
        // committing is left to the caller.
        final boolean nestedTransaction = defaultRealm.isInTransaction();
        if (!nestedTransaction) {
            defaultRealm.beginTransaction();
        }
        for (Session session : sessions) {
            session.setUploading(false);
            session.setCanBeUploaded(true);
        }

        if (!nestedTransaction) {
            defaultRealm.commitTransaction();
        }
    }

}
