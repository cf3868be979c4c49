/*
 * Supplies the pages of a tabbed pager: for each tab position it builds a new fragment and, for
 * every position but the first, stores that tab's category id from mlist_catid in the shared MyApp
 * object before returning the fragment. From position 1 onward the positions repeat a cycle of
 * three fragment types, each with its own setter on the app object, so tabs of one type all pass
 * their id through the same setter. getItem, getPageTitle and getCount all index by the same
 * position, so the titles array and the id list must cover every position below the count.
 */
package com.welrerio.newsnest.Test;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab labels indexed by position; getPageTitle reads them directly, so the array needs at
     * least NumbOfTabs entries.
     */
    CharSequence Titles[];
    /**
     * Page count reported to the pager; it is not checked against Titles or mlist_catid, and
     * getItem builds pages only for positions 0 to 46.
     */
    int NumbOfTabs;
    /**
     * Category ids indexed by tab position; index 0 is never read, and each element is turned into
     * text with toString, so a null element throws NullPointerException.
     */
    public ArrayList<String> mlist_catid;
    /**
     * Shared app object that receives the category ids; it is fetched once, when the adapter is
     * created.
     */
    MyApp app = MyApp.getInstance();
    boolean chkbol =false;


    /**
     * Keeps the caller's array and list themselves, not copies, so later changes the caller makes
     * to them show up in titles and ids; the raw list type admits ids of any element type, since
     * getItem only calls toString on them.
     */
    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, ArrayList mCategoryIds) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.mlist_catid = mCategoryIds;
    }

    /**
     * Builds a new fragment on each call. Position 0 is ScrollingActivity with no id; from
     * position 1 the type follows (position - 1) % 3: 0 gives EntertainmentFragment with
     * setCategoryid, 1 gives HomeFragment with setCathomeid, 2 gives ThirdFragment with
     * setThirdCId. For example position 8 gives (8 - 1) % 3 = 1, so a HomeFragment and
     * setCathomeid(mlist_catid.get(8)). Positions past 46 fall through to null.
     */
    @Override
    public Fragment getItem( int position)
    {
        // The first tab takes no category id, so mlist_catid.get(0) is never read and the list's
        // first entry can hold anything.
        if(position == 0)
        {
            Fragment fragment = new ScrollingActivity();
            return  fragment;
        }
        else if(position == 1)
        {
            // The id is read before the fragment is built, so a position beyond the id list throws
            // before any fragment or app state changes.
            String appcat = mlist_catid.get(position).toString();
            // All Entertainment tabs share one slot (setCategoryid), so building any of them
            // overwrites the id the previous one left; the new fragment reads it in onCreateView,
            // in the same pager pass, and keeps its own copy in its saved state after that.
            Fragment fragment = new EntertainmentFragment();
            // The setter runs after the fragment's constructor, so the constructor cannot see this
            // tab's id; the fragment has to read it at some later point.
            app.setCategoryid(appcat);
            return fragment;

        }
        else if(position==2)
        {
            String appcat=mlist_catid.get(position).toString();
            // Home-type tabs are positions 2, 5, 8 and so on up to 44, each with (position - 1) %
            // 3 == 1, and all of them pass their id through setCathomeid.
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==3)
        {
            String appcat=mlist_catid.get(position).toString();

            // Third-type tabs are positions 3, 6, 9 and so on up to 45; each builds a
            // ThirdFragment and passes its id through setThirdCId.
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }
        else if(position==4)
        {
           String appcat=mlist_catid.get(position).toString();
           // From here the same three-way cycle repeats unchanged; a new tab position needs its
           // own branch in this chain, placed by its step in the cycle, or it reaches the final
           // null.
           Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);

            return fragment;
        }
        else if(position==5)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==6)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }
        else if(position==7)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position== 8)
        {

            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==9)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }

        else if(position==10)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==11)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==12)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }

        else if(position==13)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==14)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==15)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }
        else if(position==16)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==17)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==18)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }
        else if(position==19)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==20)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==21)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }

        else if(position==22)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==23)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==24)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }
        else if(position==25)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==26)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==27)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }
        else if(position==28)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==29)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==30)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }
        else if(position==31)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==32)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==33)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }
        else if(position==34)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==35)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==36)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }
        else if(position==37)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==38)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==39)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }

        else if(position==40)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==41)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==42)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }

        else if(position==43)
        {
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else if(position==44)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new HomeFragment();
            app.setCathomeid(appcat);

            return fragment;
        }
        else if(position==45)
        {
            String appcat=mlist_catid.get(position).toString();
            Fragment fragment = new ThirdFragment();
            app.setThirdCId(appcat);

            return fragment;
        }
        else if(position==46)
        {
            // Position 46 is the last branch, an Entertainment tab; a count of 47 is the largest
            // for which every position gets a fragment.
            String appcat = mlist_catid.get(position).toString();
            Fragment fragment = new EntertainmentFragment();
            app.setCategoryid(appcat);
            return fragment;
        }
        else
            return null;
    }
    /**
     * Returns the stored title as is; a position at or beyond the array length throws
     * ArrayIndexOutOfBoundsException rather than giving a default.
     */
    @Override
    public CharSequence getPageTitle( int position)
    {
        return Titles[position];
    }

    /**
     * Reports the count given to the constructor, which the pager uses as the range of positions
     * it passes to getItem and getPageTitle.
     */
    @Override
    public int getCount()
    {
        return NumbOfTabs;
    }
}
