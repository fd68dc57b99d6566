/*
 * Gives callers one entry point for comment, reaction, link-preview, activity-counter and
 * notification requests. Each call is forwarded, with its arguments unchanged, to a SocialWS proxy
 * created from RetrofitProviderGson, so typed results are parsed by Gson. The proxy is created
 * lazily on the first call and then reused, so no setup is needed. Each method returns the
 * Observable from SocialWS with no operators added.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.RetrofitProviderGson
import com.cylelix.lom.wsTom.services.response.CommentsListResponse
import com.cylelix.lom.wsTom.services.response.GetCommentResponse
import com.cylelix.lom.wsTom.services.response.GetCommunicationNotifiesResponse
import com.cylelix.lom.wsTom.services.response.GetLinkPreviewResponse
import com.cylelix.lom.wsTom.services.response.NewCommentResponse
import com.cylelix.lom.wsTom.services.response.social.ActivityCountersResponse
import com.cylelix.lom.wsTom.services.response.social.notifications.NotificationsListResponse
import com.cylelix.lom.wsTom.services.response.social.notifications.UnreadNotificationsCountResponse
import com.cylelix.lom.wsTom.services.retrofit.SocialWS

import io.reactivex.Observable

import java.util.HashMap

object Social {
    /**
     * Null until getService first runs; it is never reset after that.
     */
    private var service: SocialWS? = null

    /**
     * offset and limit are passed through without checks, so computing pages is the caller's job.
     * For example, the third page of ten is offset 20, limit 10.
     */
    fun commentsList(activityID: String, offset: Int, limit : Int): Observable<CommentsListResponse> {
        return getService().commentsList(activityID, offset, limit)
    }

    /**
     * Uses the same paging as commentsList but is keyed by a parent comment identifier, and it
     * yields the same CommentsListResponse type.
     */
    fun repliesCommentList(commentIdentifier: String, offset: Int, limit : Int): Observable<CommentsListResponse> {
        return getService().repliesCommentList(commentIdentifier, offset, limit)
    }


    /**
     * Forwards to postComment. The map is passed as given, so its keys must already match what
     * SocialWS and the server expect.
     */
    fun newComment(activityID: String, commentCreateRequest: HashMap<String, Any>): Observable<NewCommentResponse>{
        return getService().postComment(activityID, commentCreateRequest)
    }

    fun newReplyComment(commentIdentifier: String, commentCreateRequest: HashMap<String, Any>): Observable<NewCommentResponse>{
        return getService().postReplyComment(commentIdentifier, commentCreateRequest)
    }

    fun deleteComment(commentIdentifier: String): Observable<Any>{
        return getService().deleteComment(commentIdentifier)
    }


    /**
     * Adding a reaction takes a map, while removeReaction takes the reaction type as a plain
     * string.
     */
    fun postReaction(commentIdentifier: String, reactionType: HashMap<String, Any>): Observable<Any>{
        return getService().postReaction(commentIdentifier, reactionType)
    }

    fun removeReaction(commentIdentifier: String, reactionType: String): Observable<Any>{
        return getService().removeReaction(commentIdentifier, reactionType)
    }

    fun editComment(commentIdentifier: String, commentCreateRequest: HashMap<String, Any>): Observable<Any> {
        return getService().editComment(commentIdentifier, commentCreateRequest)
    }

    /**
     * getComment and getSummaryComment both parse into GetCommentResponse and differ only in which
     * SocialWS call they make.
     */
    fun getComment(commentIdentifier: String): Observable<GetCommentResponse>{
        return getService().getComment(commentIdentifier)
    }

    fun getLinkPreview(linkRequest: HashMap<String, Any>): Observable<GetLinkPreviewResponse>{
        return getService().getLinkPreview(linkRequest)
    }

    fun getActivityCounters(activityIdentifer : String) : Observable<ActivityCountersResponse> {
        return getService().getActivityCounters(activityIdentifer)
    }

    fun getNotificationsList(offset: Int, limit: Int) : Observable<NotificationsListResponse> {
        return getService().getNotificationsList(offset, limit)
    }

    fun getNotificationsUnreadNumber() : Observable<UnreadNotificationsCountResponse> {
        return getService().getNotificationsUnreadNumber()
    }

    /**
     * The three mark-as-read methods take the same partial-update map. This one targets one
     * notification identifier, markAllCommentNotificationsAsRead takes a subject identifier, and
     * markAllNotificationsAsRead takes neither.
     */
    fun setNotificationAsRead(notificationIdentifier : String, notificationPartialUpdateRequest : HashMap<String, Any>) : Observable<Any> {
        return getService().setNotificationAsRead(notificationIdentifier, notificationPartialUpdateRequest)
    }

    fun getSummaryComment(commentIdentifier: String): Observable<GetCommentResponse> {
        return getService().getSummaryComment(commentIdentifier)
    }

    fun markAllNotificationsAsRead(notificationPartialUpdateRequest : HashMap<String, Any>) : Observable<Any> {
        return getService().markAllNotificationsAsRead(notificationPartialUpdateRequest)
    }

    fun markAllCommentNotificationsAsRead(subjectIdentifier: String, notificationPartialUpdateRequest : HashMap<String, Any>) : Observable<Any> {
        return getService().markAllCommentNotificationsAsRead(subjectIdentifier, notificationPartialUpdateRequest)
    }

    fun getCommunicationNotifyStatus(subjectIdentifier: String) : Observable<GetCommunicationNotifiesResponse> {
        return getService().getCommunicationNotifies(subjectIdentifier)
    }

    fun muteCommunication(subjectIdentifier: String, notificationPartialUpdateRequest : HashMap<String, Any>) : Observable<Any> {
        return getService().muteCommunication(subjectIdentifier, notificationPartialUpdateRequest)
    }



    private fun getService(): SocialWS {
        // Creates the proxy on first use and caches it, and every later call returns the cached
        // one. The first access to RetrofitProviderGson builds its Retrofit, so base-URL errors
        // can surface here.
        service = if (service != null) service else RetrofitProviderGson.create(SocialWS::class.java)
        return service!!
    }
}
