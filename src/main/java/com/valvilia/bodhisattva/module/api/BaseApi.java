/*
 * Shared request path for the API classes. Subclasses turn their arguments into a name/value map
 * with params and pass post the Type of the reply's data field. post combines that Type with
 * BaseResponse to decode the reply. Transport failures reach the observer's error path as
 * IOException and server refusals as ApiException; a success emits once and then completes.
 */
package com.valvilia.bodhisattva.module.api;

import com.android.volley.Response;
import com.android.volley.toolbox.MixResult;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvilia.bodhisattva.app.AppConfig;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.rx.RxObserver;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 接口基类：在 io 线程经 Volley 同步 POST 到 AppConfig.BASE_URL + path，回复解析为 BaseResponse，
 * result 为 false 时以 ApiException(error_code, info) 结束；结果回到主线程
 */
public class BaseApi {
    /** 分页接口每页条数 */
    public static final int PAGE_SIZE = 10;

    /**
     * One Gson instance shared by all requests; Gson is thread-safe, so concurrent io-thread
     * requests can use it.
     */
    private static final Gson gson = new Gson();

    /** 参数按加入顺序发送，null 值不发 */
    protected static Map<String, String> params(String... namesAndValues) {
        // Arguments alternate name, value; an odd-length array throws
        // ArrayIndexOutOfBoundsException on the last name. A repeated name keeps its first
        // position but takes the last value.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    protected <T> void post(final String path, final Map<String, String> params, final Type dataType, RxObserver<BaseResponse<T>> observer) {
        Observable.create(new ObservableOnSubscribe<BaseResponse<T>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponse<T>> emitter) throws Exception {
                // A one-element array lets the anonymous listener store the reply through a final
                // local.
                final MixResult[] result = new MixResult[1];
                Volley.VolleyBuilder builder = Volley.instance().newBuilder()
                        .setPostAddress(AppConfig.BASE_URL + path)
                        .setCallbackListener(new Response.Listener<MixResult>() {
                            @Override
                            public void onResponse(MixResult mixResult) {
                                result[0] = mixResult;
                            }
                        });
                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.setParameter(param.getKey(), param.getValue());
                }
                // result[0] is read right after this call, so the code depends on the listener
                // having run before buildPost returns.
                builder.buildPost();
                // 无网络时 Volley 不发请求也不回调
                if (result[0] == null || !result[0].isResponseOK()) {
                    // Both a missing callback and a non-OK reply become an IOException, which
                    // Observable.create routes to the observer's onError rather than raising an
                    // ApiException.
                    throw new IOException("request failed: " + path);
                }
                // getParameterized builds BaseResponse of dataType at runtime, for example
                // BaseResponse<List<ShippingAddress>> from a list TypeToken, because the generic T
                // is erased.
                BaseResponse<T> response = gson.fromJson(result[0].getJson(),
                        TypeToken.getParameterized(BaseResponse.class, dataType).getType());
                if (response.result) {
                    emitter.onNext(response);
                    emitter.onComplete();
                } else {
                    // The reply's error_code and info become the exception's code and message.
                    emitter.onError(new ApiException(response.error_code, response.info));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
