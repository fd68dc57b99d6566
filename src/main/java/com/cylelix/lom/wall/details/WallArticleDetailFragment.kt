/*
 * Shows one wall communication in full: a banner, author, title and a body built from content
 * blocks, plus floating action buttons for comment, share, like and bookmark. The communication is
 * loaded in onCreate from the uid that newInstance puts in the arguments, and every later callback
 * reads that one field. Activity tracking runs only for articles, under a per-instance tracking id
 * that is started, resumed, paused and stopped with the fragment lifecycle. The action buttons are
 * built when the style is configured, and each click handler refreshes its own icon once the wall
 * action observable ends, whether it succeeds or fails.
 */
package com.cylelix.lom.wall.details

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.github.clans.fab.FloatingActionButton
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.blockUtils.BlockElement
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.wall.WallActionsManager
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_wall_article_detail.*
import java.util.Date

class WallArticleDetailFragment : AbstractFragment() {

    /**
     * Set only from the arguments in onCreate. If the fragment is created without newInstance,
     * arguments is null, this stays unset, and the type check in onCreate throws.
     */
    private lateinit var communication: Communication

    /**
     * Made of the communication's tracking id, a '#', and the creation time in milliseconds, for
     * example "abc#<millis>". Two openings of the same article therefore get separate tracking
     * sessions.
     */
    private lateinit var trackingID: String

    private lateinit var style: StyleManager
    /**
     * Holds the action background color read in configureStyle. createMenuButton and the FAB menu
     * both read it, so configureStyle has to set it before they run.
     */
    private var buttonColor: Int = 0
    /**
     * Holds the buttons that passed their enable checks, in the order they were configured. The
     * list size decides between a single FAB and the expandable menu.
     */
    private val activeButtons = mutableListOf<FloatingActionButton>()

    private lateinit var likeButton: FloatingActionButton
    private lateinit var shareButton: FloatingActionButton
    private lateinit var commentButton: FloatingActionButton
    private lateinit var bookmarkButton: FloatingActionButton

    override fun analyticsScreenViewName() = "CommunicationDetail"

    override fun getLayoutResource(): Int =
        R.layout.fragment_wall_article_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            communication = EntitiesFactory.entityForUID("Communication", args.getString(ARG_COMMUNICATION_ID)) as Communication
            trackingID = "${communication.trackingID}#${Date().time}" // current time appended to the tracking id
        }
        // Tracking starts here only for articles. onResume, onPause and onDestroy repeat the same
        // type check, so other kinds of communication never call the tracker.
        if (communication.communicationType() == WallItemType.ARTICLE) {
            ActivitiesTracker.startTracking(trackingID, TrackingData.Type.COMMUNICATION, communication)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        communication.run{
            authorView.bind(authorAvatarImage, authorDisplayName, date.time)

            // The cast is unchecked, so the keys read below are assumed to hold lists or strings
            // in the shape used here.
            val data = communication.data as ArchivableMap<*>
            bannerView.setCover(AssetsManager.sharedInstance(), Communication.getImageCoverForCommunication(communication))
            headerView.bind(StringUtils.resolvedStringPlaceholdersInContent(title), null)
            val parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(
                "wall.detail.content.text", false, false,
                StyleManager.sharedInstance()
            )

            val blocks = arrayListOf<BlockElement>()
            if (communication.communicationType() == WallItemType.ARTICLE) {
                // Articles are rendered from the structured "article" list. The !! throws if an
                // article has no such entry.
                blocks.addAll(BlockElement.blockElementArrayList((data["article"] as List<Map<String, Any?>>?)!!, parser))
            } else {
                // Other kinds of communication have no block list, so their "description" becomes
                // one text block.
                val bodyText = ValuesUtils.stringFromObject(data["description"])
                blocks.add(BlockElement.textBlockElement(bodyText, parser))
            }
            contentBlockList.configureWithBlocks(
                blocks,
                0,
                AssetsManager.sharedInstance(),
                StyleManager.sharedInstance(),
                false
            )

            // The write to mark the communication as viewed sits inside an explicit transaction on
            // the default realm. Realm rejects changes to managed objects made outside a write
            // transaction.
            RealmManager.sharedInstance().defaultRealm.beginTransaction()
            communication.markAsViewed()
            RealmManager.sharedInstance().defaultRealm.commitTransaction()
        }
    }

    override fun onResume() {
        super.onResume()
        if (communication.communicationType() == WallItemType.ARTICLE) {
            ActivitiesTracker.resumeTracking(trackingID)
        }
    }

    override fun onPause() {
        // The pause is reported before super.onPause, which mirrors onResume, where tracking
        // resumes after super.
        if (communication.communicationType() == WallItemType.ARTICLE) {
            ActivitiesTracker.pauseTracking(trackingID)
        }
        super.onPause()
    }

    override fun onDestroy() {
        if (communication.communicationType() == WallItemType.ARTICLE) {
            // Stops this instance's tracking session. Because the id has a timestamp, it is never
            // shared with another fragment.
            ActivitiesTracker.stopTracking(trackingID, true, null)
        }
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The banner recomputes its padding from the new configuration, for example after a
        // rotation, while the view is kept.
        bannerView.updatePadding()
    }

    // region Style

    override fun configureStyle() {
        style = StyleManager.sharedInstance()

        bannerView.configure(R.dimen.fresco_category_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding)

        view?.setBackgroundColor(style.colorForKey("background"))

        buttonColor = style.colorForKey("wall.detail.action.background")

        separatorView.setBackgroundColor(style.colorForKey("wall.separator"))

        // Builds the action buttons last, because createMenuButton and updateIcon use buttonColor
        // and style, which are set just above.
        configureActions()
    }

    //endregion

    // region Action

    private fun configureActions() {
        // The list is cleared so that running this again does not add the same kinds of button
        // twice.
        activeButtons.clear()
        // This call order fixes the button order in the menu: comment, share, like, bookmark.
        configureCommentButton()
        configureShareButton()
        configureLikeButton()
        configureBookmarkButton()

        // With no enabled action, neither branch runs and the fabMenu visibility is left as it
        // was.
        if (activeButtons.isNotEmpty()) {
            if (activeButtons.size == 1) {
                configureFABButton()
            } else {
                configureFABMenu()
            }
        }
    }

    // region fab menu config
    private fun configureFABMenu() {
        fabMenu.menuButtonColorNormal = buttonColor
        fabMenu.menuButtonColorPressed = buttonColor
        fabMenu.setClosedOnTouchOutside(true)
        activeButtons.forEach { button ->
            fabMenu.addMenuButton(button)
        }
        fabMenu.visibility = View.VISIBLE
    }

    private fun configureFABButton() {
        val fab = activeButtons.first()
        // A lone action is shown at normal size, not the mini size used inside the menu. It is
        // added straight to rootLayout at the bottom end, and the menu is hidden.
        fab.buttonSize = FloatingActionButton.SIZE_NORMAL
        val margin = resources.getDimensionPixelSize(R.dimen.wall_detail_fab_margin)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.bottomMargin = margin
        params.leftMargin = margin
        params.rightMargin = margin
        params.gravity = Gravity.END or Gravity.BOTTOM
        rootLayout.addView(fab, params)
        fabMenu.visibility = View.GONE
    }

    // endregion

    // region fab button config
    private fun configureLikeButton() {
        // Guests get no like button. needLogin is still checked on click for the case where guest
        // mode requires a login.
        if (!Learner.currentLearner().learnerLoggedAsGuest()) {
            if (communication.isLikeEnabled) {
                likeButton = createMenuButton(onLikeClick)
                updateLikeButton()
                activeButtons.add(likeButton)
            }
        }
    }

    private fun configureShareButton() {
        // Share has no guest check, so it is offered to every user whenever the communication
        // allows sharing.
        if (communication.isShareEnabled) {
            shareButton = createMenuButton(onShareClick)
            updateShareButton()
            activeButtons.add(shareButton)
        }
    }

    /**
     * Needs three conditions: comments enabled on the communication, a non-guest learner, and the
     * social API not disabled in the app config.
     */
    private fun configureCommentButton() {
        if (communication.isCommentEnabled) {
            if (!Learner.currentLearner().learnerLoggedAsGuest()) {
                if (!AppConfig.sharedInstance().disableSocialApi()) {
                    commentButton = createMenuButton(onCommentClick)
                    updateCommentButton()
                    activeButtons.add(commentButton)
                }
            }
        }
    }

    private fun configureBookmarkButton() {
        if (!Learner.currentLearner().learnerLoggedAsGuest()) {
            // Whether bookmarking is allowed depends on the wall item type, not on a flag of the
            // communication.
            if (communication.communicationType().canBeBookmarked()) {
                bookmarkButton = createMenuButton(onBookmarkClick)
                updateBookmarkButton()
                activeButtons.add(bookmarkButton)
            }
        }
    }

    // endregion

    // region update fab button

    internal fun updateLikeButton() = updateIcon(likeButton, if (communication.isLiked) R.drawable.ic_wall_like_selected else R.drawable.ic_wall_like)

    /**
     * Each update function reads a lateinit button, so calling one before its configure function
     * created that button throws.
     */
    internal fun updateShareButton() = updateIcon(shareButton, if (communication.isShared) R.drawable.ic_wall_share_selected else R.drawable.ic_wall_share)

    private fun updateCommentButton() = updateIcon(commentButton, R.drawable.ic_wall_comment)

    internal fun updateBookmarkButton() =
        updateIcon(bookmarkButton, if (communication.isFavorite) R.drawable.ic_wall_bookmark_selected else R.drawable.ic_wall_bookmark)

    // endregion

    // region clicks

    private val onBookmarkClick = View.OnClickListener {
        // When a login is required, the login screen is shown and the bookmark call is skipped.
        if (needLogin()) {
            NavigationUtils.showLogin(context, null)
        } else {
            manageObservable(WallActionsManager.bookmarkObservable(communication)
                .subscribeBy(
                    onError = { updateBookmarkButton()},
                    onComplete = { updateBookmarkButton() }
                ))
        }
    }

    private val onShareClick = View.OnClickListener {
        // The share intent opens even when a login is needed. Only the call that records the share
        // and the icon refresh depend on login.
        WallActionsManager.launchShareIntent(context, communication)
        // The share api is only called when no login is needed.
        if (!needLogin()) {
            manageObservable(WallActionsManager.shareObservable(communication)
                .subscribeBy(
                    onError = { updateShareButton() },
                    onComplete = { updateShareButton() }
                ))
        }
    }

    private val onLikeClick = View.OnClickListener {
        if (needLogin()) {
            NavigationUtils.showLogin(context, null)
        } else {
           manageObservable(WallActionsManager.likeObservable(communication)
                .subscribeBy(
                    onError = { updateLikeButton()},
                    onComplete = { updateLikeButton() }
                ))
        }
    }

    private val onCommentClick = View.OnClickListener {
        if (needLogin()) {
            NavigationUtils.showLogin(context, null)
        } else {
            // Comments open in a separate list screen, so there is no icon to refresh afterwards.
            NavigationUtils.showCommentList(communication)
        }
    }

    // endregion

    // endregion

    internal fun needLogin(): Boolean {
        val loginManager = LoginManager.sharedInstance()
        // True only when guest mode is enabled, a login is required, and no user is logged in. If
        // guest mode is off, this always returns false.
        return (AppConfig.sharedInstance().guestEnabled() && loginManager.loginRequired() && !loginManager.userLogged())
    }

    // region fab button utilities

    private fun createMenuButton(clickListener: View.OnClickListener): FloatingActionButton {
        // The button takes the menu's context. It is not attached to any parent here;
        // configureFABMenu or configureFABButton adds it.
        val fab = FloatingActionButton(fabMenu.context)
        fab.colorNormal = buttonColor
        fab.colorPressed = buttonColor
        fab.buttonSize = FloatingActionButton.SIZE_MINI
        fab.setOnClickListener(clickListener)
        return fab
    }

    @SuppressLint("ResourceType")
    private fun updateIcon(button: FloatingActionButton, @DrawableRes drawableResource: Int){
        // mutate() gives this drawable its own state, so tinting it does not change other
        // drawables loaded from the same resource.
        val drawable = ContextCompat.getDrawable(fabMenu.context, drawableResource)?.mutate()
        DrawableUtils.tintDrawable(drawable, style.colorForKey("wall.detail.action.picto"))
        button.setImageDrawable(drawable)
    }

    // endregion

    // region factory

    companion object {
        private const val ARG_COMMUNICATION_ID = "arg_communication_id"

        fun newInstance(communication: Communication): WallArticleDetailFragment {
            val fragment = WallArticleDetailFragment()
            // Only the uid is stored. After the fragment is recreated, onCreate fetches the
            // communication again through EntitiesFactory.
            val bundle = bundleOf(ARG_COMMUNICATION_ID to communication.uid)
            fragment.arguments = bundle
            return fragment
        }
    }

    // endregion
}
