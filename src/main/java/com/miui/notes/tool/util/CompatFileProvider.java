/*
 * Maps URIs whose first path segment is note_image or note_audio to fixed JPEG and MPEG audio
 * types, and sends all other URIs to FileProvider.
 */
package com.miui.notes.tool.util;

import android.net.Uri;

import androidx.core.content.FileProvider;

public class CompatFileProvider extends FileProvider {
    @Override
    public final String getType(Uri uri) {
        // Guards get(0) against URIs with an empty path.
        if (uri.getPathSegments().size() > 0) {
            if ("note_image".equals(uri.getPathSegments().get(0))) {
                return "image/jpeg";
            }
            if ("note_audio".equals(uri.getPathSegments().get(0))) {
                return "audio/mpeg";
            }
        }
        return super.getType(uri);
    }
}
