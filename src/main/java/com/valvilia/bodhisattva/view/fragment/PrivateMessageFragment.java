/*
 * Shows the conversation between the signed-in member and the member passed to newInstance,
 * loading history one page at a time from newest back to oldest. loadOlder runs once at start and
 * again on each pull at the top of the list. The loading flag blocks overlapping requests, and
 * noMore stops paging once a short page arrives. Each fetched message is tagged left or right by
 * sender before being prepended. send posts the typed text and, on success, appends a local copy
 * stamped with the time the server returns.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.PrivateMessageBean;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.api.BaseApi;
import com.valvilia.bodhisattva.module.api.PrivateMessageApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.adapter.PrivateMessageAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.widget.PullRefreshRecyclerView;

import java.util.List;

/**
 * 与一个用户的私信：先显示最新一页，在顶部下拉加载更早的；自己的在右边。发出的私信加在最后
 */
public class PrivateMessageFragment extends BaseFragment {
    private PrivateMessageApi privateMessageApi = new PrivateMessageApi();
    private PrivateMessageAdapter messageAdapter;
    private PullRefreshRecyclerView recyclerView;
    private EditText contentEdit;
    /**
     * The signed-in member's id, used as sender and to decide which messages sit on the right.
     */
    private String mid;
    /**
     * The other member's id, taken from the "MID" argument.
     */
    private String toMid;
    /** 已加载的页 */
    private int page = 0;
    /**
     * True while a request is in flight; both onComplete and onError clear it, so a failed request
     * does not block later pulls.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back shorter than BaseApi.PAGE_SIZE; nothing resets it, so later pulls
     * do nothing.
     */
    private boolean noMore = false;

    public static PrivateMessageFragment newInstance(String mid) {
        PrivateMessageFragment fragment = new PrivateMessageFragment();
        Bundle args = new Bundle();
        args.putString("MID", mid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_private_message;
    }

    @Override
    protected void initView(View view) {
        mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        toMid = getArguments().getString("MID");
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        recyclerView = (PullRefreshRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new PrivateMessageAdapter(null);
        recyclerView.setAdapter(messageAdapter);
        // Pulling at the top fetches older messages, not newer ones.
        recyclerView.setOnRefreshCompleteListener(new PullRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOlder();
            }
        });
        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // The first call asks for page 1, because page starts at 0.
        loadOlder();
    }

    private void loadOlder() {
        // Pulls made while a request is running are dropped, not queued.
        if (loading || noMore) {
            return;
        }
        loading = true;
        // page advances only on success, so a failed request asks for the same page the next time.
        final int requestPage = page + 1;
        privateMessageApi.detail(mid, toMid, requestPage, new RxObserver<BaseResponse<List<PrivateMessageBean>>>("privateDetail") {
            @Override
            protected void onHandlerNext(BaseResponse<List<PrivateMessageBean>> response) {
                page = requestPage;
                for (PrivateMessageBean message : response.data) {
                    // Messages whose from_id equals mid go on the right; all others go on the
                    // left.
                    message.setItemType(mid.equals(message.from_id) ? PrivateMessageBean.TEXT_RIGHT : PrivateMessageBean.TEXT_LEFT);
                }
                // 每页新的在前，逐条插到顶部后按时间先后排列
                messageAdapter.prependMessages(response.data);
                // A full page keeps paging open, and a shorter one, even an empty one, ends it. A
                // history that is an exact multiple of the page size therefore needs one extra,
                // empty request to stop.
                noMore = response.data.size() < BaseApi.PAGE_SIZE;
                // Only the first page scrolls to the newest message at the bottom; older pages are
                // inserted above without moving to the end.
                if (requestPage == 1) {
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onComplete() {
                loading = false;
            }

            @Override
            protected void onError(ApiException e) {
                loading = false;
            }
        });
    }

    private void send() {
        // The text is sent exactly as typed, without trimming.
        final String content = contentEdit.getText().toString();
        privateMessageApi.send(mid, toMid, content, new RxObserver<BaseResponse<String>>("privateSend") {
            @Override
            protected void onHandlerNext(BaseResponse<String> response) {
                // The row is built locally from the sent text rather than fetched again; the
                // server's reply supplies only its create_time.
                PrivateMessageBean message = new PrivateMessageBean(content);
                message.create_time = response.data;
                // Appended at the end, the newest position, then scrolled into view.
                messageAdapter.addData(message);
                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                // The box is cleared only after a successful send, so the text stays in place if
                // sending fails.
                contentEdit.setText("");
            }
        });
    }
}
