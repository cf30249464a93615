/*
 * Lists the user's payment orders and opens OrderDetailFragment for a tapped row. initList sets up
 * an XXListView whose background job loads pages through messageManager.fetchOrderList.
 * OrderListAdapter turns each cursor row into a PaymentOrder, fills an OrderListItem and stores
 * the order as the row's tag. The click listener reads that tag back, so rows can only be opened
 * once the adapter has bound them.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.caldenex.foundation.android.ui.view.FoundationListAdapter;
import com.caldenex.foundation.android.ui.view.IListItem;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJob;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJobResult;
import com.caldenex.foundation.android.ui.view.listview.XXListView;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.ChatConstants;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.listitem.OrderListItem;
import com.valvilia.bodhisattva.utils.ToastUtils;

public class OrderListFragment extends BaseFragment {

    /**
     * Assigned in initList and kept as a field so the list can be built and started from the same
     * place.
     */
    protected XXListView listView;

    @Override
    protected final void initFragment(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_listview_body);
        initViews();
    }

    private void initViews() {
        initHeader();
        initList();
    }

    private void initHeader() {
        HeaderView headerView = (HeaderView) this.findViewById(R.id.headerView);
        headerView.setMiddleView("我的订单");
        // The header is made visible here explicitly, since the shared fragment_listview_body
        // layout is also used by other list screens.
        headerView.setVisibility(View.VISIBLE);

        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void initList() {
        // The row view's tag holds the PaymentOrder that bindItem attached, so the click handler
        // needs no cursor lookup by position.
        listView = (XXListView) findViewById(R.id.xxlistView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PaymentOrder order = (PaymentOrder) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_ORDER", order);
                // The order is passed as a serializable argument under EXTRA_ORDER, the key
                // OrderDetailFragment reads.
                openFragmentWithArgs(OrderDetailFragment.class, bundle);
            }
        });

        // Both pull gestures are turned off, so the runImmediately call below is the only trigger
        // for the job shown here.
        listView.builder().setPullLoadEnable(false).setPullRefreshEnable(false).setAdapter(new OrderListAdapter()).setBackgroundJobListener(new XBackgroundJob.Adapter() {
            @Override
            public XBackgroundJobResult run(int pageIndex) {
                // run receives the page index chosen by the list view and returns the fetch result
                // directly.
                return messageManager.fetchOrderList(pageIndex);
            }

            @Override
            public void onComplete(XBackgroundJobResult job) {
                // A failed fetch only shows its message as a warning toast. The list is left as it
                // was.
                if (!job.isSuccess()) {
                    ToastUtils.warn(job.getMessage());
                }
            }
        }).build();

        // Starts the first load right away, without waiting for any user gesture.
        listView.runImmediately();
    }

    /**
     * The adapter is created with a null cursor and the listitem_order layout, so its rows must be
     * OrderListItem views for the cast in populateListItem to work.
     */
    private class OrderListAdapter extends FoundationListAdapter {

        @Override
        protected Object populateListItem(IListItem listItem, Context context, Cursor cursor) {
            return bindItem((OrderListItem) listItem, context, cursor);
        }

        public OrderListAdapter() {
            super(getActivity(), null, R.layout.listitem_order);
        }

        /**
         * Decodes the row with PaymentOrder.fromCursor and fills title, formatted time, amount
         * with a yen sign, and status. It returns null because nothing here needs a per-row value.
         */
        protected Long bindItem(OrderListItem view, Context context, Cursor cursor) {
            PaymentOrder order = PaymentOrder.fromCursor(cursor);

            view.getTitleViewLabel().setText(order.getTitle());
            view.getTimeViewLabel().setText(ChatConstants.DateFormats.DATE_TIME_FORMAT.format(order.getOrderTime()));
            view.getAmountViewLabel().setText("\u00a5" + order.getAmount());
            view.getOrderStatusLabel().setText(order.getOrderStatus().getLabel());
            // Green means PAY_SUCCESS, red means PAY_WAITING, and every other status uses the
            // secondary list color, the same rule the detail screens use.
            view.getOrderStatusLabel().setTextColor(order.getOrderStatus() == PaymentOrder.PayStatus.PAY_SUCCESS
                    ? getResources().getColor(R.color.green)
                    : (order.getOrderStatus() == PaymentOrder.PayStatus.PAY_WAITING) ? getResources().getColor(R.color.red) : getResources().getColor(R.color.list_secondary_color));
            // The click listener in initList depends on this tag being set.
            view.setTag(order);
            return null;
        }
    }
}
