/*
 * Displays a paged list of notifications, with pull-to-refresh, backed by a view model shared with
 * the host activity. onActivityCreated obtains the model and observes its count and list; these
 * observers are what feed the adapter. Refresh, load-more, the mark-all-read menu item and
 * item-click events each call a model method through manageObservable. The list observer then
 * picks up the resulting changes. The model is only assigned in onActivityCreated, so every later
 * callback depends on that having run first.
 */
package com.cylelix.lom.wall.notifications

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.iamtheib.infiniterecyclerview.InfiniteAdapter
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.events.notifications.NotificationItemClickEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.recyclerView.NoAnimationLinearLayoutManager
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator
import com.cylelix.lom.wsTom.services.response.social.notifications.Notification
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_wall_notifications.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationsFragment : AbstractFragment(), SwipeRefreshLayout.OnRefreshListener, InfiniteAdapter.OnLoadMoreListener {

    private val styleManager = StyleManager.sharedInstance()

    /**
     * Created once per fragment instance, so the same adapter is reattached if the view is
     * rebuilt.
     */
    private val adapter: NotificationsAdapter = NotificationsAdapter()

    /**
     * Throws if read before onActivityCreated has assigned it.
     */
    lateinit var model: NotificationViewModel

    /**
     * Ensures the automatic first refresh happens once per fragment instance, even if
     * onActivityCreated runs again for a new view.
     */
    private var firstLaunch = true

    override fun getLayoutResource(): Int {
        return R.layout.fragment_wall_notifications
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity rather than the fragment, so other users within the same activity
        // get this same instance.
        model = ViewModelProviders.of(requireActivity()).get(NotificationViewModel::class.java)
        // Requires notificationNumber to already hold a value; the menu is shown only when the
        // count is above zero.
        setHasOptionsMenu((model.notificationNumber.value as Int) > 0)

        model.notificationNumber.observe(this, Observer<Int> {
            view!!.notificationSectionItem.bind(it)
            setHasOptionsMenu(it > 0)
        })

        // The list observer diffs by size to report appended rows. With 20 rows shown and 40
        // received, previousCount is 20, so 20 new rows are reported starting at position 20.
        // Paging continues while offset is below totalCount: for example, offset 40 and totalCount
        // 55 keeps loading enabled.
        model.notifications.observe(this, Observer<ArrayList<Notification>> {
            val previousCount = adapter.count
            adapter.updateList(it)
            adapter.moreDataLoaded(previousCount, it.size - previousCount)
            adapter.setShouldLoadMore(model.offset < model.totalCount)
            // Stops the spinner on success; the error path in onRefresh stops it otherwise.
            view!!.swipeRefreshLayout.isRefreshing = false
        })

        if (firstLaunch) {
            // The spinner is shown before the request starts, so it is visible until the list
            // observer or the error handler clears it.
            view!!.swipeRefreshLayout.isRefreshing = true
            onRefresh()
            firstLaunch = false
        }

        configureRecyclerView()
    }

    override fun onStart() {
        super.onStart()
        // Click events are received only between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_menu_notifications, menu)
        DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_allRead) {
            // On success every row is rebound so each one reflects its read state; errors are
            // ignored.
            manageObservable(model.markAllNotificationsAsRead()
                    .subscribeBy(
                            onNext = { adapter.notifyDataSetChanged() },
                            onError = {}
                    ))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun configureStyle() {
        val backgroundColor = styleManager.colorForKey("search.background")
        view?.setBackgroundColor(backgroundColor)
        // Sets the icon, text and tint of the empty-state view that updateRecyclerViewVisibility
        // toggles.
        view!!.noDataView.configure(
                R.drawable.ic_alert_push,
                localized("wall.notification.noResults"),
                null, null, null,
                StyleManager.sharedInstance().colorForKey("emptyState.picto")
        )
    }

    private fun configureRecyclerView() {
        view!!.recyclerView.layoutManager = NoAnimationLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.recyclerView.adapter = adapter

        val color = StyleManager.sharedInstance().colorForKey("pullToRefresh.arrow")
        view!!.swipeRefreshLayout.setColorSchemeColors(color)
        view!!.swipeRefreshLayout.setOnRefreshListener(this)

        val heightDivider = resources.getDimensionPixelSize(R.dimen.header_list_divider_height)
        val horizontalDividerMargin = resources.getDimensionPixelSize(R.dimen.header_list_divider_horizontal_padding)
        // The divider is a solid square of divider height, inset horizontally by the padding on
        // both sides.
        val darkDivider = GradientDrawable()
        darkDivider.setColor(StyleManager.sharedInstance().colorForKey("wall.comments.items.separator"))
        darkDivider.setSize(heightDivider, heightDivider)
        val insetDivider = InsetDrawable(darkDivider, horizontalDividerMargin, 0, horizontalDividerMargin, 0)
        view!!.recyclerView.addItemDecoration(DividerItemDecorator(context, insetDivider, 0, false, false))
        // Registers this fragment's onLoadMore with the adapter's infinite scrolling.
        adapter.setOnLoadMoreListener(this)
    }

    /**
     * Shows the empty-state view instead of the list whenever the adapter holds zero items. It is
     * called after each refresh or load emission.
     */
    fun updateRecyclerViewVisibility() {
        view!!.let {
            if (it.recyclerView != null && it.noDataView != null) {
                if (adapter.count == 0) {
                    it.recyclerView.visibility = View.GONE
                    it.noDataView.visibility = View.VISIBLE
                } else {
                    it.recyclerView.visibility = View.VISIBLE
                    it.noDataView.visibility = View.GONE
                }
            }
        }
    }

    override fun onRefresh() {
        // Offset 0 restarts paging from the first page.
        manageObservable(model.retrieveUnreadNotificationsNumberAndRetrieveNotifications(0)
                .subscribeBy(
                        onNext = { updateRecyclerViewVisibility() },
                        onError = {
                            view?.let {
                                // On failure the spinner is stopped here, because the list
                                // observer never fires.
                                it.swipeRefreshLayout.isRefreshing = false
                                updateRecyclerViewVisibility()
                            }
                        }
                ))
    }

    override fun onLoadMore() {
        // The request is delayed by 1000 ms and posted on the recycler view. Errors are ignored,
        // which leaves the adapter's load-more state unchanged.
        view!!.recyclerView.postDelayed({
            manageObservable(model.retrieveNotifications()
                    .subscribeBy(
                            onNext = { updateRecyclerViewVisibility() },
                            onError = {}
                    ))
        }, 1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotificationItemClickEvent) {
        // Every click event hands the tapped notification to the model, which is delivered on the
        // main thread.
        manageObservable(model.getCommentAndSetNotificationAsRead(event.notification)
                .subscribeWith(SimpleDisposableObserver()))
    }

    /**
     * Screen name reported for analytics.
     */
    override fun analyticsScreenViewName(): String = "Notifications"

    companion object {
        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }

}
