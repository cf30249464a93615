/*
 * Registers page-callable actions on a BridgeWebView under fixed names that the page must send as
 * handlerName. Each handler receives the request's data string. Calling the callback queues a
 * reply back to the page. One handler fetches funding progress on a background task and replies
 * with an HTML fragment. Two open native screens through the bridge's activity, and one shows an
 * amount dialog and replies with the entered amount.
 */
package com.valvilia.bodhisattva.ui.jsbridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.service.ChatQueryStore;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.model.FundingProgress;
import com.valvilia.bodhisattva.model.response.ActionResponse;
import com.valvilia.bodhisattva.ui.activity.WebBrowserFragment;
import com.valvilia.bodhisattva.ui.fragment.product.PurchaseViewActivity;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.valvilia.bodhisattva.utils.dialog.EditTextDialog;

import org.json.JSONObject;

/**
 * 具体消息的接收处理器
 */
public class NativeHandlers {

    /**
     * Registering again replaces any handler with the same name.
     */
    public static void init(BridgeWebView bridge) {
        registerProduct(bridge);
        registerPurchase(bridge);
        registerSubmitFromWeb(bridge);
        registerMoneyInputDialog(bridge);
        registerQueryProgress(bridge);
    }

    private static void registerSubmitFromWeb(BridgeWebView bridge) {
        bridge.registerHandler("submitFromWeb", new MessageHandler() {
            @Override
            public void handle(final String data, ResponseCallback callback) {
                Log.v("----////", "handler = submitFromWeb, data from web = " + data);
                // The callback is never null here, because fetchQueue always supplies one, even a
                // no-op.
                callback.onResult(true, "success", "submitFromWeb exe, response data 中文 from Java");
            }
        });
    }

    private static void registerQueryProgress(final BridgeWebView bridge) {
        // Looked up once at registration and shared by every queryProgress request.
        final ChatQueryStore store = AppServices.getInstance().getEventBus();
        bridge.registerHandler("queryProgress", new MessageHandler() {
            @Override
            public void handle(final String data, final ResponseCallback callback) {
                Log.v("----////", "handler = queryProgress, data from web = " + data);
                // The fetch runs on a background thread. The reply is sent from onPostExecute on
                // the main thread, which dispatchToJs needs before it will load the reply into the
                // page.
                new AsyncTask<Void, Void, ActionResponse>() {
                    @Override
                    protected ActionResponse doInBackground(Void... params) {
                        return queryInBackground(params);
                    }

                    @Override
                    protected void onPostExecute(ActionResponse actionResponse) {
                        showProgress(actionResponse);
                    }

                    protected ActionResponse queryInBackground(Void... params) {
                        return store.fetchProductProgress(data);
                    }

                    protected void showProgress(ActionResponse response) {
                        // No reply is sent when the query fails or the countdown is zero or less.
                        if (response.isSuccess()) {
                            FundingProgress progress = (FundingProgress) response.getTarget();
                            int countdown = progress.getCountdown();
                            int targetAmount = progress.getTargetAmount();
                            int currentAmount = progress.getCurrentAmount();
                            // The cast to double happens before multiplying, so large amounts
                            // cannot overflow an int. For example, 2500 raised of 10000 gives
                            // 25.00%. A zero target gives non-numeric text instead of an
                            // exception.
                            String ratio = String.format("%.2f", ((double) currentAmount * 100 / targetAmount)) + "%";

                            if (countdown > 0) {
                                // Shows the target and raised amounts, a bar whose width is ratio,
                                // the ratio itself, the supporter count, days left and the extra
                                // info text.
                                String div = "<div class=\"ret_jiner\">" +
                                        "<span class=\"ret_mibiao\">目标金额：" + targetAmount + "元</span>" +
                                        "已认筹" + currentAmount + "元" +
                                        "</div>" +
                                        "<div class=\"home_list_grey\">" +
                                        "<div class=\"home_list_green\" style=\"width:" + ratio + ";\"></div>" +
                                        "</div>" +
                                        "<div class=\"ret_list\">" +
                                        "<ul>" +
                                        "<li>" + ratio + "</li>" +
                                        "<li>" + progress.getSupportCount() + "人支持</li>" +
                                        "<li>剩余" + countdown + "天</li>" +
                                        "</ul>" +
                                        "<div class=\"clear\"></div>" +
                                        "</div>" +
                                        "<div class=\"ret_tips\">" +
                                        progress.getExtroInfo() +
                                        "</div>";
                                callback.onResult(true, "success", div);
                            }
                        }
                    }
                }.execute();
            }
        });
    }

    private static void registerProduct(final BridgeWebView bridge) {
        bridge.registerHandler("product", new MessageHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                // Expects JSON with a url key. A missing key or unparseable data throws and is
                // only logged. The callback is never called.
                Log.v("----////", "handler = openNativePage, data from web = " + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_WEBVIEW_URL", obj.getString("url"));
                    // Throws, and is caught below, if setHomeFragmentActivity was never called.
                    bridge.activity.showFragment(WebBrowserFragment.class, WebBrowserFragment.class.getName(), bundle);
                } catch (Exception e) {
                    Log.v("----////", "exception error>>>> " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开支付界面
     */
    private static void registerPurchase(final BridgeWebView bridge) {
        bridge.registerHandler("purchase", new MessageHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                Log.v("----////", "handler = openPurchasePage, data from web = " + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    PaymentOrder order = new PaymentOrder();
                    // The opt methods supply defaults, so a missing pid or title becomes an empty
                    // string and a missing amount becomes 0. Only unparseable data reaches the
                    // catch.
                    order.setPid(obj.optString("pid"));
                    order.setTitle(obj.optString("title"));
                    order.setAmount(obj.optLong("amount"));
                    Intent intent = new Intent(bridge.getContext(), PurchaseViewActivity.class);
                    intent.putExtra("EXTRA_ORDER", order);
                    bridge.activity.startActivity(intent);
                } catch (Exception e) {
                    Log.v("----////", "exception error>>>> " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    private static void registerMoneyInputDialog(final BridgeWebView bridge) {
        bridge.registerHandler("moneyInputDialog", new MessageHandler() {
            @Override
            public void handle(final String data, final ResponseCallback callback) {
                Log.v("----////", "handler = moneyInputDialog, data from web = " + data);
                final EditTextDialog dialog = new EditTextDialog(bridge.getContext());
                dialog.setInputType(InputType.TYPE_CLASS_PHONE);
                dialog.setTitle("输入随喜金额");
                dialog.setHint("随喜" + data + "元以上");
                dialog.setMaxLength(16);
                // Cancel closes the dialog without replying.
                dialog.setButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.cancel();
                    }
                }, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String text = dialog.getText();
                        // An amount equal to the minimum is accepted. With data 10, input 8 shows
                        // a warning and keeps the dialog open, while 10 replies "10" and closes
                        // it. Input that does not parse as an int, including long digit strings
                        // past int range, closes the dialog with no reply. A non-numeric data
                        // value does the same.
                        if (text != null && !StringUtils.isBlank(text)) {
                            try {
                                int amount = Integer.parseInt(text);
                                int base = Integer.parseInt(data);
                                if (base > amount) {
                                    ToastUtils.warn("随喜金额需大于" + base + "元");
                                } else {
                                    callback.onResult(true, "success", text);
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        } else {
                            // Blank input keeps the dialog open and asks for an amount.
                            dialog.requestFocus();
                            ToastUtils.warn("请输入随喜金额");
                        }
                    }
                });
                dialog.show();
            }
        });
    }
}
