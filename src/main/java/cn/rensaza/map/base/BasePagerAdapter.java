/*
 * Base adapter that builds ViewPager pages as plain views from makeView, using each view as its
 * own page key so isViewFromObject compares by identity. instantiateItem adds the view to the
 * container and records it by position, destroyItem removes both, and setPrimaryItem tracks the
 * shown view and its position.
 */
package cn.rensaza.map.base;

import android.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter extends PagerAdapter {

    // 用于记录和销毁 Views
    private final SparseArray<View> mViews = new SparseArray<>();

    // 当前 View
    private View mCurrentView;

    /**
     * Stays -1 until the first setPrimaryItem; destroyItem clears mCurrentView but leaves this
     * value as it was.
     */
    private int mPostion = -1;

    private int count;

    /**
     * The page count is fixed here and getCount returns it unchanged.
     */
    public BasePagerAdapter(int count) {
        this.count = count;
    }

    protected abstract View makeView(int postion);

    /**
     * 当前正在显示的页面被设置时调用
     */
    protected abstract void onPagerSelected(int postion);

    public View getCurrentView() {
        return mCurrentView;
    }

    public int getCurrentPosition() {
        return mPostion;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = makeView(position);
        mViews.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.remove(position);
        if (object == mCurrentView) {
            mCurrentView = null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof Fragment) {
            if (fragmentNeedsRefresh((Fragment) object)) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        } else {
            return POSITION_UNCHANGED;
        }
    }

    /**
     * 决定是否刷新 Fragment
     */
    protected abstract boolean fragmentNeedsRefresh(Object bean);

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int mPostion, Object object) {
        super.setPrimaryItem(container, mPostion, object);
        // The callback runs before the fields are updated, so getCurrentView and
        // getCurrentPosition still return the previous page inside onPagerSelected.
        onPagerSelected(mPostion);
        mCurrentView = (View) object;
        this.mPostion = mPostion;
    }
}
