/*
 * Shows a paged list of comments in one of two modes: the top-level comments of a Communication,
 * or a thread made of one parent Comment and its replies. The arguments read in onCreate pick the
 * mode. loadFirstPage then fetches a count and sets offset so that the newest COMMENTS_LIMIT items
 * arrive first. Later pages move backward toward offset 0 and are inserted at the front of
 * commentsList. processComments or processSubComments turns that list into adapter rows, with a
 * "showMore" marker when older items remain. User actions arrive as EventBus events between
 * onStart and onStop, and each one starts a Social request whose subscription is handed to
 * manageObservable. The results update commentsList, offset, limit and loadMore, which all of
 * these methods share.
 */
package com.cylelix.lom.comments

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.iamtheib.infiniterecyclerview.InfiniteAdapter
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.comments.model.RepliesSummary
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.comments.DeleteCommentEvent
import com.cylelix.lom.events.comments.EditCommentEvent
import com.cylelix.lom.events.comments.NewCommentEvent
import com.cylelix.lom.events.comments.PostReactionCommentEvent
import com.cylelix.lom.events.comments.SeePreviousCommentsEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.recyclerView.NoAnimationLinearLayoutManager
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.response.social.Attachments
import com.cylelix.lom.wsTom.services.response.social.Author
import com.cylelix.lom.wsTom.services.response.social.Comment
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_comments.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.HttpException

class CommentsFragment : AbstractFragment(), SwipeRefreshLayout.OnRefreshListener, InfiniteAdapter.OnLoadMoreListener {

    /**
     * Non-null only when the fragment was created from a communication uid; every mode check in
     * this class tests this field first.
     */
    private var communication: Communication? = null
    private var adapter: CommentsAdapter = CommentsAdapter()
    /**
     * Loaded comments with the oldest first: each fetched page is inserted at index 0, and
     * comments posted here are appended at the end.
     */
    private var commentsList: MutableList<Comment> = mutableListOf()
    /**
     * Parent of the thread in reply mode, either passed as an argument or filled in by
     * retrieveSummaryComment.
     */
    private var comment: Comment? = null
    private var commentId: String? = null
    /**
     * Start index, counted from the oldest comment, of the next page to request; paging moves it
     * down to 0. With 45 comments the first request starts at 25, the next at 5, and the last at
     * 0.
     */
    private var offset = 0
    /**
     * Size of the next page: what is still unloaded, capped at COMMENTS_LIMIT, so it can reach 0
     * once everything is loaded.
     */
    private var limit = COMMENTS_LIMIT
    /**
     * Cleared after the first onViewCreated, so a recreated view keeps commentsList instead of
     * fetching again.
     */
    private var firstLaunch = true
    /**
     * When true, the "showMore" marker is the first row; it is set after loading a page that
     * started above offset 0 and cleared by SeePreviousCommentsEvent.
     */
    private var loadMore = false
    /**
     * Notification status from the server; the menu toggles it locally before sending the request.
     */
    private var followed = true
    /**
     * Marker object put into the adapter rows ahead of the comments.
     */
    private var showMore: String = "showMore"
    private val styleManager: StyleManager = StyleManager.sharedInstance()
    private val currentLearner: Learner = Learner.currentLearner()
    private val realmManager: RealmManager = RealmManager.sharedInstance()
    /**
     * Asks for focus on the input once, only from the Comment-based newInstance.
     */
    private var showKeyboard = false

    override fun getLayoutResource(): Int = R.layout.fragment_comments

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        arguments?.let { bundle ->
            bundle.getString(ARG_COMMUNICATION_ID)?.let {
                communication = EntitiesFactory.entityForUID("Communication", it) as Communication
                // Returning here ends onCreate, so a fragment opened for a communication never
                // reads the comment or keyboard arguments. Exactly one of communication or comment
                // (or its id) is set.
                return
            }
            comment = bundle.getParcelable(ARG_COMMENT)
            // An explicit id wins over the parcelled comment's identifier; the menu code needs
            // this value whenever there is no communication.
            commentId = bundle.getString(ARG_COMMENT_ID) ?: comment?.identifier
            // Read only in comment mode, because the communication branch has already returned.
            showKeyboard = bundle.getBoolean(ARG_SHOW_KEYBOARD)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before loadFirstPage, which turns on the spinner of swipeRefreshLayout.
        this.configureRecyclerView()

        if (firstLaunch) {
            loadFirstPage()
        }

        firstLaunch = false

        // Focus and keyboard come after a 300 ms delay; clearing the flag keeps a recreated view
        // from opening the keyboard again.
        if(showKeyboard){view.postDelayed({
            inputView.requestFocus()
            UIUtils.showSoftkeyboard(inputView)
            showKeyboard=false
        },300)}

        // Without a communication the screen is a reply thread, and it is tracked under a
        // different view name.
        if(communication == null){
            EventsTrackingManager.sharedInstance().trackView("ThreadComments")
        }else{
            EventsTrackingManager.sharedInstance().trackView("TopLevelComments")
        }
    }

    override fun onStart() {
        super.onStart()
        // Events are received only between onStart and onStop, and the registration is undone in
        // onStop.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Back on screen in top-level mode, the rows are rebuilt from commentsList, so flags such
        // as deleted that were set on those objects after the last build take effect.
        communication?.let {
            if (!firstLaunch) {
                adapter.updateList(processComments(commentsList))
            }
        }
        // The parent comment carries isParentComment only while this fragment is resumed; onPause
        // clears it.
        comment?.apply { isParentComment = true }
    }

    override fun onPause() {
        comment?.apply { isParentComment = false }
        super.onPause()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        UIUtils.hideSoftKeyboard(inputView)
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_menu_comments, menu)
        DrawableUtils.tintAllMenuIcons(menu, 0)
        // Uses the communication's socialActivityId when there is one; otherwise commentId must be
        // non-null, or the !! throws.
        val identifier = if (communication?.socialActivityId != null) communication!!.socialActivityId else commentId!!
        // The follow icon shows its real state only after this request answers; an error is only
        // logged, and the icon keeps its inflated look.
        manageObservable(Social.getCommunicationNotifyStatus(identifier).subscribeBy(
                onError = {
                    LogUtils.e("getCommunicationNotifyStatus ON ERROR : ${it.message}")
                },
                onNext = {
                    LogUtils.i("getCommunicationNotifyStatus ON NEXT : ${it.response.notifies}")
                    followed = it.response.notifies
                    updateMenuOption(menu.findItem(R.id.action_follow))
                }))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_follow -> {
                // Flips the state before the request; a failed request is only logged, so the
                // local value stays flipped.
                followed = !followed
                val identifier = if (communication?.socialActivityId != null) communication!!.socialActivityId else commentId!!
                muteOrUnmuteCommunication(identifier)

                val status = if (followed) "CommunicationFollowed" else "CommunicationUnfollowed"
                EventsTrackingManager.sharedInstance().trackEvent(status, "Social", null, false)

                updateMenuOption(item)
            }
        }
        // The superclass result is returned even for the follow item handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun updateMenuOption(item: MenuItem) {
        context?.let {
            // Picks the icon from followed and then applies the navbar tint; nothing happens when
            // the fragment has no context.
            item.icon = ContextCompat.getDrawable(it, if (followed) R.drawable.ic_alert_push else R.drawable.ic_alert_push_disabled)
            DrawableUtils.tintMenuIcon(item, StyleManager.sharedInstance().colorForKey("navbar.icon.default"))
        }
    }

    override fun configureStyle() {
        val backgroundColor = styleManager.colorForKey("search.background")
        view?.setBackgroundColor(backgroundColor)

        noDataView.configure(R.drawable.ic_wall_comment, "wall.comment.noResults".localized(), null, null, null, StyleManager.sharedInstance().colorForKey("emptyState.picto"))

        // Converts 300 dp to pixels: at density 2.0 a pull of 600 px starts a refresh.
        val offset: Int = (300 * this.resources.displayMetrics.density).toInt() // 300dp
        swipeRefreshLayout.setDistanceToTriggerSync(offset)
    }

    private fun configureRecyclerView() {
        this.recyclerView.layoutManager = NoAnimationLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        this.recyclerView.adapter = adapter
        val color: Int = StyleManager.sharedInstance().colorForKey("pullToRefresh.arrow")
        this.swipeRefreshLayout.setColorSchemeColors(color)
        this.swipeRefreshLayout.setOnRefreshListener(this)

        val dividerHeight = resources.getDimensionPixelSize(R.dimen.header_list_divider_height)
        val dividerPadding = resources.getDimensionPixelSize(R.dimen.header_list_divider_horizontal_padding)
        // The separator is a square of dividerHeight filled with the themed colour, inset on the
        // left and right by dividerPadding.
        val gradientDrawable = GradientDrawable().apply {
            setColor(StyleManager.sharedInstance().colorForKey("wall.comments.items.separator"))
            setSize(dividerHeight, dividerHeight)
        }
        val inset= InsetDrawable(gradientDrawable,dividerPadding, 0,dividerPadding,0)
        val subCommentOffset = resources.getDimensionPixelSize(R.dimen.wall_sub_comment_offset)
        // Passes the decorator whether this is top-level mode and the indent dimension for
        // sub-comments.
        this.recyclerView.addItemDecoration(CommentsItemDecorator(context, inset, 0, false, false, communication != null, subCommentOffset))
        adapter.setOnLoadMoreListener(this)
    }

    private fun updateRecyclerViewVisibility() {
        // The synthetic views are null-checked because this runs from request callbacks, which can
        // arrive when no view is present.
        if (recyclerView != null && noDataView != null) {
            if (adapter.count == 0) {
                noDataView.visibility = View.VISIBLE
            } else {
                noDataView.visibility = View.GONE
            }
        }
    }

    /**
     * Flattens top-level comments into rows, skipping deleted ones. After each comment that is not
     * moderated and has a last replier, a RepliesSummary row is added. Example with loadMore set:
     * [A, B deleted, C with replies] becomes ["showMore", A, C, RepliesSummary(C)].
     */
    private fun processComments(commentsList: List<Comment>): MutableList<Any> {
        val finalList: MutableList<Any> = mutableListOf()
        if (loadMore) finalList.add(showMore)
        for (item in commentsList) {
            if (item.deleted) continue
            finalList.add(item)
            if (!item.moderated && item.lastReplier != null) {
                finalList.add(RepliesSummary(item.repliersCount, item.lastReplier!!, item))
            }
        }
        return finalList
    }

    /**
     * Thread rows start with the parent, then the marker, then every reply flagged as a
     * sub-comment; deleted replies are not filtered out here.
     */
    private fun processSubComments(comment: Comment, subCommentsList: List<Comment>): MutableList<Any> {
        val finalList: MutableList<Any> = mutableListOf(comment)
        if (loadMore) finalList.add(showMore)
        for (item in subCommentsList) {
            item.isSubComment = true
            finalList.add(item)
        }
        return finalList
    }

    private fun updateAdapterContent() {
        // Picks the row builder by mode; with neither a communication nor a comment, the adapter
        // is left unchanged.
        communication?.let { adapter.updateList(processComments(commentsList)) }
                ?: run { comment?.let { adapter.updateList(processSubComments(it, commentsList)) } }

        // Every successful load ends here, so this stops the refresh spinner and switches the
        // empty-state view.
        swipeRefreshLayout?.isRefreshing = false
        updateRecyclerViewVisibility()
    }

    private fun loadFirstPage() {
        // Starts over: the list is emptied and limit is reset, while offset is recomputed by the
        // count request chosen below.
        commentsList.clear()
        adapter.setShouldLoadMore(false)
        limit = COMMENTS_LIMIT
        swipeRefreshLayout.isRefreshing = true
        // Top-level mode asks for the comment count first; thread mode asks for the parent's
        // summary. Each one then starts the first page load.
        communication?.let { updateCommentNumber(it) } ?: commentId?.let { retrieveSummaryComment() }
    }

    private fun editComment(comment: Comment, newMessage: String, position: Int) {
        // Editing needs the server revision; without one the call returns silently.
        if (comment.revision == null) return
        // The existing attachments are sent back together with the new message and the revision.
        val params: HashMap<String, Any> = hashMapOf("revision" to comment.revision!!, "message" to newMessage, "attachments" to comment.attachments)
        manageObservable(Social.editComment(comment.identifier, params).subscribeBy(
                onError = {
                    LogUtils.e("editCommentWS ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                },
                onNext = {
                    LogUtils.i("editCommentWS ON NEXT : $it")
                    comment.message = newMessage
                    adapter.notifyItemChanged(position)
                    EventsTrackingManager.sharedInstance().trackEvent("CommentEdited", "Social", null, false)
                }))
    }

    private fun deleteComment(comment: Comment) {
        manageObservable(Social.deleteComment(comment.identifier).subscribeBy(
                onError = {
                    LogUtils.e("deleteComment ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                },
                onNext = {
                    LogUtils.i("deleteComment ON NEXT : $it")
                    EventsTrackingManager.sharedInstance().trackEvent("CommentDeleted", "Social", null, false)

                    this.commentsList.remove(comment)
                    AlertsUtils.alertInfo("wall.comment.deleted".localized())
                    this.comment?.let {
                        // In thread mode, removing the parent comment marks it as deleted and
                        // leaves the screen without rebuilding the list.
                        if (comment.identifier == it.identifier) {
                            it.deleted = true
                            NavigationUtils.goBack()
                            return@subscribeBy
                        }
                    }
                    updateAdapterContent()
                    this.comment?.let {
                        // In thread mode row 0 is the parent comment, which is redrawn after one
                        // of its replies is removed.
                        adapter.notifyItemChanged(0)
                    }
                }))
    }

    private fun retrieveComment(comment: Comment, newMessage: String, position: Int) {
        // Fetches the server copy and merges it with the local comment, then edits the merged
        // object, which is where editComment reads the revision.
        manageObservable(Social.getComment(comment.identifier).subscribeBy(
                onError = {
                    LogUtils.e("callGetCommentWS ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                },
                onNext = {
                    LogUtils.i("callGetCommentWS ON NEXT : $it")
                    val mergedComment = Comment.mergeComments(comment, it.response)
                    this.editComment(mergedComment, newMessage, position)
                }))
    }

    private fun retrieveSummaryComment() {
        // Needs commentId to be non-null. Only a 404 shows the deleted alert; other errors are
        // just logged.
        manageObservable(Social.getSummaryComment(commentId!!).subscribeBy(
                onError = {
                    LogUtils.e("getSummaryComment ON ERROR : ${it.message}")
                    if (it is HttpException && it.code() == 404) {
                        AlertsUtils.alertInfo("wall.comment.deleted".localized())
                    }
                },
                onComplete = { LogUtils.i("getSummaryComment ON COMPLETE") },
                onNext = {
                    LogUtils.i("getSummaryComment ON NEXT : ${it.response}")
                    // Opened with the comment's id alone, the thread takes the loaded comment as
                    // its parent.
                    val summaryComment = this.comment ?: it.response.apply { isParentComment = true }.also { this.comment = it }
                    Comment.mergeSummaryComments(summaryComment, it.response)
                    offset = maxOf(0, summaryComment.numberOfComments() - COMMENTS_LIMIT)
                    this.retrieveSubComments(summaryComment)
                }))
    }

    private fun retrieveComments() {
        // Returns early when there is no view, and runs only in top-level mode.
        swipeRefreshLayout?.let {
            communication?.let { communication ->
                manageObservable(Social.commentsList(communication.socialActivityId, offset, limit).subscribeBy(
                        onError = {
                            LogUtils.e("retrieveComments ON ERROR : ${it.message}")
                            it.printStackTrace()
                            AlertsUtils.networkError()
                            swipeRefreshLayout?.let { swipe -> swipe.isRefreshing = false }
                        },
                        onNext = {
                            LogUtils.i("retrieveComments ON NEXT : offset : $offset response items size : ${it.response.totalCount}")
                            commentsList.addAll(0, it.response.items)
                            if (offset > 0) loadMore = true
                            updateAdapterContent()

                            offset -= it.response.items.size
                            if (offset < 0) offset = 0
                            limit = minOf(it.response.totalCount - commentsList.size, COMMENTS_LIMIT)
                        }))
            }
        }
    }

    private fun retrieveSubComments(comment: Comment) {
        // Same paging rules as retrieveComments, applied to the replies of the given parent.
        swipeRefreshLayout ?: return
        val observable = Social.repliesCommentList(comment.identifier, offset, limit)
                .doOnSubscribe { }
                .doFinally { }

        manageObservable(observable.subscribeBy(
                onError = {
                    LogUtils.e("retrieveSubComments ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                },
                onNext = {
                    LogUtils.i("retrieveSubComments ON NEXT : adapterList.size : ${adapter.count} response items size : ${it.response.totalCount}")
                    commentsList.addAll(0, it.response.items)
                    if (offset > 0) loadMore = true
                    updateAdapterContent()
                    adapter.notifyItemChanged(0)

                    offset -= it.response.items.size
                    if (offset < 0) offset = 0
                    limit = minOf(it.response.totalCount - commentsList.size, COMMENTS_LIMIT)
                }))
    }

    private fun postComment(message: String, mediaData: MediaData?) {
        val attachmentsList = mutableListOf<Attachments>()
        mediaData?.let {
            attachmentsList.add(it.createAttachment())
        }
        val params: HashMap<String, Any> = hashMapOf("message" to message, "attachments" to attachmentsList)
        // Top-level only: the NewCommentEvent handler calls this when comment is null, and
        // communication must be non-null here.
        val observable = Social.newComment(communication!!.socialActivityId, params)
                .doFinally {
                    updateAdapterContent()
                    recyclerView.smoothScrollToPosition(adapter.count)
                }

        manageObservable(observable.subscribeBy(
                onError = {
                    LogUtils.e("postComment ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                },
                onNext = {
                    LogUtils.i("postComment ON NEXT : $it")
                    val uid = it.response.uid
                    val author = Author(currentLearner.uid, currentLearner.avatarImage, currentLearner.firstname, currentLearner.lastname, currentLearner.login, currentLearner.email)
                    val newComment = Comment(uid, message, attachmentsList, arrayListOf(), author, false, 0, null, "", null, null, false, false, false)
                    commentsList.add(newComment)
                    if (communication != null) {
                        // Keeps the stored comment count in step with the new post, inside a Realm
                        // write transaction.
                        RealmManager.sharedInstance().defaultRealm.executeTransaction {
                            communication!!.commentsCount = (communication!!.commentsCount + 1)
                        }
                    }
                    analyticsForComment(message, attachmentsList)
                }))
    }

    private fun analyticsForComment(message: String, attachmentsList: MutableList<Attachments>) {
        // Text with no attachment counts as a text comment; otherwise only a first attachment of
        // type text/html is tracked, as a link comment.
        if (message.isNotBlank() && attachmentsList.isEmpty()) {
            EventsTrackingManager.sharedInstance().trackEvent("CommentWithTextCreated", "Social", null, false)
        } else if (attachmentsList.first().contentType == "text/html") {
            EventsTrackingManager.sharedInstance().trackEvent("CommentWithLinkCreated", "Social", null, false)
        }
    }

    private fun postReplyComment(message: String, mediaData: MediaData?, comment: Comment) {
        val attachmentsList = mutableListOf<Attachments>()
        mediaData?.let {
            attachmentsList.add(it.createAttachment())
        }
        val params: HashMap<String, Any> = hashMapOf("message" to message, "attachments" to attachmentsList)
        // Reply variant of postComment: the request targets the parent comment, and the local copy
        // differs only in the twelfth constructor argument.
        val observable = Social.newReplyComment(comment.identifier, params)
                .doFinally {
                    updateAdapterContent()
                    recyclerView.smoothScrollToPosition(adapter.count)
                }

        manageObservable(observable.subscribeBy(
                onError = {
                    LogUtils.e("postReplyComment ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                },
                onNext = {
                    LogUtils.i("postReplyComment ON NEXT : $it")
                    val uid = it.response.uid
                    val author = Author(currentLearner.uid, currentLearner.avatarImage, currentLearner.firstname, currentLearner.lastname, currentLearner.login, currentLearner.email)
                    val newComment = Comment(uid, message, attachmentsList, arrayListOf(), author, false, 0, null, "", null, null, true, false, false)
                    commentsList.add(newComment)
                    this.comment?.addReplyToComment(newComment.author)
                    adapter.notifyItemChanged(0)

                    EventsTrackingManager.sharedInstance().trackEvent("CommentReplied", "Social", null, false)
                }))
    }

    private fun postNewReaction(comment: Comment, reactionType: String) {
        val params: HashMap<String, Any> = hashMapOf("reactionType" to reactionType)
        manageObservable(Social.postReaction(comment.identifier, params).subscribeBy(
                onError = {
                    LogUtils.e("postNewReactionWS ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                },
                onNext = {
                    LogUtils.i("postNewReactionWS ON NEXT : $it")
                    when (reactionType) {
                        "Reporting" -> {
                            AlertsUtils.alertInfo("alert.reportedComment".localized())
                            EventsTrackingManager.sharedInstance().trackEvent("CommentReported", "Social", null, false)
                        }
                        "Like" -> EventsTrackingManager.sharedInstance().trackEvent("CommentLiked", "Social", null, false)
                    }
                }))
    }

    private fun removeReaction(comment: Comment, reactionType: String) {
        manageObservable(Social.removeReaction(comment.identifier, reactionType).subscribeBy(
                onError = {
                    LogUtils.e("removeReactionWS ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                },
                onNext = {
                    LogUtils.i("removeReactionWS ON NEXT : $it")
                    when (reactionType) {
                        "Like" -> {
                            EventsTrackingManager.sharedInstance().trackEvent("CommentUnliked", "Social", null, false)
                        }
                    }
                }))
    }

    private fun updateCommentNumber(communication: Communication) {
        // Entry point of top-level loading, and it does nothing when there is no view.
        swipeRefreshLayout ?: return
        manageObservable(Social.getActivityCounters(communication.socialActivityId).subscribeBy(
                onError = {
                    LogUtils.e("updateCommentNumber ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                    swipeRefreshLayout?.apply {isRefreshing = false}
                },
                onNext = {
                    LogUtils.i("updateCommentNumber ON NEXT : ${it.response}")

                    if (it.response.isEmpty()) {
                        updateAdapterContent()
                        return@subscribeBy
                    }

                    for (item in it.response) {
                        // Each "Comment" counter saves its count and starts a load from the newest
                        // page: a count of 45 gives offset 25, and a count of 12 gives 0.
                        if (item.reactionType == "Comment") {
                            realmManager.defaultRealm.executeTransaction {
                                communication.commentsCount = item.count.toLong()
                            }

                            offset = communication.commentsCount.toInt() - COMMENTS_LIMIT
                            if (offset < 0) offset = 0
                            this.retrieveComments()
                        }
                    }
                }))
    }

    private fun muteOrUnmuteCommunication(subjectIdentifier:String){
        swipeRefreshLayout ?: return

        // Sends followed after onOptionsItemSelected has already flipped it, and the alert text
        // follows the same value.
        val params: HashMap<String, Any> = hashMapOf("notifies" to followed)
        manageObservable(Social.muteCommunication(subjectIdentifier, params).subscribeBy(
                onError = {
                    LogUtils.e("muteCommunication ON ERROR : ${it.message}")
                },
                onNext = {
                    LogUtils.i("muteCommunication ON NEXT : $it")
                    if (followed) {
                        AlertsUtils.alertInfo("wall.notification.enabled".localized())
                    } else {
                        AlertsUtils.alertInfo("wall.notification.disabled".localized())
                    }
                }))
    }

    override fun onRefresh() {
        loadFirstPage()

        // While a comment is being edited, a refresh hides the keyboard and leaves edit mode after
        // 500 ms.
        if (commentInputView.editionModeActivated()) {
            UIUtils.hideSoftKeyboard(inputView)
            inputView.postDelayed({commentInputView.removeEditMode()},500)
        }
    }

    override fun onLoadMore() {
        // Acts only in top-level mode, and the next page is requested after a 1 second delay.
        communication?.let {
            recyclerView.postDelayed({
                retrieveComments()
            }, 1000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EditCommentEvent) {
        // A null message means editing has just started: scroll to the comment and focus the
        // input. A message means the edit is saved, after the server copy is fetched.
        if (event.newMessage == null) {
            recyclerView.postDelayed({
                recyclerView.smoothScrollToPosition(event.position)
                val editText = inputView
                editText.requestFocus()
                UIUtils.showSoftkeyboard(editText)
            },300)
        } else {
            retrieveComment(event.comment, event.newMessage!!, event.position)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteCommentEvent) {
        deleteComment(event.comment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewCommentEvent) {
        event.message?.let {
            // With no parent comment the post is top-level; otherwise it is a reply to the parent.
            // Events with a null message are ignored.
            if (comment == null) {
                postComment(it, event.mediaData)
            } else {
                postReplyComment(it, event.mediaData, comment!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PostReactionCommentEvent) {
        // A like on a comment the current learner has already liked removes it, so a second tap
        // undoes the like.
        if (event.reactionType == "Like" && event.comment.hasSelfLiked()) {
            removeReaction(event.comment, event.reactionType)
        } else {
            postNewReaction(event.comment, event.reactionType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SeePreviousCommentsEvent) {
        swipeRefreshLayout.isRefreshing = true

        if (commentInputView.editionModeActivated()) {
            UIUtils.hideSoftKeyboard(inputView)
            inputView.postDelayed({commentInputView.removeEditMode()},500)
        }

        // Hides the marker before the older page is requested; that load sets it again if more
        // remain.
        loadMore = false
        communication?.let {
            retrieveComments()
        } ?: run {
            // Thread mode requires comment to be non-null here.
            retrieveSubComments(comment!!)
        }
    }

    /**
     * Gives code outside this fragment access to the comment input view.
     */
    val commentsInputView: CommentsInputView
        get() = commentInputView

    companion object {
        private const val ARG_COMMUNICATION_ID = "arg_communication_id"
        private const val ARG_COMMENT = "arg_comment"
        private const val ARG_COMMENT_ID = "arg_comment_id"
        private const val ARG_SHOW_KEYBOARD = "arg_show_keyboard"
        /**
         * Page size for both top-level comments and replies.
         */
        private const val COMMENTS_LIMIT = 20

        /**
         * Passes only the uid; onCreate looks the Communication up again through EntitiesFactory.
         */
        fun newInstance(communication: Communication): CommentsFragment = CommentsFragment().apply {
            arguments = bundleOf(ARG_COMMUNICATION_ID to communication.uid)
        }

        /**
         * Thread mode with the full comment, which lets the screen open with the keyboard showing.
         */
        fun newInstance(comment: Comment,showKeyboard:Boolean=false): CommentsFragment = CommentsFragment().apply {
            arguments = bundleOf(ARG_COMMENT to comment,ARG_SHOW_KEYBOARD to showKeyboard)
        }

        /**
         * Thread mode from an id alone; the parent is loaded by retrieveSummaryComment.
         */
        fun newInstance(commentID: String): CommentsFragment = CommentsFragment().apply {
            arguments = bundleOf(ARG_COMMENT_ID to commentID)
        }
    }
}
