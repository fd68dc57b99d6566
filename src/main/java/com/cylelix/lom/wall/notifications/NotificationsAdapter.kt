/*
 * A RecyclerView adapter based on InfiniteAdapter that shows Notification items in
 * NotificationItem views, plus a loading row borrowed from WallAdapter. The list can be replaced
 * wholesale with setData or updated through DiffUtil with updateList, where rows are matched by
 * identifier. The adapter handles no clicks itself: each holder posts a NotificationItemClickEvent
 * to the default EventBus for a subscriber elsewhere.
 */
package com.cylelix.lom.wall.notifications

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.iamtheib.infiniterecyclerview.InfiniteAdapter
import com.cylelix.lom.events.notifications.NotificationItemClickEvent
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.wall.WallAdapter
import com.cylelix.lom.wall.notifications.items.NotificationItem
import com.cylelix.lom.wsTom.services.response.social.notifications.Notification
import org.greenrobot.eventbus.EventBus

class NotificationsAdapter : InfiniteAdapter<RecyclerView.ViewHolder>() {
    private var data: MutableList<Notification> = mutableListOf()

    companion object {

        const val TYPE_NOTIFICATION = -1
        const val TYPE_UNKNOWN = -2

    }

    /**
     * Keeps the last bound notification for click events. setData must run before any click
     * arrives, because notification is lateinit.
     */
    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private lateinit var notification: Notification

        fun setData(notification: Notification) {
            this.notification = notification
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            EventBus.getDefault().post(NotificationItemClickEvent(notification))
        }
    }

    /**
     * Copies the incoming list, so later changes to the caller's list do not reach the adapter.
     * The whole list is redrawn without animations.
     */
    fun setData(notifications: List<Notification>) {
        data.clear()
        this.data = notifications.toMutableList()
        notifyDataSetChanged()
    }

    inner class MyDiffCallback(private val oldNotification: List<Notification>, private val newNotification: List<Notification>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldNotification.size
        }

        override fun getNewListSize(): Int {
            return newNotification.size
        }

        /**
         * Rows match by identifier. Contents are then compared with Notification's equals.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldNotification[oldItemPosition].identifier ==
                    newNotification[newItemPosition].identifier
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldNotification[oldItemPosition] == newNotification[newItemPosition]
        }
    }

    fun updateList(newList: List<Notification>) {
        // The diff must be calculated before data is cleared, because the callback holds this same
        // list as the old list. Clearing first would make every row look newly inserted.
        val result = DiffUtil.calculateDiff(MyDiffCallback(data, newList))
        data.clear()
        data.addAll(newList)
        result.dispatchUpdatesTo(this)
    }

    override fun getViewType(position: Int): Int {
        // data is typed as Notification, so every position resolves to TYPE_NOTIFICATION.
        return (data[position] as? Notification)?.let { TYPE_NOTIFICATION } ?: run { TYPE_UNKNOWN }
    }

    /**
     * Every view type gets a NotificationItem inside a NotificationViewHolder, sized full width
     * with wrap-content height.
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = NotificationItem(parent.context)
        val holder: RecyclerView.ViewHolder = NotificationViewHolder(view)
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = params
        return holder
    }

    /**
     * Payloads are ignored, so partial updates rebind the whole row. The call then delegates to
     * the two-argument super method.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        when (getItemViewType(position)) {
            TYPE_NOTIFICATION -> {
                val notification = data[position]
                (holder.itemView as NotificationItem).bind(notification)
                (holder as NotificationViewHolder).setData(notification)
            }
            TYPE_UNKNOWN -> {
                // Nothing
            }
        }
        super.onBindViewHolder(holder, position)
    }

    override fun getLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return WallAdapter.LoadingViewHolder(SearchLoadingView(parent.context))
    }

    override fun getCount(): Int {
        return data.size
    }

}
