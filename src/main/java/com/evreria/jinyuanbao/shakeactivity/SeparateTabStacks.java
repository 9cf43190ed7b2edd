package com.evreria.jinyuanbao.shakeactivity;

import android.support.v4.app.Fragment;

/**
 * Keeps a separate fragment back-stack per tab
 */
public interface SeparateTabStacks {

    /**
     * Add a fragment onto the separate backstack of the given tab
     *
     * @param fragment The Fragment
     * @param tabId    The tabId of the current tab
     */
    void addFragment(Fragment fragment, String tabId);

    /**
     * Removes the top-most fragment from the back-stack
     */
    void popFragment();

    /**
     * Determine the number of fragments on a tab back-stack
     *
     * @return count of fragments
     */
    int getTaskCount();

    /**
     * Switches to the given tab
     *
     * @param tabId        The TabId of Fragment that is being pushed to the front
     */
    void changeTab(String tabId);

}
