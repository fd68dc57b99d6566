/*
 * Draws the footer under a comment: its date, a like button with a count and an answer button with
 * a count. bind stores the comment and chooses between hiding both buttons for moderated comments
 * or configuring them, and it always sets the date. configureButton redraws a button's icon tint,
 * count and text style, and both setup and the like toggle use it. A like click posts an event on
 * the EventBus and changes the comment's counters in place, so the button updates at once. bind
 * must run before either click handler, because both read the lateinit comment.
 */
package com.cylelix.lom.comments

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.lom.R
import com.cylelix.lom.events.comments.PostReactionCommentEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.response.social.Comment
import com.cylelix.lom.wsTom.services.response.social.Counters
import io.realm.internal.android.ISO8601Utils
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.view_comments_item_footer.view.*
import org.greenrobot.eventbus.EventBus

class CommentsFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val styleManager = StyleManager.sharedInstance()
    /**
     * Set only by bind, and reading it before bind throws because it is lateinit.
     */
    private lateinit var comment: Comment

    init {
        View.inflate(context, R.layout.view_comments_item_footer, this)
        // Turning off clipping lets the like and answer views draw past their bounds while
        // animateButton scales them up.
        clipChildren = false
        clipToPadding = false
    }

    fun bind(comment: Comment) {
        this.comment = comment

        // Moderated comments get no buttons, but the date is still set after this branch.
        if (comment.moderated) {
            bindModeratedOrReported()
        } else {
            bindRegular(comment)
        }

        configureDate(comment)
    }

    private fun bindRegular(comment: Comment) {
        // A sub-comment keeps only its like button, and its answer view is hidden and never
        // configured.
        if (!comment.isSubComment) {
            likeView.visibility = View.VISIBLE
            answerView.visibility = View.VISIBLE
        } else {
            likeView.visibility = View.VISIBLE
            answerView.visibility = View.GONE
        }

        configureLike(comment)
        if (!comment.isSubComment) {
            configureAnswer(comment)
        }
    }

    private fun bindModeratedOrReported() {
        likeView.visibility = View.GONE
        answerView.visibility = View.GONE
    }

    // region Configure

    private fun configureDate(comment: Comment) {
        // An empty creation date falls back to the current time, so it shows as a relative time
        // such as a moment ago.
        val time = if (comment.creationDate.isEmpty()) {
            DateUtils.now().time
        } else {
            ISO8601Utils.parse(comment.creationDate, ParsePosition(0)).time
        }
        val isMoreThanAWeekOld = DateUtils.isMoreThanAWeekOld(time)

        // Older comments show an absolute date, recent ones a relative time
        val text = if (isMoreThanAWeekOld) {
            simpleDateFormat.format(time)
        } else {
            StringUtils.capitalizeFirstLetter(LocalizationManager.sharedInstance().getPrettyTimeString(time))
        }

        dateView.text = text
        dateView.style("wall.communications.footer.default.text")
    }

    private fun configureLike(comment: Comment) {
        val likeCount = comment.numberOfLikes()
        configureButton(likeView, comment.hasSelfLiked(), likeCount, R.drawable.ic_wall_like_selected, R.drawable.ic_wall_like)

        likeView.setOnClickListener { onLikeClick() }
    }

    private fun configureAnswer(comment: Comment) {
        // The same drawable is passed for both states, so answerSelected changes only the tint and
        // the text style.
        val answerSelected = comment.isSubComment
        val answerCount = comment.numberOfComments()
        configureButton(answerView, answerSelected, answerCount, R.drawable.ic_wall_comment, R.drawable.ic_wall_comment)

        // Only comments that are not parent comments get an answer click handler here.
        if (!comment.isParentComment) {
            answerView.setOnClickListener { onAnswerClick() }
        }
    }

    private fun configureButton(view: TextView, status: Boolean, count: Int, drawableResIdSelected: Int, drawableResIdNotSelected: Int) {
        // status picks the drawable, the tint key and the text style key together, so all three
        // match.
        val drawable = resources.getDrawable(if (!status) drawableResIdNotSelected else drawableResIdSelected)
        DrawableUtils.tintDrawable(drawable, styleManager.colorForKey(if (status) "wall.communications.footer.icon.selected" else "wall.communications.footer.icon.default"))

        view.text = count.toString()
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        view.style(if (status) "wall.communications.footer.selected.text" else "wall.communications.footer.default.text")
    }

    // endregion

    // region Animation
    private fun animateButton(view: View) {
        val animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f))

        // With one repeat in REVERSE mode, the view grows to 1.6x over 200 ms and shrinks back
        // over another 200 ms.
        animator.repeatCount = 1
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.duration = 200
        animator.start()
    }
    // endregion

    // region Interaction
    public fun onLikeClick() {
        // A guest who is not logged in is sent to login, and the counters and button stay as they
        // are.
        if (LoginManager.sharedInstance().guestUserNotLogged()) {
            NavigationUtils.showLogin(context, null)
        } else {

            EventBus.getDefault().post(PostReactionCommentEvent(comment, "Like"))

            animateButton(likeView)
            // For example, a Like counter with count 5 and selfReacted true becomes 4 and false.
            // If the list is not empty but has no Like entry, nothing changes.
            if (comment.counters.isNotEmpty()) {
                for (counters in comment.counters) {
                    if (counters.reactionType == "Like") {
                        counters.count += if (counters.selfReacted) -1 else 1
                        counters.selfReacted = !counters.selfReacted
                        break
                    }
                }
            } else {
                // With no counters yet, a Like entry is added with count 1, already marked as
                // self-reacted.
                comment.counters.add(Counters("Like", 1, true))
            }

            // Redraws the like button from the changed counters without waiting for a server
            // reply.
            configureButton(likeView, comment.hasSelfLiked(), comment.numberOfLikes(), R.drawable.ic_wall_like_selected, R.drawable.ic_wall_like)
        }
    }

    public fun onAnswerClick() {
        animateButton(answerView)
        NavigationUtils.showRepliestList(comment, true)
    }// endregion
    companion object {
        /**
         * Shared by every instance, and its pattern and default locale are read once when the
         * companion object is set up.
         */
        private val simpleDateFormat = SimpleDateFormat(localized("globals.dateFormatShort"), Locale.getDefault())
    }
}
