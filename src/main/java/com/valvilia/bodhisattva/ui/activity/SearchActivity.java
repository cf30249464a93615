/*
 * A search screen whose content area swaps between a start fragment and a results fragment as the
 * user types. The TYPE extra (default 1) picks the results fragment: 2 means SearchResultFragment,
 * and any other value means SearchInformationFragment. A text watcher drives the swap. Non-blank
 * text opens the results fragment, or once it is open, sends it each new text; empty text goes
 * back to the start fragment. currentFragment and searching record what is visible. Back goes from
 * results to the start fragment before finishing. The type is saved across recreation, and
 * fragments are found again by tag.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.fragment.SearchFragment;
import com.valvilia.bodhisattva.module.fragment.SearchInformationFragment;
import com.valvilia.bodhisattva.module.fragment.SearchResultFragment;
import com.valvilia.bodhisattva.base.BaseActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.widget.ClearableEditText;

public class SearchActivity extends BaseActivity {
    private TextView cancelView;
    private ClearableEditText searchEdit;
    private SearchFragment searchFragment;
    private SearchResultFragment searchResultFragment;
    private SearchInformationFragment searchInformationFragment;
    protected FragmentManager fragmentManager;
    protected BaseFragment currentFragment;
    /**
     * Index 0 is the start fragment, 1 the SearchResultFragment, 2 the SearchInformationFragment.
     * backFragment compares index 0 with the current fragment's simple class name, so that tag
     * must match SearchFragment's class name.
     */
    private static final String[] fragmentTags = new String[]{
            "SearchFragment",
            "SearchResultFragment",
            "SearchInformationFragment"};
    /**
     * True while a results fragment is showing; it decides whether new text opens that fragment or
     * only updates it.
     */
    private boolean searching = false;
    /**
     * 2 selects SearchResultFragment; any other value selects SearchInformationFragment.
     */
    private int type = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    public static void startSearch(Activity context, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initView() {
        cancelView = (TextView) get(R.id.tv_cancel);
        searchEdit = (ClearableEditText) get(R.id.et_search);
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Intent intent = getIntent();
            if (intent != null) {
                // Read before the start fragment is built, because SearchFragment.newInstance
                // takes the type.
                type = intent.getIntExtra("TYPE", 1);
            }
            if (searchFragment == null) {
                searchFragment = SearchFragment.newInstance(type);
            }
            ft.add(R.id.layout_content, searchFragment, fragmentTags[0])
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitAllowingStateLoss();
            currentFragment = searchFragment;
        } else {
            // After recreation, the saved type comes back and fragments still held by the manager
            // are found by tag rather than added again. The start fragment is shown and the
            // results fragment for this type is hidden, so the screen returns to its start view
            // with searching false.
            type = savedInstanceState.getInt("TYPE");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(fragmentTags[0]);
            if (searchFragment != null) {
                transaction.show(searchFragment);
            } else {
                searchFragment = SearchFragment.newInstance(type);
                transaction.add(R.id.layout_content, searchFragment, fragmentTags[0]);
            }
            currentFragment = searchFragment;

            if (2 == type) {
                searchResultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag(fragmentTags[1]);
                if (searchResultFragment != null) {
                    transaction.hide(searchResultFragment);
                }
            } else {
                searchInformationFragment = (SearchInformationFragment) fragmentManager.findFragmentByTag(fragmentTags[2]);
                if (searchInformationFragment != null) {
                    transaction.hide(searchInformationFragment);
                }
            }

            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    protected void setListener() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the action only when it comes from an Enter key event; other editor
                // actions fall through to default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {//判断是否是“回车键”
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    String key = searchEdit.getText().toString().trim();
                    // Whitespace-only text such as "  " trims to empty. The field is cleared,
                    // which fires this watcher again with length 0 and shows the start fragment.
                    if (TextUtils.isEmpty(key)) {
                        searchEdit.setText("");
                    } else {
                        // The untrimmed text s is passed on, so leading and trailing spaces reach
                        // the fragment's search.
                        if (2 == type) {
                            // Already searching means the fragment is added, so only the keyword
                            // is updated; otherwise the fragment is created or shown first.
                            if (searching) {
                                searchResultFragment.search(s.toString());
                            } else {
                                showSearchResult(s.toString());
                            }
                        } else {
                            if (searching) {
                                searchInformationFragment.search(s.toString());
                            } else {
                                showSearchInformation(s.toString());
                            }
                        }
                    }
                } else if (s.length() == 0) {
                    // Clearing the field returns to the start fragment and resets searching.
                    showFragment();
                }
                Logger.d("afterTextChanged: " + s.toString());
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that processLogic picks the same results fragment after recreation.
        outState.putInt("TYPE", type);
    }

    /**
     * Hides the results fragment for the current type, looking it up by tag when the field is null
     * (as after recreation). It then shows the start fragment, or adds it if missing, and resets
     * currentFragment and searching.
     */
    public void showFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (2 == type) {
            if (searchResultFragment != null) {
                ft.hide(searchResultFragment);
            } else {
                searchResultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag(fragmentTags[1]);
                if (searchResultFragment != null) {
                    ft.hide(searchResultFragment);
                }
            }
        } else {
            if (searchInformationFragment != null) {
                ft.hide(searchInformationFragment);
            } else {
                searchInformationFragment = (SearchInformationFragment) fragmentManager.findFragmentByTag(fragmentTags[2]);
                if (searchInformationFragment != null) {
                    ft.hide(searchInformationFragment);
                }
            }
        }

        if (searchFragment != null) {
            ft.show(searchFragment);
        } else {
            searchFragment = SearchFragment.newInstance(type);
            ft.add(R.id.layout_content, searchFragment, fragmentTags[0]);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitAllowingStateLoss();
        currentFragment = searchFragment;
        searching = false;
    }

    /**
     * Hides the keyboard, creates the result fragment lazily and gives it the keyword. It hides
     * the start fragment, then adds the result fragment the first time and only shows it
     * afterwards.
     */
    public void showSearchResult(String query) {
        DisplayUtils.hideSoftInput(this);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (searchResultFragment == null) {
            searchResultFragment = new SearchResultFragment();
        }
        searchResultFragment.setKeyword(query);
        if (searchFragment != null) {
            ft.hide(searchFragment);
        }
        if (!searchResultFragment.isAdded()) {
            ft.add(R.id.layout_content, searchResultFragment, fragmentTags[1]);
        } else {
            ft.show(searchResultFragment);
        }

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitAllowingStateLoss();
        currentFragment = searchResultFragment;
        searching = true;
    }

    /**
     * Same flow as showSearchResult, but the information fragment is built with the current type.
     */
    public void showSearchInformation(String query) {
        DisplayUtils.hideSoftInput(this);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (searchInformationFragment == null) {
            searchInformationFragment = SearchInformationFragment.newInstance(type);
        }
        searchInformationFragment.setKeyword(query);
        if (searchFragment != null) {
            ft.hide(searchFragment);
        }
        if (!searchInformationFragment.isAdded()) {
            ft.add(R.id.layout_content, searchInformationFragment, fragmentTags[2]);
        } else {
            ft.show(searchInformationFragment);
        }

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitAllowingStateLoss();
        currentFragment = searchInformationFragment;
        searching = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ImmersionBar.with(this).destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            return backFragment();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return backFragment();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns true after finishing when the start fragment, or none, is current. From a results
     * fragment, it goes back to the start fragment, clears the input and returns false.
     */
    public boolean backFragment() {
        if (currentFragment == null) {
            return finishActivity();
        } else {
            String currentFragmentTag = currentFragment.getClass().getSimpleName();
            if (fragmentTags[0].equals(currentFragmentTag)) {//如果是最后一个，直接返回上页
                return finishActivity();
            } else {
                showFragment();
                resetSearchInput();
                return false;
            }
        }
    }

    private void resetSearchInput() {
        // Clearing the text fires the watcher, which runs showFragment a second time. Focus is
        // then requested and the keyboard forced open for a new query.
        searchEdit.setText("");
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    public boolean finishActivity() {
        DisplayUtils.hideSoftInput(this);
        finish();
        // Only an exit fade is applied; returns true so key and menu handlers report the event as
        // handled.
        overridePendingTransition(0, R.anim.view_alpha_out);
        return true;
    }

    public void setSearchText(String key, boolean wrong) {
        // Setting the text fires the watcher, so this starts or updates a search just as typing
        // would; the cursor is placed at the end.
        searchEdit.setText(key);
        searchEdit.setSelection(key.length());
    }
}
