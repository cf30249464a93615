/*
 * Search field view that inflates an edit box and a delete button into this frame, where the
 * button clears the text. getSearchText returns the text trimmed to empty, for example "  ab "
 * gives "ab". Callers that install a watcher with setTextChangedWatcher also get the delete button
 * shown or hidden as the text changes.
 */
package com.caldenex.foundation.android.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.utils.StringUtils;

public class SearchView extends FrameLayout {
    private EditText searchText;
    private Button deleteButton;
    private Context context;

    /**
     * Only the XML attribute constructor exists, so the view is built by layout inflation.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupChildView();
    }

    public EditText getSearchView() {
        return searchText;
    }

    private void setupChildView() {
        View searchview = LayoutInflater.from(context).inflate(R.layout.layout_search_view, null, false);
        searchText = (EditText) searchview.findViewById(R.id.edit_search);

        deleteButton = (Button) searchview.findViewById(R.id.delete_search);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the installed watchers, so afterTextChanged hides the
                // delete button.
                searchText.setText("");
            }
        });
        addView(searchview);
    }

    public void setHint(String string) {
        searchText.setHint(string);
    }

    public String getSearchText() {
        return StringUtils.trimToEmpty(searchText.getText().toString());
    }

    /**
     * Each call adds another listener without removing earlier ones. searchTextWatcher must be
     * non-null, since every callback calls it.
     */
    public void setTextChangedWatcher(final TextWatcher searchTextWatcher) {
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchTextWatcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                searchTextWatcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button's visibility changes only here, so before any text change it keeps
                // its state from the layout.
                deleteButton.setVisibility(StringUtils.isEmpty(s.toString()) ? INVISIBLE : VISIBLE);
                searchTextWatcher.afterTextChanged(s);
            }
        });
    }
}
