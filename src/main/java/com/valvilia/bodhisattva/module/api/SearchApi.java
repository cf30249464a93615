/*
 * One endpoint that returns hot search words as a list of InformationTagBean; the int type is sent
 * as its decimal string, so 2 sends type=2.
 */
package com.valvilia.bodhisattva.module.api;

import com.google.gson.reflect.TypeToken;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.InformationTagBean;
import com.valvilia.bodhisattva.rx.RxObserver;

import java.util.List;

/**
 * 搜索接口
 */
public class SearchApi extends BaseApi {

    /** 热门搜索词，type 2 为项目，其它为资讯 */
    public void hotWords(int type, RxObserver<BaseResponse<List<InformationTagBean>>> observer) {
        post("search/hot", params("type", String.valueOf(type)), new TypeToken<List<InformationTagBean>>() {}.getType(), observer);
    }
}
