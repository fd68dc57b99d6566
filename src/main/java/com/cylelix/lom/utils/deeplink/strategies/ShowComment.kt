/*
 * Handles the "showcomment" deeplink by fetching a comment summary for the bundle's "comment" id,
 * then opening its replies list. After a successful fetch it fires a second, independent request
 * that marks that comment's notifications as read, using the identifier from the response rather
 * than the bundle value. Both requests are handed to the activity's manageObservable.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.api.Social

import io.reactivex.rxkotlin.subscribeBy

object ShowComment: DeeplinkStrategy {
    override val action = "showcomment"

    override fun execute(context: Context, options: Bundle) {
        LogUtils.d("Deeplink", "Processing ShowComment")
        // When the bundle has no "comment" string, or the context is not an AbstractMainActivity,
        // nothing is fetched and nothing is shown.
        options.getString("comment")?.let {commentId ->
            if(context is AbstractMainActivity) {
                (context as AbstractActivity).manageObservable(
                        Social.getSummaryComment(commentId)
                        .doOnSubscribe { DialogUtils.sharedInstance().showBlockingProcessing(context, LocalizationManager.sharedInstance().localizedString("globals.loading")) }
                        .doFinally { DialogUtils.sharedInstance().hideBlockingProcessing(context) }
                        .subscribeBy(
                                onNext = {response ->
                                    LogUtils.i("getSummaryComment ON NEXT : " + response.response.identifier)
                                    NavigationUtils.showRepliestList(response.response)
                                    markAllCommentNotificationsAsRead(context, response.response.identifier)
                                    EventsTrackingManager.sharedInstance().trackEvent("CommentFromPush", "Navigation", null, false)
                                },
                                onError = {
                                    LogUtils.e("getSummaryComment ON ERROR : " + it.message.toString())
                                    AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"))
                                })
                )
            }
        }
    }

    /**
     * Casts without a type check; its only caller reaches it after the AbstractMainActivity check
     * in execute. The request body is always {"read": true}.
     */
    private fun markAllCommentNotificationsAsRead(context: Context, subjectIdentifier: String) {
        val body = hashMapOf<String, Any>(
                "read" to true
        )
        (context as AbstractActivity).manageObservable(
                Social.markAllCommentNotificationsAsRead(subjectIdentifier, body)
                        .subscribeBy(
                                onNext = {
                                    LogUtils.i("markAllCommentNotificationsAsRead ON NEXT : " + it)
                                },
                                onError = {
                                    LogUtils.e("markAllCommentNotificationsAsRead ON ERROR : " + it.message.toString())
                                }
                        )
        )
    }
}
