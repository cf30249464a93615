/*
 * ListView that loads its data with a background cursor job through BackgroundJobSupport. The
 * Builder needs setAdapter before setBackgroundJob, because setAdapter creates the job support
 * object that setBackgroundJob writes into. The job passed in is wrapped so the running flag turns
 * on in prepare and off after onComplete, which lets callers poll isRunning. schedule and
 * runImmediately do nothing until setAdapter has run.
 */
package com.caldenex.foundation.android.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.ListView;

import com.caldenex.foundation.android.ui.BackgroundJob;
import com.caldenex.foundation.android.ui.BackgroundJobSupport;

public class FoundationListView extends ListView {

    private BackgroundJobSupport jobSupport;
    private boolean running;

    public FoundationListView(Context context) {
        super(context);
    }

    public FoundationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoundationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isRunning() {
        return running;
    }

    public Builder builder() {
        return new Builder();
    }

    public void schedule(){
        if(jobSupport!=null){
            // Uses 600 as the default argument to the job support's schedule.
            jobSupport.schedule(600);
        }
    }

    public void schedule(int schedule){
        if(jobSupport!=null){
            jobSupport.schedule(schedule);
        }
    }

    public void runImmediately(){
        if(jobSupport!=null){
            jobSupport.runImmediately();
        }
    }

    public class Builder {
        FoundationListView listView = FoundationListView.this;
        public Builder setAdapter(FoundationListAdapter<?> adapter) {
            listView.setAdapter(adapter);
            // Each call replaces the job support with a new one tied to this adapter, so a
            // background job set earlier is not carried over.
            jobSupport = new BackgroundJobSupport(adapter);
            return this;
        }

        public Builder setBackgroundJob(final BackgroundJob job) {
            jobSupport.setBackgroundJob(new BackgroundJob() {
                @Override
                public void prepare() {
                    running = true;
                    job.prepare();
                }

                @Override
                public Cursor run() {
                   return job.run();
                }

                @Override
                public void onComplete(Cursor cursor) {
                    job.onComplete(cursor);
                    // running is cleared only after the caller's onComplete returns; if that call
                    // throws, the flag stays true.
                    running = false;
                }
            });
            return this;
        }

        public FoundationListView build() {
            return listView;
        }
    }
}
