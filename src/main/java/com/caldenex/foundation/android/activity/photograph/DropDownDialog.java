/*
 * Shows a full-width sheet pinned to the bottom of the screen, with one row per Item built into a
 * container from the layout. Tapping a row closes the dialog and hands that Item to the listener,
 * and the cancel view only closes it. The item list is read in onCreate, so the rows match the
 * list as it stands when the dialog is first shown.
 */
package com.caldenex.foundation.android.activity.photograph;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.foundation.android.R;

import java.util.List;

/**
 * 从底部弹出的选项对话框（如“拍照”“选择图片”），选中后关闭并回调
 */
public class DropDownDialog extends Dialog {

    private final List<Item> items;
    private final ItemSelectedListener listener;

    public DropDownDialog(Activity activity, List<Item> items, ItemSelectedListener listener) {
        super(activity);
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.foundation_listitem_choose_items);
        Window window = getWindow();
        // The transparent background drops the default dialog frame so the layout's own shape
        // shows, and BOTTOM gravity with MATCH_PARENT width spans the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup itemContainer = (ViewGroup) findViewById(R.id.tableLayout);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Item item : items) {
            // attachToRoot is false, so the row takes the container's layout params but is only
            // added by the explicit addView below.
            View itemView = inflater.inflate(R.layout.foundation_dropdown_dialog_item_layout, itemContainer, false);
            ((ImageView) itemView.findViewById(R.id.item_image_view)).setImageResource(item.iconRes);
            ((TextView) itemView.findViewById(R.id.item_text_view)).setText(item.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the callback, so a listener that opens another dialog or
                    // screen does so after this one has closed.
                    dismiss();
                    if (listener != null) {
                        listener.onSelected(item);
                    }
                }
            });
            itemContainer.addView(itemView);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * type is never read by the dialog, which uses only iconRes and text, so it is left for
     * callers to tell items apart in onSelected.
     */
    public static class Item {
        public int type;
        private final int iconRes;
        private final String text;

        public Item(int type, int iconRes, String text) {
            this.type = type;
            this.iconRes = iconRes;
            this.text = text;
        }
    }

    public interface ItemSelectedListener {
        void onSelected(Item item);
    }
}
