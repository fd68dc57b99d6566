/*
 * A comment input bar that writes a new comment or edits an existing one, and attaches a link
 * preview when the text contains a web URL. While attached to a window it listens on the default
 * EventBus: an EditCommentEvent loads a comment and switches the send icon to a check, while
 * ClosePreviewViewEvent and CloseEditModeEvent drop the preview or leave edit mode. Each text
 * change cancels the pending Timer and schedules a new one-second lookup, which sends the first
 * URL to Social.getLinkPreview and stores the result in mediaData. The send button posts an edit
 * or new-comment event, then clears the text, the preview and mediaData.
 */
package com.cylelix.lom.comments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import android.widget.LinearLayout

import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.LinkMediaData
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.events.comments.CloseEditModeEvent
import com.cylelix.lom.events.comments.ClosePreviewViewEvent
import com.cylelix.lom.events.comments.EditCommentEvent
import com.cylelix.lom.events.comments.NewCommentEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.response.social.Comment

import io.reactivex.rxkotlin.subscribeBy

import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.view_comment_input.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentsInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val styleManager = StyleManager.sharedInstance()
    /**
     * Holds the pending link lookup; each text change cancels it and afterTextChanged replaces it,
     * so only the most recent task can still fire.
     */
    var timer: Timer? = null

    /**
     * Attachment from the link preview; while it is non-null the timer skips further lookups, and
     * sending, removeEditMode or ClosePreviewViewEvent set it back to null.
     */
    var mediaData: MediaData? = null

    /**
     * Non-null means edit mode, as editionModeActivated reports; it and position are sent back in
     * the EditCommentEvent when the user confirms.
     */
    private var commentForEdition: Comment? = null
    private var position: Int = 0

    init {
        View.inflate(context, R.layout.view_comment_input, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the unregister in onDetachedFromWindow, so events reach this
        // view only while it is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EditCommentEvent) {
        commentForEdition = event.comment
        position = event.position
        configureEditMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: ClosePreviewViewEvent) {
        attachmentPreviewView.visibility = View.GONE
        mediaData = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: CloseEditModeEvent) {
        removeEditMode()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        configureStyle()
        configureEditText()
    }

    private fun configureEditMode() {
        // Does nothing when the event carried no comment.
        if (commentForEdition == null) {
            return
        }
        inputView.setText(commentForEdition!!.message)
        editModeView.visibility = View.VISIBLE
        val inputIconColor = styleManager.colorForKey("wall.comments.input.icon")

        sendButton.setImageResource(R.drawable.ic_check)
        DrawableUtils.tintImageDrawable(sendButton, inputIconColor)
    }

    /**
     * The icon swap waits 400 ms, but every other reset below runs at once; clearing the text also
     * fires the TextWatcher, which hides the send button.
     */
    fun removeEditMode() {
        sendButton.postDelayed({
            // Restore the send icon after a short delay
            val inputIconColor = styleManager.colorForKey("wall.comments.input.icon")
            sendButton.setImageResource(R.drawable.ic_right_arrow)
            DrawableUtils.tintImageDrawable(sendButton, inputIconColor)
        }, 400)

        attachmentPreviewView.visibility = View.GONE
        mediaData = null
        inputView.text.clear()
        editModeView.visibility = View.GONE
        commentForEdition = null
    }

    @SuppressLint("CheckResult")
    internal fun configureLinksPreview(urlString: String) {
        val params = HashMap<String, Any>()
        params.put("url", urlString)

        // The cast assumes the hosting context is a MultiMainActivity and throws
        // ClassCastException otherwise; the subscription is handed to that activity through
        // manageObservable.
        val mma = context as MultiMainActivity
        // On success the URL and the preview's title, description and thumbnail become a
        // LinkMediaData that is shown and kept; on error the failure is only logged, so mediaData
        // stays null and a later lookup may try again.
        mma.manageObservable(Social.getLinkPreview(params).subscribeBy(
                onNext = {
                    LogUtils.i("linkPreview ON NEXT : " + it.response.toString())
                    it.response.previewTitle?.isNotEmpty()
                    val mediaData = LinkMediaData(urlString,
                            it.response.previewTitle,
                            it.response.previewDescription,
                            it.response.previewThumbnail)
                    attachmentPreviewView.addMedia(mediaData)
                    attachmentPreviewView.visibility = View.VISIBLE
                    this@CommentsInputView.mediaData = mediaData
                },
                onError = {
                    LogUtils.e("linkPreview ON ERROR : " + it.message)
                    it.printStackTrace()
                }
        ))
    }

    private fun configureStyle() {
        styleManager.configureTextView(inputView, "wall.comments.input.message.text")
        // The rounded background needs the measured height, which exists only after layout; for a
        // height of 48 px the radius is 24, giving fully rounded ends.
        UIUtils.postOnGlobalLayout(inputView, Runnable {
            val inputViewBackgroundDrawable = DrawableUtils.getGradientDrawable(
                    styleManager.colorForKey("wall.comments.input.background1"),
                    styleManager.colorForKey("wall.comments.input.background2"),
                    GradientDrawable.Orientation.LEFT_RIGHT)

            val radius = inputView.measuredHeight / 2
            val inputMessageBackground = DrawableUtils.getRoundedRectangleDrawable(radius,
                    styleManager.colorForKey("wall.comments.input.message.background"))

            inputViewRoot.background = inputViewBackgroundDrawable
            inputView.background = inputMessageBackground

            val iconColor = styleManager.colorForKey("wall.comments.input.icon")
            mediaButton.setImageResource(R.drawable.ic_tabs_search)
            DrawableUtils.tintImageDrawable(mediaButton, iconColor)
            sendButton.setImageResource(R.drawable.ic_right_arrow)
            DrawableUtils.tintImageDrawable(sendButton, iconColor)
        })

        sendButton.setOnClickListener {
            UIUtils.hideSoftKeyboard(inputView)
            if (commentForEdition != null) {
                // New media replaces the comment's attachments; without it the comment keeps its
                // own.
                if (mediaData != null) {
                    commentForEdition!!.attachments = arrayListOf(mediaData!!.createAttachment())
                }
                // Because this view is registered itself, on the main thread EventBus delivers
                // this event to its own onEvent inside post, before the lines below run.
                EventBus.getDefault().post(EditCommentEvent(commentForEdition!!, inputView.text.toString(), position))
                commentForEdition = null
                editModeView.visibility = View.GONE
            } else {
                // For a plain text comment data is null.
                val data = mediaData
                EventBus.getDefault().post(NewCommentEvent(inputView.text.toString(), data))
            }
            // Runs after either event is posted, so the events carry the text before it is
            // cleared.
            inputView.text.clear()
            attachmentPreviewView.visibility = View.GONE
            mediaData = null
        }
    }

    private fun configureEditText() {
        inputView.setHintTextColor(styleManager.colorForKey("wall.comments.input.message.placeholder.text.color"))
        inputView.hint = "wall.comment.input.placeholder".localized()
        inputView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Cancelling on every change keeps an earlier lookup from firing while the user is
                // still typing.
                timer?.cancel()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Uses the trimmed text, so input of only spaces hides the send button.
                if (canSendComment()) {
                    sendButton.visibility = View.VISIBLE
                } else {
                    sendButton.visibility = View.GONE
                }
                // Look for a link once typing has paused for a second
                timer = Timer()
                // java.util.Timer runs the task on its own background thread, not the UI thread,
                // and each change creates a new Timer.
                timer!!.schedule(object : TimerTask() {
                    @SuppressLint("CheckResult")
                    override fun run() {
                        val link = pullFirstLink(inputView.text.toString())
                        // Checking mediaData limits the comment to one preview until the
                        // attachment is cleared.
                        if (link.isNotEmpty() && mediaData == null) {
                            LogUtils.i("[previewURL]", link)
                            configureLinksPreview(link)
                        }
                    }
                }, 1000)
            }
        })
    }

    /**
     * Trimming makes whitespace-only input count as empty.
     */
    internal fun canSendComment() = !TextUtils.isEmpty(inputView.text.trim())

    /**
     * Every match is collected but only the first is returned, or an empty string when there is
     * none; for "see a.com and b.org" the result is "a.com".
     */
    internal fun pullFirstLink(text: String): String {
        val links = ArrayList<String>()
        val matcher = Patterns.WEB_URL.matcher(text)
        while (matcher.find()) {
            val urlStr = matcher.group()
            links.add(urlStr)
        }
        return if (links.isNotEmpty()) {
            links.first()
        } else {
            ""
        }
    }

    /**
     * Edit mode is active exactly while a comment is held for editing.
     */
    fun editionModeActivated() = commentForEdition !== null
}
