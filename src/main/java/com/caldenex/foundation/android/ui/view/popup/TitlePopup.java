/*
 * A popup that lays out action items side by side in one row and places that row next to an anchor
 * view. addAction and cleanAction change the item list and set a dirty flag. show() measures the
 * anchor and rebuilds the row only when that flag is set. It then opens the popup at absolute
 * screen coordinates. Tapping an item runs that item's listener and closes the popup.
 */
package com.caldenex.foundation.android.ui.view.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.ui.view.ActionItem;
import com.caldenex.foundation.android.utils.DeviceUtils;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {

    private static final String TAG = TitlePopup.class.getSimpleName();


    private Context mContext;

    protected final int LIST_PADDING = 10;

    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    /**
     * Set by addAction and cleanAction and cleared by populateActions, so show() rebuilds the row
     * only after the list has changed.
     */
    private boolean mIsDirty;
    /**
     * The row container built by providerPopupView; populateActions empties and refills it.
     */
    private ViewGroup contentView;

    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

    /**
     * 构造函数
     */
    public TitlePopup(Context context, int width, int height) {
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // PopupWindow handles outside touches through its background, so an empty drawable is set
        // even though it draws nothing.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(providerPopupView());
    }

    public TitlePopup(Context context){
        this(context,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private ViewGroup providerPopupView(){
        float density = DeviceUtils.getDisplayDensity(mContext);

        LinearLayout container1 = new LinearLayout(mContext);

        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sizes are in dp and are scaled to pixels, e.g. at density 2.0 the container becomes 280
        // by 64 px.
        containerLayoutParams.width = Math.round(density * 140);
        containerLayoutParams.height = Math.round(density * 32);
        container1.setLayoutParams(containerLayoutParams);


        container1.setBackgroundResource(R.drawable.popup_comment_bg);
        container1.setGravity(Gravity.CENTER_VERTICAL);

        contentView = container1;

        return container1;
    }

    /**
     * 显示在v的左边
     */
    public void show(View v) {
        // showAtLocation with NO_GRAVITY takes absolute window coordinates, so the anchor's
        // on-screen position is needed rather than its position within its parent.
        v.getLocationOnScreen(mLocation);

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + v.getWidth(),
                mLocation[1] + v.getHeight());

        if (mIsDirty) {
            populateActions();
        }

        Log.i(TAG, "this.height ->  " + getHeight());
        Log.i(TAG, "height ->  " + v.getHeight());

        Log.i(TAG, "this.width -> " + mLocation[0] + "-" + getWidth());
        float density = DeviceUtils.getDisplayDensity(mContext);
        // x is the anchor's left edge minus 46 dp, e.g. 500 - 92 = 408 at density 2. y centres the
        // popup on the anchor, e.g. anchor y 300 and height 40 with popup height 64 gives 300 - 12
        // = 288.
        showAtLocation(v, Gravity.NO_GRAVITY, mLocation[0] - Math.round(density*46),
                mLocation[1]  - (this.getHeight()  - v.getHeight())/2);
    }

    private void populateActions() {
        contentView.removeAllViews();

        // Each item gets a fresh view with weight 1, so any spare width in the horizontal row is
        // shared among the items.
        for(int x=0;x<mActionItems.size();++x){
            final ActionItem mActionItem = mActionItems
                    .get(x);
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View sv = mInflater.inflate(R.layout.foundation_title_popup, null);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,
                    1);
            sv.setLayoutParams(mLayoutParams);
            TextView mTextView = ((TextView) sv
                    .findViewById(R.id.actionTextView));
            mTextView.setText(mActionItem.getTitle());
            Drawable icon = mActionItem.getIcon();
            // setCompoundDrawables draws nothing unless bounds are set. Every item must therefore
            // carry a non-null icon.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            mTextView.setCompoundDrawables(icon, null, null, null);
            sv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item's listener must be non-null. The popup closes only after the
                    // listener returns.
                    mActionItem.getListener().onClick(v);
                    dismiss();
                }
            });
            View borderView = ((View) sv
                    .findViewById(R.id.borderView));

            // the last item has no divider
            if (x == mActionItems.size()-1) {
                borderView.setVisibility(View.GONE);
            }
            contentView.addView(sv);
        }
        mIsDirty = false;
    }

    /**
     * 增加一个条目
     */
    public void addAction(ActionItem action) {
        // A null action is ignored and leaves the dirty flag unchanged. The same action can be
        // added more than once.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * 清空所有条目
     */
    public void cleanAction() {
        // Marking the list dirty makes the next show() clear the row, even when the list is now
        // empty.
        mActionItems.clear();
        mIsDirty = true;
    }

    /**
     * 得到具体的某个条目
     */
    public ActionItem getAction(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < 0 || index >= mActionItems.size()) {
            return null;
        }
        return mActionItems.get(index);
    }

}
