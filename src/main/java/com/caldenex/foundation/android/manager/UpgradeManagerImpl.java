/*
 * Checks a server for a newer app version and downloads it once the user confirms. upgrade and
 * silenceUpgrade both go through upgradeStart. It fetches the server text with getUpgradeItem,
 * reads its tags in transformer and compares the version with the installed versionName through
 * VersionComparison. It then shows a dialog whose confirm button calls the download method
 * upgrade. Network work runs on the caller's thread, while toasts and dialogs are posted to the
 * main looper; the downloadSupport field holds the latest download and blocks a second start while
 * it runs.
 */
package com.caldenex.foundation.android.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.MixResult;
import com.android.volley.toolbox.Volley;
import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.core.exception.UpgradeException;
import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.manager.support.StorageDownloadSupport;
import com.caldenex.foundation.android.model.ProgressNotifyItem;
import com.caldenex.foundation.android.model.UpgradeItem;
import com.caldenex.foundation.android.ui.DialogFactory;
import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.caldenex.foundation.android.utils.net.Connection;

/**
 * 升级管理器实现类.
 */
public class UpgradeManagerImpl implements UpgradeManager {

    private Context context;
    private String packageName;
    private StorageDownloadSupport downloadSupport;

    /**
     * Bound to the main looper, so runOnUiThread can be called from any thread; posted work always
     * runs later, never inline.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    {
        // Runs before any constructor body, so FoundationManageFactory must already supply a
        // context and package name when this class is created.
        context = FoundationManageFactory.getInstance().getContext();
        packageName = FoundationManageFactory.getInstance().getPackageName();
    }

    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public boolean checkUpgrade(String versionValue) {
        if (StringUtils.isEmpty(versionValue)) {
            return false;
        }

        // 去掉版本号中的"v"后再比较
        String tempVersionValue = versionValue;
        // replace removes every lowercase 'v', not only a leading one; an uppercase 'V' stays and
        // makes getValue's parsing throw.
        tempVersionValue = tempVersionValue.replace("v", "");
        // Only a strictly greater server version counts. "v1.2.10" against installed "1.2.9"
        // compares 1=1, 2=2, then 10>9, so this returns true, because segments compare as numbers,
        // not as text.
        if (VersionComparison(tempVersionValue, getVersionName().trim()) > 0) {
            return true;
        }

        return false;
    }

    /**
     * 比较两套版本标号的大小.
     *
     * @param thisVersion  待比较的版本号
     * @param otherVersion 作为基准的版本号
     * @return int -1:thisVersion<otherVersion，0:相等或有一方为空,1:thisVersion>otherVersion
     */
    public int VersionComparison(String thisVersion, String otherVersion) {
        if (thisVersion == null || thisVersion.length() == 0 || otherVersion == null || otherVersion.length() == 0) {
            return 0;
        }

        // Each pass reads one dot-separated segment from both strings and moves each index past
        // its dot, and the first unequal segment decides. When one string runs out first, the one
        // with segments left is larger: "1.2.1" against "1.2" gives 1, and "1.2" against "1.2.1"
        // gives -1.
        int idx1 = 0, idx2 = 0;
        while (idx1 < thisVersion.length() && idx2 < otherVersion.length()) {
            int[] objOne = getValue(thisVersion, idx1);
            int[] objTwo = getValue(otherVersion, idx2);
            if (objOne[0] < objTwo[0]) {
                return -1;
            } else if (objOne[0] > objTwo[0]) {
                return 1;
            }

            idx1 = objOne[1] + 1;
            idx2 = objTwo[1] + 1;
        }

        if (idx1 == thisVersion.length() && idx2 == otherVersion.length()) {
            return 0;
        } else if (idx1 < thisVersion.length()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Returns the segment value and the index of its closing dot or of the string end.
     * Integer.parseInt throws NumberFormatException for an empty segment, as in "1..2", or for
     * non-digits, and nothing on the checkUpgrade path catches it.
     */
    public int[] getValue(String version, int idx) {
        int[] objVal = new int[2];
        StringBuilder stringBuilder = new StringBuilder();
        for (; idx < version.length() && version.charAt(idx) != '.'; idx++) {
            stringBuilder.append(version.charAt(idx));
        }

        objVal[0] = Integer.parseInt(stringBuilder.toString());
        objVal[1] = idx;
        return objVal;
    }


    @Override
    public String getVersionName() {
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Used when the package lookup fails; "001" parses as one segment of value 1.
        String version = "001";
        if (packInfo == null) {
            version = "001";
        } else {
            Log.v("@@UpgradeManagerImpl@@", "apk version:" + packInfo.versionName);
            version = packInfo.versionName;
        }
        return version;
    }

    @Override
    public boolean checkUpgrade(String url, boolean silent) {
        UpgradeItem upgradeItem = getUpgradeItem(url, silent);
        if (upgradeItem == null) {
            return false;
        }

        // A null item has already produced the error toast unless the call is silent.
        return checkUpgrade(upgradeItem.version);
    }

    public UpgradeItem getUpgradeItem(String url) {
        // Stays null when offline, when the response is not OK or when the content is empty, and
        // callers treat all of these as a failed check.
        UpgradeItem upgradeItem = null;

        // 检测网络连接
        if (Connection.getInstance().isConnected()) {

            // The one-element array lets the anonymous listener store its result. It is read right
            // after buildGet() returns, so it is non-null only if the listener has run by then.
            final UpgradeItem[] holder = {null};
            Volley.instance().newBuilder().setPostAddress(url).setConnectPriority(Request.ConnectPriority.Middle).setCallbackListener(
                    new Response.Listener<MixResult>() {
                        @Override
                        public void onResponse(MixResult json) throws Exception {
                            if (json.isResponseOK()) {
                                holder[0] = transformer(json.getJson());
                            }
                        }
                    }).buildGet();
            upgradeItem = holder[0];
        }

        return upgradeItem;
    }

    public UpgradeItem getUpgradeItem(String url, boolean silent) {

        UpgradeItem upgradeItem = getUpgradeItem(url);
        if (upgradeItem == null) {
            if (!silent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "网络数据传输出错，请稍候重试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        return upgradeItem;
    }

    public void upgradeStart(final Activity context, final String url, final String savePath, final ProgressNotifyItem silenceNotifyItem, final Closure<Void> completeListener) {
        // A notification item selects silent mode. upgrade passes null and gets the interactive
        // flow; silenceUpgrade passes an item and gets no error or up-to-date dialogs.
        final boolean silence = (silenceNotifyItem != null);

        // Only a download that is still running blocks a new start; once it ends, the next
        // confirmed upgrade makes a new StorageDownloadSupport.
        if (downloadSupport != null && downloadSupport.isDownloading()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "新版本正在后台升级中,请稍候...", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            final UpgradeItem upgradeItem = getUpgradeItem(url, silence);
            if (upgradeItem != null) {

                if (checkUpgrade(upgradeItem.version)) {
                    // Worked out before posting, and used for both the cancel text and the cancel
                    // action: when the upgrade is mandatory, cancelling finishes the activity.
                    final boolean mustUpgrade = checkMustUpgrade(upgradeItem);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (!context.isFinishing()) { //activity正在结束时不弹框
                                String cancelString = mustUpgrade ? "取消" : "稍候更新";
                                new SweetDialog(context, SweetDialog.CONTENT_TYPE)
                                        .setTitleText("发现新版本")
                                        .setContentText(String.format("版本号: %s\n\n发布时间: %s\n\n版本说明:\n %s\n\n", upgradeItem.version, upgradeItem.publishTime, upgradeItem.message))
                                        .setCancelText(cancelString)
                                        .setCancelClickListener(new SweetDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetDialog sweetDialog, int which) {
                                                if (mustUpgrade) {
                                                    context.finish();
                                                }
                                            }
                                        }).setConfirmClickListener(new SweetDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetDialog sweetAlertDialog, int which) {
                                        try {
                                            if (silence) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(context, "新版本为您后台升级中...", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            upgrade(context, upgradeItem, savePath, silenceNotifyItem, completeListener);
                                        } catch (UpgradeException ex) {
                                            ex.printStackTrace();
                                            // Posted rather than run at once, so when the click is
                                            // handled on the main thread this runs after the
                                            // dismiss() below, and the same dialog comes back as
                                            // the error message.
                                            if (!silence) {
                                                //弹出异常AlertDialog
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sweetAlertDialog.changeAlertType(0).setTitleText("在线升级发生异常").show();
                                                    }
                                                });
                                            }
                                        }

                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    });
                } else {
                    // Reached when the server version is not newer; silent callers get no message.
                    if (!silence) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogFactory.createAlertDialog(context, "您目前是最新版本").show();
                            }
                        });
                    }
                }
            }
        }

    }

    @Override
    public void upgrade(Activity activity, String url, String savePath) {
        upgradeStart(activity, url, savePath, null, null);
    }


    @Override
    public void silenceUpgrade(Activity context, int iconResId, String url, String savePath, Closure<Void> completeListener) throws UpgradeException {
        // The item carries the icon, a background-upgrade text and the layout and view ids for the
        // progress notification; its presence is what makes upgradeStart run silently.
        upgradeStart(context, url, savePath, new ProgressNotifyItem(iconResId, context.getString(R.string.upgrade_content_background), R.layout.foundation_progress_notification, R.id.notifyIconView, R.id.notifyTextView, R.id.notifyProgressView), completeListener);

    }

    private boolean checkMustUpgrade(UpgradeItem upgradeItem) {
        if (upgradeItem == null) {
            throw new NullPointerException();
        }

        // The server flag decides when it is true; otherwise minVersion can still force the
        // upgrade.
        boolean _mustUpgrade = upgradeItem.mustUpgrade;

        if (!upgradeItem.mustUpgrade) {
            if (StringUtils.isEmpty(upgradeItem.minVersion)) {
                _mustUpgrade = upgradeItem.mustUpgrade;
            } else {
                String _newVersion = getVersionName().trim();
                String _minVersion = upgradeItem.minVersion.trim();
                try {
                    // Segments are compared from the left as numbers, over the installed version's
                    // length. Installed 1.2.3 with minimum 1.3.0 stops at 2<3 and returns true;
                    // installed 2.0 with minimum 1.9.9 breaks at 2>1 and falls back to the flag.
                    // When the minimum has fewer segments, as with 1.2.3 against 1.2, indexing
                    // past its end throws, and the catch also falls back to the flag.
                    String[] _newSplitVersion = _newVersion.split("\\.");
                    String[] _minSplitVersion = _minVersion.split("\\.");
                    for (int i = 0; i < _newSplitVersion.length; i++) {
                        long _new = Long.valueOf(_newSplitVersion[i]);
                        long _min = Long.valueOf(_minSplitVersion[i]);
                        if (_new < _min) {
                            return true;
                        }
                        // 高位已大于最小版本时无需再比较低位
                        if (_new > _min) {
                            break;
                        }
                    }

                    // Every path that does not return true ends with the server flag, which is
                    // false here.
                    _mustUpgrade = upgradeItem.mustUpgrade;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    _mustUpgrade = upgradeItem.mustUpgrade;
                }

            }
        }

        return _mustUpgrade;
    }

    public UpgradeItem transformer(String upgradeContent) {
        UpgradeItem upgradeItem = null;

        if (StringUtils.isEmpty(upgradeContent)) {
            // 内容为空时返回null
        } else {

            upgradeItem = new UpgradeItem();

            String mustUpdateContent = StringUtils.substringBetween(upgradeContent, "<mustupdate>", "</mustupdate>");
            upgradeItem.version = StringUtils.substringBetween(upgradeContent, "<version>", "</version>");

            // 判断是否包含指定的最小升级版本，如果包含开头和结尾，则获取该值，否则，就给最小升级版本号赋空值
            if (upgradeContent.contains("<minversion>") && upgradeContent.contains("</minversion>")) {
                upgradeItem.minVersion = StringUtils.substringBetween(upgradeContent, "<minversion>", "</minversion>");
            } else {
                // The empty string matters, because checkMustUpgrade skips the minimum check when
                // minVersion is empty.
                upgradeItem.minVersion = "";
            }

            // Only the text "true", in any letter case, makes the upgrade mandatory; any other
            // text gives false.
            upgradeItem.mustUpgrade = StringUtils.equalsIgnoreCase(mustUpdateContent, "true");
            upgradeItem.publishTime = StringUtils.substringBetween(upgradeContent, "<publish>", "</publish>");
            // 将转义的换行符替换为真实换行
            upgradeItem.message = StringUtils.substringBetween(upgradeContent, "<log>", "</log>");
            // The two literal characters backslash and n become a real line break for the notes
            // shown in the dialog.
            upgradeItem.message = StringUtils.replace(upgradeItem.message, "\\n", "\n");
            upgradeItem.url = StringUtils.substringBetween(upgradeContent, "<url>", "</url>");
        }

        return upgradeItem;
    }

    public void upgrade(Context context, UpgradeItem upgradeItem, String apkSavePath, ProgressNotifyItem silenceNotifyItem, Closure<Void> completeListener) throws UpgradeException {
        // 是否必须更新，必须更新时隐藏“取消下载按钮”
        boolean mustUpgrade = checkMustUpgrade(upgradeItem);

        // Each upgrade replaces the field with a new instance, so the isDownloading check in
        // upgradeStart always looks at the latest download.
        downloadSupport = new StorageDownloadSupport(apkSavePath);
        downloadSupport.deleteAllFiles();
        downloadSupport.setSilenceUpgrade(silenceNotifyItem);
        downloadSupport.hiddenCancleButton(mustUpgrade);
        downloadSupport.setDownloadCompleteListener(completeListener);
        // The file name is a fixed prefix plus the version with its dots turned into underscores,
        // so 1.2.10 becomes 1_2_10 before ".apk". Coming from upgradeStart the version is
        // non-empty, since checkUpgrade returned true for it.
        downloadSupport.startTask(context, upgradeItem.url, "mrmoney" + upgradeItem.version.replace(".", "_") + ".apk");
    }


}
