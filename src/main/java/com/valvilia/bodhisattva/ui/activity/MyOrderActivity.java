/*
 * Shows the user's orders in five tabs (all, outstanding, paid, refunding, refunded), each a
 * MyOrderFragment built with its own OrderFilter. processLogic registers a local broadcast
 * receiver; an order-number change broadcast then makes every tab replace the old id with the new
 * one, and onDestroy unregisters it. updateOrderStatus lets other code update one order in the
 * "all" tab and in the tab for its old status. The methods that use the fragment fields rely on
 * getPagerAdapter having created them first.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;

import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.app.AppConfig;
import com.valvilia.bodhisattva.view.fragment.MyOrderFragment;
import com.valvilia.bodhisattva.base.BaseTabLayoutActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.TabPagerAdapter;
import com.valvilia.bodhisattva.misc.OrderFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyOrderActivity extends BaseTabLayoutActivity {
    List<BaseFragment> fragments;
    MyOrderFragment allFragment;
    MyOrderFragment outstandingFragment;
    MyOrderFragment paidFragment;
    MyOrderFragment refundingFragment;
    MyOrderFragment refundedFragment;


    /**
     * Set in registerOrderChangeReceiver and used again in onDestroy to unregister.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Reacts only to the "com.ccc.action.ORDER_NO_CHANGE" action; the intent must carry extras,
     * since getExtras is dereferenced without a check.
     */
    private BroadcastReceiver orderChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.ccc.action.ORDER_NO_CHANGE")) {
                Bundle extras = intent.getExtras();
                String oldOrderId = extras.getString("ORDER_OLD_ID");
                String newOrderId = extras.getString("ORDER_NEW_ID");
                Logger.d("oldOrderId:" + oldOrderId + ",newOrderId:" + newOrderId);

                // Passes the old and new id pair on to all five tabs.
                changeOrderId("", oldOrderId, newOrderId);
            }
        }
    };

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app's process. onDestroy
     * uses localBroadcastManager without a null check, so this must have run through processLogic
     * first.
     */
    private void registerOrderChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ccc.action.ORDER_NO_CHANGE");

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(orderChangeReceiver, filter);
    }

    /**
     * Always updates the "all" tab first, then at most one filtered tab. oldStatus must not be
     * null, because a switch on a null String throws a NullPointerException.
     */
    public void updateOrderStatus(String oldStatus, String orderId) {
        allFragment.updateStatus(orderId);

        int oldIndex;
        // Maps "0" to 0, "1" to 1, "2" to 2 and "3" to 3; any other string gives -1.
        switch (oldStatus) {
            case "0":
                oldIndex = 0;
                break;

            case "1":
                oldIndex = 1;
                break;

            case "2":
                oldIndex = 2;
                break;

            case "3":
                oldIndex = 3;
                break;

            default:
                oldIndex = -1;
                break;
        }

        // Example: oldStatus "2" gives oldIndex 2, so refundingFragment.updateStatus(orderId)
        // runs. With -1 no case matches, and only the "all" tab has been updated.
        switch (oldIndex) {
            case 0:
                outstandingFragment.updateStatus(orderId);
                break;

            case 1:
                paidFragment.updateStatus(orderId);
                break;

            case 2:
                refundingFragment.updateStatus(orderId);
                break;

            case 3:
                refundedFragment.updateStatus(orderId);
                break;
        }
    }

    /**
     * The new id replaces the old one in every tab, whatever its filter; all five fragment fields
     * must already exist.
     */
    public void changeOrderId(String status, String oldOrderId, String newOrderId) {
        allFragment.updateOrderId(oldOrderId, newOrderId);
        outstandingFragment.updateOrderId(oldOrderId, newOrderId);
        paidFragment.updateOrderId(oldOrderId, newOrderId);
        refundingFragment.updateOrderId(oldOrderId, newOrderId);
        refundedFragment.updateOrderId(oldOrderId, newOrderId);

    }

    @Override
    protected int getOffscreenPageLimit() {
        // Returns 5 once getPagerAdapter has run, so the pages of all five tabs stay loaded.
        return fragments.size();
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        fragments = new ArrayList<>();
        allFragment = MyOrderFragment.newInstance(OrderFilter.ORDER_ALL);
        outstandingFragment = MyOrderFragment.newInstance(OrderFilter.ORDER_OUTSTANDING);
        paidFragment = MyOrderFragment.newInstance(OrderFilter.ORDER_PAID);
        refundingFragment = MyOrderFragment.newInstance(OrderFilter.ORDER_REFUNDING);
        refundedFragment = MyOrderFragment.newInstance(OrderFilter.ORDER_REFUNDED);

        // The add order fixes each tab's position and must match the title order in
        // AppConfig.MY_ORDER_TABS.
        fragments.add(allFragment);
        fragments.add(outstandingFragment);
        fragments.add(paidFragment);
        fragments.add(refundingFragment);
        fragments.add(refundedFragment);
        return new TabPagerAdapter<>(getSupportFragmentManager(), fragments, Arrays.asList(AppConfig.MY_ORDER_TABS));
    }


    @Override
    protected String getToolbarTitle() {
        return "我的订单";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in processLogic; it ends the manager's reference to this
        // receiver once the activity is destroyed.
        localBroadcastManager.unregisterReceiver(orderChangeReceiver);
        System.gc();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
        // Registers after the base class's setup; the receiver then stays active until onDestroy.
        registerOrderChangeReceiver();
    }
}
