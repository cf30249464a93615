// Stand-in for BottomBar (com.roughike.bottombar), which is not served: only the members this app calls.
package com.roughike.bottombar;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;

/**
 * One tab of the bar: its icon (id bb_bottom_bar_icon) above its title. The view's id is the
 * tab's id from the tab XML resource.
 */
public class BottomBarTab extends LinearLayout {

    private final TextView titleView;

    BottomBarTab(Context context, int tabId, int iconRes, CharSequence title) {
        super(context);
        setId(tabId);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        AppCompatImageView iconView = new AppCompatImageView(context);
        iconView.setId(R.id.bb_bottom_bar_icon);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        addView(iconView, new LayoutParams(iconSize, iconSize));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setText(title);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setActive(boolean active) {
        setSelected(active);
        // Only the title's alpha follows selection, as 1 or 0.6; the library also tints and fades
        // the icon with its active and inactive colors, which this stub does not do.
        titleView.setAlpha(active ? 1f : 0.6f);
    }
}
