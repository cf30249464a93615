/*
 * Shows one product's web page inside the inherited web view, with team, support and comment
 * buttons at the bottom and a share action in the header. The Post passed in the fragment
 * arguments supplies the id and digest that every button and the share link are built from. A
 * nested WebChromeClient handles HTML5 fullscreen video by moving the page's video view into a
 * separate container, hiding the header and bottom bar and switching to landscape. The shared
 * field fullscreenView is the only marker of fullscreen state: it is set on show and cleared on
 * hide, and the back-key listener and exitFullScreen both check it. setupWebView must run before
 * any video can go fullscreen, because it looks up the containers the chrome client writes to.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.model.Post;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.activity.WebBrowserFragment;
import com.valvilia.bodhisattva.ui.fragment.chat.ChatActivity;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.valvilia.bodhisattva.utils.dialog.KoboShareWindow;

public class ProductDetailActivity extends WebBrowserFragment {

    private LinearLayout videoContainer;
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private VideoChromeClient chromeClient;
    private Post product;
    private LinearLayout bottomActionView;

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        // Hardware acceleration on the host window lets the web view render inline video.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.fragment_product_detail);

        initComponents();

        setupWebView();

        // The listeners are registered before product is assigned below; this works because they
        // read the field only when clicked.
        setupButtons();

        //获取参数
        product = (Post) getSerializableArgument("EXTRA_PRODUCT");

        // The progress bar is hidden on a fixed 2000 ms timer, whatever state the page load is in.
        progressBar.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        }, 2000);
    }

    private void setupButtons() {
        findViewById(R.id.teamButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the product id is passed to the supporter list, not the whole Post.
                bundle.putString("EXTRA_PRODUCT_ID", product.getPid());
                openFragmentWithArgs(SupportListFragment.class, bundle);
            }
        });

        findViewById(R.id.supportButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The support and comment buttons both require a login; without one the user gets
                // a warning and the login screen, and the action is not carried out.
                if (!isLoggedIn()) {
                    ToastUtils.warn(R.string.message_request_login);
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_PRODUCT", product);
                    bundle.putString("EXTRA_WEBVIEW_TITLE", product.getDigest());
                    // The product id fills the %s, so pid "42" gives a page name ending in
                    // payment42.htm; the same Post and its digest are passed along as the title.
                    bundle.putString("EXTRA_WEBVIEW_URL", String.format("http://www.fundraiser.example/static/test/fund/projects/payment%s.htm", product.getPid()));
                    openFragmentWithArgs(WebBrowserFragment.class, bundle);
                }
            }
        });

        findViewById(R.id.commentButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    ToastUtils.warn(R.string.message_request_login);
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // The chat target is the product id, not a user id, and the product digest
                    // serves as the display name.
                    startActivity(new Intent(getActivity(), ChatActivity.class)
                            .putExtra("Extra_CHAT_TARGET", product.getPid())
                            .putExtra("Extra_CHAT_DISPLAY_NAME", product.getDigest()));
                }
            }
        });
    }

    @Override
    protected void initHeader() {
        super.initHeader();

        headerView.setRightImage(R.drawable.ic_action_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The random rd value changes the shared URL on each tap, for example
                // ...project42.htm?rd=0.731.
                String url = "http://www.fundraiser.example:7788/static/wap/fund/projects/project" + product.getPid() + ".htm?rd=" + Math.random();
                ShareContent content = new ShareContent(product.getTitle(), getString(R.string.message_upgrade_info), url, "");
                KoboShareWindow window = new KoboShareWindow(getActivity(), content);
                window.show(getRootView());
            }
        });
    }

    private void setupWebView() {
        chromeClient = new VideoChromeClient();

        // Wide viewport mode makes the page lay out to its own viewport width instead of the
        // screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(chromeClient);

        bottomActionView = (LinearLayout) findViewById(R.id.bottomActionView);
        videoContainer = (LinearLayout) findViewById(R.id.video_fullView);
    }

    /**
     * A non-null fullscreenView is the single flag for video fullscreen mode.
     */
    public boolean isCustomViewShowing() {
        return fullscreenView != null;
    }

    /**
     * onHideCustomView returns early when nothing is showing, but portrait orientation is still
     * requested afterwards.
     */
    public void exitFullScreen() {
        chromeClient.onHideCustomView();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume requests portrait, including while a fullscreen video view is still
        // attached.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown detaches the video view and both web view clients before destroying the web
        // view; webView is null afterwards, so nothing may touch it once this has run.
        videoContainer.removeAllViews();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }

    /**
     * Receives the web view's fullscreen show/hide requests and supplies the loading view shown
     * while video buffers.
     */
    public class VideoChromeClient extends WebChromeClient {

        private View loadingView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The orientation change and hiding the web view happen before the duplicate check, so
            // they apply on both branches.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.INVISIBLE);

            if (fullscreenView != null) {
                // A second request while one video is already showing is declined at once through
                // its own callback, and that view is never attached.
                callback.onCustomViewHidden();
            } else {
                getRootView().setBackgroundColor(getResources().getColor(R.color.black));
                videoContainer.addView(view);
                fullscreenView = view;
                customViewCallback = callback;
                bottomActionView.setVisibility(View.INVISIBLE);
                headerView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                // The container takes focus so that key events, including back, reach the listener
                // set below.
                videoContainer.setFocusableInTouchMode(true);
                videoContainer.requestFocus();
                videoContainer.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean consumed = false;
                        // Only the back key is consumed, and only while fullscreen; the key-up
                        // that follows a handled back press finds fullscreenView null and passes
                        // through.
                        if (keyCode == KeyEvent.KEYCODE_BACK && isCustomViewShowing()) {
                            exitFullScreen();
                            consumed = true;
                        }
                        return consumed;
                    }
                });
            }
        }

        @Override
        public void onHideCustomView() {
            // Returning early when nothing is showing lets exitFullScreen and repeated hide
            // requests call this safely.
            if (fullscreenView == null) {
                return;
            }

            getRootView().setBackgroundColor(getResources().getColor(R.color.white));
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullscreenView.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
            bottomActionView.setVisibility(View.VISIBLE);
            videoContainer.removeView(fullscreenView);
            // The field is cleared before the callback runs, so isCustomViewShowing already
            // reports false by the time the web view is told the view was hidden.
            fullscreenView = null;
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);

            //重新加载HTML
            webView.loadUrl(url);
            progressBar.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 1200);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The loading view is inflated once, on first request, and the same instance is
            // returned afterwards.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.video_loading_progress, null);
            }
            return loadingView;
        }
    }
}
