/*
 * Loads a native library in two steps. It first loads by name through NativeLibLoader, and if that
 * fails with UnsatisfiedLinkError, copies the library out of the app's own APK into a private lib
 * directory and loads it from there. The CollectCallback gets onSuccess once loaded or onFailure
 * with the error. Without a callback, a failure is rethrown as a RuntimeException.
 */
package cn.zenbedex.android.loader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Loads the native library: by name, or else from the app's APK for a supported ABI. */
public class Collector {

    public void start(Context context, String library, String version, CollectCallback callback) {
        NativeLibLoader loader = new NativeLibLoader();
        try {
            try {
                loader.loadLibrary(library);
            } catch (UnsatisfiedLinkError error) {
                // Only UnsatisfiedLinkError triggers the APK fallback; any other error from
                // loadLibrary goes straight to the failure handling.
                loader.loadLibraryFromPath(extract(context, loader, library, version).getPath());
            }
        } catch (Throwable error) {
            if (callback == null) {
                // With no callback, this unchecked exception is the caller's only sign of failure.
                throw new RuntimeException(error.getMessage(), error);
            }
            callback.onFailure(error);
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Copies the library for the first supported ABI that the APK holds out of the APK. */
    private File extract(Context context, NativeLibLoader loader, String library, String version) throws Exception {
        String fileName = loader.getLibraryFileName(library);
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            // ABIs are tried in the order getSupportedAbis gives, and the first one whose
            // lib/<abi>/ folder holds the file wins.
            for (String abi : loader.getSupportedAbis()) {
                ZipEntry entry = apk.getEntry("lib/" + abi + "/" + fileName);
                if (entry != null) {
                    SdkConfig found = new SdkConfig(apk, entry);
                    // The copy's name starts with the version, so each version has its own file.
                    // FileOutputStream truncates an existing copy of the same name.
                    File file = new File(context.getDir("lib", Context.MODE_PRIVATE), version + "_" + fileName);
                    try (InputStream in = found.zipFile.getInputStream(found.zipEntry);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    return file;
                }
            }
        }
        // No supported ABI matched. Throwing UnsatisfiedLinkError lets start report this like any
        // other load failure.
        throw new UnsatisfiedLinkError(fileName);
    }
}
