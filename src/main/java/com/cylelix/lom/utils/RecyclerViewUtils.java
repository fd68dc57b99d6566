/*
 * Adds swipe-left-to-delete to a RecyclerView and fills the gap left while the remaining rows
 * animate into place. A subclass of SwipeToDeleteRecyclerViewAdapter supplies its backing list,
 * and the ItemTouchHelper built by setUpItemTouchHelper reports each swipe to it. The adapter
 * passes the swiped item to its listener without removing it; removing it is left to
 * removeFromAdapter. Throughout the swipe the callback paints a red strip with a white clear icon
 * behind the row. The decoration from setUpAnimationDecoratorHelper paints red over the space that
 * opens between rows while the item animator runs.
 */
package com.cylelix.lom.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.R;

import java.util.List;

public class RecyclerViewUtils {

    /**
     * Base adapter for swipe-to-delete lists; the list from getItems must be the adapter's live
     * data so that positions line up with what is shown.
     */
    public abstract static class SwipeToDeleteRecyclerViewAdapter extends RecyclerView.Adapter {

        private RecyclerViewSwipeListener swiperListener;

        /**
         * Only reports the swipe, passing the item at that position; the row stays in the list
         * until removeFromAdapter is called.
         */
        public void notifyItemSwiped(int adapterPosition) {
            if (swiperListener != null) {
                swiperListener.onItemSwiped(adapterPosition, getItems().get(adapterPosition));
            }
        }

        /**
         * Removes from the backing list first and then notifies, so the adapter's count already
         * matches when RecyclerView runs the removal animation.
         */
        public void removeFromAdapter(int adapterPosition) {
            getItems().remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
        }

        /**
         * Holds a single listener; a later call replaces the earlier one.
         */
        public void addSwipeListener(RecyclerViewSwipeListener swiperListener) {
            this.swiperListener = swiperListener;
        }

        /**
         * Must return a mutable list, because removeFromAdapter removes from it directly.
         */
        public abstract List getItems();

        public interface RecyclerViewSwipeListener {
            void onItemSwiped(int adapterPosition, Object item);
        }
    }

    /**
     * Decides per row whether a swipe may start; getSwipeDirs asks it on each swipe attempt.
     */
    public abstract static class SwipeBlocker {
        public abstract boolean canBeSwiped(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Builds the helper, but the caller still has to attach it to the list. The list's adapter
     * must extend SwipeToDeleteRecyclerViewAdapter, since onSwiped casts to it.
     */
    public static ItemTouchHelper setUpItemTouchHelper(final RecyclerView _RecyclerView, final SwipeBlocker _SwipeBlocker) {

        // No drag directions and only LEFT for swipes, so rows can't be reordered and only swipe
        // from right to left.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            // Set by init so that the drawables and the margin are loaded once, on the first frame
            // that draws.
            boolean initiated;

            // Runs lazily from onChildDraw, taking the context and resources from the RecyclerView
            // that was passed in.
            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(_RecyclerView.getContext(), R.drawable.ic_clear);
                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                xMarkMargin = (int) _RecyclerView.getResources().getDimension(R.dimen.recycler_view_swipe_delete_icon_margin);
                initiated = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 disables swiping for this row; otherwise the LEFT direction given to
                // the constructor applies.
                if (_SwipeBlocker.canBeSwiped(recyclerView, viewHolder)) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                } else {
                    return 0;
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position comes from the holder at swipe time and is passed on to the
                // adapter, which looks the item up in getItems.
                int position = viewHolder.getAdapterPosition();
                ((SwipeToDeleteRecyclerViewAdapter) _RecyclerView.getAdapter()).notifyItemSwiped(position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // -1 means the holder no longer has an adapter position, for instance while its
                // removal is animating, so nothing is painted for it.
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }
                if (!initiated) {
                    init();
                }
                // dX is negative on a left swipe, so the strip grows from the right edge:
                // right=1080 and dX=-300 give red from x 780 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int xMarkWidth = xMark.getIntrinsicWidth();
                int xMarkHeight = xMark.getIntrinsicWidth();
                // The icon sits xMarkMargin in from the right edge and is centred vertically: a
                // 200 px row and a 48 px icon put its top 76 px below the row's top.
                int xMarkLeft = itemView.getRight() - xMarkMargin - xMarkWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - xMarkHeight) / 2;
                int xMarkBottom = xMarkTop + xMarkHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
                xMark.draw(c);

                // Called after the background and icon are painted so that the base class's
                // translation of the row is applied and the row is drawn over them.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        return new ItemTouchHelper(simpleItemTouchCallback);
    }

    /**
     * The returned decoration must be added to the list. Its onDraw runs before the children are
     * drawn, so the red fill stays under the moving rows.
     */
    public static RecyclerView.ItemDecoration setUpAnimationDecoratorHelper(RecyclerView _RecyclerView) {
        return new RecyclerView.ItemDecoration() {

            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initiated) {
                    init();
                }

                // Paints only while the item animator is running, which is when rows are shifted
                // by translationY.
                if (parent.getItemAnimator().isRunning()) {

                    int top = 0;
                    int bottom = 0;

                    int left = 0;
                    int right = parent.getWidth();

                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // Keeps the last child with negative translationY and the first with positive
                    // translationY; the gap lies between where these two are drawn.
                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // With both rows known the fill spans from the drawn bottom of one to the
                    // drawn top of the other. With only one, it spans that row's own shift: a row
                    // with top 400 and translationY 150 gives red from 400 to 550.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    // When no child is translated, top and bottom both stay 0 and the bounds have
                    // no height, so nothing is visible.
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                super.onDraw(c, parent, state);
            }
        };
    }
}
