/*
 * Builds a confirm dialog with two linked wheels: a province wheel filled from
 * RegionTable.provinces, and a city wheel refilled with the cities whose parent code matches the
 * chosen province. A change on the province wheel sets parentCategory and rebuilds the city wheel,
 * which then posts a reset to its first city. That change is applied when the wheel is not
 * scrolling, or when a scroll ends. The scrolling flag and the two selections are instance fields
 * shared by every listener. On confirm, the callback gets the province and city only once a city
 * has been selected; otherwise a warning toast is shown.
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
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.DialogFactory;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelChangedListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelScrollListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.WheelView;
import com.caldenex.foundation.android.ui.view.widget.wheel.adapters.ArrayWheelAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.database.init.RegionTable;
import com.valvilia.bodhisattva.model.ChildCodedItem;
import com.valvilia.bodhisattva.model.SimpleCodedItem;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProvinceCityDialog {
    /**
     * Only the province wheel's scrolling listener sets this flag, but the city wheel also reads
     * it, so city changes made while the province wheel scrolls are not recorded.
     */
    protected boolean scrolling;
    protected View view;
    private List<SimpleCodedItem> firstCategory = new ArrayList<>();
    private List<ChildCodedItem> secondCategory = new ArrayList<>();

    private WheelView parentView, secondView;
    private SimpleCodedItem parentCategory;
    private ChildCodedItem selectedCity;

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 初始化
     *
     * @param context
     */
    public Dialog initialize(final Context context, final OnChooseCallBackListener listener) {
        // Inflated with no parent; the view is handed to DialogFactory below.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_lineage_layout, null, false);
        parentView = (WheelView) view.findViewById(R.id.parent);
        secondView = (WheelView) view.findViewById(R.id.child);
        parentView.setVisibleItems(5);
        secondView.setVisibleItems(5);
        initializeViews(context);
        return DialogFactory.createConfirmDialog(context,
                view,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // selectedCity stays null until the city wheel reports a change or a
                        // province rebuild runs its posted reset.
                        if (selectedCity == null) {
                            ToastUtils.warn("请选择省市！");
                        } else {
                            listener.chooseItem(parentCategory,selectedCity);
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
    }

    /**
     * 初始化views
     */
    private void initializeViews(final Context context) {
        //一级分类名
        firstCategory = Lineage.providerProvince();

        parentView.setViewAdapter(new ArrayWheelAdapter<SimpleCodedItem>(context, ArrayUtils.toArray(firstCategory, SimpleCodedItem.class)));
        parentView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    // Reads the wheel's current item rather than newValue, indexing the same list
                    // the adapter was built from.
                    parentCategory = firstCategory.get(wheel.getCurrentItem());
                    updateSecondCategory(context);
                }
            }
        });
        parentView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // The final position is applied once when a scroll ends, instead of rebuilding the
                // city wheel on every intermediate change.
                parentCategory = firstCategory.get(wheel.getCurrentItem());
                updateSecondCategory(context);
            }
        });

        // Posted to the main looper, so this runs after the current call returns; the province
        // wheel is moved to index 1, the second province, rather than 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                parentView.setCurrentItem(1);
            }
        });

        secondView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    selectedCity = secondCategory.get(wheel.getCurrentItem());
                }
            }
        });
    }

    /**
     * 更新二级分类
     *
     * @param context
     */
    private void updateSecondCategory(final Context context) {
        // Replacing the field keeps the city listener and the posted reset indexing the same list
        // the new adapter shows.
        secondCategory = Lineage.providerCity(parentCategory);
        secondView.setViewAdapter(new ArrayWheelAdapter<ChildCodedItem>(context, ArrayUtils.toArray(secondCategory, ChildCodedItem.class)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Because this is posted, selectedCity switches to the new province's first city
                // after this method returns, not during it.
                secondView.setCurrentItem(0);
                selectedCity = secondCategory.get(0);
            }
        });
    }

    public static class Lineage {

        public static List<SimpleCodedItem> providerProvince() {
            // Arrays.asList gives a fixed-size view of the table array, so wheel index i maps
            // directly to provinces[i].
            return Arrays.asList(RegionTable.provinces);
        }

        public static List<ChildCodedItem> providerCity(SimpleCodedItem parentItem) {
            List<ChildCodedItem> list = new ArrayList<>();
            // A linear scan over every city, keeping table order; a province with no matching
            // parent code gives an empty list.
            for (ChildCodedItem cityItem : RegionTable.cities) {
                if (StringUtils.equals(parentItem.getCode(), cityItem.getParentCode())) {
                    list.add(cityItem);
                }
            }
            return list;
        }

    }

    public interface OnChooseCallBackListener{
        void chooseItem(SimpleCodedItem province,ChildCodedItem city);
    }
}
