/*
 * Shows one order's detail screen inside the toolbar activity. start puts an order id and title
 * into the intent, getToolBarTitle reads the id back into orderId, and getFragment lazily builds
 * the detail fragment from it. orderId is only assigned inside getToolBarTitle, so the fragment
 * gets the id only if the base class asks for the title before the fragment.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.view.fragment.OrderDetailFragment;
import com.valvilia.bodhisattva.base.BaseActivity;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;

public class OrderDetailActivity extends BaseToolBarActivity {
    private OrderDetailFragment orderFragment;

    private String orderId;

    /**
     * context must be a BaseActivity. The cast after startActivity throws otherwise, once the
     * activity has already been launched.
     */
    public static void start(Context context, String orderId, String orderTitle) {
        Intent starter = new Intent(context, OrderDetailActivity.class);
        starter.putExtra("ORDER_ID", orderId);
        starter.putExtra("ORDER_TITLE", orderTitle);
        context.startActivity(starter);
        ((BaseActivity)context).overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected BaseFragment getFragment() {
        // The fragment is cached, so repeated calls return the same instance with the id it was
        // first built with.
        if (orderFragment == null){
            orderFragment = OrderDetailFragment.newInstance(orderId);
        }
        
        return orderFragment;
    }

    @Override
    protected String getToolBarTitle() {
        // Assumes the intent carries extras, as start supplies them; without extras getExtras
        // returns null and this throws.
        Bundle extras = getIntent().getExtras();
        extras.getString("ORDER_TITLE");
        orderId = extras.getString("ORDER_ID");

        return "订单详情";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Content transitions must be requested before super sets up the window content.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState, persistentState);
    }
}
