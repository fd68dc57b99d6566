/*
 * Feeds the wall's RecyclerView from one mixed list: an optional carousel marker string, then an
 * optional unread-notification count as an Int, then the communications. setData rebuilds a
 * pending list, and updateList diffs it against the shown list with DiffUtil, copies it over and
 * dispatches only the changes. getViewType maps each element's Kotlin type to a view type, and
 * onCreateView turns that type into a view, using reflection for communication items.
 * onBindViewHolder binds by holder class and sets margins, while InfiniteAdapter supplies paging
 * with a SearchLoadingView row.
 */
package com.cylelix.lom.wall

import android.content.Context
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.iamtheib.infiniterecyclerview.InfiniteAdapter
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.ArticleLayoutType
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.wall.items.WallNotificationsItem
import com.cylelix.lom.wall.items.common.WallItemInterface
import com.cylelix.lom.wall.items.featured.HomeCarouselView

class WallAdapter : InfiniteAdapter<ViewHolder>() {

    companion object {
        /**
         * Negative codes for rows that are not communications. getViewType returns TYPE_UNKNOWN
         * for any element that is not a String, Int or Communication.
         */
        private const val TYPE_FEATURED_CAROUSEL = -1
        private const val TYPE_UNKNOWN = -2
        private const val TYPE_NOTIFICATIONS = -3
    }

    /**
     * data is the list currently shown; setData rebuilds newData, which is then compared against
     * data. Both hold String, Int and Communication elements.
     */
    private val data = mutableListOf<Any>()
    private val newData = mutableListOf<Any>()
    /**
     * Left and right margin for communication rows only; it stays -1 until setItemMargin is
     * called.
     */
    private var itemMargin = -1

    fun setItemMargin(margin: Int) {
        itemMargin = margin
    }

    /**
     * The order is fixed: carousel marker, then notification count, then communications. The
     * marker is added only when the Realm holds featured communications, and the count only for a
     * non-guest learner with the social API enabled. With showFeatured true, featured items
     * present, a logged-in learner and three communications, the result is ["Carousel", unread,
     * c1, c2, c3].
     */
    fun setData(communications: List<Communication>, showFeatured: Boolean, unreadNotifications: Int) {
        newData.clear()
        if (showFeatured) {
            val realmManager = RealmManager.sharedInstance()
            if (Communication.featuredCommunications(realmManager.defaultRealm).size > 0) {
                // The string's value is only a marker, because getViewType treats any String as
                // the carousel.
                newData.add("Carousel")
            }
            if (!Learner.currentLearner().learnerLoggedAsGuest() && !AppConfig.sharedInstance().disableSocialApi()) {
                newData.add(unreadNotifications)
            }
        }
        newData.addAll(communications)
        updateList()
    }

    inner class MyDiffCallback(private val oldCommunication: List<Any?>, private val newCommunication: List<Any?>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldCommunication.size
        }

        override fun getNewListSize(): Int {
            return newCommunication.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldObject = oldCommunication[oldItemPosition]
            val newObject = newCommunication[newItemPosition]
            // Communications match by uid, and marker strings match by equality. Any two counts
            // match each other, so a new unread number updates the same row instead of removing
            // and inserting it. Elements of different types never match.
            if (oldObject is Communication && newObject is Communication) {
                return oldObject.uid == newObject.uid
            }
            if (oldObject is String && newObject is String) {
                return oldObject == newObject
            }
            return if (oldObject is Int && newObject is Int) {
                true
            } else false
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldObject = oldCommunication[oldItemPosition]
            val newObject = newCommunication[newItemPosition]
            // Non-communications are compared with ==, so an unread count going from 3 to 5
            // reports changed contents. Communications must first be equal under their own equals,
            // then also agree on counts, favorite flag and title.
            val result = oldObject == newObject
            return if (result && oldObject is Communication && newObject is Communication) {
                oldObject.commentsCount == newObject.commentsCount
                        && oldObject.likesCount == newObject.likesCount
                        && oldObject.sharesCount == newObject.sharesCount
                        && oldObject.viewsCount == newObject.viewsCount
                        && oldObject.isFavorite == newObject.isFavorite
                        && oldObject.title == newObject.title
            } else result

        }
    }

    private fun updateList() {
        // The diff must be computed before data is overwritten, because the callback reads data as
        // the old list.
        val diffResult = DiffUtil.calculateDiff(MyDiffCallback(data, newData))
        data.clear()
        data.addAll(newData)
        // Dispatching after the swap means the adapter already reports the new contents when
        // RecyclerView applies the changes.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Built-in types get fixed views. Any other code is looked up first in WallItemType and, if
     * that has no item class, in ArticleLayoutType. The class is then built through its Context
     * constructor. A missing class or constructor becomes an IllegalStateException.
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_NOTIFICATIONS -> {
                NotificationsViewHolder(WallNotificationsItem(parent.context))
            }
            TYPE_FEATURED_CAROUSEL -> {
                val homeCarouselView = HomeCarouselView(parent.context)
                CarouselViewHolder(homeCarouselView)
            }
            else -> {
                val view: View
                try {
                    val wallItemType = WallItemType.fromInteger(viewType)
                    var classType: Class<*>? = wallItemType.itemClass
                    if (classType == null) {
                        classType = ArticleLayoutType.fromInteger(viewType).itemClass
                    }


                    val constructor = classType!!.getDeclaredConstructor(Context::class.java)
                    view = constructor.newInstance(parent.context) as View

                } catch (e: Exception) {
                    throw IllegalStateException("Error while generating wall item", e)
                }
                CommunicationViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // New layout params are made on each bind, so a recycled holder never keeps margins from
        // an earlier row. Only communication rows get itemMargin on the left and right.
        val layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        if (holder is CarouselViewHolder) {
            (holder.itemView as HomeCarouselView).refreshFeaturedContent()
        } else if (holder is NotificationsViewHolder) {
            val noticationsData = data[position] as Int
            (holder.itemView as WallNotificationsItem).bind(noticationsData)
            holder.setData(noticationsData)
        } else if (holder is CommunicationViewHolder) {
            val message = data[position] as Communication
            (holder.itemView as WallItemInterface).bind(message)
            holder.setData(message)
            layoutParams.leftMargin = itemMargin
            layoutParams.rightMargin = itemMargin
        }

        holder.itemView.layoutParams = layoutParams
        super.onBindViewHolder(holder, position)
    }

    override fun getLoadingViewHolder(parent: ViewGroup): ViewHolder {
        return LoadingViewHolder(SearchLoadingView(parent.context))
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Articles take their code from their layout type, and all other communications from their
     * communication type. onCreateView tries WallItemType first, so a layout code equal to a
     * WallItemType code that has an item class would build that class instead.
     */
    override fun getViewType(position: Int): Int {
        val element = data[position]
        return when (element) {
            is String -> {
                TYPE_FEATURED_CAROUSEL
            }
            is Int -> {
                TYPE_NOTIFICATIONS
            }
            is Communication -> {
                if (element.communicationType() === WallItemType.ARTICLE) {
                    element.layoutType().intValue
                } else element.communicationType().intValue

            }
            else -> {
                TYPE_UNKNOWN
            }
        }
    }

    /**
     * Clears InfiniteAdapter's private mIsLoading flag by reflection. getDeclaredField throws
     * NoSuchFieldException if InfiniteAdapter has no field of that name.
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun moreDataLoadedFix(positionStart: Int, itemCount: Int) {
        // Trick to reset the mIsLoading in the adapter
        val mIsLoading = InfiniteAdapter::class.java.getDeclaredField("mIsLoading")
        mIsLoading.isAccessible = true
        mIsLoading.set(this, false)
        // Reports one item removed at positionStart without changing data.
        notifyItemRemoved(positionStart)
    }

    override fun getVisibleThreshold(): Int {
        return 2
    }

    class LoadingViewHolder(itemView: View) : ViewHolder(itemView)

    class CommunicationViewHolder(itemView: View) :
        ViewHolder(itemView),
        OnClickListener {

        private lateinit var message: Communication

        /**
         * Push communications get no click listener, so tapping them does nothing; every other
         * type opens the communication.
         */
        fun setData(message: Communication) {
            this.message = message
            when (message.communicationType()) {
                WallItemType.PUSH -> itemView.setOnClickListener(null)
                else -> itemView.setOnClickListener(this)
            }
        }

        override fun onClick(v: View) {
            // message is lateinit, so setData must run before any click; onBindViewHolder calls it
            // for every holder of this class.
            NavigationUtils.showCommunications(v.context, message, 4)
        }
    }

    class CarouselViewHolder(itemView: View) : ViewHolder(itemView)

    class NotificationsViewHolder(itemView: View) :
            ViewHolder(itemView),
            OnClickListener {

        private var unreadNotifications: Int = 0

        fun setData(unreadNotifications: Int) {
            this.unreadNotifications = unreadNotifications
            // Attaches the listener that opens the notifications screen through NavigationUtils.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            NavigationUtils.showNotifications()
        }
    }
}
