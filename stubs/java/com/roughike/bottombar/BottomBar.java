// Stand-in for BottomBar (com.roughike.bottombar), which is not served: only the members this app calls.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valvilia.bodhisattva.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs built from the tab XML resource named by app:bb_tabXmlResource:
 * {@code <tabs><tab id="@+id/..." icon="@drawable/..." title="..."/></tabs>}.
 * A tap on another tab asks the interceptor, then tells the listener; during that call
 * getCurrentTabPosition() still answers the tab being left.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    /**
     * Held only in this view; the stub saves no instance state, so a re-created bar starts again
     * at tab 0 or the default position, where the library restores the selected tab.
     */
    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;
    private TabSelectionInterceptor tabSelectionInterceptor;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXmlResource = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        if (tabXmlResource != 0) {
            addTabsFrom(tabXmlResource);
        }
    }

    private void addTabsFrom(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Only id, icon and title are read from each tab; the other tab attributes the
                // library applies, such as barColorWhenSelected or per-tab colors, are ignored.
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    int id = parser.getAttributeResourceValue(null, "id", View.NO_ID);
                    int icon = parser.getAttributeResourceValue(null, "icon", 0);
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    String title = titleRes != 0 ? getResources().getString(titleRes)
                            : parser.getAttributeValue(null, "title");
                    addTab(new BottomBarTab(getContext(), id, icon, title));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read the tab resource", e);
        } finally {
            parser.close();
        }
        updateTabs();
    }

    private void addTab(final BottomBarTab tab) {
        final int position = tabs.size();
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab already shown does nothing; the library would tell its reselect
                // listener, which this stub does not offer.
                if (position == currentPosition) {
                    return;
                }
                if (tabSelectionInterceptor != null && tabSelectionInterceptor
                        .shouldInterceptTabSelection(tabs.get(currentPosition).getId(), tab.getId())) {
                    return;
                }
                select(position);
            }
        });
    }

    private void select(int position) {
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabs.get(position).getId());
        }
        currentPosition = position;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setActive(i == currentPosition);
        }
    }

    /** Selects this tab without telling the listener. */
    public void setDefaultTabPosition(int position) {
        if (position >= 0 && position < tabs.size()) {
            currentPosition = position;
            updateTabs();
        }
    }

    /** Selects this tab and tells the listener; the interceptor is not asked. */
    public void selectTabAtPosition(int position) {
        if (position >= 0 && position < tabs.size() && position != currentPosition) {
            select(position);
        }
    }

    public int getCurrentTabPosition() {
        return currentPosition;
    }

    public BottomBarTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    public void setTabSelectionInterceptor(TabSelectionInterceptor interceptor) {
        tabSelectionInterceptor = interceptor;
    }

    /** The listener is told at once about the current tab. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(tabs.get(currentPosition).getId());
        }
    }
}
