/*
 * Lists the supporters of one product, identified by EXTRA_PRODUCT_ID. Pages are loaded through
 * messageManager.fetchMembers and each row is drawn by SupportListAdapter. A TextView built in
 * code is shown as a header when a load returns no results. prepare removes it before the next
 * load, so it is never added twice.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.caldenex.foundation.android.ui.view.FoundationListAdapter;
import com.caldenex.foundation.android.ui.view.IListItem;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJob;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJobResult;
import com.caldenex.foundation.android.ui.view.listview.XXListView;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.listitem.OrderSupportsItem;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.valvilia.bodhisattva.utils.ViewUtils;

public class SupportListFragment extends BaseFragment {

    protected XXListView listView;

    /**
     * Read from the arguments in initFragment before initViews, because the background job uses it
     * for every page.
     */
    protected String productId;

    @Override
    protected final void initFragment(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_listview_body);
        productId = getStringArgument("EXTRA_PRODUCT_ID");
        initViews();
    }

    private void initViews() {
        initHeader();
        initList();
    }

    private void initHeader() {
        HeaderView headerView = (HeaderView) this.findViewById(R.id.headerView);
        headerView.setMiddleView("支持的人");
        headerView.setVisibility(View.VISIBLE);

        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void initList() {
        // 列表为空时显示的提示
        final TextView emptyView = new TextView(getActivity());
        // The height and padding are raw pixels, while the text size is set in dip just below.
        emptyView.setHeight(120);
        emptyView.setText("暂无捐助人");
        emptyView.setPadding(0, 50, 0, 0);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        emptyView.setTextColor(getResources().getColor(R.color.gray2));
        emptyView.setGravity(Gravity.CENTER);

        listView = (XXListView) findViewById(R.id.xxlistView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Pull refresh and pull load are both disabled, so runImmediately at the end starts the
        // only load shown here.
        listView.builder().setPullLoadEnable(false).setPullRefreshEnable(false).setAdapter(new SupportListAdapter()).setBackgroundJobListener(new XBackgroundJob.Adapter() {

            @Override
            public void prepare() {
                // Clears any empty-state header left by an earlier load before a new one starts.
                listView.removeHeaderView(emptyView);

            }

            @Override
            public XBackgroundJobResult run(int pageIndex) {
                // Each page is requested for the product id captured when the fragment was
                // created.
                return messageManager.fetchMembers(productId, pageIndex);
            }

            @Override
            public void onComplete(XBackgroundJobResult job) {
                // A failure shows a warning toast. The empty check below still runs, so a failed
                // load also shows the empty-state header.
                if (!job.isSuccess()) {
                    ToastUtils.warn(job.getMessage());
                }
                if (job.getResults().isEmpty()) {
                    // Added as a non-selectable header with no data, so tapping it does nothing.
                    listView.addHeaderView(emptyView, null, false);
                }
            }
        }).build();

        listView.runImmediately();
    }

    /**
     * Rows use the listitem_supportpeople layout and are cast to OrderSupportsItem. The adapter
     * starts with a null cursor.
     */
    private class SupportListAdapter extends FoundationListAdapter {

        @Override
        protected Object populateListItem(IListItem listItem, Context context, Cursor cursor) {
            return bindItem((OrderSupportsItem) listItem, context, cursor);
        }

        public SupportListAdapter() {
            super(getActivity(), null, R.layout.listitem_supportpeople);
        }

        protected Long bindItem(OrderSupportsItem view, Context context, Cursor cursor) {
            PaymentOrder order = PaymentOrder.fromCursor(cursor);

            // Each supporter row is a PaymentOrder whose user gives the nickname and icon. The
            // icon goes through ViewUtils.getThumbnailPic before loading.
            view.getNameViewLabel().setText(order.getUser().getNickName());
            view.getNameIConImage().setImageUrl(ViewUtils.getThumbnailPic(order.getUser().getIconPath()));
            view.getOrderAmountViewLabel().setText("支持:\u00a5" + order.getAmount());
            // The row tag holds the decoded order, and bindItem returns null because no per-row
            // value is needed.
            view.setTag(order);
            return null;
        }
    }
}
