/*
 * Shows a project's messages like a chat: the newest page loads first, and pulling down at the top
 * pulls in older pages above it. Each message is tagged left or right, image or text, by comparing
 * its mid with the stored account mid. A loading flag and a noMore flag guard loadOlder, because
 * the pull listener fires many times per gesture. page counts the pages that have loaded, and
 * noMore is set once the adapter holds at least the server's total count.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.MessageInfo;
import com.valvilia.bodhisattva.bean.MessageInfoBean;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.api.MessageApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.adapter.MessageInfoAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.widget.PullRefreshRecyclerView;

/**
 * 项目留言：先显示最新一页，在顶部下拉加载更早的留言；自己的留言显示在右边
 */
public class MessageInfoFragment extends BaseFragment {
    private MessageApi messageApi = new MessageApi();
    private MessageInfoAdapter messageAdapter;
    private PullRefreshRecyclerView recyclerView;
    private String beneficencePid;
    /** 已加载的页 */
    private int page = 0;
    /**
     * True from the moment a request is sent until onComplete or onError; while set, further pulls
     * are ignored.
     */
    private boolean loading = false;
    /**
     * Set once every message the server reported is in the adapter; after that no more requests
     * are made.
     */
    private boolean noMore = false;

    /**
     * The argument key must match the one initView reads.
     */
    public static MessageInfoFragment newInstance(String beneficencePid) {
        MessageInfoFragment fragment = new MessageInfoFragment();
        Bundle args = new Bundle();
        args.putString("BENEFICENCE_PID", beneficencePid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_info;
    }

    @Override
    protected void initView(View view) {
        beneficencePid = getArguments().getString("BENEFICENCE_PID");
        recyclerView = (PullRefreshRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new MessageInfoAdapter(null);
        recyclerView.setAdapter(messageAdapter);
        // 下拉时每次移动都会回调，加载中或没有更多时不再请求
        recyclerView.setOnRefreshCompleteListener(new PullRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOlder();
            }
        });
        // The first call, with page 0, fetches page 1, the newest messages.
        loadOlder();
    }

    private void loadOlder() {
        // Drops repeat pull callbacks and stops requests once everything has loaded.
        if (loading || noMore) {
            return;
        }
        loading = true;
        // page counts loaded pages, so the next request is always one past it; the first call asks
        // for page 1.
        final int requestPage = page + 1;
        messageApi.list(beneficencePid, requestPage, new RxObserver<BaseResponse<MessageInfoBean>>("messageList") {
            @Override
            protected void onHandlerNext(BaseResponse<MessageInfoBean> response) {
                // page moves forward only after a reply arrives, so a failed request is retried
                // with the same number.
                page = requestPage;
                // The mid stored for the logged-in account decides which messages are the user's
                // own.
                String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
                for (MessageInfo info : response.data.data) {
                    // Own messages go on the right and others on the left; IMAGE messages get the
                    // image layouts and every other type gets the text layouts.
                    boolean mine = mid.equals(info.mid);
                    if ("IMAGE".equals(info.type)) {
                        info.setItemType(mine ? MessageInfo.IMG_RIGHT : MessageInfo.IMG_LEFT);
                    } else {
                        info.setItemType(mine ? MessageInfo.TEXT_RIGHT : MessageInfo.TEXT_LEFT);
                    }
                }
                // 每页新的在前，逐条插到顶部后按时间先后排列
                messageAdapter.addMessages(response.data.data);
                // For example, with a total count of 45 and pages of 20, the adapter holds 20,
                // then 40, then 45, and the third reply sets noMore.
                noMore = messageAdapter.getData().size() >= response.data.count;
                // Only the first page scrolls to the last item, so the newest message shows; later
                // pages add items above without moving the view.
                if (requestPage == 1) {
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onComplete() {
                // Clears the guard after a normal finish, so the next pull can load again.
                loading = false;
            }

            @Override
            protected void onError(ApiException e) {
                // The guard is also cleared on error; otherwise one failed request would block
                // every later pull.
                loading = false;
            }
        });
    }
}
