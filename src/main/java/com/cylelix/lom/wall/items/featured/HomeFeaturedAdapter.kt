/*
 * Supplies ViewPager pages for a list of featured communications. Each page is a new
 * HomeFeaturedView bound to the communication at that position. setData replaces the list, and
 * getItemPosition then forces every page to be rebuilt.
 */
package com.cylelix.lom.wall.items.featured

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.cylelix.lom.data.model.impl.Communication

class HomeFeaturedAdapter(private val context: Context): PagerAdapter() {

    /**
     * The list stays null until setData runs. getCount returns 0 while it is null, so the pager
     * requests no pages.
     */
    private var data: List<Communication>? = null

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val view = HomeFeaturedView(context)
        view.bind(data!!.get(position))
        collection.addView(view)
        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View?)
    }

    override fun getCount(): Int {
        return if(data == null) 0 else data!!.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Two pages match when they hold equal communications.
        return (view as HomeFeaturedView).communication == (obj as HomeFeaturedView).communication
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The page title is the communication's uid.
        return this.data!!.get(position).uid
    }

    fun setData(communications: List<Communication>?) {
        this.data = communications
        notifyDataSetChanged()
    }

    override fun getItemPosition(obj : Any ) : Int {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so new data appears even at positions that have not changed.
        return PagerAdapter.POSITION_NONE
    }
}
