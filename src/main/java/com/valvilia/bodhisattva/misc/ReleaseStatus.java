/*
 * Enum of release-list tabs, each holding the comma-separated status string sent with the list
 * request, so RELEASE_END covers four states.
 */
package com.valvilia.bodhisattva.misc;

/**
 * 我的发起的标签：status 为所列发起的状态，逗号分隔（0 可编辑，1 审核中，2 已通过，3 已上线，
 * 4 待提现，5 提现中，6 已提现，8 结束中）
 */
public enum ReleaseStatus {
    RELEASE_PENDING("0"),
    RELEASE_WAIT("1"),
    RELEASE_PASS("2"),
    RELEASE_ONLINE("3"),
    RELEASE_END("4,5,6,8");

    public final String status;

    ReleaseStatus(String status) {
        this.status = status;
    }
}
