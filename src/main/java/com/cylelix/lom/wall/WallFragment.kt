/*
 * Shows a paged list of communications, optionally limited to bookmarks, with pull-to-refresh and
 * infinite scrolling. Each request only changes what is stored or on the server. The fragment then
 * calls communicationModel.updateCommunications, and the LiveData observers pass the new list and
 * the unread-notification count into the adapter. currentPage and totalPages carry the paging
 * state between loadFirstPage, onLoadMore and setShouldLoadMoreIfNeeded, which decide whether the
 * adapter asks for more. The view must exist before onActivityCreated wires the list, and
 * configureList must run before any load so that the refresh spinner and adapter are in place.
 */
package com.cylelix.lom.wall

import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.iamtheib.infiniterecyclerview.InfiniteAdapter
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.utils.BackstackCode
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.utils.recyclerView.NoAnimationLinearLayoutManager
import com.cylelix.lom.views.NoDataView
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator
import com.cylelix.lom.wall.notifications.NotificationViewModel
import com.cylelix.lom.wsTom.services.api.Home
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.api.Wall

import io.reactivex.rxkotlin.subscribeBy

class WallFragment : AbstractFragment(), SwipeRefreshLayout.OnRefreshListener, InfiniteAdapter.OnLoadMoreListener {

    /**
     * Created once per fragment instance and reused, so calling configureList again only
     * reattaches the same adapter and keeps its data.
     */
    private var adapter = WallAdapter()
    /**
     * Toggled by the bookmark menu item and passed as the filter to Wall.getCommunications; its
     * negation goes to adapter.setData and Home.refresh.
     */
    private var showBookmarks: Boolean = false
    /**
     * Zero means no page has been loaded into this instance yet; otherwise it holds the page
     * number last returned by the server.
     */
    private var currentPage = 0
    /**
     * Starts at 1 so that 0 < 1 allows the first load-more; afterwards it is the server's
     * "pagecount" value.
     */
    private var totalPages = 1
    private lateinit var communicationModel: CommunicationViewModel
    private lateinit var notificationModel: NotificationViewModel

    private val configurationManager = ConfigurationManager.sharedInstance()
    private val styleManager = StyleManager.sharedInstance()
    private val assetsManager = AssetsManager.sharedInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both models are scoped to the activity, so other fragments of the same activity share
        // their LiveData.
        communicationModel =
                ViewModelProviders.of(requireActivity()).get(CommunicationViewModel::class.java)
        notificationModel =
                ViewModelProviders.of(requireActivity()).get(NotificationViewModel::class.java)
        // The notification count is read with !!, so notificationNumber must already hold a value
        // whenever communications change.
        communicationModel.communications.observe(this, Observer {
            adapter.setData(
                    it, !showBookmarks, notificationModel.notificationNumber.value!!.toInt()
            )
            updateRecyclerViewVisibility()
        })
        // A change in the unread count rebuilds the adapter data with the current communications,
        // so the list must already have been set.
        notificationModel.notificationNumber.observe(this, Observer {
            adapter.setData(communicationModel.communications.value!!, !showBookmarks, it)
        })
        configureList()
        setShouldLoadMoreIfNeeded()
        // When the fragment instance survives with a page already loaded, this skips the reload
        // and keeps the existing paging state.
        if (currentPage == 0) {
            // Fills the list from the model before the first page request finishes.
            communicationModel.updateCommunications(false)
            loadFirstPage()
        }

    }

    override fun onResume() {
        super.onResume()
        // Resets the stored unread count each time the wall becomes visible.
        PreferencesUtils.set("unreadCommunicationsCount", 0)
    }

    override fun getLayoutResource(): Int =
        R.layout.fragment_wall

    override fun configureStyle() {
        val separatorColor = styleManager.colorForKey("wall.separator")
        requireView().findViewById<FrameLayout>(R.id.rootLayout)
                .setBackgroundColor(separatorColor)

        requireView().findViewById<NoDataView>(R.id.noDataView).configure(
                "ui/placeholders/wall.png", localized("MessagesViewController.placeholder.caption"), assetsManager
        )
    }

    private fun configureList() {
        val layoutManager = NoAnimationLinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val communicationPadding =
                resources.getDimensionPixelSize(R.dimen.wall_list_communication_padding)
        adapter.setItemMargin(communicationPadding)
        // Enabled up front; setShouldLoadMoreIfNeeded narrows it to currentPage < totalPages once
        // paging is known.
        adapter.setShouldLoadMore(true)

        val drawable = GradientDrawable()
        drawable.setColor(styleManager.colorForKey("wall.communications.separator"))
        // The divider is 2 pixels wide, and its height comes from the dimension resource.
        drawable.setSize(2, resources.getDimensionPixelSize(R.dimen.wall_item_divider_height))
        // clean previous decorator
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount > 0) {
            // configureList also runs from updatePadding after a configuration change. Without
            // this removal the dividers would stack. Only index 0 is removed, so it relies on this
            // being the list's single decorator.
            requireView().findViewById<RecyclerView>(R.id.recyclerView).removeItemDecorationAt(0)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                DividerItemDecorator(
                        context, drawable, 0, false, false
                )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val color = styleManager.colorForKey("pullToRefresh.arrow")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(
                color
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setOnRefreshListener(this)

        adapter.setOnLoadMoreListener(this)
    }

    private fun loadFirstPage() {
        // Refreshing or toggling bookmarks restarts paging from the first page.
        currentPage = 0
        totalPages = 1

        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                    true
        }

        // The chain loads the first page, then runs Home.refresh, then does the UI cleanup. For
        // learners who are not guests and when the social API is enabled, it then fetches the
        // unread notification count.
        val request = Wall.getCommunications(
                currentPage, COMMUNICATION_PER_PAGE, showBookmarks
        ).doOnNext {
            // optInt returns 0 for a missing key. If both keys are missing, 0 < 0 is false and
            // load-more turns off.
            currentPage = it.optInt("page")
            totalPages = it.optInt("pagecount")
            LogUtils.e("PWET", "first do on next")
        }.flatMap { Home.refresh(!showBookmarks, false) }.doFinally {
            // doFinally also runs on error or disposal. The null check skips all UI work once the
            // fragment's view is gone.
            if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) == null) {
                return@doFinally
            }
            communicationModel.updateCommunications(showBookmarks)
            setShouldLoadMoreIfNeeded()
            // post queues the scroll to run later on the UI thread. The view is checked again
            // because it may have been destroyed by then.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).post {
                if (view?.findViewById<RecyclerView>(
                        R.id.recyclerView
                    ) != null
                ) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            .smoothScrollToPosition(0)
                }
            }
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                        false
            }
        }.filter {
            // Guests, and apps with the social API disabled, stop here. The spinner and list
            // cleanup above have already been arranged.
            !Learner.currentLearner().learnerLoggedAsGuest() && !AppConfig.sharedInstance()
                    .disableSocialApi()
        }.flatMap { Social.getNotificationsUnreadNumber() }.doOnNext {
            // Setting the count triggers the notificationNumber observer, which rebuilds the
            // adapter data.
            notificationModel.notificationNumber.value = it.response.count
        }

        // Only errors are handled, because each successful step does its work in doOnNext or
        // doFinally.
        val disposable = request.subscribeBy(onError = {
            it.printStackTrace()
            AlertsUtils.networkError()
        })

        manageObservable(disposable)
    }

    private fun updateRecyclerViewVisibility() {
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView) != null
                && requireView().findViewById<NoDataView>(R.id.noDataView) != null
        ) {
            // An empty adapter swaps the list for the placeholder view, and a non-empty one swaps
            // them back.
            if (adapter.count == 0) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                requireView().findViewById<NoDataView>(R.id.noDataView).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                        View.VISIBLE
                requireView().findViewById<NoDataView>(R.id.noDataView).visibility =
                        View.GONE
            }
        }
    }

    internal fun setShouldLoadMoreIfNeeded() {
        // For example, page 2 of pagecount 3 allows loading more, while page 3 of 3 turns it off.
        adapter.setShouldLoadMore(currentPage < totalPages)
    }

    override fun onRefresh() {
        loadFirstPage()
    }

    override fun onLoadMore() {
        if (currentPage < totalPages) {
            // The size before loading is used to work out which adapter rows are new.
            val oldNumberOfCommunications = communicationModel.communications.value!!.size

            val request = Wall.getCommunications(
                    currentPage + 1, COMMUNICATION_PER_PAGE, showBookmarks
            ).doFinally {
                // This runs on success and on error alike. After a failure the size difference is
                // usually 0, so no rows are reported as inserted.
                communicationModel.updateCommunications(showBookmarks)
                // Outside bookmark mode, communications start two adapter rows further down. For
                // example, with 10 old items and no bookmarks, itemStart is 12, and a new size of
                // 20 reports 10 inserted rows.
                val itemStart = oldNumberOfCommunications + if (showBookmarks) {
                    0
                } else {
                    2
                }
                adapter.moreDataLoadedFix(
                        itemStart, communicationModel.communications.value!!.size - oldNumberOfCommunications
                )
                setShouldLoadMoreIfNeeded()
            }

            // Each successful page moves currentPage forward, so the next onLoadMore asks for the
            // page after it.
            val disposable = request.subscribeBy(onError = {
                it.printStackTrace()
                AlertsUtils.networkError()
            }, onNext = {
                currentPage = it.optInt("page")
                totalPages = it.optInt("pagecount")
            })

            manageObservable(disposable)
        } else {
            // Reached when every page is loaded. It stops further load-more callbacks and
            // refreshes the placeholder state.
            setShouldLoadMoreIfNeeded()
            updateRecyclerViewVisibility()
        }
    }

    // Options menu methods

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Without multi-training no menu is inflated, so bookmark mode cannot be toggled.
        if (configurationManager.multiTrainingEnabled()) {
            val menuId = if (Learner.currentLearner().learnerLoggedAsGuest()) {
                R.menu.fragment_menu_wall_guest
            } else {
                R.menu.fragment_menu_wall
            }
            inflater.inflate(menuId, menu)
            for (index in 0 until menu.size()) {
                val menuItem = menu.getItem(index)
                // Matches the bookmark icon to the current showBookmarks value, which can already
                // be true when the menu is rebuilt.
                if (menuItem.itemId == R.id.action_bookmark) {
                    updateMenuOption(menuItem)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_bookmark) {
            // Flipping the filter discards the current pages, because loadFirstPage resets paging
            // and reloads.
            showBookmarks = !showBookmarks
            updateMenuOption(item)
            loadFirstPage()
        }
        // The item is not reported as consumed; the result comes from the superclass.
        return super.onOptionsItemSelected(item)
    }

    private fun updateMenuOption(item: MenuItem) {
        // With no context the icon is left unchanged.
        context?.let {
            val icon = if (showBookmarks) {
                R.drawable.ic_wall_bookmark_selected
            } else {
                R.drawable.ic_wall_bookmark
            }
            item.icon = ContextCompat.getDrawable(it, icon)
            val colorKey = if (showBookmarks) {
                "navbar.icon.selected"
            } else {
                "navbar.icon.default"
            }
            DrawableUtils.tintMenuIcon(item, styleManager.colorForKey(colorKey))
        }
    }

    override fun leftButtonMode(): ActionBarController.LeftButtonMode {
        return if (configurationManager.hasCustomHome()) {
            ActionBarController.LeftButtonMode.HOME
        } else {
            ActionBarController.LeftButtonMode.HIDDEN
        }
    }


    override fun backStackCode(): String {
        return BackstackCode.COMMUNICATION_LIST
    }

    override fun handleOptions() {
        // If the options hold a non-empty communication UID that resolves to an entity, that
        // communication is opened.
        options?.getString("communication")?.let {
            if (!TextUtils.isEmpty(it)) {
                val communication =
                        EntitiesFactory.entityForUID("Communication", it) as Communication?
                communication?.run {
                    NavigationUtils.showCommunications(context, this, 4)
                }
            }
        }
        // Clearing the options makes the deep link act once, even if handleOptions runs again.
        options = null
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePadding()
    }

    private fun updatePadding() {
        // The 100 ms delay lets the new configuration lay out first. The first visible position is
        // saved, the list is reconfigured with the new resources, and the list is scrolled back to
        // that position.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed({
            val layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            configureList()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(firstVisible)
        }, 100)
    }

    companion object {

        /**
         * Page size sent with every Wall.getCommunications request.
         */
        private const val COMMUNICATION_PER_PAGE = 10

        // Instantiation

        fun newInstance(): WallFragment {
            return WallFragment()
        }

        /**
         * Options are nested under "arg_options". Null options leave an empty arguments bundle.
         */
        fun newInstance(options: Bundle?): WallFragment {
            val bundle = Bundle()
            options?.let {
                bundle.putBundle("arg_options", it)
            }
            val fragment = WallFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun tabItem(): BottomNavigationItemDescription {
        return BottomNavigationItemDescription.WALL
    }

    override fun showTabs(): Boolean = true

    override fun analyticsScreenViewName(): String = "Wall"
}
