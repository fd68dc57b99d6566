/*
 * Base view for one wall communication: a vertical layout whose subclass supplies the layout
 * resource, with an optional header and a required footer found by id. bind stores the message and
 * fills the header and footer, and the footer then reports taps back through the Listener methods
 * here. Like, share and bookmark taps start a WallActionsManager observable, animate the matching
 * footer button when it is subscribed, and rebind the footer from the message once the stream
 * ends. configureImageSize is a helper that subclasses call to size an image view from the message
 * data.
 */
package com.cylelix.lom.wall.items.common

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.wall.WallActionsManager
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import com.cylelix.tom.polesantesaintjean.masterclass.R

import io.reactivex.Observer
import io.reactivex.functions.Action

import org.json.JSONObject

abstract class AbstractWallItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), WallItemInterface, WallItemFooterView.Listener {

    /**
     * Set by bind; the click handlers read it, so they rely on bind having run first.
     */
    protected lateinit var message: Communication
    protected val styleManager = StyleManager.sharedInstance()
    /**
     * Nullable because a subclass layout may have no headerView, in which case bindHeader skips
     * it.
     */
    protected var headerView : WallItemHeaderView? = null
    protected lateinit var footerView: WallItemFooterView

    /**
     * Called from init during construction, before subclass properties are initialized, so
     * overrides must return a layout id without relying on subclass state.
     */
    abstract fun getLayout(): Int

    companion object {
        protected const val IMAGE_KEY = "image"
    }

    /**
     * Order matters: the layout must be inflated before the header and footer can be found.
     * footerView is used without null checks, so every layout returned by getLayout must contain
     * one.
     */
    init {
        inflate(context, getLayout(), this)
        clipChildren = false
        clipToPadding = false
        orientation = VERTICAL

        headerView = findViewById(R.id.headerView)
        footerView = findViewById(R.id.footerView)
        configureStyle()
    }

    /**
     * Called at the end of init; subclasses override it to add styling and can call super to keep
     * the default background.
     */
    protected open fun configureStyle() {
        this.setBackgroundColor(styleManager.colorForKey("wall.communications.background.default"))
    }

    override fun bind(message: Communication) {
        this.message = message

        bindHeader(message)
        bindFooter(message)
    }

    private fun bindHeader(message: Communication) {
        headerView?.bind(
                message.authorAvatarImage,
                message.authorDisplayName,
                message.date.time
        )
    }

    private fun bindFooter(message: Communication) {
        footerView.bind(message, this)
    }


    /**
     * Guests who are not logged in are sent to login instead. Otherwise doFinally rebinds the
     * footer after the like request completes or fails, and the observer animates the like button
     * when it is subscribed.
     */
    override fun onLikeClick() {
        if(LoginManager.sharedInstance().guestUserNotLogged()) {
            NavigationUtils.showLogin(context, null)
        } else {
            WallActionsManager.likeObservable(message)
                    .doFinally(updateFooterView(message, message))
                    .subscribeWith(likeChangeObserverBuilder(message, message))
        }
    }

    /**
     * The share intent is launched first for every user. This guest check uses Learner, while
     * like, bookmark and comment use LoginManager.
     */
    override fun onShareClick() {
        WallActionsManager.launchShareIntent(context, message)

        // Guests only get the share intent, the share is not sent to the server
        if (!Learner.currentLearner().learnerLoggedAsGuest()) {
            WallActionsManager.shareObservable(message)
                    .doFinally(updateFooterView(message, message))
                    .subscribeWith(shareChangeObserverBuilder(message, message))
        }
    }

    override fun onBookmarkClick() {
        if(LoginManager.sharedInstance().guestUserNotLogged()) {
            NavigationUtils.showLogin(context, null)
        } else {
            WallActionsManager.bookmarkObservable(message)
                    .doFinally(updateFooterView(message, message))
                    .subscribeWith(bookmarkChangeObserverBuilder(message, message))
        }

    }

    /**
     * There is no server call here: the tap opens the comment list and records a tracking event,
     * so nothing is animated or rebound.
     */
    override fun onCommentClick() {
        if (LoginManager.sharedInstance().guestUserNotLogged()) {
            NavigationUtils.showLogin(context, null)
        } else {
            NavigationUtils.showCommentList(message)
            EventsTrackingManager.sharedInstance().trackEvent("CommentFromCommunication", "Navigation", null, false)
        }
    }

    /**
     * Sets the view's width-to-height ratio. IMAGE communications read thumbnailSize and all
     * others read imageSize from message.data, which must be an ArchivableMap because the cast
     * throws otherwise. With width 800 and height 400 the ratio is 2.0; a missing size map or a
     * zero width or height falls back to 1.61.
     */
    protected open fun configureImageSize(message: Communication, imageView: RatioPlaceholderImageView) {
        val data = (message.data as ArchivableMap<*>)

        val imageSize = if (message.communicationType() == WallItemType.IMAGE) {
                data["thumbnailSize"] as Map<*, *>?
            } else {
                data["imageSize"] as Map<*, *>?
            }

        if (imageSize != null) {
            val width = ValuesUtils.floatFromObject(imageSize["width"])
            val height = ValuesUtils.floatFromObject(imageSize["height"])

            if (height != 0f && width != 0f) {
                imageView.ratio = width / height
            } else {
                imageView.ratio = 1.61f
            }
        } else {
            imageView.ratio = 1.61f
        }
    }

    /**
     * Overrides only onStart, so the like button animates as soon as the request is subscribed,
     * while result values and errors get SimpleDisposableObserver's handling.
     */
    private fun likeChangeObserverBuilder(finalMessage: Communication, currentMessage: Communication): Observer<JSONObject> {
        return object: SimpleDisposableObserver<JSONObject>() {
            override fun onStart() {
                if (finalMessage == currentMessage) {
                    footerView.animateLike()
                }
            }
        }
    }

    /**
     * Same pattern as the like observer, animating the share button.
     */
    private fun shareChangeObserverBuilder(finalMessage: Communication, currentMessage: Communication): Observer<JSONObject> {
        return object: SimpleDisposableObserver<JSONObject>() {
            override fun onStart() {
                if (finalMessage == currentMessage) {
                    footerView.animateShare()
                }
            }
        }
    }

    /**
     * Same pattern as the like observer, animating the bookmark button.
     */
    private fun bookmarkChangeObserverBuilder(finalMessage: Communication, currentMessage: Communication): Observer<JSONObject> {
        return object: SimpleDisposableObserver<JSONObject>() {
            override fun onStart() {
                if (finalMessage == currentMessage) {
                    footerView.animateBookmark()
                }
            }
        }
    }

    private fun commentChangeObserverBuilder(finalMessage: Communication, currentMessage: Communication): Observer<JSONObject> {
        return object: SimpleDisposableObserver<JSONObject>() {
            override fun onStart() {
                if (finalMessage == currentMessage) {
                    footerView.animateComment()
                }
            }
        }
    }

    /**
     * Used as the doFinally action, so it runs once the action stream completes, fails or is
     * disposed. It rebinds the footer from finalMessage with this item as listener, refreshing
     * counts and selected states.
     */
    private fun updateFooterView(finalMessage: Communication, currentMessage: Communication) =  object: Action {
        override fun run() {
            if (finalMessage == currentMessage) {
                footerView.bind(finalMessage, this@AbstractWallItem)

            }
        }
    }
}
