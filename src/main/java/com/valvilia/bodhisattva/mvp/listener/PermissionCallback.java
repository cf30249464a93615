/*
 * The two hooks through which a permission request reports back.
 */
package com.valvilia.bodhisattva.mvp.listener;

/**
 * 权限申请回调：全部授权时先 onSuccess，之后总会 onFinish
 */
public interface PermissionCallback {
    void onSuccess();

    void onFinish();
}
