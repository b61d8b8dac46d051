/*
 * A horizontally scrolling row of items that are placed into a LinearLayout, which must be the
 * scroll view's only child because it is fetched with getChildAt(0) and cast. setAdapter clears
 * that container and adds one view per adapter position. Each view is sized from the column,
 * height and margin fields as they stand at that moment. The AfterSetAdapter setters instead
 * rewrite the params of items already added. Every item's click goes to onClick, which moves the
 * activated state to the clicked item, stores its index in the adapter as the checked position and
 * forwards the click to the item listener.
 */
package com.telralin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.norbemex.library.utils.DeviceUtils;

import java.util.List;

/**
 * <p>
 * 水平滚动视图
 * </p>
 */
public class CommonHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Screen width in pixels, read once at construction. It stays 0 in the layout editor, where it
     * is not read.
     */
    private int mScreenWidth;
    private LinearLayout mContainer;
    private BaseHorizontalScrollViewAdapter<?> mAdapter;
    private OnItemClickListener mOnClickListener;

    /**
     * 0 leaves items at wrap_content width; any positive value divides the screen width evenly
     * among that many columns.
     */
    private int mCoulmns = 0; //列数
    private int mCoulmnHeight = 0; //列高
    private int mMargin = 0; //每个item的margin

    public CommonHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CommonHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonHorizontalScrollView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        if (!isInEditMode()) {
            mScreenWidth = DeviceUtils.getScreenWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshes the container reference on every measure pass, so setItemParams and setCheck
        // can use it even before setAdapter has run.
        mContainer = (LinearLayout) getChildAt(0);
    }

    /**
     * Called once per item as the item is added, so later changes to the column, height or margin
     * fields only affect items added afterwards. For example, on a 1080px screen with 4 columns
     * each item is 270px wide. A positive margin goes on both sides of each item, so the row then
     * exceeds the screen width and scrolls.
     */
    private LinearLayout.LayoutParams getParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        if (mCoulmns > 0) { //每个item的宽
            lp.width = mScreenWidth / mCoulmns;
        }
        if (mCoulmnHeight > 0) { //每列的高度
            lp.height = mCoulmnHeight;
        }
        if (mMargin > 0) {
            lp.leftMargin = mMargin;
            lp.rightMargin = mMargin;
        }
        return lp;
    }

    /**
     * 在添加item前设置
     */
    public void setColumns(int column) {
        this.mCoulmns = column;
    }

    /**
     * 在添加item前设置
     */
    public void setColumnsHeight(int height) {
        this.mCoulmnHeight = height;
    }

    /**
     * adapter设置后再设置本属性
     */
    public void setColumnsAfterSetAdapter(final int column) {
        // Uses the same integer division as getParams, for example 1080 / 3 = 360px per item, but
        // applies it to items already in the container. The column count must be non-zero because
        // it is a divisor.
        setItemParams(new OnSetItemParamsListener() {
            @Override
            public void onSet(LinearLayout.LayoutParams lp) {
                lp.width = mScreenWidth / column;
            }
        });
    }

    /**
     * 在添加item前设置
     */
    public void setItemMargin(int margin) {
        this.mMargin = margin;
    }

    /**
     * adapter设置后再设置本属性
     */
    public void setItemMarginAfterSetAdapter(final int margin) {
        setItemParams(new OnSetItemParamsListener() {
            @Override
            public void onSet(LinearLayout.LayoutParams lp) {
                lp.leftMargin = margin;
                lp.rightMargin = margin;
            }
        });
    }

    /**
     * Edits each child's existing LinearLayout params in place and then reassigns them with
     * setLayoutParams, which makes the view lay out again. It needs mContainer, so it must follow
     * a measure pass or setAdapter.
     */
    private void setItemParams(OnSetItemParamsListener listener) {
        int count = mContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mContainer.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            if (null != listener) listener.onSet(lp);
            itemView.setLayoutParams(lp);
        }
    }

    /**
     * 初始化ScrollView
     */
    public void setAdapter(BaseHorizontalScrollViewAdapter<?> adapter) {
        // The container is fetched again here so the adapter can be set before the first measure.
        // All earlier items are removed, and getView always receives a null convertView, so every
        // item is built fresh.
        this.mAdapter = adapter;
        mContainer = (LinearLayout) getChildAt(0);
        mContainer.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, mContainer);
            // Each item uses this scroll view as its click handler, and that is how onClick keeps
            // the checked state.
            view.setOnClickListener(this);
            mContainer.addView(view, getParams());
        }
    }

    /**
     * Simulates a click, so the activated state, the adapter's checked position and the item
     * listener all update just as they would for a touch. It then scrolls so the item's left edge
     * is at the start of the view. The position must be a valid child index.
     */
    public void setCheck(int position) {
        mContainer.getChildAt(position).performClick();
        this.smoothScrollTo(mContainer.getChildAt(position).getLeft(), 0);
    }

    @Override
    public void onClick(View v) {
        // The previously checked item is cleared first. It is looked up by the adapter's stored
        // position, which may no longer be a valid child index.
        View oldView = mContainer.getChildAt(mAdapter.getCheckedPosition());
        // The old item is only deactivated when it is a different view, so clicking the already
        // checked item leaves it activated.
        if (oldView != null && oldView != v) oldView.setActivated(false);
        v.setActivated(true);
        int position = 0;
        // Finds the clicked view's index by identity. If the view is not a child, the position
        // stays 0.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i) == v) {
                position = i;
            }
        }
        mAdapter.setCheckedPosition(position);
        if (null != mOnClickListener) {
            mOnClickListener.onItemClick(v, position);
        }
    }

    /**
     * 点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private interface OnSetItemParamsListener {
        void onSet(LinearLayout.LayoutParams lp);
    }

    /**
     * Holds the data list and the checked index, and subclasses only supply getView. The scroll
     * view reads getCount and getView when the adapter is set, and it reads and writes the checked
     * position on clicks.
     */
    public static abstract class BaseHorizontalScrollViewAdapter<T> {
        protected Context mContext;
        protected LayoutInflater mInflater;
        private List<T> mDatas = null;
        /**
         * Defaults to 0, so on the first click the first item is treated as the previously checked
         * one.
         */
        protected int mCheckedPosition = 0;

        public BaseHorizontalScrollViewAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public void setCheckedPosition(int position) {
            mCheckedPosition = position;
        }

        public int getCheckedPosition() {
            return mCheckedPosition;
        }

        /**
         * 当数据改变时调用本方法
         */
        public void setData(List<T> datas) {
            // Only replaces the list. Items already shown in the scroll view are rebuilt only when
            // setAdapter is called again.
            this.mDatas = datas;
        }

        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        public T getItem(int position) {
            // Returns null for a position at or past the end of the list, or when no list has been
            // set.
            return mDatas == null || mDatas.size() <= position ? null : mDatas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }
}
