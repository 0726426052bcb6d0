/*
 * Draws a vertical index of a star and the letters A to Z, and while it is touched or dragged it
 * scrolls a pull-to-refresh list to the row for the letter under the finger. Each character gets
 * an equal slot of the height between two margins. getSectionByPoint maps a touch y to a slot, and
 * the list's SectionIndexer gives the row. setListView must be called before the first touch. The
 * optional listener gets the letter and row on each move, and null with 0 when the touch ends.
 */
package com.framework.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.SectionIndexer;

import com.framework.common.view.pulltorefresh.PullToRefreshListView;

public class SideBar extends View {

    /**
     * Index characters from top to bottom; this order is both the drawing order and the hit-test
     * order.
     */
    private char[] mSelections;

    Paint mTextPaint = new Paint();
    private float mDensity;// 密度
    private float mScaledDensity;
    /**
     * Empty space of 3 dp kept above and below the letters.
     */
    private float mIndexbarMargin;
    private PullToRefreshListView mlistView;
    private OnTouchMoveListener onTouchMoveListener;
    private boolean mTouchEnded = true;
    private SectionIndexer sectionIndexter;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mSelections = new char[]{'★', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
                'V', 'W', 'X', 'Y', 'Z'};
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mIndexbarMargin = 3 * mDensity;
        mTextPaint.setColor(0x4C000000);
        mTextPaint.setTextSize(12 * mScaledDensity);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }


    public void setListView(PullToRefreshListView listview) {
        mlistView = listview;
        // The casts require a header-wrapped adapter whose inner adapter implements
        // SectionIndexer; any other adapter throws ClassCastException here.
        sectionIndexter = (SectionIndexer) ((HeaderViewListAdapter) mlistView.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int idx = getSectionByPoint(event.getY());
        // Keeps idx within the bounds of the array.
        if (idx >= mSelections.length) {
            idx = mSelections.length - 1;
        } else if (idx < 0) {
            idx = 0;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouchEnded = false;
                invalidate();
                postInvalidate();
                // Get position and set selection for listview
                if (sectionIndexter == null) {
                    sectionIndexter = (SectionIndexer) ((HeaderViewListAdapter) mlistView.getRefreshableView().getAdapter())
                            .getWrappedAdapter();
                }

                // Passes the character itself, widened to its char code, not idx, so the indexer
                // must treat sections as characters.
                int position = sectionIndexter.getPositionForSection(mSelections[idx]);
                // When the letter has no row, the list keeps its place and the listener is not
                // told.
                if (position == -1) {
                    invalidate();
                    return true;
                }
                mlistView.getRefreshableView().setSelection(position);

                if (onTouchMoveListener != null) {
                    onTouchMoveListener.onTouchMove(String.valueOf(mSelections[idx]), position);
                }
                break;
            default:
                // UP, CANCEL and any other action end the touch, and the listener gets null and 0
                // to mark the end.
                mTouchEnded = true;

                invalidate();
                if (onTouchMoveListener != null) {
                    onTouchMoveListener.onTouchMove(null, 0);
                }
                break;
        }
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Half the width, rounded down by integer division, used as the x centre for the
        // centre-aligned text.
        float widthCenter = getMeasuredWidth() / 2;
        float sectionHeight = (getMeasuredHeight() - 2 * mIndexbarMargin) / mSelections.length;
        float indexbarMargin = mIndexbarMargin;
        // Centres the text height in its slot; the baseline below subtracts ascent, which is
        // negative, to move from the top of the text down to its baseline.
        float paddingTop = (sectionHeight - (mTextPaint.descent() - mTextPaint.ascent())) / 2;
        for (int i = 0; i < mSelections.length; i++) {
            canvas.drawText(String.valueOf(mSelections[i]), widthCenter, indexbarMargin + i * sectionHeight + paddingTop
                    - mTextPaint.ascent(), mTextPaint);
        }


        super.onDraw(canvas);
    }

    private int getSectionByPoint(float y) {
        int idx = 0;
        float itemHeight = (getMeasuredHeight() - 2 * mIndexbarMargin) / (float) mSelections.length;
        if (mSelections == null) {
            return 0;
        }
        if (mSelections.length == 0) {
            return 0;
        }
        if (y < mIndexbarMargin) {
            return 0;
        }
        // Touches at or below the bottom margin select the last letter.
        if (y >= getMeasuredHeight() - mIndexbarMargin) {
            return mSelections.length - 1;
        }
        // For example, with a height of 540 px at density 2, the margin is 6 and a slot is (540 -
        // 12) / 27 ≈ 19.56, so y 100 gives (100 - 6) / 19.56 ≈ 4.8, truncated to 4, the letter D.
        idx = (int) ((y - mIndexbarMargin) / itemHeight);
        return idx;
    }


    /**
     * 接口用于相应的listview滚动
     *
     * @param onTouchMoveListener
     */
    public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
        this.onTouchMoveListener = onTouchMoveListener;
    }

    public interface OnTouchMoveListener {
        public void onTouchMove(String section, int pos);
    }
}
