/*
 * Makes an app-detail screen scroll as one piece and supports pulling it down to dismiss. The
 * layout scrolls its own content from negative offsets (pulled down) up to the tab fixed line,
 * where the top area is gone and the tab bar sits above the ViewPager. dispatchTouchEvent and
 * onInterceptTouchEvent check the current page's inner scroll view to decide whether the gesture
 * belongs to this layout or to that child. onTouchEvent, the OverScroller and computeScroll move
 * the offset, and checkViewMilistone reports title visibility and fades the background group.
 */
package com.fennelin.androidhelper.infrastructure.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 功能简述:可以对应用详情页进行了封装
 */
public class AppDetailAppScrollLayout extends LinearLayout {

    private Context mContext;
    private OverScroller mScroller;
    private PostionHolder mPostionHolder = new PostionHolder();
    private ViewHolder mViewHolder = new ViewHolder();
    private ViewGroup mViewGroup;
    private VelocityTracker mVelocityTracker;
    /**
     * Each flag allows one rebootTouchEvent in its direction. A reboot clears its own flag and
     * sets the other, so the handoff happens once per change of direction and the recursive
     * dispatch inside rebootTouchEvent cannot start it again.
     */
    private boolean isTabLineScrollUp = true;
    private boolean isTabLineScrollDown = true;
    private AppsDetailsActivity.BackTitleViewVisualLinstener mBackTitleViewVisualLinstener;
    /**
     * Set once a release finishes the Activity. After that checkViewMilistone leaves the listener
     * and background alone, so the remaining fling cannot undo the alpha that was cleared to 0.
     */
    private boolean mIsFinished = false;

    public AppDetailAppScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public AppDetailAppScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppDetailAppScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mScroller = new OverScroller(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(mContext);
        // Slop and fling limits come from the system view configuration, scaled for screen
        // density. They gate drag detection and flings below.
        mPostionHolder.mTouchSlop = viewConfiguration.getScaledTouchSlop();
        mPostionHolder.mMaximumVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        mPostionHolder.mMinimumVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewHolder.mTransparentTitleView = findViewById(R.id.transparent_title_holder);
        mViewHolder.mBackTitleView = findViewById(R.id.title_layout_close);
        mViewHolder.mTopView = findViewById(R.id.activity_apps_details_top_layout);
        mViewHolder.mTabView = findViewById(R.id.activity_apps_details_tab_layout);
        mViewHolder.mViewPager = (ViewPager) findViewById(R.id.apps_details_viewpaper);
        mViewHolder.mCloseButton = findViewById(R.id.title_layout_close_button);
        // Inside an Activity the button clears the background alpha and finishes at once.
        // Otherwise it animates the content down by the full height over 800 ms, and computeScroll
        // applies each frame.
        mViewHolder.mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    if (mViewGroup != null) {
                        mViewGroup.getBackground().mutate().setAlpha(0);
                    }
                    ((Activity) mContext).finish();
                } else {
                    mScroller.startScroll(0, getScrollY(), 0, -getMeasuredHeight(), 800);
                    invalidate();
                }

            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These heights feed the scroll lines in ViewHolder. Until this first runs they stay 0
        // (mTopViewH is also refreshed in onMeasure), so every line starts at 0.
        mViewHolder.mTransparentTitleViewH = mViewHolder.mTransparentTitleView.getMeasuredHeight();
        mViewHolder.mBackTitleViewH = mViewHolder.mBackTitleView.getMeasuredHeight();
        mViewHolder.mTabViewH = mViewHolder.mTabView.getMeasuredHeight();
        mViewHolder.mTopViewH = mViewHolder.mTopView.getMeasuredHeight();
        // mContext is cast to Activity here and on release, so this layout needs an Activity
        // context. The content root's height sets the finish line.
        View rootView = ((Activity) mContext).getWindow().findViewById(android.R.id.content);
        mViewHolder.mRootViewH = rootView.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = mViewHolder.mViewPager.getLayoutParams();
        // The pager gets the height left after the tab and back-title heights, so at the tab fixed
        // line the tab and pager fill this view. The value is written after super.onMeasure, so it
        // takes effect on the next measure pass.
        params.height = getMeasuredHeight() - mViewHolder.getTakeUpScrollHeight();
        mViewHolder.mTopViewH = mViewHolder.mTopView.getMeasuredHeight();
    }

    public void setBackTitleViewVisualLinstener(AppsDetailsActivity.BackTitleViewVisualLinstener linstener) {
        mBackTitleViewVisualLinstener = linstener;
    }

    public void setBackgroudView(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPostionHolder.mDispatchTouchEventPreY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final int curY = (int) ev.getY();
                final int touchSlop = mPostionHolder.mTouchSlop;
                // Refreshes mInnerScrollView to the visible page's scroll view before the at-top
                // tests below.
                getCurrentScrollView();
                // tabline可滑动下拉
                if (curY - mPostionHolder.mDispatchTouchEventPreY > touchSlop) {
                    // 下拉ScrollView到顶部
                    if (mViewHolder.mInnerScrollView instanceof ScrollView) {
                        // 如果Scroller滚动的Y为0，而且滚动标志为可下滑
                        if (mViewHolder.mInnerScrollView.getScrollY() == 0 && isTabLineScrollDown) {
                            // Pulling down with the inner view at its top restarts the gesture, so
                            // onInterceptTouchEvent sees a fresh DOWN and can claim later moves
                            // for pulling the whole layout.
                            isTabLineScrollDown = false;
                            isTabLineScrollUp = true;
                            rebootTouchEvent(ev);
                        }
                        // 下拉ListView到顶部
                    } else if (mViewHolder.mInnerScrollView instanceof ListView) {
                        ListView lv = (ListView) mViewHolder.mInnerScrollView;
                        View c = lv.getChildAt(lv.getFirstVisiblePosition());
                        if (c != null && c.getTop() == 0 && isTabLineScrollDown) {
                            isTabLineScrollDown = false;
                            isTabLineScrollUp = true;
                            rebootTouchEvent(ev);
                        }
                    } else if (mViewHolder.mInnerScrollView instanceof PullToRefreshListView) {
                        ListView lv = ((PullToRefreshListView) mViewHolder.mInnerScrollView).getRefreshableView();
                        View c = lv.getChildAt(lv.getFirstVisiblePosition());
                        if (c != null && c.getTop() == 0 && isTabLineScrollDown) {
                            isTabLineScrollDown = false;
                            isTabLineScrollUp = true;
                            rebootTouchEvent(ev);
                        }
                    }
                }
                // tabline可上滑(或者innerScrollView上滑)
                if (mPostionHolder.mDispatchTouchEventPreY - curY > touchSlop) {
                    // tabline无法再向上滑动
                    if (getScrollY() == mViewHolder.getTabFixedLine() && isTabLineScrollUp) {
                        // Pushing up with the header already at the tab fixed line restarts the
                        // gesture. The inner scroll view gets a clean DOWN and scrolls its own
                        // content from here, since interception no longer applies at this offset.
                        isTabLineScrollUp = false;
                        isTabLineScrollDown = true;
                        return rebootTouchEvent(ev);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean rebootTouchEvent(MotionEvent ev) {
        // 给子控件状态注入ACTION_CANCEL,清除子控件的不良残留状态
        MotionEvent cancelEvent = MotionEvent.obtain(ev);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        // CANCEL first clears half-handled state in the children. The DOWN at the current point
        // then starts a new chain and resets the dispatch and intercept start Y, so later slop
        // checks measure from here.
        dispatchTouchEvent(cancelEvent);
        // 给子控件状态注入ACTION_DOWN，一个完整的事件动作链
        MotionEvent downEvent = MotionEvent.obtain(ev);
        downEvent.setAction(MotionEvent.ACTION_DOWN);
        dispatchTouchEvent(downEvent);
        // 将系统的ev交给更新后的子空间响应
        return dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch start is also recorded here because, when this layout intercepts
                // mid-gesture, onTouchEvent gets MOVE events without ever seeing the DOWN.
                mPostionHolder.mInterceptTouchEventPreY = (int) ev.getY();
                mPostionHolder.mTouchEventPreY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final int curY = (int) ev.getY();
                final int touchSlop = mPostionHolder.mTouchSlop;
                // Measured from the DOWN position, not the previous event, so the slop applies to
                // total travel in the gesture.
                if (curY - mPostionHolder.mInterceptTouchEventPreY > touchSlop) {
                    getCurrentScrollView();
                    // 下拉ScrollView到顶部
                    if (mViewHolder.mInnerScrollView instanceof ScrollView) {
                        if (mViewHolder.mInnerScrollView.getScrollY() == 0) {
                            return true;
                        }
                        // 下拉ListView到顶部
                    } else if (mViewHolder.mInnerScrollView instanceof ListView) {
                        ListView lv = (ListView) mViewHolder.mInnerScrollView;
                        View c = lv.getChildAt(lv.getFirstVisiblePosition());
                        if (c != null && c.getTop() == 0) {
                            return true;
                        }
                    } else if (mViewHolder.mInnerScrollView instanceof PullToRefreshListView) {
                        ListView lv = ((PullToRefreshListView) mViewHolder.mInnerScrollView).getRefreshableView();
                        View c = lv.getChildAt(lv.getFirstVisiblePosition());
                        if (c != null && c.getTop() == 0) {
                            return true;
                        }
                    }
                }

                if (mPostionHolder.mInterceptTouchEventPreY - curY > touchSlop) {
                    // tabline无法再向上滑动
                    if (getScrollY() < mViewHolder.getTabFixedLine()) {
                        // While the header is not fully collapsed, pushing up is taken here, so
                        // this layout scrolls toward the tab fixed line before the inner view
                        // scrolls.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // do nothing
                break;
            case MotionEvent.ACTION_UP:
                // do nothing
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        useVelocityTracker(ev);
        final int curY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running fling or close animation, so the finger takes over at
                // the current offset.
                mPostionHolder.mTouchEventPreY = curY;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // A positive deltaY means the finger moved up, which raises scrollY. Nothing
                // bounds the downward side, which is how the content can be pulled below 0.
                int deltaY = mPostionHolder.mTouchEventPreY - curY;
                int curScolY = getScrollY();
                // 滑动不超过tabline固定位置
                if (curScolY <= mViewHolder.getTabFixedLine()) {
                    // Clamp so the offset never passes the tab fixed line. Example: with the line
                    // at 300, scrollY 280 and deltaY 50, deltaY becomes 20 and scrollY ends at
                    // 300.
                    if (curScolY + deltaY > mViewHolder.getTabFixedLine()) {
                        deltaY = mViewHolder.getTabFixedLine() - curScolY;
                    }
                    scrollBy(0, deltaY);
                    // Gets the offset from before scrollBy, so title and fade state trail by one
                    // move.
                    checkViewMilistone(curScolY, false);
                    mPostionHolder.mTouchEventPreY = curY;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at the system maximum; a positive Y
                // velocity means the finger moved down.
                mVelocityTracker.computeCurrentVelocity(1000, mPostionHolder.mMaximumVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();

                if (Math.abs(velocityY) > mPostionHolder.mMinimumVelocity) {
                    // The fling runs opposite to the finger and is bounded between the finish line
                    // minus the root height and the tab fixed line. With root height 1000 that
                    // range runs from -1200 up to the fixed line.
                    mScroller.fling(0, getScrollY(), 0, (int) -mVelocityTracker.getYVelocity(), 0, 0, mViewHolder.getFinisheLine() - mViewHolder.mRootViewH,
                            mViewHolder.getTabFixedLine());
                    invalidate();
                }
				// The screen stays only if the offset is above the finish line and the downward
				// speed is at most the line's size. With root height 1000 the line is -200:
				// releasing at -250, or at -100 with speed 300, finishes; releasing at -100 with
				// speed 150 stays.
				recycleVelocityTracker();

                // 下拉超出临界点或快速下滑时销毁Activity
                if (getScrollY() > mViewHolder.getFinisheLine() && velocityY <= Math.abs(mViewHolder.getFinisheLine())) {
                    break;
                } else {
                    mIsFinished = true;
                    mViewGroup.getBackground().mutate().setAlpha(0);
                    ((Activity) mContext).finish();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Runs each frame while a fling or close scroll animates, applying the new offset and
        // updating title and background from it.
        if (mScroller.computeScrollOffset()) {
            final int curY = mScroller.getCurrY();
            scrollTo(0, curY);
            checkViewMilistone(curY, true);
        }
    }

    private void checkViewMilistone(int curY, boolean isScrolling) {
    	if(!mIsFinished){
	        // The title counts as hidden while the offset is below the transparent title height,
	        // which includes every pulled-down offset.
	        mBackTitleViewVisualLinstener.isHided(curY < mViewHolder.getTitleVisualLine());
	
	        if (mViewGroup != null) {
	            // Fading starts only once the pull passes the transparent title height. Above that
	            // point the background is set back to a fixed translucent black, which replaces
	            // any faded alpha.
	            if (curY < 0 && Math.abs(curY) > mViewHolder.mTransparentTitleViewH) {
	                // 直到将要消失调用的alpha都需要映射到0--255的区间内
	
	                // 最终alpha要映射到的区间
	                int max = Math.abs(mViewHolder.getFinisheLine());
	
	                // 保证映射结果不超出区间
	                int c = Math.abs(curY);
	                // The clamp at the finish-line size keeps alpha at 0 for deeper pulls instead
	                // of going negative.
	                if (c >= max) {
	                    c = max;
	                }
	
	                // Linear map from the span between title height and finish-line size onto 255
	                // down to 0. Example: root 1000 gives max 200; with title height 50 and curY
	                // -125, amin is 75, amax is 150 and alpha is 255 - 127 = 128.
	                int amin = c - mViewHolder.mTransparentTitleViewH;
	
	                // 将要映射的区间
	                int amax = max - mViewHolder.mTransparentTitleViewH;
	
	                int alpha = 255 - (amin * 255 / amax);
	
	                mViewGroup.getBackground().mutate().setAlpha(alpha);
	            } else {
	                mViewGroup.setBackgroundColor(Color.parseColor("#80000000"));
	            }
	        }
    	}
    }

    @SuppressWarnings("rawtypes")
    private void getCurrentScrollView() {
        // Fragment pager adapters reuse the fragment already added for a position in
        // instantiateItem, so this reaches the visible page and finds its scroll view by id. For
        // other adapter types the previous value is kept.
        int currentItem = mViewHolder.mViewPager.getCurrentItem();
        PagerAdapter adapter = mViewHolder.mViewPager.getAdapter();
        if (adapter instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter fadapter = (FragmentPagerAdapter) adapter;
            Fragment item = (Fragment) fadapter.instantiateItem(mViewHolder.mViewPager, currentItem);
            mViewHolder.mInnerScrollView = (ViewGroup) ((ViewGroup) (item.getView())).findViewById(R.id.apps_details_details_scrollview);
        } else if (adapter instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter fsAdapter = (FragmentStatePagerAdapter) adapter;
            Fragment item = (Fragment) fsAdapter.instantiateItem(mViewHolder.mViewPager, currentItem);
            mViewHolder.mInnerScrollView = (ViewGroup) ((ViewGroup) (item.getView())).findViewById(R.id.apps_details_details_scrollview);
        }
    }

    private class ViewHolder {
        View mTabView;
        ViewPager mViewPager;
        View mTransparentTitleView;
        View mBackTitleView;
        View mTopView;
        View mCloseButton;
        int mBackTitleViewH;
        int mTabViewH;
        int mTopViewH;
        int mTransparentTitleViewH;
        int mRootViewH;
        ViewGroup mInnerScrollView;

        int getTitleVisualLine() {
            // The listener is told the back title is hidden while the offset is below this value.
            return mTransparentTitleViewH;
        }

        int getTabFixedLine() {
            // Largest scroll offset: the transparent title and top area have scrolled away,
            // leaving the tab bar at the top.
            return mTransparentTitleViewH + mTopViewH;
        }

        int getFinisheLine() {
            // A negative fifth of the content root height; a root of 1000 gives -200. Its size is
            // also the dismiss speed threshold and the fade span.
            return -mRootViewH / 5;
        }

        int getTakeUpScrollHeight() {
            // Height kept above the pager at full scroll; onMeasure subtracts it when sizing the
            // pager.
            return mTabViewH + mBackTitleViewH;
        }
    }

    /**
     * Three separate start positions are kept because dispatch, intercept and onTouchEvent each
     * see a different stream of events within one gesture.
     */
    private class PostionHolder {
        int mTouchSlop;
        int mMaximumVelocity;
        int mMinimumVelocity;
        int mTouchEventPreY;
        int mDispatchTouchEventPreY;
        int mInterceptTouchEventPreY;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Every event reaching onTouchEvent is added. The tracker is released on ACTION_UP and
     * obtained again on the next event.
     */
    private void useVelocityTracker(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

}
