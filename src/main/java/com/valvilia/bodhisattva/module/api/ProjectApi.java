/*
 * Project endpoints: paged list or keyword search, banner and bulletin lists, and a project's
 * benefactors. The unpaged lists send an empty map and need a TypeToken, while paged calls decode
 * into a page bean class.
 */
package com.valvilia.bodhisattva.module.api;

import com.google.gson.reflect.TypeToken;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.BannerBean;
import com.valvilia.bodhisattva.bean.BenefactorBean;
import com.valvilia.bodhisattva.bean.BeneficenceListBean;
import com.valvilia.bodhisattva.bean.BulletinBean;
import com.valvilia.bodhisattva.rx.RxObserver;

import java.util.List;

/**
 * 项目（善行）接口
 */
public class ProjectApi extends BaseApi {
    /** 项目列表，keyword 为 null 时不按关键字搜索；page 从 1 开始 */
    public void list(String keyword, int page, RxObserver<BaseResponse<BeneficenceListBean>> observer) {
        // Searching and browsing share this path; only keyword differs.
        post("beneficence/list", params("keyword", keyword, "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE)),
                BeneficenceListBean.class, observer);
    }

    /** 轮播图 */
    public void banner(RxObserver<BaseResponse<List<BannerBean>>> observer) {
        post("beneficence/banner", params(), new TypeToken<List<BannerBean>>() {}.getType(), observer);
    }

    /** 公告 */
    public void bulletin(RxObserver<BaseResponse<List<BulletinBean>>> observer) {
        post("beneficence/bulletin", params(), new TypeToken<List<BulletinBean>>() {}.getType(), observer);
    }

    /** 项目的善财护法（已付款的支持），新的在前；page 从 1 开始 */
    public void benefactors(String pid, int page, RxObserver<BaseResponse<BenefactorBean>> observer) {
        // Paged by pid with the fixed PAGE_SIZE; the reply decodes as one BenefactorBean page, not
        // a list.
        post("beneficence/benefactors", params("pid", pid, "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE)),
                BenefactorBean.class, observer);
    }
}
