/*
 * Builds the footer row a RecyclerView shows while more wall items load. Construction inflates the
 * loading layout into this LinearLayout, then styles its title and progress bar; attaching to the
 * window later stretches the row to the full list width.
 */
package com.cylelix.lom.wall

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager

class WallAdapterLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Runs only once the row is attached, so the parent has supplied layout params; the cast
     * requires a RecyclerView parent and fails for any other params type.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Force match parent for RecyclerView
        (layoutParams as RecyclerView.LayoutParams).apply {
            width = RecyclerView.LayoutParams.MATCH_PARENT
            // Assigning the params back, not just changing their width, makes the view request a
            // new layout.
            layoutParams = this
        }
    }

    // ----------------------------------
    // Initialisation
    // ----------------------------------

    private fun configureStyle() {
        findViewById<TextView>(R.id.titleView).style("wall.loadMore.text")
        findViewById<TextView>(R.id.titleView).text = "globals.loading".localized()

        DrawableUtils.tintProgressBar(findViewById<ProgressBar>(R.id.progressView), StyleManager.sharedInstance().colorForKey("wall.loadMore.progress"))
    }

    init {
        // Inflation must come first, because configureStyle looks up the title and progress views
        // that this adds.
        inflate(context, R.layout.view_wall_adapter_loading, this)
        configureStyle()
    }
}
