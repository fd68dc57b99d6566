// Stand-in for InfiniteRecyclerView's InfiniteAdapter: asks for more data when a row near the end is bound and shows
// a loading row after the data until the caller reports the new rows.
package com.iamtheib.infiniterecyclerview;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class InfiniteAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Kept apart from the subclasses' types, which are their own values. */
    protected static final int VIEW_TYPE_LOADING = Integer.MAX_VALUE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mShouldLoadMore = true;
    /** True from the request for more data until moreDataLoaded; the loading row shows meanwhile. */
    private boolean mIsLoading;

    public abstract VH getLoadingViewHolder(ViewGroup parent);

    public abstract VH onCreateView(ViewGroup parent, int viewType);

    /** Number of data rows, the loading row left out. */
    public abstract int getCount();

    public abstract int getViewType(int position);

    /** How close to the last data row a bound row must be to ask for more. */
    public int getVisibleThreshold() {
        return 5;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** With false, no more data is asked for, and a loading row still shown goes. */
    public void setShouldLoadMore(boolean shouldLoadMore) {
        mShouldLoadMore = shouldLoadMore;
        if (!shouldLoadMore && mIsLoading) {
            mIsLoading = false;
            notifyItemRemoved(getCount());
        }
    }

    /**
     * Ends the loading. The new rows may already have been announced by the caller's own list update, so the whole
     * list is refreshed rather than announced twice.
     */
    public void moreDataLoaded(int positionStart, int itemCount) {
        mIsLoading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getCount() + (mIsLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLoading && position == getCount() ? VIEW_TYPE_LOADING : getViewType(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_LOADING ? getLoadingViewHolder(parent) : onCreateView(parent, viewType);
    }

    /**
     * Subclasses bind their rows, then call this. Binding a row within the threshold of the end asks for more; the
     * listener is called after the layout under way, as the list can't change during it.
     */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (!mShouldLoadMore || mIsLoading || mOnLoadMoreListener == null) return;
        if (position >= getCount() - getVisibleThreshold()) {
            mIsLoading = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsLoading && mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore();
                }
            });
        }
    }
}
