/*
 * Holds one page of a paged background load: success flag, message, page number, total count and
 * the rows. The list setter replaces null with an empty list, so isEmpty and isLast never meet a
 * null list. isLast combines pageIndex, PAGE_SIZE and totalCount to decide whether more pages
 * remain.
 */
package com.caldenex.foundation.android.ui.view.listview;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台分页任务的结果
 */
public class XBackgroundJobResult {

    /**
     * 每页条数，与服务端请求的 pageSize 一致
     */
    public static final int PAGE_SIZE = 10;

    private boolean success;

    /**
     * 服务器的回复会替换它；得不到回复的请求保留这句网络错误提示
     */
    private String message = "网络不可用，请检查";

    /**
     * 页码从1开始
     */
    private int pageIndex = 1;

    /**
     * 总条数（不是总页数）
     */
    private int totalCount;

    /**
     * Never null, so a failed run still gives an empty list.
     */
    private List results = new ArrayList<Object>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List getResults() {
        return results;
    }

    public void setResults(List results) {
        // A null argument becomes a new empty list, so the never-null rule on results also holds
        // after this setter.
        this.results = results == null ? new ArrayList<Object>() : results;
    }

    public boolean isEmpty() {
        return results.isEmpty();
    }

    /**
     * 是否最后一页：本页没有数据，或连同之前各页已取够 totalCount 条
     */
    public boolean isLast() {
        // Rows before this page are (pageIndex - 1) * PAGE_SIZE. For example, page 3 with 4 rows
        // gives 20 + 4 = 24, which is last when totalCount is 24 and not last when it is 25. An
        // empty page always counts as last, even when totalCount says more rows exist.
        return results.isEmpty() || (pageIndex - 1) * PAGE_SIZE + results.size() >= totalCount;
    }

    /**
     * 第一页加载失败
     */
    public boolean isFirstLoadError() {
        // pageIndex starts at 1, so a failure is a first-load error unless setPageIndex was given
        // a value above 1.
        return !success && pageIndex <= 1;
    }
}
