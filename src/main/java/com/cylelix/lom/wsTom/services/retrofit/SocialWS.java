/*
 * Declares the social REST calls for Retrofit to implement: comments and replies on an activity,
 * reactions, link previews, and notifications with their read and mute state. Braced placeholders
 * in each path are filled from the @Path arguments, and offset and limit are added to the URL as
 * query parameters for paging. Each HashMap body is sent as one object whose keys the caller
 * chooses. Every call returns an Observable that makes the request when subscribed. Calls typed
 * Observable<Object> give the caller no typed model.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import com.cylelix.lom.wsTom.services.response.CommentsListResponse;
import com.cylelix.lom.wsTom.services.response.GetCommentResponse;
import com.cylelix.lom.wsTom.services.response.GetCommunicationNotifiesResponse;
import com.cylelix.lom.wsTom.services.response.GetLinkPreviewResponse;
import com.cylelix.lom.wsTom.services.response.NewCommentResponse;
import com.cylelix.lom.wsTom.services.response.social.ActivityCountersResponse;
import com.cylelix.lom.wsTom.services.response.social.notifications.NotificationsListResponse;
import com.cylelix.lom.wsTom.services.response.social.notifications.UnreadNotificationsCountResponse;

import java.util.HashMap;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Comments, reactions and notifications of the wall (read through Gson). An activity is the
 * social side of a wall item (its socialActivityId); a subject is what notifications are about.
 */
@SuppressWarnings("SameParameterValue")
public interface SocialWS {

    /* region Comments */

    @GET("device/social/activities/{activityId}/comments")
    Observable<CommentsListResponse> commentsList(
            @Path("activityId") String activityId,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Same path as commentsList, but POST. It adds a top-level comment to the activity, and the
     * reply is read as NewCommentResponse.
     */
    @POST("device/social/activities/{activityId}/comments")
    Observable<NewCommentResponse> postComment(
            @Path("activityId") String activityId,
            @Body HashMap<String, Object> commentCreateRequest
    );

    /**
     * Counters of the activity itself, one entry per reaction type, rather than those of a single
     * comment.
     */
    @GET("device/social/activities/{activityId}/counters")
    Observable<ActivityCountersResponse> getActivityCounters(
            @Path("activityId") String activityId
    );

    /**
     * The full comment, as opposed to getSummaryComment, which reads the same response type from
     * the /summary path.
     */
    @GET("device/social/comments/{commentId}")
    Observable<GetCommentResponse> getComment(
            @Path("commentId") String commentId
    );

    /**
     * The comment with its counters and last replier, without its replies.
     */
    @GET("device/social/comments/{commentId}/summary")
    Observable<GetCommentResponse> getSummaryComment(
            @Path("commentId") String commentId
    );

    /**
     * PATCH changes only what the map carries. The response body is not mapped to a model.
     */
    @PATCH("device/social/comments/{commentId}")
    Observable<Object> editComment(
            @Path("commentId") String commentId,
            @Body HashMap<String, Object> commentUpdateRequest
    );

    /**
     * Addressed by comment id alone, so it serves top-level comments and replies alike.
     */
    @DELETE("device/social/comments/{commentId}")
    Observable<Object> deleteComment(
            @Path("commentId") String commentId
    );

    /**
     * Paged like commentsList, but keyed by the parent comment's id instead of an activity id.
     */
    @GET("device/social/comments/{commentId}/replies")
    Observable<CommentsListResponse> repliesCommentList(
            @Path("commentId") String commentId,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Posts under a comment id rather than an activity id, with the same request and response
     * types as postComment.
     */
    @POST("device/social/comments/{commentId}/replies")
    Observable<NewCommentResponse> postReplyComment(
            @Path("commentId") String commentId,
            @Body HashMap<String, Object> commentCreateRequest
    );

    /**
     * Adding a reaction POSTs to the collection with the reaction in the body. Removing one names
     * its type in the path instead.
     */
    @POST("device/social/comments/{commentId}/reactions")
    Observable<Object> postReaction(
            @Path("commentId") String commentId,
            @Body HashMap<String, Object> reactionRequest
    );

    @DELETE("device/social/comments/{commentId}/reactions/{reactionType}")
    Observable<Object> removeReaction(
            @Path("commentId") String commentId,
            @Path("reactionType") String reactionType
    );

    /**
     * Tied to no activity or comment. The body carries what to preview, and the reply is
     * GetLinkPreviewResponse.
     */
    @POST("device/social/linkpreview")
    Observable<GetLinkPreviewResponse> getLinkPreview(
            @Body HashMap<String, Object> linkRequest
    );

    /* endregion */

    /* region Notifications */

    @GET("device/social/notifications")
    Observable<NotificationsListResponse> getNotificationsList(
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Takes no arguments and returns only the unread total, so it can be used without loading a
     * page of getNotificationsList.
     */
    @GET("device/social/notifications/unread")
    Observable<UnreadNotificationsCountResponse> getNotificationsUnreadNumber();

    /**
     * The three mark-as-read calls share one PATCH body type and differ only in scope: this one
     * targets a single notification by id.
     */
    @PATCH("device/social/notifications/{notificationId}")
    Observable<Object> setNotificationAsRead(
            @Path("notificationId") String notificationId,
            @Body HashMap<String, Object> notificationPartialUpdateRequest
    );

    /**
     * Same body as setNotificationAsRead, sent to the collection path so it applies to all
     * notifications.
     */
    @PATCH("device/social/notifications")
    Observable<Object> markAllNotificationsAsRead(
            @Body HashMap<String, Object> notificationPartialUpdateRequest
    );

    /**
     * Narrows the same PATCH to the notifications of one subject.
     */
    @PATCH("device/social/subjects/{subjectId}/notifications")
    Observable<Object> markAllCommentNotificationsAsRead(
            @Path("subjectId") String subjectId,
            @Body HashMap<String, Object> notificationPartialUpdateRequest
    );

    /**
     * A subject's /notifies resource is read here and changed by muteCommunication with a PATCH to
     * the same path.
     */
    @GET("device/social/subjects/{subjectId}/notifies")
    Observable<GetCommunicationNotifiesResponse> getCommunicationNotifies(
            @Path("subjectId") String subjectId
    );

    /**
     * The response body is untyped, so a caller reads the new state again through
     * getCommunicationNotifies.
     */
    @PATCH("device/social/subjects/{subjectId}/notifies")
    Observable<Object> muteCommunication(
            @Path("subjectId") String subjectId,
            @Body HashMap<String, Object> notificationPartialUpdateRequest
    );

    /* endregion */
}
