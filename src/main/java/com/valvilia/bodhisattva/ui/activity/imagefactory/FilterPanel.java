/*
 * Shows a picture with eight filter previews and keeps the bitmap the user ends up with. init
 * decodes the file, builds the style list, binds each preview slot to its style and marks slot 0
 * as selected. A tap on a preview stores its index, refreshes the selected state of every slot,
 * and renders that style from the untouched source into filteredBitmap. rotate replaces
 * filteredBitmap with a rotated image, and getResult returns it.
 */
package com.valvilia.bodhisattva.ui.activity.imagefactory;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.view.RotateImageView;
import com.valvilia.bodhisattva.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜
 */
public class FilterPanel extends ImageFactoryPanel {


    private RotateImageView imageView;

    /**
     * Slot i shows filterItems entry i, and there are eight slots, so a ninth style also needs
     * another layout id here.
     */
    private View[] itemViews;
    private List<FilterItem> filterItems;
    private String path;
    private Bitmap sourceBitmap;
    /**
     * This is what getResult hands back. It equals sourceBitmap until a filter or rotation is
     * applied, and stays null if init never decoded a file.
     */
    private Bitmap filteredBitmap;
    private int selectedIndex = 0;

    public FilterPanel(ImageFactoryActivity activity, View view) {
        super(activity, view);
    }

    @Override
    public void initViews() {
        this.imageView = (RotateImageView) this.findView(R.id.imagefactory_fliter_riv_image);
    }

    @Override
    public void bindListeners() {
    }

    public void rotate() {
        // The rotated image becomes the result, but choosing a filter afterwards starts again from
        // the unrotated source.
        this.filteredBitmap = this.imageView.rotate(RotateImageView.RotateDirection.RIGHT, 90.0f);
    }

    public Bitmap getResult() {
        return this.filteredBitmap;
    }

    public void init(String uri) {
        this.path = uri;
        this.sourceBitmap = PhotoUtils.getBitmapFromFile(this.path);
        // If decoding fails nothing is set up, so the previews stay unbound and getResult returns
        // null.
        if (this.sourceBitmap != null) {
            this.filteredBitmap = this.sourceBitmap;
            this.imageView.setImageBitmap(this.sourceBitmap);

            this.initFilterItems();
            this.initFilterViews();
            this.updateSelection();
        }
    }

    private void initFilterItems() {
        this.filterItems = new ArrayList<>();

        FilterItem filter0 = new FilterItem(FilterStyle.默认, "默认");
        FilterItem filter1 = new FilterItem(FilterStyle.LOMO, "LOMO");
        FilterItem filter2 = new FilterItem(FilterStyle.纯真, "纯真");
        FilterItem filter3 = new FilterItem(FilterStyle.重彩, "重彩");
        FilterItem filter4 = new FilterItem(FilterStyle.维也纳, "维也纳");
        FilterItem filter5 = new FilterItem(FilterStyle.淡雅, "淡雅");
        FilterItem filter6 = new FilterItem(FilterStyle.酷, "酷");
        FilterItem filter7 = new FilterItem(FilterStyle.浓厚, "浓厚");

        this.filterItems.add(filter0);
        this.filterItems.add(filter1);
        this.filterItems.add(filter2);
        this.filterItems.add(filter3);
        this.filterItems.add(filter4);
        this.filterItems.add(filter5);
        this.filterItems.add(filter6);
        this.filterItems.add(filter7);
    }

    private void initFilterViews() {
        this.itemViews = new View[8];
        this.itemViews[0] = this.findView(R.id.imagefactory_fliter_item_1);
        this.itemViews[1] = this.findView(R.id.imagefactory_fliter_item_2);
        this.itemViews[2] = this.findView(R.id.imagefactory_fliter_item_3);
        this.itemViews[3] = this.findView(R.id.imagefactory_fliter_item_4);
        this.itemViews[4] = this.findView(R.id.imagefactory_fliter_item_5);
        this.itemViews[5] = this.findView(R.id.imagefactory_fliter_item_6);
        this.itemViews[6] = this.findView(R.id.imagefactory_fliter_item_7);
        this.itemViews[7] = this.findView(R.id.imagefactory_fliter_item_8);


        for (int i = 0; i < this.filterItems.size(); i++) {
            View view = this.itemViews[i].findViewById(R.id.filter_item_cover);
            // The index in the tag is how the shared click handler knows which style was tapped.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FilterPanel.this.selectedIndex = ((Integer) v.getTag()).intValue();
                    FilterPanel.this.updateSelection();
                    FilterPanel.this.applyFilter();
                }
            });
            ImageView image = (ImageView) this.itemViews[i].findViewById(R.id.filter_item_image);
            TextView text = (TextView) this.itemViews[i].findViewById(R.id.filter_item_text);

            // Every preview runs its filter over the whole source bitmap, so opening the panel
            // makes eight filter calls.
            image.setImageBitmap(PhotoUtils.getFilter(this.filterItems.get(i).style, this.sourceBitmap));
            text.setText(this.filterItems.get(i).label);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < this.filterItems.size(); i++) {

            View view = this.itemViews[i].findViewById(R.id.filter_item_cover);
            // Exactly one cover is selected at a time; for example, tapping slot 3 clears the
            // other seven.
            if (this.selectedIndex == i) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    private void applyFilter() {
        // Filters always start from sourceBitmap, so picking LOMO and then 酷 gives 酷 alone, not
        // both stacked.
        this.filteredBitmap = PhotoUtils.getFilter(this.filterItems.get(this.selectedIndex).style, this.sourceBitmap);
        this.imageView.setImageBitmap(this.filteredBitmap);
    }


    public enum FilterStyle {
        默认, LOMO, 纯真, 重彩, 维也纳, 淡雅, 酷, 浓厚
    }

    public class FilterItem {
        public FilterStyle style;
        public String label;

        public FilterItem(FilterStyle style, String label) {
            this.style = style;
            this.label = label;
        }
    }
}
