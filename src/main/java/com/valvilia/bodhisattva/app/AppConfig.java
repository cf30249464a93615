package com.valvilia.bodhisattva.app;

/**
 * 新版接口配置
 */
public class AppConfig {
    /** 接口地址 */
    public static final String BASE_URL = "http://www.app.example:7788/";
}
