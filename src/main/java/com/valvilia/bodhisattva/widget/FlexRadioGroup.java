/*
 * Lays radio buttons out in wrapping rows instead of a single line. onMeasure measures each child
 * at its natural size and packs the children left to right into FlexRow objects, starting a new
 * row when the next button would pass the padded width. onLayout then places the stored rows top
 * to bottom, so it depends on the rows built by the latest onMeasure. Each row also installs a
 * click listener that reports the button's trimmed text to the OnOptionSelectedListener.
 */
package com.valvilia.bodhisattva.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexRadioGroup extends RadioGroup {
    /**
     * Pixel gaps between buttons in a row and between rows; the defaults are raw pixels, while the
     * setters take dp.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    private List<FlexRow> rows;
    private OnOptionSelectedListener listener;
    private Context context;

    public FlexRadioGroup(Context context) {
        this(context, null);
    }

    public FlexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        horizontalSpacing = 20;
        verticalSpacing = 10;
        rows = new ArrayList<>();
    }

    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        // The new value is used at the next measure and layout pass; nothing here requests one.
        this.horizontalSpacing = dpToPx(context, horizontalSpacing);
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = dpToPx(context, verticalSpacing);
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The RadioGroup layout runs first and the loop below then overrides the position of every
        // child held in a row.
        super.onLayout(changed, l, t, r, b);
        int left = getPaddingLeft();
        int top = getPaddingTop();

        for (int i = 0; i < rows.size(); i++) {
            FlexRow flexRow = rows.get(i);
            if (i > 0) {
                // Each row starts below the previous one by that row's height, its tallest child,
                // plus verticalSpacing.
                top = top + rows.get(i - 1).getHeight() + verticalSpacing;
            }

            List<View> children = flexRow.getChildren();
            for (int j = 0; j < children.size(); j++) {
                View view = children.get(j);
                if (j == 0) {
                    view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                } else {
                    View prev = children.get(j - 1);
                    int childLeft = prev.getRight() + horizontalSpacing;
                    // Later children copy the previous child's top and bottom, so every button in
                    // a row takes the first button's height.
                    view.layout(childLeft, prev.getTop(), childLeft + view.getMeasuredWidth(), prev.getBottom());
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        rows.clear();
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableWidth = parentWidth - getPaddingLeft() - getPaddingRight();

        FlexRow flexRow = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A spec of 0 is UNSPECIFIED with no size, so each button reports its natural size
            // regardless of the parent width.
            child.measure(0, 0);

            if (flexRow == null) {
                flexRow = new FlexRow();
            }

            // An empty row always accepts its first child, so a button wider than the available
            // width still gets a row of its own.
            if (flexRow.getChildren().size() == 0) {
                flexRow.addChild(child);
            } else if (flexRow.getWidth() + horizontalSpacing + child.getMeasuredWidth() > availableWidth) {
                rows.add(flexRow);
                flexRow = new FlexRow();
                flexRow.addChild(child);
            } else {
                flexRow.addChild(child);
            }

            // The open row is added only after the last child, so the list is complete once the
            // loop ends.
            if (i == getChildCount() - 1) {
                rows.add(flexRow);
            }
        }

        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < rows.size(); i++) {
            height += rows.get(i).getHeight();
        }
        // With no children this subtracts one spacing from the padding, which is why the
        // zero-child case is reset to 0 by 0 below.
        height += (rows.size() - 1) * verticalSpacing;
        setMeasuredDimension(parentWidth, height);

        if (getChildCount() == 0) {
            setMeasuredDimension(0, 0);
        }
    }

    class FlexRow {
        private int width;
        private int height;
        private List<View> children;

        public FlexRow() {
            children = new ArrayList<>();
        }

        public int getHeight() {
            return height;
        }

        public List<View> getChildren() {
            return children;
        }

        public int getWidth() {
            return width;
        }

        public void addChild(final View view) {
            // Duplicates are skipped so that a width is not counted twice; the cast requires every
            // child to be a RadioButton, and the listener fires on every click, even on an already
            // checked button.
            if (!children.contains(view)) {
                ((RadioButton) view).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOptionSelected(((RadioButton) v).getText().toString().trim());
                        }
                    }
                });

                if (children.size() == 0) {
                    // A spacing is counted only between buttons, matching the width check in
                    // onMeasure.
                    width = view.getMeasuredWidth();
                } else {
                    width += view.getMeasuredWidth() + horizontalSpacing;
                }
                height = Math.max(view.getMeasuredHeight(), height);
                children.add(view);
            }
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String option);
    }
}
