/*
 * Shows channel logos in ImageViews. loadPreview displays a PreviewDisplayer already in the
 * queue's cache, or else puts the view and channel into the queue's pending work and asks the
 * queue to process it. The queue is built over four LoaderSlot objects, each with its own
 * HttpClient. cancelAll stops the queue, clears pending work and cancels each client's requests.
 * readCache, writeCache and clearCache work on PNG files in a cache directory, under one static
 * read-write lock. fitPreview sets an image matrix, and PreviewLayoutListener reapplies it when
 * the view's size changes.
 */
package app.channel.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import app.teletext.page.ChannelInfo;

import it.selvitia.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import widget.compat.PreviewLoadQueue;
import widget.compat.DebugConfig;

/**
 * Loads channel preview images into views and caches them in files.
 */
public final class ChannelPreviewLoader {
    static final String TAG = "ChannelPreviewLoader";
    /**
     * Shared by all views; it reads each view's tag to know the source size.
     */
    public static final PreviewLayoutListener layoutListener = new PreviewLayoutListener();
    /**
     * Static, so every loader instance shares it. Reads can overlap, while writing a file or
     * clearing the directory excludes all other access.
     */
    public static final ReentrantReadWriteLock fileLock = new ReentrantReadWriteLock();
    public final PreviewLoadQueue loaderQueue;
    public final Context context;
    public final File cacheDir;

    /**
     * Creates the loader with four load slots.
     */
    public ChannelPreviewLoader(Context context) {
        this.context = context;
        ArrayList<LoaderSlot> loaderList = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            loaderList.add(new LoaderSlot(this,i));
        }
        this.loaderQueue = new PreviewLoadQueue(loaderList, this);
        // May be null when the directory cannot be made; the cache methods return early on a null
        // directory or file.
        this.cacheDir = createCacheDir(context);
    }

    /**
     * Fits an image to the bounding sizes. The width is limited to 12 times the
     * destination height and the image is centered horizontally. The scale type
     * is set accordingly.
     *
     * @param img   the ImageView
     * @param wSrc  the width of the source
     * @param hSrc  the height of the source
     * @param wDest the width of the destination
     * @param hDest the height of the destination
     */
    public static void fitPreview(ImageView img, float wSrc, float hSrc, float wDest, float hDest) {

        float maxRatio = 12.0f;
        float ratio = wDest / hDest;
        // Caps the fitted width at 12 times the height. Example: a 600 by 40 destination has ratio
        // 15, so wFinal is 480 and the image is shifted right by (600 - 480) / 2 = 60. The height
        // always fills hDest, so the source aspect ratio is not kept. The fixed 1.0 moves the
        // image down one pixel.
        float wFinal = ratio > maxRatio ? maxRatio * hDest : wDest;

        Matrix fit = new Matrix();
        fit.setScale(wFinal / wSrc, hDest / hSrc);
        fit.postTranslate((wDest - wFinal) / 2, 1.0f);

        img.setImageMatrix(fit);
        img.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public static File createCacheDir(Context context) {
        File dir = FileUtils.getDirectory(context, "cache", FileUtils.DirPreference.EXTERNAL);
        if (DebugConfig.isDebug) {
            if (dir == null) {
                Log.i(TAG, "Unable to create cache directory");
            } else {
                Log.d(TAG, "Cache directory is: "+dir);
            }
        }

        return dir;
    }

    public static void clearCache(File dir) {
        if (dir == null) {
            return;
        }
        if (DebugConfig.isDebug) {
            Log.d(TAG, "Erasing cached files");
        }
        // The write lock keeps readers and writers out while files are deleted.
        fileLock.writeLock().lock();

        // delete all the files in the directory
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f != null) {
                    f.delete();
                }
            }
        }

        // add a .nomedia file to the cache directory
        try {
            // .nomedia tells Android's media scanner to skip this directory. It is recreated here
            // because the loop above deletes every file, itself included.
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException e) {
            // ignore
        }
        fileLock.writeLock().unlock();
    }

    public final void loadPreview(ChannelInfo channel, ImageView view) {
        if (DebugConfig.isDebug) {
            Log.d(TAG, "Requesting preview load for channel " + channel + " to view " + view);
        }
        PreviewLoadQueue queue = this.loaderQueue;
        // Once cancelAll clears running, new requests are dropped.
        if (queue.running) {
            queue.cancel(view);
            PreviewDisplayer previewDisplayer = queue.cache.get(channel);
            if (previewDisplayer != null) {
                previewDisplayer.displayIn(view);
            } else {
                queue.pending.put(view, channel);
                queue.processQueue();
            }
        }
    }

    public final void releaseView(ImageView view) {
        if (DebugConfig.isDebug) {
            Log.d(TAG, "Disposing view "+view);
        }
        this.loaderQueue.cancel(view);
        // Removing the listener and clearing the tag (the Point the listener reads) stops later
        // layouts from refitting a view that may be reused for another channel.
        view.removeOnLayoutChangeListener(layoutListener);
        view.setTag(null);
        view.setImageBitmap(null);
    }

    public final void cancelAll() {
        if (DebugConfig.isDebug) {
            Log.d(TAG, "Stopping all the loads");
        }
        PreviewLoadQueue queue = this.loaderQueue;
        // Clearing running first makes loadPreview ignore new requests while pending work and each
        // slot's HTTP requests are cancelled.
        queue.running = false;
        queue.clearPending();
        Iterator<LoaderSlot> iterator = queue.slots.iterator();
        while(iterator.hasNext()) {
            iterator.next().httpClient.cancelPending();
        }

    }

    /**
     * Writes a <code>Bitmap</code> to a cache file.
     */
    public static void writeCache(ChannelPreviewLoader cache, File file, Bitmap bitmap) {
        if (file == null) {
            return;
        }
        fileLock.writeLock().lock();
        FileOutputStream fos = null;

        try {
            // remove if it exists
            file.delete();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
        }
        catch (IOException e) {
            Log.w(TAG, "Error writing " + file, e);
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    // ignore
                }
            }
            fileLock.writeLock().unlock();
        }
    }

    /**
     * Reads a <code>Bitmap</code> from a cache file.
     */
    public static Bitmap readCache(ChannelPreviewLoader cache, File file) {
        // Existence is checked before the read lock is taken. The result is null for a missing
        // file, a read error, or data BitmapFactory cannot decode.
        if (file == null || !file.exists()) {
            return null;
        }

        fileLock.readLock().lock();
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis);
        }
        catch (IOException e) {

            // do not rethrow
            if (DebugConfig.isDebug) {
                Log.d(TAG, "Error reading cache file: " + file, e);
            }
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e) {

                    // ignore
                }
            }
            fileLock.readLock().unlock();
        }

        return bitmap;
    }

}
