/*
 * Shows a popup of action items anchored to a view, with an arrow pointing at the anchor's
 * horizontal centre. Callers queue ActionItem objects with addActionItem and then call show. show
 * measures the inflated root, picks the side from positionTop, places the matching arrow, chooses
 * a window animation from animStyle, inflates one row per queued item into the track, and then
 * shows the window and, if enabled, plays the track animation. The popup and row layouts come from
 * a DropDownType or from explicit resource ids.
 */
package com.caldenex.foundation.android.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.utils.StringUtils;

import java.util.ArrayList;

public class QuickAction extends CustomPopupWindow {
    /**
     * Values read by setAnimationStyle; ANIM_AUTO is the default set in the constructor.
     */
    protected static final int ANIM_GROW_FROM_LEFT = 1;
    protected static final int ANIM_GROW_FROM_RIGHT = 2;
    protected static final int ANIM_GROW_FROM_CENTER = 3;
    protected static final int ANIM_GROW_FROM_TOP = 4;
    protected static final int ANIM_AUTO = 5;
    private final View root;
    private final ImageView mArrowDown;
    private final ImageView mArrowUp;
    private final Animation mTrackAnim;
    private final LayoutInflater inflater;
    private final Context context;
    private int animStyle;
    /**
     * Receives one inflated row per action item, and the rail animation is played on it.
     */
    private ViewGroup mTrack;
    private ArrayList<ActionItem> actionList;
    private boolean animateTrack;
    /**
     * Set only by the four-argument constructor; when false the popup opens below the anchor with
     * the up arrow shown.
     */
    private boolean positionTop;

    /**
     * Layout inflated for each row; its root must be a LinearLayout that holds an ImageView with
     * id icon.
     */
    private int itemLayoutId;

    /**
     * Pairs a popup layout with the row layout made for it.
     */
    public enum DropDownType {
        NORMAL(R.layout.quickaction, R.layout.quickaction_item),
        FAVORITE(R.layout.quickaction_favorite, R.layout.quickaction_favorite_item),
        BLUE(R.layout.quickaction_blue, R.layout.quickaction_blue_item);

        private int layoutId;
        private int itemId;

        DropDownType(int layoutId, int itemId) {
            this.layoutId = layoutId;
            this.itemId = itemId;
        }

        public static DropDownType populateDropDownType(int layoutId, int itemId) {
            DropDownType type = NORMAL;
            type.layoutId = layoutId;
            type.itemId = itemId;
            return type;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getItemId() {
            return itemId;
        }
    }

    public QuickAction(View anchor) {
        this(anchor, DropDownType.NORMAL);
    }

    public QuickAction(View anchor, int layoutId, int itemId, boolean positionTop) {
        this(anchor, layoutId, itemId);
        // Assigned after delegation because the private constructor never sets it, so the other
        // constructors leave it false.
        this.positionTop = positionTop;

    }

    public QuickAction(View anchor, DropDownType type) {
        this(anchor, type.getLayoutId(), type.getItemId());
    }

    /**
     * The popup layout must contain arrow_up, arrow_down and tracks, because the later code uses
     * these views without null checks.
     */
    private QuickAction(View anchor, int layoutId, int itemId) {
        super(anchor);

        this.itemLayoutId = itemId;

        actionList = new ArrayList<ActionItem>();
        context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = (ViewGroup) inflater.inflate(layoutId, null);

        mArrowDown = (ImageView) root.findViewById(R.id.arrow_down);
        mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);

        setContentView(root);

        mTrackAnim = AnimationUtils.loadAnimation(anchor.getContext(), R.anim.rail);

        // At t=0 this gives 1.2-1.21=-0.01, it peaks at 1.2 near t=0.71, and at t=1 it gives
        // 1.2-0.2025=0.9975, so the track overshoots and settles just short of its end value.
        mTrackAnim.setInterpolator(new Interpolator() {
            public float getInterpolation(float t) {
                // Pushes past the target area, then snaps back into place.
                // Equation for graphing: 1.2-((x*1.55)-1.1)^2
                final float inner = (t * 1.55f) - 1.1f;

                return 1.2f - inner * inner;
            }
        });

        mTrack = (ViewGroup) root.findViewById(R.id.tracks);
        animStyle = ANIM_AUTO;
        animateTrack = true;
    }

    public void animateTrack(boolean animateTrack) {
        this.animateTrack = animateTrack;
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void addActionItem(ActionItem action) {
        actionList.add(action);
    }

    public void show() {
        preShow();

        int xPos, yPos;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // This measure call fills the measured sizes read below and the up arrow width that
        // showArrow and setAnimationStyle use, so it must run before them.
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = root.getMeasuredHeight();
        int rootWidth = root.getMeasuredWidth();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        //automatically get X coord of popup (top left)
        xPos = (screenWidth - rootWidth) / 2;

        // The popup is always centred horizontally; for example, screen width 1080 and root width
        // 600 give xPos 240. Vertically it sits flush above or below the anchor: anchor top 300,
        // height 100 and root height 200 give 100 above or 400 below.
        yPos = positionTop ? anchorRect.top - rootHeight : anchorRect.bottom;

        boolean onTop = positionTop;

        showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), anchorRect.centerX());

        // The style is set before showAtLocation because a PopupWindow applies a changed animation
        // style on its next show.
        setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

        createActionList();

        window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);

        if (animateTrack) mTrack.startAnimation(mTrackAnim);
    }

    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        // This is the arrow's left edge. With a 1080 screen, centre 500 and arrow width 40 it is
        // 480, which lies between 270 and 810, so ANIM_AUTO picks the Top style.
        int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

        switch (animStyle) {
            case ANIM_GROW_FROM_LEFT:
                window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;

            case ANIM_GROW_FROM_RIGHT:
                window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;

            case ANIM_GROW_FROM_CENTER:
                window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Top : R.style.Animations_PopDownMenu_Top);
                break;

            case ANIM_GROW_FROM_TOP:
                // This style is used whichever side the popup opens on.
                window.setAnimationStyle(R.style.Animations_PopUpMenu_Bottom);
                break;

            case ANIM_AUTO:
                if (arrowPos <= screenWidth / 4) {
                    window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                } else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
                    window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Top : R.style.Animations_PopDownMenu_Top);
                } else {
                    window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                }

                break;
        }
    }

    private void createActionList() {
        View view;
        String title;
        Drawable icon;
        View.OnClickListener listener;
        int index = 1;

        // Rows are appended in the order the items were added.
        for (int i = 0; i < actionList.size(); i++) {
            title = actionList.get(i).getTitle();
            icon = actionList.get(i).getIcon();
            listener = actionList.get(i).getListener();

            view = getActionItem(title, icon, listener);

            mTrack.addView(view);

            index += 1;
        }
    }

    /**
     * The title view is hidden when StringUtils.isEmpty holds for the title, and the icon view is
     * hidden when no drawable is given. The listener goes on the whole row.
     */
    private View getActionItem(String title, Drawable icon, View.OnClickListener listener) {
        LinearLayout container = (LinearLayout) inflater.inflate(itemLayoutId, null);
        TextView text = (TextView) container.findViewById(R.id.text);
        ImageView img = (ImageView) container.findViewById(R.id.icon);

        if (text != null) {
            text.setText(title);
            if (StringUtils.isEmpty(title)) {
                text.setVisibility(View.GONE);
            }
        }

        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }

        if (listener != null) {
            container.setOnClickListener(listener);
        }


        return container;
    }

    private void showArrow(int whichArrow, int requestedX) {
        final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
        final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

        final int arrowWidth = mArrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();

        // For example, requestedX 500 with a 40-pixel arrow gives a margin of 470. The arrow's
        // layout params must be MarginLayoutParams for the cast above, and the up arrow's width is
        // used for either arrow.
        param.leftMargin = requestedX - arrowWidth / 2 - 10;

        showArrow.setLayoutParams(param);
        showArrow.bringToFront();
        // INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }
}
