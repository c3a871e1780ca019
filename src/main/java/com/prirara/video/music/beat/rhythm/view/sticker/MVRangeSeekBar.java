/*
 * Horizontal range picker inflated from a layout with left and right handles, a center handle and
 * two masks. ViewDragHelper captures and clamps the handles, and each move is written as START and
 * END margins in a ConstraintSet applied to the layout, so the constraints hold the result.
 * Positions go to a RangeStateListener as rates from 0 to 1 of the track, which is the width less
 * the handle widths. Sizes are read in posted tasks, because they are still zero while the view is
 * being constructed.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.customview.widget.ViewDragHelper;

import com.zenrarel.libmusicbeat.R;

public class MVRangeSeekBar extends ConstraintLayout {
    private View leftMask;
    private View rightMask;
    private View leftDrag;
    private View rightDrag;
    private View centerDrag;

    /**
     * Previous touch point, used to tell a mostly horizontal move from a mostly vertical one.
     */
    private int lastX;
    private int lastY;
    private ViewDragHelper dragHelper;
    private ConstraintLayout container;

    private RangeStateListener rangeListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Left to ViewDragHelper, which starts intercepting once a handle drag begins.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The parent is blocked from intercepting on each event; a move that is more vertical than
        // horizontal unblocks it, so a scrolling parent can take over.
        getParent().requestDisallowInterceptTouchEvent(true);

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int deltaX = x - lastX;
            int deltaY = y - lastY;
            // A move of 3 px across and 10 px down lets the parent intercept again.
            if (Math.abs(deltaX) < Math.abs(deltaY)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        lastX = x;
        lastY = y;

        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    //callback helper;
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the three handles can be dragged; the masks are never captured.
            return child == rightDrag || child == leftDrag || child == centerDrag;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == rightDrag) {
                int leftBound = leftDrag.getRight();
                int rightBound = getWidth() - rightDrag.getWidth();
                // With a 1000 px width and a 40 px handle, the right handle's left edge stays
                // between the left handle's right edge and 960.
                return Math.min(Math.max(leftBound, left), rightBound);
            } else if (child == leftDrag) {
                int rightBound = rightDrag.getLeft() - leftDrag.getWidth();
                // The left handle stays between 0 and a full handle width before the right handle,
                // so the two never overlap.
                return Math.min(Math.max(left, 0), rightBound);
            } else {
                // center;
                int leftBound = leftDrag.getWidth();
                int rightBound = getWidth() - centerDrag.getWidth() - rightDrag.getWidth();
                // The center handle stays between the left handle's width and the width less its
                // own and the right handle's width.
                return Math.min(Math.max(leftBound, left), rightBound);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloned from container, which is this view itself, since inflating with attachToRoot
            // true returns the root.
            constraintSet.clone(container);

            if (changedView == rightDrag) {
                //right drag
                int rightMargin = getWidth() - rightDrag.getWidth() - left;
                float difference = left - leftDrag.getRight();
                // difference is the gap between the handles; only when it exceeds maxSpan is the
                // left handle pushed right by the excess.
                int delta = (int) (difference - maxSpan);
                if (delta > 0) {
                    constraintSet.setMargin(leftDrag.getId(), ConstraintSet.START, leftDrag.getLeft() + delta);
                    constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, rightMargin);
                } else if (difference >= minSpan) {
                    constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, rightMargin);
                }
            } else if (changedView == leftDrag) {
                // The same gap, measured while the left handle moves; past maxSpan the right
                // handle is pulled left by the excess.
                float difference = rightDrag.getLeft() - left - leftDrag.getWidth();
                int delta = (int) (difference - maxSpan);
                if (delta > 0) {
                    int rightMargin = getWidth() - rightDrag.getRight() + delta;
                    constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, rightMargin);
                    constraintSet.setMargin(leftDrag.getId(), ConstraintSet.START, left);
                } else if (difference >= minSpan) {
                    constraintSet.setMargin(leftDrag.getId(), ConstraintSet.START, left);
                }
            } else if (changedView == centerDrag) {
                // The center handle sits right of the left handle, so subtracting that width gives
                // the left handle's new start; both handles then shift by the same amount, keeping
                // the range width.
                left = left - leftDrag.getWidth();
                int deltaLeft = left - leftDrag.getLeft();
                int rightMargin = getWidth() - rightDrag.getRight() - deltaLeft;
                constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, rightMargin);
                constraintSet.setMargin(leftDrag.getId(), ConstraintSet.START, left);
            }

            constraintSet.applyTo(container);

            if (rangeListener != null) {
                // Width 1000 and 40 px handles give a 920 px track; a left handle at 92 gives 0.1,
                // and a right handle ending at 908 gives 1 - 92/920 = 0.9.
                float totalSpan = getWidth() - leftDrag.getWidth() - rightDrag.getWidth();
                float leftRate = leftDrag.getLeft() / totalSpan;
                float rightRate = 1 - (getWidth() - rightDrag.getRight()) / totalSpan;
                rangeListener.onRangeChanged(leftRate, rightRate);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xVel, float yVel) {
            if (rangeListener != null) {
                float totalSpan = getWidth() - leftDrag.getWidth() - rightDrag.getWidth();
                float leftRate = leftDrag.getLeft() / totalSpan;
                float rightRate = 1 - (getWidth() - rightDrag.getRight()) / totalSpan;
                // The same rates are reported again once the finger lifts.
                rangeListener.onRangeReleased(leftRate, rightRate);
            }
        }
    };

    public MVRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MVRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        container = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_range_seek_bar_mv, this, true);
        container.setBackgroundResource(R.drawable.range_seek_bar_bg);
        leftMask = container.findViewById(R.id.left_mask);
        rightMask = container.findViewById(R.id.right_mask);
        leftDrag = container.findViewById(R.id.left_drag);
        rightDrag = container.findViewById(R.id.right_drag);
        centerDrag = container.findViewById(R.id.center_drag);

        // No listener can be set yet during construction, so this call reports nothing here.
        resetRange();

        dragHelper = ViewDragHelper.create(MVRangeSeekBar.this, dragCallback);
        initDragBounds();
    }

    public void resetRange() {
        leftDrag.setVisibility(View.VISIBLE);
        leftMask.setVisibility(View.VISIBLE);
        rightMask.setVisibility(View.VISIBLE);

        rightDrag.setVisibility(View.VISIBLE);
        centerDrag.setVisibility(View.VISIBLE);

        if(rangeListener != null){
            // Reports the full range but moves no handle.
            rangeListener.onRangeReset(0, 1f);
        }
    }

    public void setRange(float left, float right){
        // Posted so the width is read later; with a 920 px span, left 0.25 and right 0.75 give a
        // START and an END margin of 230 each.
        post(() -> {
            float totalSpan = getWidth() - rightDrag.getWidth() - rightDrag.getWidth();
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.setMargin(leftDrag.getId(), ConstraintSet.START, (int) (totalSpan * left));
            constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, (int) (totalSpan * (1f - right)));
            constraintSet.applyTo(container);
        });
    }

    /**
     * Limits on the gap between handles used while dragging; both stay 0 until initDragBounds'
     * posted task runs.
     */
    private float maxSpan;
    private float minSpan;

    public void initDragBounds() {
        post(() -> {
            float totalSpan = getWidth() - rightDrag.getWidth() - rightDrag.getWidth();
            // Maximum is the whole span and minimum is 0, so the range can widen to full or shrink
            // to nothing; END margin 0 puts the right handle at the far end.
            maxSpan = totalSpan * (1);
            minSpan = totalSpan * (0);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, (int) minSpan);
            constraintSet.applyTo(container);
        });
    }

    public void setRangeStateChangeListener(RangeStateListener listener) {
        this.rangeListener = listener;
    }

    /**
     * Every callback receives the left and right ends as fractions of the track.
     */
    public interface RangeStateListener {
        void onRangeReset(float leftRate, float rightRate);
        void onRangeReleased(float leftRate, float rightRate);
        void onRangeChanged(float leftRate, float rightRate);
    }
}
