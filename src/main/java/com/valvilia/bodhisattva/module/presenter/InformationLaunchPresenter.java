/*
 * Publishes an article as the signed-in account and reports the outcome to the view. The account
 * id is read from preferences, and the request goes through InformationApi. The anonymous
 * RxObserver turns success or failure into onLaunchEvent calls. Every callback checks mvpView for
 * null first, since the view may be detached before the reply.
 */
package com.valvilia.bodhisattva.module.presenter;

import android.app.Activity;

import com.valvilia.bodhisattva.base.BasePresenter;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.api.InformationApi;
import com.valvilia.bodhisattva.module.view.InformationLaunchView;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

/**
 * 发布资讯
 */
public class InformationLaunchPresenter extends BasePresenter<InformationLaunchView> {
    private InformationApi informationApi = new InformationApi();

    /**
     * The activity argument is not kept; only the view is passed on.
     */
    public InformationLaunchPresenter(Activity activity, InformationLaunchView view) {
        super(view);
    }

    /** 以登录用户发布；结果 onLaunchEvent("launchInformation", 是否成功) */
    public void launchInformation(String title, String imgUrl, String content) {
        // When no account id is stored, an empty string is sent and the request is still made.
        String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        informationApi.launch(mid, title, imgUrl, content, new RxObserver<BaseResponse<Object>>("launchInformation") {
            @Override
            protected void onHandlerNext(BaseResponse<Object> response) {
                if (mvpView != null) {
                    mvpView.onLaunchEvent("launchInformation", true);
                }
            }

            @Override
            public void onComplete() {
                if (mvpView != null) {
                    mvpView.loadComplete();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (mvpView != null) {
                    // On failure the view gets loadFailed first and then the launch event with
                    // false; loadComplete comes only from onComplete, which Rx never sends after
                    // an error.
                    mvpView.loadFailed(false, e);
                    mvpView.onLaunchEvent("launchInformation", false);
                }
            }
        });
    }
}
