// Stand-in for BottomBar (com.roughike.bottombar), which is not served: only the members this app calls.
package com.roughike.bottombar;

public interface OnTabSelectListener {

    /** tabId is the id given to the tab in the tab XML resource. */
    void onTabSelected(int tabId);
}
