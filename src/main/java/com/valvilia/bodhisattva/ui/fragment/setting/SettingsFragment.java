/*
 * Builds the settings list as a stack of grouped item containers inside contentLayout.
 * initFragment only inflates the layout and wires the header's back button. onResume empties
 * contentLayout and calls buildItems, which adds a login or account group, then the general and
 * about groups, and a logout group only when logged in. Each add method follows one pattern:
 * create a PlainListContainer, add CustomerListItems with click handlers to its view, then append
 * the container's built view to contentLayout. Because the list is rebuilt on every resume, it
 * reflects the login state whenever the fragment returns to the front.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.activity.WebBrowserActivity;
import com.valvilia.bodhisattva.ui.view.CustomerListItem;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.listitem.PlainListContainer;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.valvilia.bodhisattva.utils.dialog.KoboShareWindow;

/**
 * 系统设置主界面
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Activity captured in initFragment and used to construct every container, item and dialog;
     * buildItems relies on it already being set.
     */
    private Context context;
    /**
     * Parent of all groups; it is emptied at the start of each onResume before buildItems adds the
     * groups again, so repeated resumes don't duplicate them.
     */
    private LinearLayout contentLayout;
    @Override
    protected void initFragment(Bundle savedInstanceState) {
        setContentView(R.layout.setting_default_settings);
        context = getActivity();
        contentLayout = (LinearLayout) findViewById(R.id.contentView);

        HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's left view leaves settings by popping the fragment back stack.
                popBackStack();
            }
        });
    }

    /**
     * Also refreshes the version label. isLoggedIn is checked twice, so the first group and the
     * trailing logout group both follow the login state at build time; a logged-out user gets the
     * login entry and no logout button.
     */
    private void buildItems(){

        TextView tv = (TextView) findViewById(R.id.tv_setting_version);
        tv.setText("善友筹 v"+upgradeManager.getVersionName());
        // 已登录
        if (isLoggedIn()) {
            addAccountItem();
        }else{
            addLoginItem();
        }
        addGeneralItems();
        addAboutItems();
        if (isLoggedIn()) {
            addLogoutItem();
        }
    }

    /**
     * Rebuilding here rather than in initFragment makes a login or logout done elsewhere visible
     * when this fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        contentLayout.removeAllViews();
        buildItems();
    }

    /**
     * Single-item group whose highlighted title opens LoginActivity; addTo receives false for the
     * last item of every group and true for the items before it.
     */
    private void addLoginItem() {
        PlainListContainer loginContainer = new PlainListContainer(context);
        ViewGroup container = (ViewGroup)loginContainer.getView();
        CustomerListItem loginItem = new CustomerListItem(context);

        loginItem.createBuilder().setTitleWithColor("登录/注册", getResources().getColor(R.color.bright_yellow))
                .setRightIcon(R.drawable.ic_module_arrow_right).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }).addTo(container, false);

        //整体合成总名单
        contentLayout.addView(loginContainer.build());
    }

    /**
     * Single-item group, shown only when logged in, that opens AccountSettingsActivity.
     */
    private void addAccountItem() {

        // 账户设置分组
        PlainListContainer accountContainer = new PlainListContainer(context);
        // 添加到容器
        ViewGroup container = (ViewGroup)accountContainer.getView();

        // 账户设置
        CustomerListItem accountItem = new CustomerListItem(context);
        accountItem.createBuilder().setTitle("账户设置").setRightIcon(R.drawable.ic_module_arrow_right)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), AccountSettingsActivity.class));
                    }
                }).addTo(container, false);

        //整体合成总名单
        contentLayout.addView(accountContainer.build());
    }

    /**
     * Holds message reminders, cache clearing and feedback; the first two are added with true and
     * the last with false.
     */
    private void addGeneralItems() {
        //通用设置分组
        PlainListContainer generalContainer = new PlainListContainer(context);
        ViewGroup container = (ViewGroup)generalContainer.getView();

        //新消息提醒
        CustomerListItem messageRemindItem = new CustomerListItem(context);
        messageRemindItem.createBuilder().setTitle("新消息提醒").setRightIcon(R.drawable.ic_module_arrow_right)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MessageRemindFragment through openFragment rather than starting an
                        // activity.
                        openFragment(MessageRemindFragment.class);
                    }
                }).addTo(container, true);

        //清除缓存
        CustomerListItem clearHistoryItem = new CustomerListItem(context);
        clearHistoryItem.createBuilder().setTitle("清除缓存").setRightIcon(R.drawable.ic_module_arrow_right)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Two-step dialog: confirming the question switches the same dialog with
                        // changeAlertType(5) and a progress title. The image loader's cache is
                        // cleared in the onShow callback and the success toast is shown in
                        // onDismiss, so the toast appears when that dialog closes.
                        new SweetDialog(context, SweetDialog.QUESTION_TYPE).setTitleText("确认要清空缓冲吗？")
                                .setConfirmClickListener(new SweetDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetDialog sweetDialog, int which) {
                                        sweetDialog.changeAlertType(5)
                                                .setTitleText(R.string.progressing)
                                                .setProgressDialogCallback(new SweetDialog.ProgressDialogCallback.Adapter() {
                                                    @Override
                                                    public void onShow(SweetDialog sweetDialog) {
                                                        FoundationManageFactory.getInstance().getImageLoader().clearAllCache();
                                                    }

                                                    @Override
                                                    public void onDismiss(SweetDialog sweetDialog) {
                                                        ToastUtils.warn("清除缓存成功！");
                                                    }
                                                }).show();
                                    }
                                }).show();
                    }
                }).addTo(container, true);

        //问题反馈
        CustomerListItem aboutItem = new CustomerListItem(getActivity());
        aboutItem.createBuilder().setTitle("问题反馈").setRightIcon(R.drawable.ic_module_arrow_right).setOnItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the feedback page in WebBrowserActivity with a title and the no-cache
                // extra set to true.
                startActivity(new Intent(getActivity(), WebBrowserActivity.class)
                        .putExtra("EXTRA_WEBVIEW_TITLE", "问题反馈")
                        .putExtra("EXTRA_WEBVIEW_URL", "http://www.app.example:7788/static/feedback.html")
                        .putExtra("EXTRA_WEBVIEW_NOCACHE", true));
            }
        }).addTo(container, false);


        //将分组item添加到容器
        contentLayout.addView(generalContainer.build());
    }

    /**
     * Holds recommend, rating and contact items; only the contact item, added last, gets false.
     */
    private void addAboutItems() {
        //功能设置分组
        PlainListContainer aboutContainer = new PlainListContainer(context);
        ViewGroup container = (ViewGroup)aboutContainer.getView();

        //推荐给好友
        CustomerListItem recommendItem = new CustomerListItem(context);
        recommendItem.createBuilder().setTitle("推荐给好友").setRightIcon(R.drawable.ic_module_arrow_right)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A random number appended as the rd parameter makes the shared link
                        // differ on each tap.
                        String url = "http://www.app.example:7788/static/wap/fund/main.htm?rd=" + Math.random();

                        // Shares a fixed title, the message_upgrade_info string and the link
                        // through KoboShareWindow, shown over the root view; the last ShareContent
                        // argument is empty.
                        ShareContent shareInfo = new ShareContent("善友筹－具备实物和精神回报的众筹平台", getString(R.string.message_upgrade_info), url, "");
                        new KoboShareWindow(getActivity(), shareInfo).show(getRootView());
                    }
                }).addTo(container, true);

        //给善友筹打分
        CustomerListItem scoreItem = new CustomerListItem(context);
        scoreItem.createBuilder().setTitle("给善友筹打分").setRightIcon(R.drawable.ic_module_arrow_right)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the market details page for this package. If no app handles market
                        // links, startActivity throws ActivityNotFoundException; the catch prints
                        // it, so the tap does nothing visible.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // 跳转到应用市场详情页面
                            intent.setData(Uri.parse("market://details?id="
                                    + getActivity().getPackageName()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).addTo(container, true);

        //联系我们
        CustomerListItem joinItem = new CustomerListItem(getActivity());
        joinItem.createBuilder().setTitle("联系我们").setRightIcon(R.drawable.ic_module_arrow_right)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens AboutUsFragment, which shows the version label.
                        openFragment(AboutUsFragment.class);
                    }
                }).addTo(container, false);

        //将分组item添加到容器
        contentLayout.addView(aboutContainer.build());

    }

    /**
     * Added only when logged in, as the last group; the item uses the button layout instead of a
     * titled row.
     */
    private void addLogoutItem() {
        //退出登录分组
        PlainListContainer logoutContainer = new PlainListContainer(context);
        ViewGroup container = (ViewGroup)logoutContainer.getView();

        CustomerListItem logoutItem = new CustomerListItem(context);
        logoutItem.createBuilder().setItemLayout(CustomerListItem.ItemLayout.BUTTON_ITEM)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SweetDialog(context, SweetDialog.CONTENT_TYPE)
                                .setTitleText("退出登陆")
                                .setContentText("退出后你将无法收到别人的消息，别人也无法找到你，是否继续？")
                                .setConfirmClickListener(new SweetDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetDialog dialog, int which) {
                                        // Only which == 1 logs out; for any other value this
                                        // listener does nothing. After settingsManager.logout the
                                        // dialog is dismissed and the fragment pops itself off the
                                        // back stack.
                                        if (which == 1) {
                                            settingsManager.logout();
                                            ToastUtils.warn("成功退出账户！");
                                            dialog.dismiss();
                                            popBackStack();
                                        }
                                    }
                                }).show();
                    }
                }).addTo(container, false);

        contentLayout.addView(logoutContainer.build());
    }
}
