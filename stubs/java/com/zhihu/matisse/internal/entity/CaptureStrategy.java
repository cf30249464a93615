// Stand-in for Matisse (com.zhihu.matisse), which is not served: only the members this app calls.
package com.zhihu.matisse.internal.entity;

/**
 * Where a photo taken from the picker goes: public storage or not, and the FileProvider
 * authority that shares it.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
