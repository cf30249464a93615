// Stand-in for Matisse (com.zhihu.matisse, obfuscated names kept), which is not served: only the members this app calls.
package com.zhihu.matisse.d.b;

/**
 * The Glide image engine (GlideEngine) that draws Matisse's thumbnails. The system picker used
 * here draws its own, so the engine has nothing to do.
 */
public class a_2 {
}
