package com.garderia.animewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Gallery223237Test {

  @Test
  public void browseShowsDecodedThumbnailsInWholeColumns() throws Exception {
    Gallery223237 gallery = Robolectric.buildActivity(Gallery223237.class).setup().get();
    RecyclerView grid = gallery.findViewById(R.id.recycler);
    StartApp.waitForThumbnails(grid);

    int columns = ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    int width = gallery.getWindowManager().getDefaultDisplay().getWidth();
    // 320 px wide: thumbnails of a third (106 px) give 3.02 columns, rounded up to 4 of 80 px.
    assertEquals(4, columns);
    assertEquals(3, grid.getChildCount());
    assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
    for (int i = 0; i < grid.getChildCount(); i++) {
      View entry = grid.getChildAt(i);
      ImageView thumbnail = entry.findViewById(R.id.thumbnail);
      assertEquals(width / columns, thumbnail.getLayoutParams().width);
      assertTrue(grid.getLayoutManager().getLeftDecorationWidth(entry) > 0);
      Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
      assertEquals(64, bitmap.getWidth());
      assertNull(thumbnail.getTag());
    }
  }

  @Test
  public void thumbnailDecodedForARecycledViewIsNotShown() throws Exception {
    Gallery223237 gallery = Robolectric.buildActivity(Gallery223237.class).setup().get();
    ImageView view = new ImageView(gallery);
    String path = "Gallery223237/gallery_1054562_611001_223237/thumb_2.jpg";
    view.setTag("Gallery223237/gallery_1054562_611001_223237/thumb_3.jpg");
    ImageLoadTask task = new ImageLoadTask(view, path);
    task.executeOnExecutor(Runnable::run, ImageLoader.getInstance(gallery));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(view.getDrawable());
    assertNotNull(ImageLoader.getInstance(gallery).loadBitmap(path, task));
  }
}
