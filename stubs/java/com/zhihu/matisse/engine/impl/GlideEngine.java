// Stand-in for Matisse (com.zhihu.matisse), which is not served: only the members this app calls.
package com.zhihu.matisse.engine.impl;

/**
 * The Glide image engine that draws Matisse's thumbnails. The system picker used
 * here draws its own, so the engine has nothing to do.
 */
public class GlideEngine {
}
