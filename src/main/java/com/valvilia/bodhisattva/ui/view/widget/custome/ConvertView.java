/*
 * Builds a two-wheel year and month picker inside a LinearLayout, with a parent wheel of years and
 * a child wheel of months inflated from a shared layout. Moving the year wheel refills the month
 * wheel and resets it to the first month. Month changes, month clicks and that reset report the
 * year text and month text, joined by a space, to the registered OnChooseCallBackListener. The
 * year and month lists and the current year string are shared fields that the listeners read.
 * Selection changes are posted to a main-thread Handler so that they run after the current call
 * returns.
 */
package com.valvilia.bodhisattva.ui.view.widget.custome;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caldenex.foundation.android.core.utils.ArrayUtils;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelChangedListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelClickedListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelScrollListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.WheelView;
import com.caldenex.foundation.android.ui.view.widget.wheel.adapters.ArrayWheelAdapter;
import com.valvilia.bodhisattva.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConvertView extends LinearLayout {

    /**
     * True between scroll start and scroll finish on the year wheel; while set, the changing
     * listener skips its update, so the month wheel is rebuilt once, when scrolling ends.
     */
    protected boolean scrolling;
    protected View view;
    private List<String> firstCategory = new ArrayList<String>();
    private List<String> secondCategory = new ArrayList<String>();
    private WheelView parentView;
    private WheelView secondView;
    /**
     * Year label currently selected, such as "2000年"; it prefixes every reported result.
     */
    private String year;
    /**
     * Keeps the month wheel's changing listener from being attached more than once, because
     * updateSecondCategory runs on every year change.
     */
    private boolean secondListenerAdded;

    /**
     * Main-looper handler that defers wheel selections so they run after earlier posted
     * selections.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private OnChooseCallBackListener callbackListener;

    public ConvertView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews(context);

    }

    /**
     * Inflates the picker layout, sets each wheel to show five rows and wires the listeners before
     * adding the inflated tree to this layout.
     */
    public void setupViews(Context context) {

        view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_lineage_layout, null, false);

        parentView = (WheelView) view.findViewById(R.id.parent);
        secondView = (WheelView) view.findViewById(R.id.child);
        parentView.setVisibleItems(5);
        secondView.setVisibleItems(5);

        initializeViews(context);

        addView(view);
    }

    /**
     * Selects a year and a month after a delay; a year below 1950 or a month below 1 is ignored.
     * For (2001, 3) it stores "2001年", selects year index 51 and then month index 2, the "3月"
     * entry. The outer 200 ms delay lets the default year selection posted in initializeViews run
     * first. The inner delay lets updateSecondCategory's posted reset to month index 0 run before
     * the requested month is applied, so the reset does not overwrite it.
     */
    public void setConvertData(final int yearNum, final int monthNum){
        if(yearNum < 1950 || monthNum < 1){
            return;
        }
        year = yearNum + "年";


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                parentView.setCurrentItem(yearNum - 1950);

                updateSecondCategory(view.getContext(), year);

                //选中二级菜单
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        secondView.setCurrentItem(monthNum - 1);
                    }
                }, 200);
            }
        }, 200);
    }

    private void initializeViews(final Context context) {

        // Years 1950 through 2029, which is 80 entries, so a year's index is the year minus 1950.
        firstCategory = ConvertTime.providerParent();
        parentView.setViewAdapter(new ArrayWheelAdapter<String>(context, ArrayUtils.toArray(firstCategory, String.class)));

        parentView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    String currentText = firstCategory.get(wheel.getCurrentItem());
                    year = currentText;
                    updateSecondCategory(context, currentText);
                }
            }
        });

        parentView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;

                // Rebuilds the months once, for the year the wheel settled on.
                String currentText = firstCategory.get(wheel.getCurrentItem());
                year = currentText;
                updateSecondCategory(context, currentText);
            }
        });

        // Defaults the year wheel to index 50, which is the year 2000.
        handler.post(new Runnable() {
            @Override
            public void run() {
                parentView.setCurrentItem(50);
            }
        });

        // Shared by both wheels. A click scrolls the clicked wheel to that row, and only a click
        // on the month wheel, matched by view id, reports the year and month.
        OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);

                if (wheel.getId() == R.id.child){

                    if(callbackListener != null){
                        callbackListener.chooseItem(year + " " +secondCategory.get(itemIndex));
                    }
                }
            }
        };
        parentView.addClickingListener(clickedListener);
        secondView.addClickingListener(clickedListener);
    }

    private void updateSecondCategory(final Context context, String parent) {
        // The month list is the same twelve entries for any year; the parent argument is not read.
        secondCategory = ConvertTime.findSecondsByParent();
        secondView.setViewAdapter(new ArrayWheelAdapter<String>(context, ArrayUtils.toArray(secondCategory, String.class)));

        if (!secondListenerAdded) {
            secondListenerAdded = true;
            secondView.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    String currentText = secondCategory.get(wheel.getCurrentItem());

                    if(callbackListener != null){
                        callbackListener.chooseItem(year + " " +currentText);
                    }
                }
            });
        }

        // Posted reset to the first month, reported for example as "2000年 1月". setConvertData
        // delays its own month choice so that it runs after this reset.
        handler.post(new Runnable() {
            @Override
            public void run() {
                secondView.setCurrentItem(0);

                if(callbackListener != null){
                    callbackListener.chooseItem(year + " " +secondCategory.get(0));
                }
            }
        });
    }

    public void setOnChooseCallBackListener(OnChooseCallBackListener listener){
        this.callbackListener = listener;
    }
    public interface OnChooseCallBackListener {
        void chooseItem(String result);
    }

    public static class ConvertTime{
        public static List<String> providerParent(){
            List<String> years = new ArrayList<String>();
            for (int i = 1950; i < 2030; i++) {
                years.add(i + "年");
            }
            return years;
        }

        public static List<String> findSecondsByParent(){
            return Arrays.asList(
                    "1月", "2月", "3月", "4月", "5月",
                    "6月", "7月", "8月",  "9月", "10月",
                    "11月", "12月");
        }
    }
}
