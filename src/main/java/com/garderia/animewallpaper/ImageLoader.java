/*
 * Holds one process-wide LRU cache of thumbnail drawables, keyed by asset path and sized in
 * kilobytes. loadBitmap answers from the cache or starts the caller's ImageLoadTask, and that task
 * fills the cache through put.
 */
package com.garderia.animewallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** Caches the decoded thumbnails by asset path and decodes missing ones off the main thread. */
public final class ImageLoader {
  private static ImageLoader instance;

  private final LruCache<String, BitmapDrawable> cache;

  private ImageLoader() {
    // An eighth of the heap, counted in kilobytes.
    cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
      @Override protected int sizeOf(String key, BitmapDrawable value) {
        // This rounds up, so a 100-byte bitmap counts as 1 KB rather than 0.
        return value.getBitmap().getByteCount() / 1024 + 1;
      }
    };
  }

  public static synchronized ImageLoader getInstance(Context context) {
    // Synchronized, so two threads cannot each create their own cache.
    if (instance == null) {
      instance = new ImageLoader();
    }
    return instance;
  }

  /** Returns the cached drawable at once, else null and runs the task that decodes it. */
  public BitmapDrawable loadBitmap(String assetPath, ImageLoadTask task) {
    BitmapDrawable cached = cache.get(assetPath);
    if (cached == null) {
      // On a miss the image arrives later, through the task's onPostExecute. An AsyncTask runs
      // only once, so each call needs a fresh task.
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }
    return cached;
  }

  void put(String assetPath, BitmapDrawable drawable) {
    cache.put(assetPath, drawable);
  }
}
