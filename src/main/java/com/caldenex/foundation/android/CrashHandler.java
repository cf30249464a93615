/*
 * Replaces the process-wide default uncaught-exception handler with a singleton that, on a crash,
 * shows a toast from a helper thread, gathers the app version and device name, and appends a
 * timestamped report with the stack traces to a monthly log file on external storage. init must
 * run first: it stores the context and error activity and keeps the previous default handler.
 * uncaughtException then waits up to 1.5 seconds, opens the error activity if one was given, and
 * kills the process; the previous handler is used only when the throwable is null.
 */
package com.caldenex.foundation.android;

import org.apache.commons.io.IOUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.caldenex.foundation.android.core.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    public static final String TAG = "CrashHandler";

    private static CrashHandler instance;
    private Context context;
    /**
     * The handler installed before init, kept so a null throwable can still be passed on to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Class errorActivityClass;

    /**
     * Read once when the singleton is built, so it holds whatever package name the factory had at
     * that moment; it names the crash log directory.
     */
    private String packageName = FoundationManageFactory.getInstance().getPackageName();
    /**
     * Filled by collectDeviceInfo under the keys versionName and device; repeated crashes
     * overwrite the same two keys.
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    public static final Object _lock = new Object();

    private String versionName;

    /**
     * The month-level pattern names the log file, so all crashes within one calendar month are
     * appended to the same exception_yyyy-MM.log.
     */
    private DateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    private DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler()
    {
    }

    public static CrashHandler getInstance()
    {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    public void init(Context context, Class errorActivityClass)
    {
        this.context = context;
        this.errorActivityClass = errorActivityClass;

        // Read before replacing it; reading it afterwards would return this object and lose the
        // previous handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // Delegation happens only for a null throwable with a previous handler present; every
        // other case, including null with no previous handler, goes on to the restart path.
        if (!handleException(ex) && defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
        else
        {
            try
            {
                // give the crash toast some time to be shown
                synchronized (_lock)
                {
                    // Waits up to 1500 ms, returning early only if another thread notifies _lock.
                    _lock.wait(1500);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "error : ", e);
            }
            if (errorActivityClass != null)
            {
                Intent intent = new Intent(context, errorActivityClass);
                // NEW_TASK is needed because context may not be an Activity; CLEAR_TOP removes
                // activities above an existing instance of the error activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex)
    {
        if (ex == null)
            return false;
        // Toast needs a thread with a Looper, so this helper thread prepares one and then stays in
        // loop while the toast shows.
        new Thread()
        {
            @Override
            public void run()
            {
                showCrashToast();
            }

            public void showCrashToast()
            {
                Looper.prepare();
                Toast.makeText(CrashHandler.this.context, "很抱歉！系统出现异常即将重启.",
                        Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        ex.printStackTrace();
        collectDeviceInfo(context);
        buildCrashReport(ex);


        return true;
    }

    /**
     * The version name is looked up once and cached in versionName. If the lookup throws
     * NameNotFoundException, the versionName key is skipped for this call but device is still
     * written.
     */
    public void collectDeviceInfo(Context ctx)
    {
        try
        {
            if (versionName == null)
            {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                if (pi != null)
                    versionName = StringUtils.trimToEmpty(pi.versionName);
            }
            deviceInfo.put("versionName", StringUtils.trimToEmpty(versionName));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "an error occured when collect package info", e);
        }

        deviceInfo.put("device", Build.BRAND + "-" + Build.DEVICE);
    }

    /**
     * Returns the log file name when the write path completes, or the whole report text if writing
     * throws.
     */
    private String buildCrashReport(Throwable ex)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\n***************************START " + timestampFormat.format(new Date()) + "*********************************\n");
        // Entries come out in HashMap order, so the two key lines may appear in either order.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet())
        {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        StringWriter info = new StringWriter();
        try
        {
            PrintWriter printWriter = new PrintWriter(info);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // Walks the cause chain so each nested cause's trace is printed after the main trace.
            while (cause != null)
            {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            IOUtils.closeQuietly(printWriter);
        }
        catch (Exception wex)
        {
            wex.printStackTrace();
        }
        sb.append(info.toString());
        sb.append("\n***************************END*********************************\n");

        String result = null;
        try
        {
            // Falls back to the i2fCrash directory when the package name was null or empty at
            // construction.
            String pkg = StringUtils.isEmpty(packageName) ? "i2fCrash" : packageName;
            String fileName = "exception_" + monthFormat.format(new Date()) + ".log";
            // When external storage is not mounted, nothing is written but the file name is still
            // returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                String path = Environment.getExternalStorageDirectory().getPath() + "/"
                        + pkg + "/";
                File dir = new File(path);
                if (!dir.exists())
                {
                    dir.mkdirs();
                }

                // Opened in append mode so a month's crashes accumulate in one file.
                FileOutputStream fos = new FileOutputStream(path + fileName, true);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            result = fileName;
        }
        catch (Exception e)
        {
            Log.e(TAG, "an error occured while writing file...", e);
            result = sb.toString();
        }
        return result;
    }

}
