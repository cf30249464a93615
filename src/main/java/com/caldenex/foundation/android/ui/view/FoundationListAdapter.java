/*
 * Base cursor adapter that binds each list row through an IListItem. newView inflates the row
 * layout, casts it to the item type T, lets it set up its children and stores a ViewHolder on it
 * under a tag key. bindView later reads that holder back and passes the item and current cursor to
 * populateListItem. Subclasses turn on touch zones near the row edges by overriding the
 * has...SelectionView methods. On versions before Ice Cream Sandwich each cursor passed in is
 * handed to the activity to manage, and onDestroy closes the current cursor if it is still open.
 */
package com.caldenex.foundation.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;

public abstract class FoundationListAdapter<T extends IListItem> extends ResourceCursorAdapter {

    /**
     * Key used with setTag and getTag to store the ViewHolder on each row's view.
     */
    public final static int TAG_VIEW_HOLDER=-1;
    protected Activity activity;

    public FoundationListAdapter(Activity activity,Cursor cursor,int layout) {
        // Passes the application context rather than the activity, and true so the adapter
        // requeries when its cursor's data changes.
        super(activity.getApplicationContext(), layout, cursor,true);
       this.activity = activity;
        if(cursor!=null&&Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            activity.startManagingCursor(cursor);
        }
    }
    
    /**
     * Repeats the managed-cursor registration for each replacement cursor, since the constructor
     * handles only the first one.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        if(cursor!=null&&Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            activity.startManagingCursor(cursor);
        }
    }

    protected abstract Object populateListItem(IListItem listItemView, Context context, Cursor cursor);

    @SuppressWarnings("unchecked")
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The root view of the row layout must implement IListItem, or this cast throws
        // ClassCastException.
        T viewItem = (T)super.newView(context,cursor,parent);
        viewItem.setupChildView();
        View itemTemplate = viewItem.getView();

        ViewHolder itemHolder = new ViewHolder();
        itemHolder.view = itemTemplate;

        // Storing the holder under TAG_VIEW_HOLDER lets bindView find the item again when a row is
        // recycled.
        itemTemplate.setTag(TAG_VIEW_HOLDER, itemHolder);
        bindListItemView(viewItem);
        // Each install call replaces the row's touch listener, so when more than one of these
        // hooks returns true, the last listener set is the one that stays.
        if (hasLeftSelectionView()) {
            installLeftSelectionListener(itemHolder.view);
        }
        if (hasRightSelectionView()) {
            installRightSelectionListener(itemHolder.view);
        }
        if (hasRightLongSelectionView()) {
            installRightLongSelectionListener(itemHolder.view);
        }
        return itemTemplate;
    }

    protected void bindListItemView(T listItemView){

    }

    @SuppressWarnings("unchecked")
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // The holder carries the view returned by getView and casts it back to T, so getView must
        // return the item object itself for this cast to succeed.
        ViewHolder selected = (ViewHolder) view.getTag(TAG_VIEW_HOLDER);
        T viewItem =(T)selected.view;
        populateListItem(viewItem, context, cursor);
    }

    private void installLeftSelectionListener(View row) {
        row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes a down event that lands less than 35 px from the left. For example, x =
                // 20 on a row whose left is 0 gives 20 < 35, so it returns true and the row's own
                // touch handling is skipped for that gesture. Other actions pass through.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final int positionX = (int) event.getX();
                    return (positionX - v.getLeft()) < 35;
                }
                return false;
            }
        });
    }

    private void installRightSelectionListener(View row) {
        row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final int positionX = (int) event.getX();
                    // Consumes a down event when the row's right coordinate minus x is under 60.
                    // For example, a right of 480 and x = 450 gives 30, which returns true.
                    return (v.getRight() - positionX < 60);
                }
                return false;
            }
        });
    }
    
    private void installRightLongSelectionListener(View row)
    {
        row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final int positionX = (int) event.getX();
                    // Uses the same test with a wider 90 px zone. For example, 480 - 400 = 80 < 90
                    // returns true.
                    return (v.getRight() - positionX < 90);
                }
                return false;
            }
        });
    }

    protected boolean hasLeftSelectionView() {
        return false;
    }

    protected boolean hasRightSelectionView() {
        return false;
    }
    
    protected boolean hasRightLongSelectionView()
    {
    	return false;
    }
    
    /**
     * Closes the adapter's cursor only when one is set and not already closed. Call it when the
     * owning screen is torn down.
     */
    public void onDestroy(){
        if(getCursor() != null && ! getCursor().isClosed()){
            getCursor().close();
        }
    }

    public static class ViewHolder {
        public View view;
    }
}
