/*
 * Lays out a row of adapter views and scrolls it by drag and fling. Touches go through a
 * GestureDetector that moves nextX or starts the Scroller, and each change requests a layout;
 * onLayout does the work: clamp nextX, drop views that left the screen into recycledViews, add
 * views at either end, then shift every child by the difference from currentX. While a fling runs,
 * onLayout posts another layout, so the scroll advances step by step. maxX stays unbounded until
 * the last item has been laid out once.
 */
package org.cyvirix.lib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * An AdapterView that lays its adapter's views out in one row, left to right, each centred
 * vertically, and scrolls them by drag and fling. Only the views that show are attached; views
 * that scroll out are kept and handed back to the adapter as convertView. A tap on an item goes to
 * the OnItemClickListener with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    // adapter position of the item just left of the first attached view
    private int leftViewIndex = -1;
    // adapter position of the item just right of the last attached view
    private int rightViewIndex = 0;
    // scroll position shown now, and the one asked for by the next layout
    private int currentX;
    /**
     * Changed by drag, fling, setSelection and scrollToOffset; onLayout clamps it to 0..maxX
     * before use.
     */
    private int nextX;
    // largest scroll position; known once the last item has been laid out
    private int maxX = Integer.MAX_VALUE;
    // left edge of the first attached view
    private int displayOffset = 0;
    /**
     * Set by the adapter's onChanged and handled once by the next onLayout.
     */
    private boolean dataChanged = false;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Views that left the row or were borrowed for measuring, offered back to the adapter as
     * convertView.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Items may have changed in place, so the row keeps its scroll position and only
            // rebinds.
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data starts the row over at position 0.
            reset();
            invalidate();
            requestLayout();
        }
    };

    /**
     * Posted from onLayout to ask for another pass once the current one is done.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling; answering true makes the detector go on to report
                // scrolls and flings.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so nextX grows and the items
                // move left: a 30 px drag left adds 30.
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Negated because a rightward fling lowers the scroll position; the fling is
                // bounded by 0..maxX, which is unbounded until the end is known.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // Child i stands for adapter position leftViewIndex + 1 + i: with
                        // leftViewIndex 4 the third child (i = 2) is position 7.
                        int position = leftViewIndex + 1 + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                // A tap beside every item clicks nothing.
                return false;
            }
        });
    }

    private void reset() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
        // Children are detached without requesting a layout; callers request one or are already in
        // onLayout.
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Old views are dropped so the new adapter is never handed another adapter's view.
        recycledViews.clear();
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // The row keeps no selected item.
        return null;
    }

    /**
     * Scrolls so that the item at position starts at the left edge (or as far as the end allows).
     */
    @Override
    public void setSelection(int position) {
        if (adapter == null) {
            return;
        }
        // Sums the widths of the items before position, each measured against the current height
        // with a borrowed view that is then put back: three items of 100 px give 300.
        int x = 0;
        for (int i = 0; i < position && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, recycledViews.poll(), this);
            measureChild(child);
            x += child.getMeasuredWidth();
            recycledViews.offer(child);
        }
        // Stopped first, or onLayout would replace nextX with the fling's position.
        scroller.forceFinished(true);
        nextX = x;
        requestLayout();
    }

    /** Scrolls so that the row starts x pixels left of the view (kept within the row's ends). */
    public void scrollToOffset(int x) {
        scroller.forceFinished(true);
        nextX = x;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only a height the parent leaves open is worked out here; the width stays as super
        // measured it.
        if (heightMode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // wrap the height around the first item
            View child = adapter.getView(0, recycledViews.poll(), this);
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A first item 120 px tall with 8 px padding above and below gives 136, cut to 100
            // under AT_MOST 100.
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            recycledViews.offer(child);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private void measureChild(View child) {
        measureChild(child, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    private void measureChild(View child, int parentHeightSpec) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Views without params wrap their width and fill the height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
        }
        // A fixed width is kept; wrap or match lets the item take its natural width.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Fixed height is exact; MATCH_PARENT takes the parent height when that is bounded;
        // otherwise the parent spec is passed on as is.
        int heightSpec;
        int parentHeight = MeasureSpec.getSize(parentHeightSpec);
        if (params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT
                && MeasureSpec.getMode(parentHeightSpec) != MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = parentHeightSpec;
        }
        child.measure(widthSpec, heightSpec);
    }

    private void addAndMeasureChild(View child, int viewPos) {
        measureChild(child);
        // viewPos -1 appends and 0 prepends; true keeps the add from requesting yet another layout
        // from inside onLayout.
        addViewInLayout(child, viewPos, child.getLayoutParams(), true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            // rebind the items in place from the first one that showed
            for (int i = 0; i < getChildCount(); i++) {
                recycledViews.offer(getChildAt(i));
            }
            removeAllViewsInLayout();
            // Filling restarts from the first item that showed; displayOffset is kept, so that
            // item stays where it was.
            rightViewIndex = leftViewIndex + 1;
            // Widths or count may have changed, so the end has to be found again.
            maxX = Integer.MAX_VALUE;
            // When the list shrank past the first shown position, the row starts over.
            if (rightViewIndex >= adapter.getCount()) {
                reset();
            }
        }
        if (scroller.computeScrollOffset()) {
            // While a fling runs, its current position replaces nextX.
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }

        // How far the children move: going from currentX 200 to nextX 230 gives -30, a shift left.
        int dx = currentX - nextX;
        // Removing first returns views for fillList to reuse; removal and filling test edges
        // shifted by dx, since children only move in positionItems.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        // a long jump (setSelection) lays out every item it passes: drop those off screen
        removeNonVisibleItems(0);

        // keep a fling going, and pull back a jump that ran past the end once the end is known
        if (!scroller.isFinished() || currentX > maxX) {
            post(layoutRunnable);
        }
    }

    private void fillList(int dx) {
        // With no children, the row's edge is displayOffset.
        int edge = displayOffset;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = displayOffset;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, recycledViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // currentX + rightEdge is the row's full width in scroll units, and the largest
                // scroll brings its end to the right edge: currentX 0, rightEdge 900, width 720
                // give 180; a row narrower than the view gives 0.
                maxX = Math.max(0, currentX + rightEdge - getWidth());
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        // leftViewIndex -1 means the first item is already shown.
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, recycledViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            // Keeps displayOffset at the new first view's left edge.
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            // The next view becomes the first, so displayOffset moves right by the removed width.
            displayOffset += child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        // A view whose shifted left edge reaches the width is off screen on the right.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycledViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() == 0) {
            return;
        }
        // This is where dx is applied: all children are laid out afresh from the shifted first
        // edge.
        displayOffset += dx;
        int left = displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Centres the child within the height inside the padding: height 100, no padding,
            // child 60 gives top 20.
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
            child.layout(left, top, left + width, top + height);
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // the list takes every touch itself, as a ListView does, and reports taps as item clicks
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's answer decides whether the event is consumed; onDown answering true keeps
        // the rest of the gesture coming here.
        return gestureDetector.onTouchEvent(event);
    }
}
