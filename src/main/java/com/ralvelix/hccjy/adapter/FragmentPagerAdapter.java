/*
 * Pages fragments with titles taken from a fixed array, and keeps every page's fragment inside the
 * FragmentManager. instantiateItem adds a fragment, tagged by container id and item id, the first
 * time its position is shown, and after that only shows it again. destroyItem only hides the
 * fragment, so it keeps its view and state while off screen. Subclasses supply the fragments
 * through getItem.
 */
package com.ralvelix.hccjy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private FragmentManager mFragmentManager;
    private String[] titleList;

    public FragmentPagerAdapter(FragmentManager fm, String[] mTitleList) {
        super(fm);
        titleList = mTitleList;
        this.mFragmentManager = fm;
    }

    @Override
    public int getCount() {
        // The page count is the title count, so the titles must be non-null and getItem must cover
        // every index below that length.
        return titleList.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList[position];
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // getItemId returns the position unless a subclass overrides it. With container id 5 and
        // position 2, the tag is switcher:5:2.
        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (fragment != null) {
            ft.show(fragment);
        } else {
            fragment = getItem(position);
            ft.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }

        ft.commit();
        return fragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Fragment fragment = (Fragment) object;
        ft.hide(fragment);
        ft.commit();
    }

    private static String makeFragmentName(int viewId, long id) {
        return "switcher:" + viewId + ":" + id;
    }
}
