/*
 * Builds a two-level picker inside a LinearLayout, with a parent wheel listing tradition groups
 * from Lineage and a child wheel listing the schools of the selected group. The selected group is
 * kept in parentCategory. updateSecondCategory reads that field to reload the child wheel, and the
 * field also prefixes every result. Changes, clicks and resets on the child wheel send the group
 * and school, joined by a space, to the registered OnChooseCallBackListener. Selections are posted
 * to a main-thread Handler, and setLineageData uses delays so its choices land after the default
 * ones.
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
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelChangedListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelClickedListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.OnWheelScrollListener;
import com.caldenex.foundation.android.ui.view.widget.wheel.WheelView;
import com.caldenex.foundation.android.ui.view.widget.wheel.adapters.ArrayWheelAdapter;
import com.valvilia.bodhisattva.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineageView extends LinearLayout {

    /**
     * True between scroll start and scroll finish on the parent wheel; while set, the changing
     * listener skips its rebuild, leaving it to the scroll-finished handler.
     */
    protected boolean scrolling;
    protected View view;
    private List<String> firstCategory = new ArrayList<String>();
    private List<String> secondCategory = new ArrayList<String>();
    private WheelView parentView;
    private WheelView secondView;
    /**
     * Group currently selected; it is assigned before every updateSecondCategory call and prefixes
     * each reported result.
     */
    private String parentCategory;

    /**
     * Main-looper handler that defers wheel selections until after earlier posted ones.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private OnChooseCallBackListener callbackListener;

    public LineageView(Context context, AttributeSet attrs) {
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
     * Selects a stored group and school after a delay, and does nothing if either is blank. For
     * ("汉传", "律宗") it selects parent index 1, reloads that group's ten schools and, 200 ms later,
     * selects child index 5. The outer delay lets the default parent selection posted by
     * initializeViews run first. A child not found in the list leaves the child wheel on its reset
     * first row.
     */
    public void setLineageData(final String parent, final String child){
        if(StringUtils.isBlank(parent) || StringUtils.isBlank(child)){
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Linear search, because the caller passes the group name rather than its index;
                // an unmatched name leaves the parent wheel where it is.
                for(int i=0; i<firstCategory.size(); i++){
                    if(StringUtils.equals(parent, firstCategory.get(i))){
                        parentView.setCurrentItem(i);
                        break;
                    }
                }
                // This must be set before updateSecondCategory, which reads the field rather than
                // taking an argument. It is only stored when parent is one of the groups.
                if(!firstCategory.contains(parent)){
                    return;
                }
                parentCategory = parent;
                updateSecondCategory(view.getContext());

                //选中二级菜单
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after updateSecondCategory's posted reset to row 0, so the match
                        // selected here is the one that stays.
                        for(int j=0; j<secondCategory.size(); j++){
                            if(StringUtils.equals(child, secondCategory.get(j))){
                                secondView.setCurrentItem(j);
                                break;
                            }
                        }
                    }
                }, 200);
            }
        }, 200);
    }

    private void initializeViews(final Context context) {

        // The three groups; the row index is the position in this list.
        firstCategory = Lineage.providerParent();
        parentView.setViewAdapter(new ArrayWheelAdapter<String>(context, ArrayUtils.toArray(firstCategory, String.class)));

        parentView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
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

                parentCategory = firstCategory.get(wheel.getCurrentItem());
                updateSecondCategory(context);
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Defaults the parent wheel to index 1, the second group.
                parentView.setCurrentItem(1);
            }
        });

        // Shared by both wheels. A click scrolls the clicked wheel to that row, and only a click
        // on the child wheel, matched by view id, reports the group and school.
        OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);

                if (wheel.getId() == R.id.child){

                    if(callbackListener != null){
                        callbackListener.chooseItem(parentCategory + " " + secondCategory.get(itemIndex));
                    }
                }
            }
        };
        parentView.addClickingListener(clickedListener);
        secondView.addClickingListener(clickedListener);

        // Attached once, here. It reports every child wheel change using the current
        // parentCategory as the prefix.
        secondView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = secondCategory.get(wheel.getCurrentItem());

                if(callbackListener != null){
                    callbackListener.chooseItem(parentCategory + " " +currentText);
                }
            }
        });
    }

    private void updateSecondCategory(final Context context) {
        // Returns null when parentCategory is not one of the three groups.
        secondCategory = Lineage.findSecondsByParent(parentCategory);
        secondView.setViewAdapter(new ArrayWheelAdapter<String>(context, ArrayUtils.toArray(secondCategory, String.class)));

        // Posted reset of the child wheel to its first school, which is reported immediately with
        // the current group.
        handler.post(new Runnable() {
            @Override
            public void run() {
                secondView.setCurrentItem(0);

                if(callbackListener != null){
                    callbackListener.chooseItem(parentCategory + " " +secondCategory.get(0));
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

    /**
     * Fixed tables behind the wheels: the groups, the schools of each group, and a third level of
     * sub-lineages keyed by school.
     */
    public static class Lineage{
        public static List<String> providerParent(){
            return Arrays.asList(
                    "藏传", "汉传", "南传");
        }

        /**
         * Matches the group by exact string; any other value, including null, leaves the result
         * null.
         */
        public static List<String> findSecondsByParent(String parent){
            List<String> second = null;
            if(StringUtils.equals(parent, "藏传")){
                second = Arrays.asList(
                        "宁玛派", "萨迦派", "噶举派",
                        "噶当派", "格鲁派", "觉囊派",
                        "息结派", "觉宇派");
            }else if(StringUtils.equals(parent, "汉传")){
                second = Arrays.asList(
                        "禅宗", "净土宗", "天台宗",
                        "华严宗", "法相宗", "律宗",
                        "三论宗", "唐密", "俱舍宗","成实宗");
            }else if(StringUtils.equals(parent, "南传")){
                second = Arrays.asList(
                        "上座部", "大众部");
            }
            return second;
        }

        /**
         * Returns sub-lineages for four schools. Any other value comes back as a one-element list
         * holding the value itself, so the returned list is never null.
         */
        public static List<String> findThirdsBySecond(String second){
            List<String> third = null;
            if(StringUtils.equals(second, "净土宗")){
                third = Arrays.asList(
                        "极乐净土宗", "观音净土宗",
                        " 药师净土宗", "弥勒净土宗");
            }else if(StringUtils.equals(second, "宁玛派")){
                third = Arrays.asList(
                        "龙钦宁提传承", "敏珠林寺系", "噶陀寺系", "白玉寺系",
                        "佐钦寺系", "多吉扎寺系", "协庆寺系", "敦珠新岩藏传承", "龙萨金刚藏传承");
            }else if(StringUtils.equals(second, "噶举派")){
                third = Arrays.asList(
                        "香巴噶举", "噶玛噶举", "帕竹噶举", "蔡巴噶举", "拔绒噶举");
            }else if(StringUtils.equals(second, "萨迦派")){
                third = Arrays.asList(
                        "萨迦血脉", "哦巴血脉", "茶巴血脉");
            }else{
                third = Arrays.asList(second);
            }
            return third;
        }

    }
}
