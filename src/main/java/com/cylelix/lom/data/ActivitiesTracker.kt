package com.cylelix.lom.data

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.cylelix.framework.platform.PlatformUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.interfaces.BlockInterface
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.CardExercise
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.RefreshStudiousnessEvent
import com.cylelix.lom.utils.badgesManager.BadgesManager
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.messages.MessageDescriptionActivityUnlocked
import com.cylelix.lom.utils.messages.MessageQueue
import com.cylelix.lom.utils.preferences.PreferencesUtils
import java.util.Date
import org.greenrobot.eventbus.EventBus

/**
 * [ActivitiesTracker] is the class in charge of tracking all wanted activities and generating [Session]s for them.
 */
object ActivitiesTracker {
    private const val TAG = "ActivitiesTracker"
    private const val SESSION_EVENT_FILE_KEY = "file"

    private var trackingDataMap = HashMap<String, TrackingData>()
    lateinit private var connectivityManager : ConnectivityManager

    abstract class SessionBlock {
        /**
         * Allow further customization of the [Session]
         */
        abstract fun configureSession(session: Session)
    }

    /**
     * Initializes the Tracker with network watcher
     */
    fun initializeTracker(context: Context) {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val learner = Learner.currentLearner()
        val realmManager = RealmManager.sharedInstance()
        // This runs synchronously on the default realm, unlike in startTracking, so the day's
        // activity is recorded before the refresh event is posted.
        realmManager.defaultRealm.executeTransaction { realm -> learner.addLearnerActivityForToday(realm) }
        EventBus.getDefault().post(RefreshStudiousnessEvent())
    }

    /**
     * Starts data tracking for a session
     *
     * @param trackingID trackingID associated to the session
     * @param type type of tracking. Determines how the [Session] will be generated
     * @param data data object associated to the session. Differs depending on the type of tracking
     */
    fun startTracking(trackingID: String, type: TrackingData.Type, data: Any?) {
        val trackingData = TrackingData(trackingID, type, data)
        trackingData.start()
        // Starting again with an ID already in the map replaces the previous TrackingData, and
        // that earlier tracking is dropped without producing a session.
        trackingDataMap[trackingID] = trackingData
        val realmManager = RealmManager.sharedInstance()
        realmManager.defaultRealm.executeTransactionAsync { realm -> Learner.currentLearner().addLearnerActivityForToday(realm) }
        // Posted right after the async transaction is queued, so listeners may refresh before
        // today's activity has been written.
        EventBus.getDefault().post(RefreshStudiousnessEvent())
        dumpTrackingData()
    }

    /**
     * Pauses data tracking for a session
     *
     * @param trackingID trackingID associated to the session
     */
    fun pauseTracking(trackingID: String) {
        val trackingData = trackingDataMap[trackingID]
        if (trackingData != null) {
            trackingData.pause()
        }
        dumpTrackingData()
    }

    /**
     * Resumes a paused data tracking session
     *
     * @param trackingID trackingID associated to the session
     */
    fun resumeTracking(trackingID: String) {
        val trackingData = trackingDataMap[trackingID]
        if (trackingData != null) {
            trackingData.resume()
            val learner = Learner.currentLearner()
            val realmManager = RealmManager.sharedInstance()
            realmManager.defaultRealm.executeTransaction { realm -> learner.addLearnerActivityForToday(realm) }
        }
        dumpTrackingData()
    }

    /**
     * Stops data tracking for a session and generates it
     *
     * @param trackingID trackingID associated to the session
     * @param uploadInBackground indicates if [Session] upload should be performed in background
     * @param block used for further customization of the [Session]
     */
    fun stopTracking(trackingID: String, uploadInBackground: Boolean, block: SessionBlock? = null) {
        //Generate session depending on tracking strategy
        val trackingData = trackingDataMap[trackingID]
        if (trackingData != null) {
            trackingData.stop()

            val session = when (trackingData.type) {
                TrackingData.Type.SEQUENCE -> {
                    // timeElapsed is in milliseconds while sessions store seconds, so 90500 ms
                    // becomes 90.5.
                    val timeElapsed = trackingData.timeElapsed / 1000.0
                    insertActivity(trackingData,trackingData.data as Sequence, trackingData.startDate, timeElapsed, uploadInBackground, block)
                }
                TrackingData.Type.COMMUNICATION -> {
                    val timeElapsed = trackingData.timeElapsed / 1000.0
                    insertCommunicationActivity(trackingData.data as Communication, trackingData.startDate, timeElapsed, block)
                }
                TrackingData.Type.EXERCISE -> {
                    // Exercise sessions use the current time rather than the tracking start time,
                    // and they carry no duration.
                    exerciseCompleted(trackingData.data as CardExercise)
                }
            }

            //If session has been generated from it then remove tracking
            if (session != null) {
                trackingDataMap.remove(trackingID)
            }
        }
        dumpTrackingData()
    }

    /**
     * Cancels a started data tracking session. Session won't be generated
     *
     * @param trackingID trackingID associated to the session
     */
    fun cancelTracking(trackingID: String) {
        val trackingData = trackingDataMap[trackingID]
        if (trackingData != null) {
            trackingData.cancel()
            trackingDataMap.remove(trackingID)
        }
        dumpTrackingData()
    }

    /**
     * Adds an event to current tracking session
     * @param trackingID trackingID associated to the session
     * @param eventType type of event to be tracked
     * @param card card generating the event
     * @param eventData dictionary of data relative to the tracked event
     */
    private fun addEventToCurrentSession(trackingID: String, eventType: String, card: Card, eventData: Map<String, Any>) {
        val trackingData = trackingDataMap[trackingID]
        // Events for an unknown or already removed tracking ID are silently ignored.
        trackingData?.addEvent(eventType,card,eventData)
    }

    //region Session Events
    /**
     * Adds image displayed event when user displays an image
     *
     * @param trackingID trackingID associated to the session
     * @param block coach block used for displaying the image
     * @param card card used when displaying the image
     */
    fun addImageDisplayedFromCard(trackingID: String, block: BlockInterface, card: Card) {
        // Media without a file name records no event.
        if (TextUtils.isEmpty(block.image)) {
            return
        }
        addEventToCurrentSession(trackingID, "imageDisplayed", card, hashMapOf(SESSION_EVENT_FILE_KEY to block.image) as Map<String, Any>)
    }

    /**
     * Adds video displayed event when user plays a video
     *
     * @param trackingID trackingID associated to the session
     * @param block coach block used for playing the video
     * @param card card used when playing the video
     */
    fun addVideoPlayedFromCard(trackingID: String, block: BlockInterface, card: Card) {
        if (TextUtils.isEmpty(block.file)) {
            return
        }
        addEventToCurrentSession(trackingID, "videoPlayed", card, hashMapOf(SESSION_EVENT_FILE_KEY to block.file) as Map<String, Any>)
    }

    /**
     * Adds audio displayed event when user plays an audio
     *
     * @param trackingID trackingID associated to the session
     * @param block coach block used for playing the audio
     * @param card card used when playing the audio
     */
    fun addAudioPlayedFromCard(trackingID: String, block: BlockInterface, card: Card) {
        if (TextUtils.isEmpty(block.file)) {
            return
        }
        addEventToCurrentSession(trackingID, "audioPlayed", card, hashMapOf(SESSION_EVENT_FILE_KEY to block.file) as Map<String, Any>)
    }
    //endregion



    @JvmOverloads
    fun insertActivity(trackingData: TrackingData?, sequence: Sequence, startTime: Date, duration: Double, uploadInBackground: Boolean, block: SessionBlock?): Session? {
        return SessionDataManager.sharedInstance().insertSessionData(uploadInBackground, object : SessionBlock() {
            override fun configureSession(session: Session) {
                val training = sequence.training
                session.activityId = sequence.uid
                updateSessionWithTraining(session, training)
                // Converts milliseconds since the epoch to whole seconds by integer division. For
                // example, 1500 ms becomes 1.
                session.created = startTime.time / 1000
                session.time = duration
                sequence.lastSessionTime = session.created
                // The caller's block runs after the base fields are set, so it can override them.
                // It also runs before the limit check and the totals, so any points it sets are
                // the ones capped and accumulated.
                block?.configureSession(session)
                sequence.incrementSessionsCount()
                if (!sequence.isLiveEnabled && sequence.sessionsCount == 1) {
                    val sequenceType = sequence.sequenceType()
                    if (sequenceType.isScoredActivity && ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
                        val unlockedActivitiesCount = training.availableRandomActivitiesCount(RealmManager.sharedInstance().defaultRealm)
                        if (unlockedActivitiesCount == 1) {
                            // Only the first session of a non-live sequence can post this message,
                            // because the sessions count was already incremented above, so a count
                            // of 1 means this is the first one.
                            MessageQueue.sharedInstance().postMessage(MessageDescriptionActivityUnlocked.messageActivityUnlocked())
                        }
                    }
                }
                val sessionsCountLimit = ConfigurationManager.sharedInstance().sessionsCountLimit()
                // A limit of 0 disables the cap. Otherwise every session past the limit scores no
                // points, for example with a limit of 3 the fourth session gets 0 points. This
                // must run before the totals below so the zeroed points are what gets added to the
                // learner and sequence.
                if (sessionsCountLimit != 0 && sequence.sessionsCount > sessionsCountLimit && sequence.isSessionsCountLimitEnabled) {
                    session.points = 0
                }

                val learner = Learner.currentLearner()
                // Sandbox trainings still produce a session and badge checks, but they never add
                // time, points or best score to the learner or the sequence.
                if (!training.isSandbox) {
                    learner.incrementOverallTimeSpent(session.time)
                    sequence.incrementOverallTimeSpent(session.time)

                    learner.incrementTotalPoints(session.points)
                    sequence.incrementTotalPoints(session.points)

                    // Keeps the best score ever reached, so a weaker later session never lowers
                    // it.
                    sequence.userScore = Math.max(sequence.userScore, session.score)
                }
                val unlockedBadges = BadgesManager.sharedInstance().checkBadgesForActivity(sequence, session)
                updateSessionMetadata(trackingData, session, unlockedBadges, sequence, training)

                sequence.checkTriggeredUnlockConditions(RealmManager.sharedInstance().defaultRealm)
                LogUtils.i(TAG, "Session sent for Sequence / time: " + session.time + " / points: " + session.points + " / progress:" + session.progress)
            }
        })
    }

    private fun updateSessionWithTraining(session: Session, training: Training) {
        session.trainingId = training.uid
        session.trainingVersion = training.version
        session.trainingLanguageCode = training.currentLanguageCode
        session.liveSessionId = training.liveSessionId
    }

    fun insertCommunicationActivity(communication: Communication, startTime: Date, duration: Double, block: SessionBlock?): Session? {
        return SessionDataManager.sharedInstance().insertSessionData(true, object : SessionBlock() {
            override fun configureSession(session: Session) {
                session.communicationId = communication.uid
                session.created = startTime.time / 1000
                session.time = duration

                val learner = Learner.currentLearner()
                learner.incrementOverallTimeSpent(session.time)

                block?.configureSession(session)

                // Copies any data set by the caller's block so that adding "type" keeps the
                // existing entries. Because this runs after the block, it always overwrites a
                // "type" the block may have set.
                val dataMap: MutableMap<String, Any?> = if (session.data == null) {
                    HashMap()
                } else {
                    HashMap(session.data as ArchivableMap<*>)
                }
                dataMap["type"] = "article"

                session.data = ArchivableMap(dataMap)
                updateSessionMetadata(null, session, null, null, null)

                LogUtils.i(TAG, "Session sent for communication / time: " + session.time + " / points: " + session.points + " / progress:" + session.progress)
            }
        })
    }

    fun insertUserTrainingPathUpdatedForEvent(event: String, training: Training) {
        SessionDataManager.sharedInstance().insertSessionData(true, object : SessionBlock() {
            override fun configureSession(session: Session) {
                updateSessionWithTraining(session, training)
                // Stamped with the current time in seconds. The event name is stored as the
                // activityId.
                session.created = Date().time / 1000
                session.activityId = event
                updateSessionMetadata(null, session, null, null, training)
            }
        })
    }

    fun exerciseCompleted(exercise: CardExercise): Session? {
        return SessionDataManager.sharedInstance().insertSessionData(true, object : SessionBlock() {
            override fun configureSession(session: Session) {
                val training = exercise.training
                val sequence = exercise.sequence
                session.activityId = sequence.uid
                session.created = Date().time / 1000
                updateSessionWithTraining(session, training)
                val data = hashMapOf(
                        "type" to "exercise",
                        "exercise" to hashMapOf("id" to exercise.uid)
                )
                session.data = ArchivableMap(data as Map<String, Any>)
                updateSessionMetadata(null, session, null, exercise.sequence, training)
            }
        })
    }

    private fun updateSessionMetadata(trackingData: TrackingData?, session: Session, unlockedBadgesIDs: List<String>?, sequence: Sequence?, training: Training?) {
        // Rebuilds a new map from the current session data so existing entries are kept. "steps"
        // and "trainingConfig" are only filled when they are absent. The device keys inside
        // "metadatas" are always overwritten.
        val dataMap = HashMap<String, Any?>()
        if (session.data != null) {
            dataMap.putAll(session.data as ArchivableMap<*>)
        }
        // Reuses an existing "metadatas" map so keys set earlier by a caller's block survive.
        var metadatas = dataMap["metadatas"] as MutableMap<String, Any>? ?: HashMap()

        //Training Metadata
        if (training != null) {
            if (dataMap["steps"] == null) {
                dataMap["steps"] = training.stepsServerData()
            }
            if (dataMap["trainingConfig"] == null) {
                dataMap["trainingConfig"] = training.trainingConfigData()
            }
        }

        //Sequence Metadata incl. Exercise Metadata
        if (sequence != null) {
            val sequenceType = sequence.sequenceType()
            metadatas["activityType"] = sequenceType.value

            //Versioning Metadata
            var trainingDataVersion = 0
            if (sequence.coaching != null) {
                val activityTraining = sequence.training
                trainingDataVersion = activityTraining.version
            }

            // A version of 0 also stands for "sequence has no coaching", so in both cases the key
            // is left out.
            if (trainingDataVersion != 0) {
                metadatas["trainingDataVersion"] = trainingDataVersion
            }
        }

        // TrackingData Metadata
        // no need to include empty sessionEvents
        if (trackingData != null && !trackingData.sessionEvents.isNullOrEmpty()) {
            dataMap["sessionEvents"] = trackingData.sessionEvents
        }

        //Badges Metadata
        if (!CollectionUtils.isEmpty(unlockedBadgesIDs)) {
            // Non-null is guaranteed by the emptiness check just above.
            dataMap["badges"] = unlockedBadgesIDs!!
        }

        //Device Metadatas
        metadatas["deviceType"] = if (ConfigurationManager.isTablet()) "tablet" else "phone"
        val deviceUUID = PreferencesUtils.getUUID()
        metadatas["deviceUUID"] = deviceUUID
        metadatas["applicationBuildVersion"] = 2
        metadatas["applicationVersion"] = "2.0.0"
        metadatas["releaseName"] = "19.6.2"
        metadatas["deviceModel"] = PlatformUtils.getPhoneModel()
        metadatas["deviceOSVersion"] = PlatformUtils.getAndroidVersion()
        metadatas["deviceOS"] = "Android"
        metadatas["platformVersion"] = 11
        metadatas["deviceTimezone"] = DateUtils.getCurrentTimezone()
        metadatas["connectionType"] = deviceConnectionType()

        // Audio Metadata
        metadatas["audioType"] = ""

        //Localization Metadata
        val deviceLang : String = PlatformUtils.getLocale().toString()
        // Skipped when the locale string is empty, so "deviceLang" may be missing from the
        // metadata.
        if (!TextUtils.isEmpty(deviceLang))
            metadatas["deviceLang"] = deviceLang
        val applictionLang : String = LocalizationManager.sharedInstance().localizedString("globals.lang")
        metadatas["applicationLang"] = applictionLang

        dataMap["metadatas"] = metadatas
        session.data = ArchivableMap(dataMap)
    }

    private fun deviceConnectionType(): String {
        // Requires initializeTracker to have run first, otherwise the lateinit property throws on
        // access.
        val activeNetwork = connectivityManager.activeNetworkInfo
        return if (activeNetwork != null) {
            // A network that is present but not connected is reported separately from having no
            // active network at all, which falls through to "Unknown".
            if (!activeNetwork.isConnected) {
                "No connection"
            } else when (activeNetwork.type) {
                ConnectivityManager.TYPE_WIFI ->                             //for NetworkCapabilities.TRANSPORT_WIFI:
                    "Wifi"
                ConnectivityManager.TYPE_MOBILE ->                             //for NetworkCapabilities.TRANSPORT_CELLULAR:
                    "Cellular"
                else -> "Unknown"
            }
        } else {
            "Unknown"
        }
    }

    /**
     * Logs at warning level every time tracking changes, one line per entry still held in the map.
     */
    private fun dumpTrackingData()
    {
        LogUtils.w(TAG, "Tracking data dump:")
        LogUtils.w(TAG, "-------------------")
        for (name in trackingDataMap.keys) {
            LogUtils.w(TAG, trackingDataMap[name].toString())
        }
    }
}
