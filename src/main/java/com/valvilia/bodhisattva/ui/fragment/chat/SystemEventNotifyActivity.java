/*
 * Shows system notification entries, read as PostLink rows from chatStore, and lets the user clear
 * them all. Loading clears the service unread count before querying the items. The left header
 * button closes the screen. The right one asks for confirmation, clears the stored items inside a
 * progress dialog, and then shows the empty placeholder. The same placeholder is shown when the
 * query returns no rows.
 */
package com.valvilia.bodhisattva.ui.fragment.chat;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.caldenex.foundation.android.ui.BackgroundJob;
import com.caldenex.foundation.android.ui.view.FoundationListAdapter;
import com.caldenex.foundation.android.ui.view.FoundationListView;
import com.caldenex.foundation.android.ui.view.IListItem;
import com.caldenex.foundation.android.ui.view.LoadingView;
import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.PostLink;
import com.valvilia.bodhisattva.ui.activity.BaseActivity;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.listitem.SystemMessageItem;

/**
 * 系统消息
 */
public class SystemEventNotifyActivity extends BaseActivity {

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.chat_system_event_fragment);
        initViews();
    }

    private void initViews() {
        initHeader();
        initListView();
    }

    protected void initHeader(){
        // Looked up here and again in initListView; both paths show the same empty-state view.
        final View noGongGaoView = findViewById(R.id.viewgroup_no_gong_gao);
        HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This works in two steps. A question dialog comes first, and on confirm the same
                // dialog switches to a progress state whose onShow performs the clear.
                new SweetDialog(SystemEventNotifyActivity.this, SweetDialog.QUESTION_TYPE)
                        .setTitleText("确定清空系统通知消息吗？")
                        .setConfirmClickListener(new SweetDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetDialog s,int which) {
                                s.changeAlertType(5).setTitleText(R.string.progressing)
                                        .setProgressDialogCallback(new SweetDialog.ProgressDialogCallback.Adapter() {
                                            @Override
                                            public void onShow(SweetDialog sweetDialog) {
                                                // Runs while the progress dialog is showing; the
                                                // empty placeholder is made visible only after
                                                // dismissal.
                                                chatStore.clearCustomerItems();
                                            }

                                            @Override
                                            public void onDismiss(SweetDialog sweetDialog) {
                                                noGongGaoView.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .show();
                            }
                        }).show();

            }
        });
    }

    /**
     * Binds each cursor row to a SystemMessageItem; created with a null cursor and the
     * system_message_item layout.
     */
    public class SystemMessageAdapter extends FoundationListAdapter<SystemMessageItem> {

        public SystemMessageAdapter() {
            super(SystemEventNotifyActivity.this, null, R.layout.system_message_item);
        }

        @Override
        public Object populateListItem(IListItem view, Context context, Cursor cursor) {

            return bindItem((SystemMessageItem) view, context, cursor);
        }

        /**
         * Method will be called to populate each list item's data.
         *
         * @param launcher
         * @param context
         * @param cursor
         * @return
         */
        public Long bindItem(SystemMessageItem launcher, Context context, Cursor cursor) {

            // Each row is parsed into a PostLink, the item's child views are set up, and then the
            // link is bound with this activity as context.
            PostLink link = PostLink.fromCursor(cursor);
            launcher.setupChildView();
            launcher.bind(SystemEventNotifyActivity.this, link);

            return 0L;
        }
    }
    private void initListView() {
        final View noGongGaoView = findViewById(R.id.viewgroup_no_gong_gao);
        final LoadingView loadingView = (LoadingView) findViewById(R.id.loadingViewLayout);
        FoundationListView listView = (FoundationListView) findViewById(R.id.listview);

        // prepare starts the loading animation and run clears the unread count and queries.
        // onComplete stops the animation and shows the placeholder when the cursor is null or
        // empty, so a null cursor and zero rows look the same. schedule starts the job right after
        // build.
        listView.<SystemMessageAdapter>builder()
                .setAdapter(new SystemMessageAdapter())
                .setBackgroundJob(new BackgroundJob.Adapter<Cursor>() {

                    @Override
                    public void prepare() {
                        loadingView.startAnimation(false);
                    }


                    @Override
                    public Cursor run() {
                        // The clear happens before the query, so the count is reset even when no
                        // items come back.
                        chatStore.clearServiceUnreadCount();
                        return chatStore.queryCustomerItems();
                    }

                    @Override
                    public void onComplete(Cursor r) {
                        loadingView.clearAnimation(false);
                        if(r==null || r.getCount() == 0){
                            noGongGaoView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .build().schedule();
    }
}
