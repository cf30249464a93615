package com.caldenex.foundation.android.manager;

import android.app.Activity;

import com.caldenex.foundation.android.core.exception.UpgradeException;
import com.caldenex.foundation.android.core.lang.Closure;

/**
 * 升级管理器供外部调用.
 */
public interface UpgradeManager {

    /**
     * 检测是否可升级到新版本.
     *
     * @param versionValue 新版本号
     * @return true 表示可升级
     */
    boolean checkUpgrade(String versionValue);

    /**
     * 检测是否可升级
     *
     * @param url    服务器地址,用于检测version值
     * @param silent 安静的,true表示不跳框
     * @return true 表示可升级
     */
    boolean checkUpgrade(String url, boolean silent);

    /**
     * 获取当前版本名称.
     *
     * @return 当前程序版本名称
     */
    String getVersionName();

    /**
     * 升级操作.
     *
     * @param context  context实例
     * @param url      url实例
     * @param savePath 保存文件路径名，为空表示默认路径
     */
    void upgrade(Activity context, String url, String savePath);

    /**
     * 升级操作.
     *
     * @param context          context实例
     * @param iconResId                   进度条通知可视图标
     * @param url              url实例
     * @param savePath         保存文件路径名，为空表示默认路径
     * @param completeListener 下载完成回调监听
     */
    void silenceUpgrade(Activity context, int iconResId, String url, String savePath, Closure<Void> completeListener) throws UpgradeException;

}
