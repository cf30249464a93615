// Stand-in for BottomBar (com.roughike.bottombar), which is not served: only the members this app calls.
package com.roughike.bottombar;

public interface TabSelectionInterceptor {

    /** Returning true keeps the bar on oldTabId when the user taps newTabId. */
    boolean shouldInterceptTabSelection(int oldTabId, int newTabId);
}
