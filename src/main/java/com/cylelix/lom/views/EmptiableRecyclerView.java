/*
 * RecyclerView that switches between itself and a separate empty view depending on whether its
 * adapter holds items. setAdapter moves a single data observer from the old adapter to the new one
 * and checks at once. Every later change notification checks the item count again, showing the
 * empty view and hiding the list at zero, and the reverse otherwise. Nothing changes until both an
 * adapter and an empty view are set.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptiableRecyclerView extends RecyclerView {
    private View emptyView;
    /**
     * The adapter the observer is registered with, kept so it can be unregistered when the adapter
     * is replaced.
     */
    private Adapter<?> observedAdapter;

    public EmptiableRecyclerView(Context context) {
        super(context);
    }

    public EmptiableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptiableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is moved from the previously observed adapter to the new one.
        if ( null != observedAdapter )
            observedAdapter.unregisterAdapterDataObserver(emptyObserver);
        observedAdapter = adapter;
        super.setAdapter(adapter);
        if ( null != adapter )
            adapter.registerAdapterDataObserver(emptyObserver);
        // Checks right away, because registering an observer does not send a notification.
        emptyObserver.onChanged();
    }

    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            updateVisibility();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            updateVisibility();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateVisibility();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            updateVisibility();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateVisibility();
        }

        @Override
        public void onChanged() {
            updateVisibility();
        }

        // Returns without changes if the adapter or empty view is missing. An adapter with 0 items
        // shows the empty view and sets this list GONE; with any items, the empty view is set
        // GONE.
        private void updateVisibility() {
            Adapter<?> adapter = getAdapter();
            if (adapter == null || emptyView == null) {
                return;
            }

            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            }
            else {
                emptyView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Changes no visibility here; the empty view takes part from the next setAdapter call or
     * adapter notification.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
