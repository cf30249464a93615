package com.valvilia.bodhisattva.share;

/**
 * Each value is routed to its own handler in ShareServiceImpl.share.
 */
public enum SharePlatform {
    //微信
    WEIXIN,
    
    //微信朋友圈
    WEIXIN_FRIENDS,
    
    //微博
    WEIBO,

    //QQ
    QQ,
    
    //QQ空间
    QZONE,
    
    //短信
    SMS

}
