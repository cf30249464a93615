/*
 * Reuses MyCommentFragment's paged list and click handling, and changes only the request to
 * MemberApi.replies. The showMine flag is passed through to decide whether the account's own
 * comments are included.
 */
package com.valvilia.bodhisattva.view.fragment;

import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.CommentBean;
import com.valvilia.bodhisattva.rx.RxObserver;

import java.util.List;

/**
 * 我的资讯下的评论：默认只有别人的回复（回复我的）；setShowMine(true) 时连同我自己的（我的群组）
 */
public class MyGroupFragment extends MyCommentFragment {
    private boolean showMine = false;

    /** 在显示前设置 */
    public void setShowMine(boolean showMine) {
        this.showMine = showMine;
    }

    @Override
    protected void request(String mid, int page, RxObserver<BaseResponse<List<CommentBean>>> observer) {
        memberApi.replies(mid, showMine, page, observer);
    }
}
