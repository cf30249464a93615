/*
 * Builds a confirm dialog holding two wheels, a parent wheel of tradition groups and a child wheel
 * of schools, both filled from LineageView.Lineage. Changing the parent wheel rebuilds the child
 * wheel for the selected group and resets it to its first row. createLineageDialog must be called
 * first, because it inflates the layout and assigns the wheel fields that the other methods use.
 * Of the two click listeners passed to DialogFactory.createConfirmDialog, the first passes an
 * empty string to the supplied callback and the second does nothing.
 */
package com.valvilia.bodhisattva.ui.view.widget.custome;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.caldenex.foundation.android.core.utils.ArrayUtils;
import com.caldenex.foundation.android.ui.DialogFactory;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelChangedListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelClickedListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelScrollListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.WheelView;
import com.caldenex.foundation.android.ui.view.widget.wheel.adapters.ArrayWheelAdapter;
import com.valvilia.bodhisattva.R;

import java.util.ArrayList;
import java.util.List;

public class LineageDialog {

    /**
     * scrolling is true while the parent wheel scrolls, so changes reported during a scroll do not
     * rebuild the child wheel.
     */
    protected boolean scrollingSecond,scrolling;
    protected View view;
    private List<String> firstCategory = new ArrayList<String>();
    private List<String> secondCategory = new ArrayList<String>();
    private WheelView parentView;
    private WheelView secondView;

    Handler handler = new Handler(Looper.getMainLooper());

    private Context mContext;


    /**
     * Inflates the shared picker layout and shows five rows per wheel. It then wires both wheels
     * and returns the dialog that DialogFactory builds around the view.
     */
    public Dialog createLineageDialog(Context context, final OnChooseCallBackListener closure) {
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_lineage_layout, null, false);

        parentView = (WheelView) view.findViewById(R.id.parent);
        secondView = (WheelView) view.findViewById(R.id.child);
        parentView.setVisibleItems(5);
        secondView.setVisibleItems(5);

        initializeViews(context);

        return DialogFactory.createConfirmDialog(context, view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closure.callBack("");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    private void initializeViews(final Context context) {
        // The three groups, in the order Lineage defines them.
        firstCategory = LineageView.Lineage.providerParent();
        parentView.setViewAdapter(new ArrayWheelAdapter<String>(context, ArrayUtils.toArray(firstCategory, String.class)));

        // 添加change事件
        parentView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Skipped mid-scroll; the scroll-finished handler below does the rebuild once, for
                // the final row.
                if (!scrolling) {
                    String currentText = firstCategory.get(wheel.getCurrentItem());
                    updateSecondCategory(context, currentText);
                }
            }
        });

        // 添加滚动事件
        parentView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;

                // Rebuilds the child wheel for the group the wheel settled on.
                String currentText = firstCategory.get(wheel.getCurrentItem());
                updateSecondCategory(context, currentText);
            }
        });


        // Defaults the parent wheel to index 1, the second group.
        handler.post(new Runnable() {
            @Override
            public void run() {
                parentView.setCurrentItem(1);
            }
        });

        // Clicking a row on either wheel scrolls that wheel to the row; nothing is reported to the
        // callback from here.
        OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };

        // 添加进滚动轮
        parentView.addClickingListener(clickedListener);
        secondView.addClickingListener(clickedListener);
    }

    private void updateSecondCategory(final Context context, String parent) {
        // Returns null for any parent outside the three groups.
        secondCategory = LineageView.Lineage.findSecondsByParent(parent);
        secondView.setViewAdapter(new ArrayWheelAdapter<String>(context, ArrayUtils.toArray(secondCategory, String.class)));
        // Posted, so the child wheel returns to its first school after the current wheel event
        // finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                secondView.setCurrentItem(0);
            }
        });

    }

    public interface OnChooseCallBackListener {
        void callBack(String result);
    }
}
