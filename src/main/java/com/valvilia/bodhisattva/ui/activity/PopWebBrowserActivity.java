package com.valvilia.bodhisattva.ui.activity;

/**
 * <p/>
 * PopWindow WEB链接<br>
 * 
 */
public class PopWebBrowserActivity extends WebBrowserActivity {
}
