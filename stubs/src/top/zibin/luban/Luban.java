/*
 * Stand-in: replaces Luban 1.x (top.zibin.luban.Luban), an image compressor whose 1.x calls are not
 * served. Written from this app's caller (UpdateShopActivity):
 * Luban.with(context).ignoreBy(kb).load(file).setCompressListener(listener).launch().
 * It compresses for real: a file under ignoreBy KB is passed on as it is; a larger one is decoded
 * scaled down and re-encoded as JPEG into the cache folder, on a background thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    /** Longest side, in pixels, that a compressed image keeps at most. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int ignoreSizeKb = 100;
        private File file;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Files smaller than this many KB are passed on without compressing.
         */
        public Builder ignoreBy(int kb) {
            ignoreSizeKb = kb;
            return this;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Starts compressing on a background thread; the listener hears onStart, then onSuccess
         * or onError, on the main thread.
         */
        public void launch() {
            final Handler handler = new Handler(Looper.getMainLooper());
            final File source = file;
            final File cacheDir = context.getCacheDir();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress(source, cacheDir, ignoreSizeKb);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            }, "luban-compress").start();
        }
    }

    static File compress(File source, File cacheDir, int ignoreSizeKb) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("image file not found: " + source);
        }
        if (source.length() < ignoreSizeKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        File target = new File(cacheDir, "luban_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("cannot encode image: " + source);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
