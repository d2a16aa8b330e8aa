/*
 * Builds the full-size photo screen. onCreate reads the chosen index, looks up the file name in
 * the Gallery223237_photo_files array and decodes that asset into the photo view. The decode first
 * reads only the image bounds. It then picks a power-of-two sample size from the shared
 * TextureLimits values, so that the bitmap fits what the canvas can draw.
 */
package com.garderia.animewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** The photo detail screen: shows the photo at the "index_position" extra of the gallery. */
public class Gallery223237_Content extends AndromoActivity {

  @Override protected final boolean isDrawerEnabled() { return false; }
  @Override public final String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  @Override protected final String getSectionName() { return "Photo Index"; }
  @Override protected final String getActivityTitle() {
    return getString(R.string.Gallery223237_activity_title);
  }
  @Override protected final boolean shouldShowInterstitial() { return false; }
  @Override protected final void setContentLayout() {
    setContentView(R.layout.photo_content);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate, which has already set the layout, so the action bar can be
    // read.
    setActionBarTitle(R.string.Gallery223237_activity_title);

    // An intent without the extra shows the first photo. An index past the end of the array
    // throws, because only IOException is caught below.
    int index = getIntent().getIntExtra("index_position", 0);
    String[] photoFiles = getResources().getStringArray(R.array.Gallery223237_photo_files);
    try {
      Bitmap photo = decodePhoto(
          "Gallery223237/gallery_1054562_611001_223237/" + photoFiles[index]);
      ((ImageView) findViewById(R.id.photo)).setImageBitmap(photo);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** Decodes the photo, halved as often as it takes to fit TextureLimits once they are known. */
  private Bitmap decodePhoto(String assetPath) throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This is a bounds-only pass: BitmapFactory fills outWidth and outHeight and allocates no
    // pixels.
    options.inJustDecodeBounds = true;
    decode(assetPath, options);
    options.inJustDecodeBounds = false;
    options.inSampleSize = 1;
    // Example with limits of 200 by 100 and a photo of 1920 by 1080: 1920/8 is 240, still above
    // 200. 1920/16 is 120 and 1080/16 is 67, so the loop stops at 16. A limit at zero or below
    // ignores that side.
    while ((TextureLimits.maxWidth > 0
            && options.outWidth / options.inSampleSize > TextureLimits.maxWidth)
        || (TextureLimits.maxHeight > 0
            && options.outHeight / options.inSampleSize > TextureLimits.maxHeight)) {
      options.inSampleSize *= 2;
    }
    // The asset is opened again here, because the bounds pass used up the first stream.
    return decode(assetPath, options);
  }

  private Bitmap decode(String assetPath, BitmapFactory.Options options) throws IOException {
    try (InputStream in = getAssets().open(assetPath)) {
      return BitmapFactory.decodeStream(in, null, options);
    }
  }
}
