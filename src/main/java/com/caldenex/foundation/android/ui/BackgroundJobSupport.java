/*
 * Debounces a background job: schedule posts a runner on a Handler, replacing any pending post,
 * and the runner starts an AsyncTask that calls the job's prepare on the UI thread, run on a
 * worker thread, then onComplete with the returned Cursor, which is also handed to the
 * CursorAdapter if one was given. The running flag spans prepare through onComplete.
 */
package com.caldenex.foundation.android.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.CursorAdapter;

public class BackgroundJobSupport
{
    protected BackgroundJob backgroundJob;

    protected final Runnable taskRunner = new Runnable()
    {
        @Override
        public void run()
        {
            new JobAdapter().execute();
        }
    };

    protected Handler handler = new Handler();
    private boolean running;
    private CursorAdapter cursorAdapter;

    public BackgroundJobSupport()
    { }

    public BackgroundJobSupport(CursorAdapter cursorAdapter)
    {
        this.cursorAdapter = cursorAdapter;
    }

    public void setBackgroundJob(BackgroundJob backgroundJob)
    {
        this.backgroundJob = backgroundJob;
    }

    public void schedule()
    {
        schedule(600);
    }

    public void schedule(int millis)
    {
        // Removing first collapses repeated calls within the delay into one run, timed from the
        // last call; e.g. calls at 0 and 400 ms run once at 1000 ms.
        handler.removeCallbacks(taskRunner);
        handler.postDelayed(taskRunner, millis);
    }

    public void runImmediately()
    {
        // Starts a run at once without cancelling any pending post, so a scheduled run still
        // follows.
        taskRunner.run();
    }

    public boolean isRunning()
    {
        return running;
    }
    
    protected class JobAdapter extends AsyncTask<Void, Integer, Cursor>
    {
        @Override
        protected void onPreExecute()
        {
            running = true;
            // setBackgroundJob must have been called before any run starts.
            backgroundJob.prepare();
        }

        @Override
        protected Cursor doInBackground(Void... params)
        {
            return backgroundJob.run();
        }

        @Override
        protected void onPostExecute(Cursor result)
    	{
            backgroundJob.onComplete(result);

            if (cursorAdapter != null)
    		    cursorAdapter.changeCursor(result);

            running = false;
    	}
    }
}
