/*
 * Footer row of a wall communication with view count, like, share, bookmark and comment controls.
 * bind decides which controls show from the message flags and from whether the current learner is
 * a guest. Each configure step then sets the icon, tint, count text and visibility and routes
 * clicks to the stored Listener. The owning item calls bind again after an action ends and calls
 * the animate methods for tap feedback. Guests see only the share control, without its count.
 */
package com.cylelix.lom.wall.items.common

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.StyleManager

import kotlinx.android.synthetic.main.view_wall_item_footer.view.*

class WallItemFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Replaced on each bind. The click lambdas read it at click time, so they call the listener
    // from the latest bind.
    private var listener: Listener? = null
    private val styleManager = StyleManager.sharedInstance()

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.view_wall_item_footer, this)
        clipChildren = false
        clipToPadding = false
    }

    fun bind(message: Communication, listener: Listener) {
        this.listener = listener
        // Reset first because the guest branch and removeViewsCount hide the count; configureViews
        // later hides it again when needed.
        viewsView.visibility = View.VISIBLE

        // For guests the footer shows only when sharing is enabled, and then only the share
        // control with empty text; otherwise the whole footer is gone.
        if (Learner.currentLearner().learnerLoggedAsGuest()) {
            if (message.isShareEnabled) {
                visibility = View.VISIBLE
                configureShare(message, false)
                viewsView.visibility = View.GONE
                likeView.visibility = View.GONE
                bookmarkView.visibility = View.GONE
                commentView.visibility = View.GONE
            } else {
                visibility = View.GONE
            }
        } else {
            // The footer shows when at least one action is available. Each configure call then
            // hides its own control if that action is disabled, so a message with only likes
            // enabled shows the like button and, if views are enabled, the view count.
            if (message.isLikeEnabled || message.isShareEnabled || message.isCommentEnabled || message.communicationType().canBeBookmarked()) {
                visibility = View.VISIBLE

                configureLike(message)
                configureShare(message)
                configureBookmark(message)
                configureViews(message)
                configureComment(message)

            } else {
                visibility = View.GONE
            }
        }
    }

    // Hides the count until the next bind, which makes it visible again before configureViews
    // decides.
    fun removeViewsCount() {
        viewsView.visibility = View.GONE
    }

    // Zero views hides the label and one view uses the singular caption. Larger counts use the
    // plural caption with NUMBER filled by getHumanReadableNumber, so 2 views gives the plural
    // caption. The text style is applied in every case.
    private fun configureViews(message: Communication) {
        if (message.isViewsEnabled) {
            viewsView.visibility = View.VISIBLE
            val viewsQuantity = message.viewsCount
            if (viewsQuantity == 0L) {
                viewsView.visibility = View.GONE
            } else if (viewsQuantity == 1L) {
                viewsView.text = "WallViewController.views.one.caption".localized()
            } else {
                val variables = HashMap<String, String>()
                variables["NUMBER"] = StringUtils.getHumanReadableNumber(viewsQuantity)
                viewsView.text = "WallViewController.views.many.caption".localized(variables)
            }
        } else {
            viewsView.visibility = View.GONE
        }
        viewsView.style("wall.communications.footer.default.text")
    }

    private fun configureLike(message: Communication, showText: Boolean = true) {
        val liked = message.isLiked
        val likesQuantity = message.likesCount
        val likeActionEnabled = message.isLikeEnabled

        configureButton(likeView, liked, likesQuantity, likeActionEnabled, R.drawable.ic_wall_like_selected, R.drawable.ic_wall_like, showText)

        likeView.setOnClickListener { listener?.onLikeClick() }
    }

    private fun configureShare(message: Communication, showText: Boolean = true) {
        val shared = message.isShared
        val sharedQuantity = message.sharesCount
        val sharedActionEnabled = message.isShareEnabled

        configureButton(shareView, shared, sharedQuantity, sharedActionEnabled, R.drawable.ic_wall_share_selected, R.drawable.ic_wall_share, showText)

        shareView.setOnClickListener { listener?.onShareClick() }
    }

    // Shown only for communication types that can be bookmarked, with isFavorite picking the
    // selected icon. It has no count, so it uses the image-button helper.
    private fun configureBookmark(message: Communication) {
        val bookmark = message.isFavorite
        val bookmarkActionEnabled = message.communicationType().canBeBookmarked()

        configureImageButton(bookmarkView, bookmark, bookmarkActionEnabled, R.drawable.ic_wall_bookmark_selected, R.drawable.ic_wall_bookmark)

        bookmarkView.setOnClickListener { listener?.onBookmarkClick() }
    }

    private fun configureComment(message: Communication, showText: Boolean = true) {
        // Comments are hidden for guests and when the social API is disabled, even if the message
        // enables them. Status is always false here, so the same icon and the default tint and
        // text style are used.
        val commentsActionEnabled = message.isCommentEnabled && !Learner.currentLearner().learnerLoggedAsGuest() && !AppConfig.sharedInstance().disableSocialApi()
        val commentsQuantity = message.commentsCount

        configureButton(commentView, false, commentsQuantity, commentsActionEnabled, R.drawable.ic_wall_comment, R.drawable.ic_wall_comment, showText)

        commentView.setOnClickListener { listener?.onCommentClick() }
    }

    // status picks the selected or plain drawable and the matching tint and text style keys. For
    // liked=true, count 12, enabled and showText, the button shows the selected icon with the
    // selected tint and the text "12". With showText false the text is empty, as for the guest
    // share button.
    private fun configureButton(view: TextView, status: Boolean, count: Long, actionIsEnable: Boolean, drawableResIdSelected: Int, drawableResIdNotSelected: Int, showText: Boolean = true) {
        val drawable = resources.getDrawable(if (!status) drawableResIdNotSelected else drawableResIdSelected)
        val disableColor = styleManager.colorForKey(if (status) "wall.communications.footer.icon.selected" else "wall.communications.footer.icon.default")
        DrawableUtils.tintDrawable(drawable, disableColor)

        view.visibility = if (actionIsEnable) View.VISIBLE else View.GONE
        view.text = if (showText) count.toString() else ""
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        styleManager.configureTextView(view, if (status) "wall.communications.footer.selected.text" else "wall.communications.footer.default.text")
    }

    // Same drawable and tint choice as configureButton, applied to an ImageButton, with no count
    // text or text style.
    private fun configureImageButton(view: ImageButton, status: Boolean, actionIsEnable: Boolean, drawableResIdSelected: Int, drawableResIdNotSelected: Int) {

        val drawable = resources.getDrawable(if (!status) drawableResIdNotSelected else drawableResIdSelected)
        val disableColor = styleManager.colorForKey(if (status) "wall.communications.footer.icon.selected" else "wall.communications.footer.icon.default")
        DrawableUtils.tintDrawable(drawable, disableColor)

        view.visibility = if (actionIsEnable) View.VISIBLE else View.GONE
        view.setImageDrawable(drawable)
    }


    fun animateLike() {
        animateButton(likeView);
    }

    fun animateShare() {
        animateButton(shareView);
    }

    fun animateBookmark() {
        animateButton(bookmarkView)
    }

    fun animateComment() {
        animateButton(commentView)
    }

    // Scales from the current size to 1.6 on both axes over 200 ms. REVERSE with one repeat then
    // brings it back over another 200 ms, about 400 ms in all.
    private fun animateButton(view: View) {
        val scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f)
        val scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f)
        val anim = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder)
        anim.repeatCount = 1
        anim.repeatMode = ObjectAnimator.REVERSE
        anim.duration = 200

        anim.start()
    }
    // Implemented by the owning wall item. bind stores it, and each control's click forwards to
    // the matching method.
    interface Listener {
        fun onLikeClick()
        fun onShareClick()
        fun onBookmarkClick()
        fun onCommentClick()
    }

}
