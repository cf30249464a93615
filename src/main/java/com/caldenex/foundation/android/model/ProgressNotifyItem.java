/*
 * Mutable holder describing a custom progress notification: the ticker icon and text, plus int
 * values for a custom layout and for the logo, text and progress views inside it. All six values
 * are set by the constructor and can be changed through setters.
 */
package com.caldenex.foundation.android.model;

public class ProgressNotifyItem {
    private int tickerIcon;// Notification的Icon
    private String tickerText;// Notification的文字
    private int layout;// 自定义布局
    private int logoView;// 自定义图标
    private int textView;// 自定义文字
    private int progressView;// 自定义进度

    /**
     * The argument order is tickerIcon, tickerText, layout, logoView, textView, progressView;
     * logoView comes before textView here even though the assignments run in a different order.
     */
    public ProgressNotifyItem(int tickerIcon, String tickerText, int layout, int logoView, int textView, int progressView) {
        super();
        this.tickerIcon = tickerIcon;
        this.tickerText = tickerText;
        this.layout = layout;
        this.textView = textView;
        this.logoView = logoView;
        this.progressView = progressView;
    }

    public int getLogoView() {
        return logoView;
    }

    public void setLogoView(int logoView) {
        this.logoView = logoView;
    }

    public int getTickerIcon() {
        return tickerIcon;
    }

    public void setTickerIcon(int tickerIcon) {
        this.tickerIcon = tickerIcon;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getTextView() {
        return textView;
    }

    public void setTextView(int textView) {
        this.textView = textView;
    }

    public int getProgressView() {
        return progressView;
    }

    public void setProgressView(int progressView) {
        this.progressView = progressView;
    }

}
