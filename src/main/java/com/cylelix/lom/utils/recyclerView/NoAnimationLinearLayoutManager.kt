/*
 * A LinearLayoutManager whose only change is that it reports no support for predictive item
 * animations. Its three constructors pass their arguments unchanged to the matching
 * LinearLayoutManager constructors.
 */
package com.cylelix.lom.utils.recyclerView

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

public class NoAnimationLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, @RecyclerView.Orientation orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )
    
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
