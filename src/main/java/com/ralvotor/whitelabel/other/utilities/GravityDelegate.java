/*
 * Chooses which child a RecyclerView snap should settle on and how far to scroll to reach it,
 * aligning that child to the start, end, top or bottom edge. findSnapView picks the helper for the
 * axis, then findStartView or findEndView picks a child by how much of the edge item is showing;
 * calculateDistance then measures the chosen view's offset from that edge. attachToRecyclerView
 * has to run first: it sets the rtl flag the distance methods read and adds the scroll listener.
 * findSnapView sets snapRequested, which that listener reads when scrolling stops so it can report
 * the snapped position.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

class GravityDelegate {
    private GravitySnapHelper.OnSnapPositionChangeListener snapListener;
    /**
     * When the list is at its bound, true keeps the edge item as the snap target instead of
     * returning no view.
     */
    private boolean snapToEnd;
    /**
     * Set only for START and END gravity in attachToRecyclerView; when true it swaps start and end
     * distances.
     */
    private boolean rtl;
    /**
     * Both helpers are built on first use and then reused for every later call.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;
    private int gravity;
    /**
     * True after findSnapView found a target; cleared when the list starts settling and after the
     * position is reported.
     */
    private boolean snapRequested;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A new settling phase discards any earlier request, so only a snap found after it is
            // reported.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                snapRequested = false;
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (snapRequested && snapListener != null) {
                    // This is the first or last completely visible position, depending on gravity;
                    // NO_POSITION is not passed on to the listener.
                    int pos = findTargetSnapPosition(recyclerView);
                    if (pos != RecyclerView.NO_POSITION) {
                        snapListener.onSnapPositionChanged(pos);
                    }
                    snapRequested = false;
                }
            }
        }
    };

    public GravityDelegate(int gravity, boolean snapNextItemToEnd, GravitySnapHelper.OnSnapPositionChangeListener snapListener) {
        // Only the four plain constants are accepted; combined values such as START | TOP, or LEFT
        // and RIGHT, throw.
        if (gravity != Gravity.START && gravity != Gravity.END && gravity != Gravity.BOTTOM && gravity != Gravity.TOP) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }

        this.snapToEnd = snapNextItemToEnd;
        this.gravity = gravity;
        this.snapListener = snapListener;
    }

    /**
     * Distance from the view's leading edge to the padded start of the list, positive when the
     * view starts after that edge. In RTL the leading edge is the right side, so the call goes to
     * distanceToEnd with forceHorizontal set, which keeps it from bouncing back here.
     */
    private int distanceToStart(View targetView, OrientationHelper helper, boolean forceHorizontal) {
        if (rtl && !forceHorizontal) {
            return distanceToEnd(targetView, helper, true);
        } else {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
    }

    /**
     * For START and TOP: returns the first visible child if more than half of it shows, otherwise
     * its neighbour one step further in. At the bound it returns the child only when snapToEnd is
     * set, and null otherwise. LTR example: a 200px child whose decorated end is at 120 shows
     * 120/200 = 0.6, so it is returned; with its end at 80 it shows 0.4, and the child at
     * firstChild + 1 (or + span count in a grid) is returned.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int firstChild;
            int nextChild;
            View current;

            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;

            boolean reverseLayout = linearManager.getReverseLayout();

            // With reverse layout the item nearest the start edge is the last visible position.
            if (reverseLayout) {
                firstChild = linearManager.findLastVisibleItemPosition();
            } else {
                firstChild = linearManager.findFirstVisibleItemPosition();
            }

            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                // For grids the step is the value from getSpanCount(), so the neighbour is one full row away.
                // Otherwise it is 1.
                nextChild = gridManager.getSpanCount();
            } else {
                nextChild = 1;
            }

            if (firstChild == RecyclerView.NO_POSITION) {
                return null;
            }

            boolean lastItemReached;

            View child = layoutManager.findViewByPosition(firstChild);


            // Visible part of the child on the start side: its end in LTR, or total space minus
            // its start in RTL.
            float visibleWidth = rtl ? helper.getTotalSpace() - helper.getDecoratedStart(child) :
                    helper.getDecoratedEnd(child);
            float visibilityFactor = visibleWidth / (float) helper.getDecoratedMeasurement(child);

            // The bound for a start snap is the far end of the list: the last item fully visible,
            // or item 0 when reversed.
            if (!reverseLayout) {
                lastItemReached = linearManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            } else {
                lastItemReached = linearManager.findFirstCompletelyVisibleItemPosition() == 0;
            }

            if (visibilityFactor > 0.5f && !lastItemReached) {
                return child;
            } else if (snapToEnd && lastItemReached) {
                return child;
            } else if (lastItemReached) {
                return null;
            } else {
                // Step toward the following items; with reverse layout those have lower positions.
                // findViewByPosition returns null when that view is not laid out.
                if (reverseLayout) {
                    current = layoutManager.findViewByPosition(firstChild - (nextChild));
                } else {
                    current = layoutManager.findViewByPosition(firstChild + (nextChild));
                }
                return current;
            }
        }
        return null;
    }

    /**
     * RTL is taken from the default locale, not from the RecyclerView's own layout direction;
     * before Jelly Bean MR1 it is always false.
     */
    private boolean isRtlLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }

    /**
     * Distance from the view's trailing edge to the padded end, negative while the view ends
     * before that edge. In RTL the call goes to distanceToStart with forceHorizontal set.
     */
    private int distanceToEnd(View targetView, OrientationHelper helper, boolean forceHorizontal) {
        if (rtl && !forceHorizontal) {
            return distanceToStart(targetView, helper, true);
        } else {
            return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
    }

    /**
     * START and TOP report findFirstCompletelyVisibleItemPosition(), END and BOTTOM report findLastCompletelyVisibleItemPosition().
     */
    private int findTargetSnapPosition(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int start = Gravity.START;
            if (gravity == start || gravity == Gravity.TOP) {
                return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
                return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Mirror of findStartView for END and BOTTOM: it takes the last visible child, measures the
     * part showing from its start to the end of the list, and otherwise steps back one item or one
     * row. Example: total space 1000, child start 900 and width 200 give 100/200 = 0.5, which is
     * not above 0.5, so the previous child (lastChild - 1) is chosen.
     */
    private View findEndView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int lastChild;


            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            boolean reverseLayout = linearManager.getReverseLayout();

            if (reverseLayout) {
                lastChild = linearManager.findFirstVisibleItemPosition();
            } else {
                lastChild = linearManager.findLastVisibleItemPosition();
            }

            int spanCount;
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                spanCount = gridManager.getSpanCount();
            } else {
                spanCount = 1;
            }

            if (lastChild == RecyclerView.NO_POSITION) {
                return null;
            }

            View returnChild = layoutManager.findViewByPosition(lastChild);
            float visibleWidth = rtl ? helper.getDecoratedEnd(returnChild) :
                    helper.getTotalSpace() - helper.getDecoratedStart(returnChild);
            float visibilityFactor = visibleWidth / (float) helper.getDecoratedMeasurement(returnChild);

            boolean lastItemReached;
            // Here the bound is the beginning of the list: item 0 fully visible, or the last item
            // when reversed.
            if (!reverseLayout) {
                lastItemReached = linearManager.findFirstCompletelyVisibleItemPosition() == 0;
            } else {
                lastItemReached = linearManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            }

            if (visibilityFactor > 0.5f && !lastItemReached) {
                return returnChild;
            } else if (snapToEnd && lastItemReached) {
                return returnChild;
            } else if (lastItemReached) {
                return null;
            } else {
                View nextChild;
                if (reverseLayout) {
                    nextChild = layoutManager.findViewByPosition(lastChild + spanCount);
                } else {
                    nextChild = layoutManager.findViewByPosition(lastChild - spanCount);
                }
                return nextChild;
            }
        }
        return null;
    }

    /**
     * Used for TOP and BOTTOM; it holds a vertical helper, so its measurements run along the y
     * axis.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    /**
     * Used for START and END; it holds a horizontal helper, so its measurements run along the x
     * axis.
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * Returns null for layout managers that are not a LinearLayoutManager; the result also decides
     * snapRequested for the scroll listener.
     */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View foundSnapView = null;
        if (layoutManager instanceof LinearLayoutManager) {
            OrientationHelper helper;
            switch (gravity) {
                case Gravity.TOP:
                    helper = getHorizontalHelper(layoutManager);
                    foundSnapView = findStartView(layoutManager, helper);
                    break;
                case Gravity.BOTTOM:
                    helper = getHorizontalHelper(layoutManager);
                    foundSnapView = findEndView(layoutManager, helper);
                    break;
                case Gravity.START:
                    helper = getVerticalHelper(layoutManager);
                    foundSnapView = findStartView(layoutManager, helper);
                    break;
                case Gravity.END:
                    helper = getVerticalHelper(layoutManager);
                    foundSnapView = findEndView(layoutManager, helper);
                    break;
            }
        }
        // Every call overwrites the flag, so a later call that finds nothing cancels a pending
        // report.
        snapRequested = foundSnapView != null;
        return foundSnapView;
    }

    /**
     * A null RecyclerView is ignored. The fling listener is cleared first because SnapHelper's
     * attach throws IllegalStateException when one is already set.
     */
    public void attachToRecyclerView(RecyclerView recyclerView)
            throws IllegalStateException {
        if (recyclerView != null) {
            recyclerView.setOnFlingListener(null);
            if (gravity == Gravity.START || gravity == Gravity.END) {
                // For TOP and BOTTOM rtl stays false, its default, so vertical distances are not
                // swapped.
                rtl = isRtlLayout();
            }
            if (snapListener != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Returns the {x, y} scroll distances that bring targetView to the gravity edge. Example for
     * START in LTR: a decorated start of 40 and start padding of 16 give out[0] = 24, so the list
     * scrolls 24px to put the view flush with the padding.
     */
    public int[] calculateDistance(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // out[0] uses the start distance only for START; every other gravity measures to the end.
        // It is 0 when canScrollHorizontally() is false.
        if (layoutManager.canScrollHorizontally()) {
            int verticalDistance;
            if (gravity == Gravity.START) {
                verticalDistance = distanceToStart(targetView, getVerticalHelper(layoutManager), false);
            } else {
                verticalDistance = distanceToEnd(targetView, getVerticalHelper(layoutManager), false);
            }
            out[0] = verticalDistance;
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            int horizontalDistance;
            // out[1] uses the start distance only for TOP; every other gravity measures to the
            // end. It is 0 when canScrollVertically() is false.
            if (gravity == Gravity.TOP) {
                horizontalDistance = distanceToStart(targetView, getHorizontalHelper(layoutManager), false);
            } else {
                horizontalDistance = distanceToEnd(targetView, getHorizontalHelper(layoutManager), false);
            }
            out[1] = horizontalDistance;
        } else {
            out[1] = 0;
        }
        return out;
    }
}
