/*
 * Lists the latest private message from each conversation partner. The adapter is built empty in
 * initView, and the list is fetched again from PrivateMessageApi.list in every onResume, so
 * returning from a conversation shows the newer messages. Tapping a row opens
 * PrivateMessageActivity with that row's from_id.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.PrivateMessageListBean;
import com.valvilia.bodhisattva.module.api.PrivateMessageApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.PrivateMessageActivity;
import com.valvilia.bodhisattva.ui.adapter.MyMessageAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import java.util.List;

/**
 * 我的消息：每个私信对象一行最新的私信，点开与其私信；每次显示时重新读取
 */
public class MyMessageFragment extends BaseFragment {
    /**
     * One instance is reused for the request made on each resume.
     */
    private PrivateMessageApi privateMessageApi = new PrivateMessageApi();
    private MyMessageAdapter messageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new MyMessageAdapter(null);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // from_id identifies the other party, so the conversation opens with that sender.
                PrivateMessageActivity.start(getActivity(), messageAdapter.getData().get(position).from_id);
            }
        });
        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is cached; each response replaces the whole list through setNewData.
        privateMessageApi.list(PreferenceUtils.get("ACCOUNT_MID", "").toString(), new RxObserver<BaseResponse<List<PrivateMessageListBean>>>("privateList") {
            @Override
            protected void onHandlerNext(BaseResponse<List<PrivateMessageListBean>> response) {
                messageAdapter.setNewData(response.data);
            }
        });
    }
}
