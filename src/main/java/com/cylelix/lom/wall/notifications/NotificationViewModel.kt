/*
 * Keeps the notification list and the unread count as LiveData, and builds Rx observables that
 * call the Social API and update that state as side effects in doOnNext. No request runs until a
 * caller subscribes. Errors are logged, sometimes shown as an alert, and then still passed
 * downstream. Paging state (offset, totalCount) moves forward only when a list response succeeds,
 * so each page request should wait for the previous one to emit. Marking all as read refreshes the
 * unread count afterwards, and opening a notification zips a comment lookup with a mark-read call.
 */
package com.cylelix.lom.wall.notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.response.social.notifications.Notification
import com.cylelix.lom.wsTom.services.response.social.notifications.NotificationsListResponse
import com.cylelix.lom.wsTom.services.response.social.notifications.UnreadNotificationsCountResponse
import io.reactivex.Observable
import retrofit2.HttpException

class NotificationViewModel : ViewModel() {
    /**
     * Starts as an empty list so observers never receive null. Later pages are appended to this
     * same list instance, and the value is reassigned to notify observers.
     */
    val notifications = MutableLiveData(ArrayList<Notification>())
    val notificationNumber = MutableLiveData(0)

    /**
     * Writes notificationNumber through setValue, so emissions must reach this callback on the
     * main thread. Callers are the zip in
     * retrieveUnreadNotificationsNumberAndRetrieveNotifications and the doFinally of
     * markAllNotificationsAsRead.
     */
    private fun retrieveNotificationNumber(): Observable<UnreadNotificationsCountResponse> =
            Social.getNotificationsUnreadNumber()
                    .doOnError {
                        LogUtils.e("getNotificationsUnreadNumber ON ERROR : ${it.message}")
                        AlertsUtils.networkError()
                    }
                    .doOnNext {
                        LogUtils.i("getNotificationsUnreadNumber ON NEXT : ${it.response.count}")
                        notificationNumber.value = it.response.count
                    }

    /**
     * Offset of the next page to request. It grows by limit after each successful page, for
     * example 0, then 20, then 40.
     */
    var offset = 0
    /**
     * Server-reported total taken from the latest list response. A refresh resets it to 0.
     */
    var totalCount = 0

    val limit = 20

    private fun resetNotifications() {
        offset = 0
        totalCount = 0
    }

    /**
     * Called with no arguments, it fetches the next page from the stored offset. Passing offset 0
     * turns the call into a refresh.
     */
    fun retrieveNotifications(offset: Int = this.offset, limit: Int = this.limit): Observable<NotificationsListResponse> {
        // The refresh decision comes from the parameter, not the field, so an explicit 0 always
        // restarts paging.
        val refresh = offset == 0
        if (refresh) {
            resetNotifications()
        }

        return Social.getNotificationsList(offset, limit)
                .doOnError {
                    LogUtils.e("getNotificationsListWS ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                }
                .doOnNext {
                    LogUtils.i("getNotificationsListWS ON NEXT : offset : $offset response items size : ${it.response.totalCount}")
                    totalCount = it.response.totalCount
                    // Advances by the requested limit, not by the number of items returned. A
                    // refresh resets offset to 0 and then sets it to 20 here, even if only 7 items
                    // came back.
                    this.offset += limit
                    if (refresh) {
                        // A refresh builds a new list, which drops all earlier pages.
                        val list = ArrayList<Notification>()
                        list.addAll(it.response.items)
                        notifications.value = list
                    } else {
                        // Appends in place and reassigns the same reference to trigger observers.
                        // If the value were null, nothing would be appended.
                        val value = notifications.value
                        value?.addAll(it.response.items)
                        notifications.value = value
                    }
                }
    }

    fun markAllNotificationsAsRead(): Observable<Any> {
        @Suppress("UNCHECKED_CAST")
        val map = hashMapOf("read" to true) as HashMap<String, Any>
        return Social.markAllNotificationsAsRead(map)
                .doOnError {
                    LogUtils.e("markAllNotificationsAsRead ON ERROR : ${it.message}")
                    if (it is HttpException) {
                        AlertsUtils.networkError()
                    }
                }
                .doOnNext {
                    LogUtils.i("markAllNotificationsAsRead ON NEXT : $it")
                    // Flags every loaded item as read locally, then re-sets the same list so
                    // observers redraw.
                    notifications.value?.let { list ->
                        notifications.value?.forEach { item ->
                            item.read = true
                        }
                        notifications.value = list
                    }
                }
                .doFinally {
                    // Runs after either completion or error. The empty subscribe callbacks discard
                    // the count result and its error, but that request's own doOnError still shows
                    // its alert.
                    if (!AppConfig.sharedInstance().disableSocialApi()) {
                        retrieveNotificationNumber().subscribe({ }, { })
                    }
                }
    }

    /**
     * The zip subscribes to both requests together and emits only when both have emitted. An error
     * in either one terminates the combined observable.
     */
    fun getCommentAndSetNotificationAsRead(notification: Notification): Observable<Any> {
        val map = HashMap<String, Any>()
        map["read"] = true
        return Observable.zip(
                Social.getSummaryComment(notification.subject.identifier)
                        .doOnError {
                            LogUtils.e("getSummaryComment ON ERROR : ${it.message}")
                            if (it is HttpException) {
                                // A 404 is treated as a deleted comment. The notification is still
                                // marked read locally.
                                if (it.code() == 404) {
                                    AlertsUtils.alertError(localized("wall.comment.deleted"))
                                    notification.read = true
                                } else {
                                    AlertsUtils.networkError()
                                }
                            }
                        }
                        .doOnNext {
                            LogUtils.i("getSummaryComment ON NEXT : ${it.response.identifier}")
                            notification.read = true
                            // A moderated comment shows an alert instead of opening the replies
                            // screen.
                            if (it.response.moderated) {
                                AlertsUtils.alertError(localized("wall.comment.moderated"))
                            } else {
                                NavigationUtils.showRepliestList(it.response)
                                EventsTrackingManager.sharedInstance().trackEvent("CommentFromNotification", "Navigation", null, false)
                            }
                        },
                Social.setNotificationAsRead(notification.identifier, map)
                        .doOnError {
                            LogUtils.e("setNotificationAsRead ON ERROR : ${it.message}")
                        }
                        .doOnNext {
                            LogUtils.i("setNotificationAsRead ON NEXT : $it")
                        },
                { _, _ ->
                    // Nothing
                })
    }

    /**
     * Zips the unread count with one list page. An offset of 0 makes the page a full refresh.
     */
    fun retrieveUnreadNotificationsNumberAndRetrieveNotifications(offset: Int): Observable<Any> {
        return Observable.zip(
                retrieveNotificationNumber(),
                retrieveNotifications(offset),
                { _, _ ->
                    // Nothing
                })
    }


}
