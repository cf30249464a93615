/*
 * Shows one information article: the id passed to start is used to load the article page in the
 * WebView and to ask the presenter for the detail data, the recommendations and the first page of
 * comments. Each presenter result comes back through onDataResult, keyed by a type string. The
 * detail result is kept in resultData, which praise, share and comment sending all need; until it
 * arrives those actions do nothing. The chrome client swaps the WebView for a full-screen
 * landscape video view and back. The web client drives the number progress bar and the countdown,
 * which the chrome client cancels when loading reaches 100.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.mvp.listener.PermissionCallback;
import com.valvilia.bodhisattva.mvp.view.InformationLaunchView;
import com.valvilia.bodhisattva.mvp.presenter.InformationLaunchPresenter;
import com.valvilia.bodhisattva.base.BaseMvpWebViewActivity;
import com.valvilia.bodhisattva.bean.InformationBean;
import com.valvilia.bodhisattva.bean.InformationRecommend;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.utils.PermissionHelper;
import com.valvilia.bodhisattva.ui.adapter.InformationCommentAdapter;
import com.valvilia.bodhisattva.ui.adapter.InformationRecommendAdapter;
import com.valvilia.bodhisattva.widget.DrawableCenterTextView;
import com.valvilia.bodhisattva.widget.BindPhoneDialog;
import com.valvilia.bodhisattva.widget.CommentDialog;
import com.valvilia.bodhisattva.widget.ProgressCountDown;
import com.valvilia.bodhisattva.widget.ShareDialog;

import java.util.List;

public class InformationDetailActivity extends BaseMvpWebViewActivity<InformationLaunchPresenter> implements InformationLaunchView {
    /**
     * Bound to the main looper and static, so every instance shares it; scrollToBottom posts
     * through it so the scroll runs after the work already queued, such as laying out newly set
     * comment data.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private ProgressCountDown progressCountDown;
    private ScrollView scrollView;
    private RelativeLayout infoBox;
    private ImageView shareIcon;
    private ImageView praiseIcon;
    private TextView commentText;
    private TextView editCommentText;
    private DrawableCenterTextView praiseText;
    private DrawableCenterTextView shareText;

    //推荐
    private RecyclerView recommendRecycler;
    private InformationRecommendAdapter recommendAdapter;
    //评论
    private RecyclerView commentRecycler;
    private PermissionHelper permissionHelper;
    private InformationCommentAdapter commentAdapter;
    private CommentDialog commentDialog;

    private String inforId;
    private InformationBean.ResultData resultData;

    private BindPhoneDialog bindPhoneDialog;

    private ShareDialog shareDialog;

    /**
     * While the share panel is showing, returning false here swallows every touch before any view
     * of this activity's window sees it, so the page underneath cannot be scrolled or tapped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (shareDialog != null && shareDialog.isPanelShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles full-screen video, JavaScript alerts, load progress and the page title for the
     * WebView attached in setListener.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        //全屏播放视频时显示的视图
        private View customView = null;

        // Undoes onShowCustomView only when a custom view was actually shown: clears the frame,
        // puts the WebView back, returns to portrait, and restores the status bar and the toolbar.
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (customView != null && frameLayout != null) {
                frameLayout.removeView(customView);
                frameLayout.removeAllViews();
                frameLayout.addView(webView);
                customView = null;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                immersionBar.fitsSystemWindows(true).statusBarColor(R.color.colorPrimary).init();
                toolbar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The toast shows the alert text; returning false leaves the alert to WebView's
            // default handling as well.
            ToastUtils.showToast(message);
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden, the bottom action box is revealed and the countdown is
            // cancelled; if the bar is null, the box stays hidden.
            if (newProgress == 100) {
                if (numberProgressBar != null) {
                    numberProgressBar.setProgress(newProgress);
                    numberProgressBar.setVisibility(View.GONE);
                    infoBox.setVisibility(View.VISIBLE);
                    cancelTimer();
                }
            } else if (numberProgressBar != null) {
                numberProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
        }

        // The WebView is removed from the frame and the video view fills it with a black
        // background in forced landscape, with the toolbar hidden and the status bar transparent;
        // storing customView is what lets onHideCustomView know to restore. Without a frameLayout
        // nothing is swapped.
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            if (frameLayout != null) {
                immersionBar.fitsSystemWindows(false).transparentStatusBar().init();
                toolbar.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏
                frameLayout.removeView(webView);
                frameLayout.removeAllViews();
                view.setBackgroundColor(Color.parseColor("#000000"));
                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout.setMargins(0, 0, 0, 0);
                view.setPadding(0, 0, 0, 0);
                view.setLayoutParams(layout);
                frameLayout.addView(view);
                customView = view;
            }
        }
    };

    /**
     * Assigned in processLogic; both full-screen callbacks use it to switch the status bar style.
     */
    private ImmersionBar immersionBar;

    @Override
    protected InformationLaunchPresenter createPresenter() {
        return new InformationLaunchPresenter(this, this);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_information_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        scrollView = get(R.id.scrollView);
        infoBox = get(R.id.rl_info_box);
        shareIcon = get(R.id.iv_to_share);
        praiseIcon = get(R.id.iv_to_praise);
        commentText = get(R.id.tv_comment);
        editCommentText = get(R.id.tv_edit_comment);
        praiseText = get(R.id.tv_praise);
        shareText = get(R.id.tv_share);
        recommendRecycler = get(R.id.recyclerView_recommend);
        commentRecycler = get(R.id.recyclerView_comment);
    }

    /**
     * The id is stored under "INFOR_ID", the key processLogic reads back, and the screen opens
     * with fade animations.
     */
    public static void start(Activity context, String id) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("INFOR_ID", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
        // Needs the extras bundle that start builds; a launch without it has no bundle to read the
        // id from.
        inforId = getIntent().getExtras().getString("INFOR_ID");
        // The detail arrives in onDataResult as "getInformationDetailData" and fills resultData.
        mvpPresenter.getInformationDetailData(inforId);

        // The page address is built from the article id alone.
        String url =
                "https://detail.donation-platform.example/mobile/information/app/" + inforId + ".html";
        Logger.d("Url: " + url);
        immersionBar = ImmersionBar.with(this);
        // Created before loadUrl so that onPageStarted finds it and can start it for the first
        // page.
        progressCountDown = new ProgressCountDown();
        webView.loadUrl(url);
        // Both methods send their own first requests, so inforId has to be set before they run.
        initRecommendList();
        initCommentList();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // One listener serves every control; each icon and its text label share a case, so both
        // trigger the same action.
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_to_praise:
                    case R.id.tv_praise:
                        praise();
                        break;

                    case R.id.iv_to_share:
                    case R.id.tv_share:
                        share();
                        break;

                    case R.id.tv_comment:
                        scrollToBottom();
                        break;

                    case R.id.tv_edit_comment:
                        // Commenting needs a login; a logged-in user with no stored mobile number
                        // gets the bind-phone dialog instead of the comment box.
                        if (checkLogin()) {
                            //判空
                            if ((Boolean) PreferenceUtils.get("LOGIN_STATE", false) && TextUtils.isEmpty(String.valueOf(PreferenceUtils.get("USER_MOBILE", "")))) {
                                bindPhoneDialog = BindPhoneDialog.newInstance();
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.add(bindPhoneDialog, "binding");
                                // Allowing state loss keeps the commit from throwing if the
                                // activity state has already been saved.
                                ft.commitAllowingStateLoss();

                            } else {
                                showCommentDialog();

                            }
                        }
                        break;
                }
            }
        };
        shareIcon.setOnClickListener(mClickListener);
        praiseIcon.setOnClickListener(mClickListener);
        commentText.setOnClickListener(mClickListener);
        editCommentText.setOnClickListener(mClickListener);
        praiseText.setOnClickListener(mClickListener);
        shareText.setOnClickListener(mClickListener);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
    }

    /**
     * The helper is created on first use and reused; the panel opens only once the three
     * permissions are granted and the detail data has loaded. The dialog is built once with the
     * first resultData and reused afterwards.
     */
    private void share() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.checkPermission(102,
                402, new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        if (resultData != null) {
                            String url = "https://detail.donation-platform.example/mobile/information/wechat/" + inforId + ".html";
                            if (shareDialog == null) {
                                shareDialog = new ShareDialog(InformationDetailActivity.this, url, resultData.share_img, resultData.title, resultData.desce);
                            }
                            shareDialog.showPanel();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Does nothing when logged out (checkLogin sends the user to log in) or before the detail has
     * arrived; the praise result is not handled in onDataResult.
     */
    private void praise() {
        if (checkLogin() && resultData != null) {
            mvpPresenter.praiseInformation(resultData.id, resultData.mid);
        }
    }

    /**
     * Reads the stored login flag; when it is false it shows a toast near the bottom, offset by
     * 36dp, opens LoginActivity and returns false so the caller stops. It does not wait for the
     * login to finish.
     */
    private boolean checkLogin() {
        if (!(Boolean) PreferenceUtils.get("LOGIN_STATE", false)) {
            ToastUtils.showToast("请先登录", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dip2px(36.0F));
            gotoActivity(LoginActivity.class);
            return false;
        }
        return true;
    }

    /**
     * The list starts empty with paging off; tapping an item opens a new detail screen for that id
     * on top of this one.
     */
    private void initRecommendList() {
        recommendAdapter = new InformationRecommendAdapter(null);
        recommendAdapter.openLoadAnimation(546);
        recommendAdapter.setEnableLoadMore(false);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InformationRecommend.ResultData resultData = recommendAdapter.getData().get(position);
                InformationDetailActivity.start(InformationDetailActivity.this, resultData.id);
            }
        });
        recommendRecycler.setLayoutManager(new LinearLayoutManager(InformationDetailActivity.this));
        recommendRecycler.setHasFixedSize(true);
        // Nested scrolling is disabled so the list moves with the outer ScrollView instead of
        // scrolling by itself.
        recommendRecycler.setNestedScrollingEnabled(false);
        recommendRecycler.setAdapter(recommendAdapter);

        mvpPresenter.getAdvertAndRecommend(inforId);
    }

    /**
     * The list starts empty; when the user nears the end, the adapter asks the presenter for the
     * next page, and the first page is requested right away.
     */
    private void initCommentList() {
        commentAdapter = new InformationCommentAdapter(null);
        commentAdapter.openLoadAnimation(546);
        commentAdapter.setEnableLoadMore(true);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                InformationDetailActivity.this.mvpPresenter.loadMoreInformationCommentList(inforId);
            }
        });
        commentRecycler.setLayoutManager(new LinearLayoutManager(InformationDetailActivity.this));
        commentRecycler.setHasFixedSize(true);
        commentRecycler.setNestedScrollingEnabled(false);
        commentRecycler.setAdapter(commentAdapter);

        mvpPresenter.refreshInformationCommentList(inforId);
    }

    /**
     * The type string tells which request finished, and data[0] holds its payload, cast to the
     * type that request returns.
     */
    @Override
    public void onDataResult(String type, Object... data) {
        switch (type) {
            case "getInformationDetailData":
                resultData = (InformationBean.ResultData) data[0];
                if (resultData != null) {
                    praiseText.setText(resultData.l_num);
                }
                break;
            case "getAdvertAndRecommend":
                final InformationRecommend informationRecommend = (InformationRecommend) data[0];
                // Only the first advert is shown, as a header; old headers are removed first so a
                // repeated result does not stack a second one.
                if (informationRecommend.advert != null && informationRecommend.advert.size() > 0) {
                    View view = LayoutInflater.from(InformationDetailActivity.this).inflate(R.layout.listitem_remomend_head, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_ad);
                    com.bumptech.glide.Glide.with(this).load(informationRecommend.advert.get(0).img).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimpleWebActivity.startWeb(InformationDetailActivity.this, "推荐", informationRecommend.advert.get(0).link);
                        }
                    });
                    recommendAdapter.removeAllHeaderView();
                    recommendAdapter.addHeaderView(view);
                }
                // The recommendation list is replaced whether or not an advert header was added.
                recommendAdapter.setNewData(informationRecommend.recommend);
                break;

            case "sendDiscuss":
                //发送评论回调
                boolean isSend = (Boolean) data[0];
                // On success the dialog is dismissed and dropped, so showCommentDialog builds a
                // fresh one next time; comments reload from the first page and the view scrolls to
                // them.
                if (isSend) {
                    ToastUtils.showToast("评论成功!");
                    if (commentDialog != null && commentDialog.getDialog().isShowing()) {
                        commentDialog.dismissAllowingStateLoss();
                        commentDialog = null;
                    }
                    mvpPresenter.refreshInformationCommentList(inforId);
                    scrollToBottom();
                } else {
                    ToastUtils.showToast("评论失败..");
                }
                break;

            case "refreshInformationCommentList":
                List newData = (List) data[0];
                // A null or empty refresh keeps the comments already shown; for example, a refresh
                // returning zero items leaves the old list in place.
                if (newData != null && newData.size() > 0) {
                    commentAdapter.setNewData(newData);
                }
                break;

            case "loadMoreInformationCommentList":
                List extraData = (List) data[0];
                // For an empty page neither data nor loadMoreComplete is applied; the end of
                // paging is signalled separately through loadEnd.
                if (extraData != null && extraData.size() > 0) {
                    commentAdapter.addData(extraData);
                    commentAdapter.loadMoreComplete();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the screen only when there is
        // nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets progress for each page load, reports load errors, rejects certificate errors and
     * decides where followed links open.
     */
    private WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every page load, including links followed inside the WebView, so the bar
            // and countdown restart each time; the chrome client cancels the countdown at 100.
            numberProgressBar.setProgress(0);
            numberProgressBar.setVisibility(View.VISIBLE);
            if (progressCountDown != null) {
                progressCountDown.start();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorUi(description);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling makes the WebView abort any load whose certificate fails.
            sslErrorHandler.cancel();
        }

        // Links to the listed store hosts are handed to another app through ACTION_VIEW; every
        // other link loads in this WebView. It always returns true because both cases are handled
        // here.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("shouldOverrideUrlLoading url: " + url);
            if (url.startsWith("https://h5.youzan.com")
                    || url.startsWith("https://shop.partner-store.example") || url.contains("partner-store.example")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    };


    /**
     * The null check matters after onDestroy has cleared the countdown.
     */
    private void cancelTimer() {
        if (progressCountDown != null) {
            progressCountDown.cancel();
        }
    }

    private void scrollToBottom() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Stops the countdown once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelTimer();
    }

    /**
     * Hides the keyboard through editCommentText's window token before finishing, then fades out.
     */
    private void finishActivity() {
        InputMethodManager imm = (InputMethodManager) InformationDetailActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editCommentText.getWindowToken(), 0);
        }
        finish();
        overridePendingTransition(0, R.anim.view_alpha_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startLoading() {
        showLoading("加载中...");
    }

    @Override
    public void loadComplete() {
        dismissLoading();
    }

    /**
     * Marks the comment list as having no more pages.
     */
    @Override
    public void loadEnd() {
        commentAdapter.loadMoreEnd();
        dismissLoading();
    }

    /**
     * Only a failed page load marks the adapter as failed; a failed refresh just dismisses the
     * loading indicator.
     */
    @Override
    public void loadFailed(boolean isLoadMore, ApiException e) {
        dismissLoading();
        if (isLoadMore) {
            commentAdapter.loadMoreFail();
        }
    }

    /**
     * Reuses the existing dialog instance when there is one and adds it through a new transaction
     * each time; state loss is allowed as with the bind-phone dialog.
     */
    private void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = CommentDialog.newInstance(0, commentCallback);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(commentDialog, "CommentDialogFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A comment box that the system restores after recreation sends through this screen too.
        if (fragment instanceof CommentDialog) {
            // The restored dialog replaces the tracked one, and the callback is set again on it.
            commentDialog = (CommentDialog) fragment;
            commentDialog.setCallback(commentCallback);
        }
    }

    /**
     * Sends only after the detail has loaded; before that the text is dropped without a message.
     * The send result arrives as "sendDiscuss".
     */
    private CommentDialog.CommentCallback commentCallback = new CommentDialog.CommentCallback() {
        @Override
        public void onCommentSend(String content) {
            if (resultData != null) {
                mvpPresenter.sendDiscuss(resultData.id, resultData.mid, content);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is forwarded only after share has created the helper.
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Clearing the countdown makes the later null checks in cancelTimer and onPageStarted skip
        // it.
        progressCountDown = null;
    }
}
