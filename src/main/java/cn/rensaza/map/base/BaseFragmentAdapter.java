/*
 * Base adapter that feeds a ViewPager with fragments built by subclasses, one page per title
 * resource id. The superclass asks getItem, which delegates to makeFragment; instantiateItem and
 * destroyItem keep a position-to-fragment map of live pages, and setPrimaryItem records the shown
 * fragment before calling onPagerSelected. getItemPosition lets subclasses force a page rebuild
 * through fragmentNeedsRefresh.
 */
package cn.rensaza.map.base;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.appcompat.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class BaseFragmentAdapter extends FragmentStatePagerAdapter {

    // 用于记录和销毁 Fragments
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    // 当前 Fragment
    private Fragment mCurrentFragment;

    private int[] titleResIds;

    private Fragment fragment;
    private Activity activity;

    /**
     * Hosting inside a fragment uses its child FragmentManager. Each constructor sets exactly one
     * of fragment and activity, so exactly one of the first two branches in getPageTitle applies.
     */
    public BaseFragmentAdapter(Fragment fragment, int[] titleResIds) {
        super(fragment.getChildFragmentManager());
        this.fragment = fragment;
        this.titleResIds = titleResIds;
    }

    public BaseFragmentAdapter(AppCompatActivity activity, int[] titleResIds) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.titleResIds = titleResIds;
    }

    @Override
    public int getCount() {
        // A null title array gives zero pages; otherwise makeFragment must handle every index of
        // the array.
        return titleResIds != null ? titleResIds.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return makeFragment(position);
    }

    protected abstract Fragment makeFragment(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return an already existing fragment instead of calling getItem, so
        // the map is filled here rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    /**
     * 获取给定位置上已经存在的 Fragment 对象，如果还没实例化则返回 null
     */
    public Fragment getExistingFragment(int position) {
        return mFragments.get(position);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (activity == null) {
            return fragment.getString(titleResIds[position]);
        } else if (fragment == null) {
            return activity.getString(titleResIds[position]);
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mFragments.remove(position);
        if (object == mCurrentFragment) {
            mCurrentFragment = null;
        }
    }

    /**
     * 当前正在显示的 Fragment 被设置时调用
     */
    protected abstract void onPagerSelected(Fragment fragment);

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Set before the callback so getCurrentFragment already returns the new page inside
        // onPagerSelected.
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
        onPagerSelected(mCurrentFragment);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and rebuild that page on notifyDataSetChanged; every
        // other case keeps the page in place.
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
}
