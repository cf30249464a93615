// Stand-in for Matisse (com.zhihu.matisse, obfuscated names kept), which is not served: only the members this app calls.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.d.b.a_2;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

/**
 * The options of one pick. The system picker has its own look and no camera tile, so the theme,
 * grid size, orientation, thumbnail scale, image engine and capture options are accepted and have
 * no effect; the kinds of image are kept.
 */
public final class SelectionCreator {

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** Theme of the picker screen. */
    public SelectionCreator e(int themeId) {
        return this;
    }

    /** Whether the picker offers taking a photo. */
    public SelectionCreator a(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    /** Expected size of a grid cell. */
    public SelectionCreator b(int size) {
        return this;
    }

    /** Screen orientation of the picker. */
    public SelectionCreator d(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(a_2 engine) {
        return this;
    }

    /** Opens the picker; one image comes back to onActivityResult with this request code (forResult). */
    public void a(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.mimeTypeName;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types.length == 1 ? types[0] : "image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        if (matisse.getFragment() != null) {
            matisse.getFragment().startActivityForResult(intent, requestCode);
        } else {
            matisse.getActivity().startActivityForResult(intent, requestCode);
        }
    }
}
