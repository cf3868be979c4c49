package com.welrerio.newsnest.Test;

import com.welrerio.newsnest.api.App;

/**
 * The application object. ViewPagerAdapter leaves each new tab's category id in the slot of its
 * fragment type, and the fragment reads it back in onCreateView.
 */
public class MyApp extends App {

    /**
     * There is one slot per fragment type. A later tab of the same type overwrites it, so each
     * fragment must read its slot before the next one is built.
     */
    private String categoryid;
    private String cathomeid;
    private String thirdCId;

    /**
     * The cast throws ClassCastException if App's instance is some other subclass.
     */
    public static MyApp getInstance() {
        return (MyApp) App.getInstance();
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getCathomeid() {
        return cathomeid;
    }

    public void setCathomeid(String cathomeid) {
        this.cathomeid = cathomeid;
    }

    public String getThirdCId() {
        return thirdCId;
    }

    public void setThirdCId(String thirdCId) {
        this.thirdCId = thirdCId;
    }
}
