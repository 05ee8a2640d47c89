/*
 * Stand-in for Vitamio (video renderer): the renderer's native libraries are not rebuilt here.
 * initialize copies the raw resource it is given (the plain stand-in file "libarm") into the app's
 * private "vitamio" folder and reports whether it could; isInitialized tells whether that copy
 * exists.
 */
package io.vov.vitamio;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Vitamio {
    private static final String LIBRARY_NAME = "libarm";

    public static boolean isInitialized(Context context) {
        return libraryFile(context).length() > 0;
    }

    public static boolean initialize(Context context, int rawId) {
        File target = libraryFile(context);
        try {
            InputStream in = context.getResources().openRawResource(rawId);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return target.length() > 0;
        } catch (IOException | RuntimeException e) {
            target.delete();
            return false;
        }
    }

    private static File libraryFile(Context context) {
        return new File(context.getDir("vitamio", Context.MODE_PRIVATE), LIBRARY_NAME);
    }
}
