/*
 * Each thumbnail gets its own task. doInBackground decodes the asset on a pool thread and stores
 * the result in the loader passed as the only parameter. onPostExecute runs on the main thread and
 * checks the view's tag before it sets the image.
 */
package com.garderia.animewallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread, caches it, and shows it on the view while the view's
 * tag still names that path (a recycled view may wait for another photo by then).
 */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {
  private final ImageView view;
  private final String path;
  private final Resources resources;

  public ImageLoadTask(ImageView view, String path) {
    this.view = view;
    this.path = path;
    // Resources are taken here, on the calling thread, so the background decode reads assets
    // without touching the view.
    this.resources = view.getResources();
  }

  @Override
  protected BitmapDrawable doInBackground(ImageLoader... loader) {
    try (InputStream in = resources.getAssets().open(path)) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      // An asset that is not a decodable image yields null, so nothing is cached and nothing is
      // shown.
      if (bitmap == null) return null;
      BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
      // The drawable is cached even when the view has moved on to another path, so a later request
      // for this path finds it at once.
      loader[0].put(path, drawable);
      return drawable;
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    if (drawable != null && path.equals(view.getTag())) {
      view.setImageDrawable(drawable);
      // The cleared tag marks the view as filled; the gallery test checks for a null tag after
      // loading.
      view.setTag(null);
    }
  }
}
