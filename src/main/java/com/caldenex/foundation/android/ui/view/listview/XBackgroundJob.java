/*
 * Paged job contract used by XBackgroundJobSupport: prepare is called first, then run with a page
 * index on a worker thread, then onComplete with the result. Adapter leaves only run to implement.
 */
package com.caldenex.foundation.android.ui.view.listview;

public interface  XBackgroundJob {
    /**
     * 执行准备
     */
    void prepare();

    /**
     * 执行后台任务
     * @param pageIndex 分页的索引
     */
    XBackgroundJobResult run(int pageIndex);

    /**
     * 执行结束
     */
    void onComplete(XBackgroundJobResult result);
    
    public abstract class Adapter implements XBackgroundJob {
    	
        public void prepare() { }

        @Override
		public abstract XBackgroundJobResult run(final int pageIndex);

        public void onComplete(XBackgroundJobResult result) { }
    	
    }
}
