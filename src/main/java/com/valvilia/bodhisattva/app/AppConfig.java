package com.valvilia.bodhisattva.app;

/**
 * 新版接口配置
 */
public class AppConfig {
    /** 接口地址 */
    public static final String BASE_URL = "http://www.app.example:7788/";

    /** 我的订单标签，顺序同 MyOrderActivity 的 OrderFilter */
    public static final String[] MY_ORDER_TABS = {"全部", "待付款", "已付款", "退款中", "已退款"};
    /** 我的评论标签 */
    public static final String[] MY_COMMENT_TABS = {"我的评论", "回复我的"};
    /** 浏览历史标签 */
    public static final String[] MY_HISTORY_TABS = {"项目", "资讯"};
    /** 我的发布标签，顺序同 MyReleaseActivity 的 ReleaseStatus */
    public static final String[] MY_RELEASE_TABS = {"待提交", "审核中", "已通过", "筹款中", "已结束"};
}
