/*
 * Runs an XBackgroundJob for the current page through an AsyncTask and gathers each successful
 * page's results into one list. After each run that list is wrapped in a ListCursor and given to
 * the adapter. The XListView, when present, is then told to stop loading, and pull-to-load is
 * enabled only while the result is not the last page. The page index is not advanced here: callers
 * move it with setPageIndex and go back to page 1 with resetJobTask. A job must be set before any
 * run.
 */
package com.caldenex.foundation.android.ui.view.listview;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.CursorAdapter;

import com.caldenex.foundation.android.sqlite.ListCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台任务辅助类
 */
public class XBackgroundJobSupport {

    private List dataSource = new ArrayList<Object>(); // 数据源

    private CursorAdapter adapter;

    private int mPageIndex = 1;

    private XListView mListView;

    private boolean running;

    protected Handler handler;
    protected XBackgroundJob backgroundJob;

    public XBackgroundJobSupport(XListView mListView, CursorAdapter adapter) {
        // new Handler() binds to the Looper of the constructing thread, so delayed runs are posted
        // there.
        this.handler = new Handler();
        this.mListView = mListView;
        this.adapter = adapter;
    }
    
    public XBackgroundJobSupport() {
    	this.handler = new Handler();
    }
    
    public void setAdapter(CursorAdapter cursorAdapter) {
    	this.adapter = cursorAdapter;
    }
    
    /**
     * 完成任务后重设任务
     */
    public void resetJobTask() {
        mPageIndex = 1;
        dataSource.clear();
    }

    /**
     * 设置当前页索引
     * 
     * @param pageIndex
     */
    public void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }

    public void setBackgroundJob(XBackgroundJob job) {
        this.backgroundJob = job;
    }
    
    /**
     * 后台执行
     */
    protected final Runnable taskRunner = new Runnable() {
        @Override
        public void run() {
            // A new JobAdapter is created each time because an AsyncTask instance can execute only
            // once.
            new JobAdapter().execute(mPageIndex);
        }
    };

    /**
     * 执行任务，默认延迟 600 毫秒
     */
    public void schedule() {
        this.schedule(600);
    }

    /**
     * 执行任务
     */
    public void schedule(int delayMillis) {
        // Removing the pending runner first means repeated calls within the delay end in a single
        // run. For example, calls 200 ms apart with the 600 ms default run once, 600 ms after the
        // last call.
        handler.removeCallbacks(taskRunner);
        handler.postDelayed(taskRunner, delayMillis);
    }

    /**
     * 立即执行任务
     */
    public void runImmediately() {
        // Runs on the caller's thread and leaves any scheduled run pending, so both can execute.
        taskRunner.run();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 后台任务适配器
     */
    protected class JobAdapter extends AsyncTask<Integer, Void, XBackgroundJobResult> {

        @Override
        protected void onPreExecute() {
            running = true;
            backgroundJob.prepare();
        }

        @Override
        protected XBackgroundJobResult doInBackground(Integer... params) {
            return backgroundJob.run(params[0]);
        }

        @Override
        protected void onPostExecute(XBackgroundJobResult result) {
            // On failure nothing is added, yet the adapter still gets a new cursor over the data
            // kept so far.
            if(result.isSuccess()) {
                dataSource.addAll(result.getResults());
            }
            backgroundJob.onComplete(result);
            
        	if (adapter != null) {
        		adapter.changeCursor(new ListCursor(dataSource));
        	}
            if (mListView != null) {
                mListView.stopLoadData();
            }
            running = false;

            if (mListView != null) {
                mListView.setPullLoadEnable(!result.isLast());
            }
        }
    }
    
}
