/*
 * Shows an ActionDropdownView inside a popup whose layout also carries an arrow image. appendChild
 * adds rows and counts them, and the count is used to estimate the list height. show(Position)
 * uses that height, the anchor position, scrollY and offsets read from dimension resources to
 * place the arrow and choose the show offsets. getAnimStyle then gives the super class a style
 * that matches the last position. Offsets read from resources are in pixels, and the fixed dp
 * values are scaled by the display density.
 */
package com.caldenex.foundation.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldenex.foundation.android.R;

public class QuickDropdownAction extends CustomPopupWindow {
    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private View root;
    private ViewGroup dropdown;
    private ImageView arrow;

    /**
     * Holds the rows; its view is added into the dropdown container each time show(int, int) runs.
     */
    private ActionDropdownView dropdownView;

    private float density;
    private float dropdownHeight;
    private float heightOffset;
    private int widthOffset;
    private int topOffset;
    private int leftOffset;

    private Context context;

    private Position position;

    /**
     * Incremented once per appendChild call; show(Position) multiplies it by dropdownHeight to
     * estimate the list height.
     */
    private int childrenCount = 0;

    /**
     * Subtracted from the anchor's top, so callers pass the current scroll offset of the anchor's
     * container before show(Position).
     */
    private int scrollY;

    public QuickDropdownAction(View anchor) {
        this(anchor, true);
    }

    public QuickDropdownAction(View anchor, boolean keepAnchor) {
        super(anchor, keepAnchor);

        context = anchor.getContext();

        dropdownView = new ActionDropdownView(context);
        dropdownView.setShowIcon(true);

        root = LayoutInflater.from(context).inflate(
                R.layout.foundation_dropdownaction, null);

        dropdown = (ViewGroup) root.findViewById(R.id.dropdown);
        arrow = (ImageView) root.findViewById(R.id.image_arrow);

        density = getDisplayDensity(context);

        dropdownHeight = context.getResources()
                .getDimension(R.dimen.dropdown_height);
        heightOffset = context.getResources().getDimension(
                R.dimen.dropdown_height_offset);
        widthOffset = Math.round(context.getResources().getDimension(
                R.dimen.dropdown_width_offset));
        topOffset = Math.round(context.getResources().getDimension(
                R.dimen.dropdown_top_offset));
        leftOffset = Math.round(context.getResources().getDimension(
                R.dimen.dropdown_left_offset));

        setContentView(root);

        // Without keepAnchor the popup has no arrow pointing at the anchor.
        if (!keepAnchor) {
            arrow.setVisibility(View.GONE);
        }
    }

    private float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public QuickDropdownAction(View anchor, boolean keepAnchor,
                               boolean showIcon) {
        this(anchor, keepAnchor);

        dropdownView.setShowIcon(showIcon);
    }

    public QuickDropdownAction appendChild(int id, String text,
                                           View.OnClickListener listener) {
        childrenCount += 1;

        dropdownView.appendChild(id, text, listener);

        return this;
    }

    public void removeAllViews() {
        ((ViewGroup) dropdownView.getView()).removeAllViews();
    }

    @Override
    public void showDropDown(int ofsx, int ofsy) {
        super.showDropDown(ofsx, ofsy);
    }

    public void show() {
        show(0, 0);
    }

    public void show(int ofsx, int ofsy) {
        // The list view is put into the container only now, so rows appended before this call are
        // included.
        dropdown.addView(dropdownView.getView());

        showDropDown(ofsx, ofsy);
    }

    public void show(Position position) {
        this.position = position;

        // Used only by RIGHT, which shifts the popup right by the parent's width.
        ViewGroup parent = (ViewGroup) anchor.getParent();

        int aWidth = anchor.getWidth();

        int aHeight = Math.round(childrenCount * dropdownHeight);

        // Integer halves of the display size in pixels; for example, 1920 gives 960.
        int middleHeightOfScreen = Math.round(getWindowHeight(context) / 2);
        int middleWidthOfScreen = Math.round(getWindowWidth(context) / 2);

        // With 4 rows of 48 px, anchor top 600 and scrollY 100, this is 600+192-100=692.
        int middleY = anchor.getTop() + aHeight - scrollY;

        // The sign of the top offset flips when the estimated bottom minus heightOffset reaches
        // the screen's vertical middle.
        int mTopOffset = ((middleY - heightOffset) < middleHeightOfScreen) ? topOffset
                : -topOffset;
        // Anchors whose right edge lies left of the horizontal middle use widthOffset alone, and
        // others also add leftOffset.
        int mWidthOffset = (anchor.getLeft() + aWidth) < middleWidthOfScreen ? widthOffset
                : widthOffset + leftOffset;
        // At density 2 with aHeight 192 and a top offset of 20, this is 192-(20+62)=110.
        int marginTop = (aHeight - (mTopOffset + Math.round(density * 31)));

        // The cast requires the arrow's parent in foundation_dropdownaction to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrow
                .getLayoutParams();

        switch (position) {
            case LEFT:

                break;

            case RIGHT:
                arrowParams.topMargin = marginTop;
                arrow.setLayoutParams(arrowParams);
                arrow.setImageResource(R.drawable.ic_module_arrow_left);
                arrow.bringToFront();

                show(parent.getWidth(), -aHeight + mTopOffset);
                break;

            case TOP:
                arrowParams.topMargin = aHeight + mTopOffset
                        - Math.round(8 * density);
                arrowParams.leftMargin = (mWidthOffset / 2)
                        - Math.round(15 * density);
                arrow.setLayoutParams(arrowParams);
                arrow.setImageResource(R.drawable.ic_module_arrow_bottom);
                arrow.bringToFront();

                // With a 1920 px screen, middleHeightOfScreen is 960, so at density 2 this gives
                // offsets of -40 and -480+4=-476.
                show(-Math.round(20 * density), -middleHeightOfScreen / 2
                        + Math.round(density * 2));
                break;
            case BOTTOM:
                arrowParams.leftMargin = mWidthOffset;
                arrow.setLayoutParams(arrowParams);
                arrow.setImageResource(R.drawable.ic_module_arrow_top);
                arrow.bringToFront();

                show(0, 0);
                break;
        }
    }

    @Override
    public int getAnimStyle() {
        // TOP and BOTTOM return fixed styles, while LEFT, RIGHT and a popup not yet shown by
        // position use the super class's style.
        if (position != null) {
            switch (position) {
                case LEFT:
                    break;

                case RIGHT:

                    break;

                case TOP:
                    return R.style.Animations_PopDownMenu_Top;

                case BOTTOM:
                    return R.style.Animations_PopDownMenu_Bottom;
            }
        }
        return super.getAnimStyle();
    }

    private int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private int getWindowWidth(Context context) {
        return (context.getResources().getDisplayMetrics().widthPixels);
    }
}
