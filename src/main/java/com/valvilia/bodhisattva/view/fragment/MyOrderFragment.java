/*
 * Shows one tab of the user's orders as a paged list, filtered by the OrderFilter handed to
 * newInstance. initView reads the filter back from the arguments, wires the adapter's click and
 * load-more handlers, and requests page 1. The load-more callback asks for page + 1, and page
 * advances only when a response arrives. Deleting an order calls the server and then reports the
 * order's status and number to MyOrderActivity. updateStatus and updateOrderId are how such
 * changes come back into this tab, and both edit the adapter's list in place.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.Order;
import com.valvilia.bodhisattva.bean.OrderBean;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.misc.OrderFilter;
import com.valvilia.bodhisattva.module.api.OrderApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.BenefactionProjectActivity;
import com.valvilia.bodhisattva.ui.activity.MyOrderActivity;
import com.valvilia.bodhisattva.ui.activity.OrderDetailActivity;
import com.valvilia.bodhisattva.ui.activity.SupportActivity;
import com.valvilia.bodhisattva.ui.adapter.OrderListAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import java.util.List;

/**
 * 我的订单的一个标签（按 OrderFilter 分页列出）：点订单看详情，支持为待付款的订单付款，查看项目打开项目页，
 * 删除订单后由 MyOrderActivity 通知列有该订单的标签
 */
public class MyOrderFragment extends BaseFragment {
    private OrderApi orderApi = new OrderApi();
    private OrderListAdapter orderAdapter;
    /**
     * Set once in initView from the arguments; load sends its status to the server, so it must be
     * set before the first load.
     */
    private OrderFilter orderFilter;
    /** 已加载的页 */
    private int page = 1;

    /**
     * The filter travels as a Serializable under "ORDER_FILTER", and initView reads it back under
     * the same key.
     */
    public static MyOrderFragment newInstance(OrderFilter orderFilter) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("ORDER_FILTER", orderFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(View view) {
        // Must run before load(1) at the end of this method, since load reads orderFilter.status.
        orderFilter = (OrderFilter) getArguments().getSerializable("ORDER_FILTER");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with null data; rows arrive through showPage once the first response comes back.
        orderAdapter = new OrderListAdapter(null);
        orderAdapter.setOrderFilter(orderFilter);
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Opens the detail screen by order number, passing the subject along for display.
                Order order = orderAdapter.getData().get(position);
                OrderDetailActivity.start(getActivity(), order.order_no, order.subject);
            }
        });
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                Order order = orderAdapter.getData().get(position);
                // Only the support button is told apart by id; a click on any other child view of
                // the row is treated as delete.
                if (v.getId() == R.id.btn_order_support) {
                    // status 0 is the unpaid state (the first entry of OrderDetailFragment's
                    // STATUS table), and a p_status other than "0" lets payment go ahead. Status 0
                    // with p_status "1" goes to payment, while status 1, or p_status "0", falls
                    // through to the project page.
                    if (order.status == 0 && !"0".equals(order.p_status)) {
                        // 支持（待付款、项目未结束）：为这个订单付款，如项目页下单后那样
                        startActivity(new Intent(getActivity(), SupportActivity.class).putExtra("ORDER_ID", order.order_no)
                                .putExtra("BENEFICENCE_PID", order.pid).putExtra("BENEFICENCE_NAME", order.subject));
                    } else {
                        // Paid orders, or orders whose project has p_status "0", open the project
                        // page by pid instead.
                        BenefactionProjectActivity.start(getActivity(), order.pid, order.subject);
                    }
                } else {
                    deleteOrder(order);
                }
            }
        });
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; page is not bumped here, so after a
                // failure the next load-more asks for the same number again.
                load(page + 1);
            }
        });
        recyclerView.setAdapter(orderAdapter);
        // The first request is always page 1, matching page's starting value.
        load(1);
    }

    private void load(final int requestPage) {
        // The member id is read from preferences on every call and defaults to an empty string
        // when absent.
        String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        orderApi.list(mid, orderFilter.status, requestPage, new RxObserver<BaseResponse<OrderBean>>("orderList") {
            @Override
            protected void onHandlerNext(BaseResponse<OrderBean> response) {
                // Advanced only on success, so page always names the last page that actually
                // loaded.
                page = requestPage;
                // Hands the page number, the rows and the server's total count to the inherited
                // showPage.
                showPage(orderAdapter, requestPage, response.data.data, response.data.count);
            }

            @Override
            protected void onError(ApiException e) {
                // Marks the load-more as failed on the adapter; page is left unchanged.
                orderAdapter.loadMoreFail();
            }
        });
    }

    private void deleteOrder(final Order order) {
        String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        // The row is not removed here; on success the activity receives the order's status as a
        // string plus its number.
        orderApi.delete(mid, order.order_no, new RxObserver<BaseResponse<Object>>("deleteOrder") {
            @Override
            protected void onHandlerNext(BaseResponse<Object> response) {
                ((MyOrderActivity) getActivity()).updateOrderStatus(String.valueOf(order.status), order.order_no);
            }
        });
    }

    /**
     * 订单已删除：从列表中去掉
     */
    public void updateStatus(String orderId) {
        // Edits the adapter's backing list directly, then notifies only the removed position
        // rather than refreshing the whole list.
        List<Order> orders = orderAdapter.getData();
        for (int i = 0; i < orders.size(); i++) {
            // Stops at the first matching order number; an id this tab does not list leaves the
            // list unchanged.
            if (orders.get(i).order_no.equals(orderId)) {
                orders.remove(i);
                orderAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * 订单号已变（重新下单）：改列表中的订单号
     */
    public void updateOrderId(String oldId, String newId) {
        List<Order> orders = orderAdapter.getData();
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).order_no.equals(oldId)) {
                // Only the number is replaced, the row keeps its other fields, and
                // notifyItemChanged redraws just that row.
                orders.get(i).order_no = newId;
                orderAdapter.notifyItemChanged(i);
                return;
            }
        }
    }
}
