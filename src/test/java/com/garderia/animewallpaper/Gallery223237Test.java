/*
 * Drives the gallery screen and its photo detail screen in Robolectric. openGallery builds the
 * screen and waits for the grid's thumbnails, and each test then acts on the grid's children. The
 * tests cover the thumbnail grid, tap to open, the long-press menu with its wallpaper and share
 * actions, the storage permission flow, and how TextureLimits limits full-size decoding.
 * Broadcasts and dialog clicks pass through the main looper, so they take effect only after it is
 * idled. Expected photos are compared by asset bytes, or by the centre pixel of a fresh decode
 * when the shown bitmap may be scaled.
 */
package com.garderia.animewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery223237Test {
  /**
   * Thumbnails and full-size photos share this folder, named thumb_N.jpg and photo_N.jpg.
   */
  private static final String PHOTOS = "Gallery223237/gallery_1054562_611001_223237/";
  /**
   * The only permission the set-as-wallpaper flow asks for, in the array form that permission
   * results use.
   */
  private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private Gallery223237 gallery;
  private RecyclerView grid;

  /**
   * Every test calls this first. The checks below expect every thumbnail drawn and its tag cleared
   * once waitForThumbnails returns.
   */
  private void openGallery() throws InterruptedException {
    gallery = Robolectric.buildActivity(Gallery223237.class).setup().get();
    grid = gallery.findViewById(R.id.recycler);
    StartApp.waitForThumbnails(grid);
  }

  /** Long-presses the thumbnail and returns the context menu that the window shows for it. */
  private AlertDialog longPress(int position) {
    // performLongClick returns true only when a listener handled the press, so an item without a
    // menu fails here.
    assertTrue(grid.getChildAt(position).performLongClick());
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private static MenuItem item(AlertDialog menu, int index) {
    // The dialog's list adapter hands back MenuItem objects, so index 0 is the first entry shown.
    return (MenuItem) menu.getListView().getAdapter().getItem(index);
  }

  private void chooseWallpaper(int position) {
    // Item 0 of the long-press menu is Set as wallpaper.
    shadowOf(longPress(position)).clickOnItem(0);
  }

  private void grantWrite() {
    // Tests that need the permission to be refused simply skip this grant.
    shadowOf(gallery.getApplication()).grantPermissions(WRITE);
  }

  private static File wallpaperFolder() {
    // Saved wallpapers go to this subfolder of the public Pictures directory.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Anime Wallpaper Offline HD");
  }

  private byte[] asset(String name) throws IOException {
    try (InputStream in = gallery.getAssets().open(PHOTOS + name)) {
      // readAllBytes returns the exact file bytes, so copies can be compared byte for byte.
      return in.readAllBytes();
    }
  }

  private static int centrePixel(Bitmap bitmap) {
    // One pixel from the middle is enough to tell which photo was decoded, even after scaling.
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }

  @Test
  public void browseShowsDecodedThumbnailsInWholeColumns() throws Exception {
    openGallery();
    int columns = ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    // The display width divided by the span gives the column width checked below.
    int width = gallery.getWindowManager().getDefaultDisplay().getWidth();
    // 320 px wide: thumbnails of a third (106 px) give 3.02 columns, rounded up to 4 of 80 px.
    assertEquals(4, columns);
    // Three items, fewer than the four columns, so all of them sit on the first row.
    assertEquals(3, grid.getChildCount());
    assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
    for (int i = 0; i < grid.getChildCount(); i++) {
      View entry = grid.getChildAt(i);
      ImageView thumbnail = entry.findViewById(R.id.thumbnail);
      // Each thumbnail is one column wide: 320 / 4 = 80 px.
      assertEquals(width / columns, thumbnail.getLayoutParams().width);
      // The spacing decoration shows up as a left decoration width above zero.
      assertTrue(grid.getLayoutManager().getLeftDecorationWidth(entry) > 0);
      Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
      // decodeStream without options keeps the asset's own pixel size, so 64 is the width of the
      // thumbnail file.
      assertEquals(64, bitmap.getWidth());
      // onPostExecute clears the tag after setting the drawable, so a null tag shows that the task
      // delivered the image.
      assertNull(thumbnail.getTag());
    }
  }

  @Test
  public void thumbnailDecodedForARecycledViewIsNotShown() throws Exception {
    openGallery();
    ImageView view = new ImageView(gallery);
    String path = PHOTOS + "thumb_2.jpg";
    // The view now waits for thumb_3, so the result for thumb_2 must not be set on it.
    view.setTag(PHOTOS + "thumb_3.jpg");
    ImageLoadTask task = new ImageLoadTask(view, path);
    // Runnable::run decodes on the test thread; onPostExecute is posted to the main looper, which
    // the next line drains.
    task.executeOnExecutor(Runnable::run, ImageLoader.getInstance(gallery));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(view.getDrawable());
    // The drawable was cached anyway, so loadBitmap returns it. This task has already run, so a
    // miss would have executed it a second time and thrown.
    assertNotNull(ImageLoader.getInstance(gallery).loadBitmap(path, task));
  }

  @Test
  public void tapOpensTheDetailScreenShowingThatPhoto() throws Exception {
    openGallery();
    // Child 1 is the second thumbnail. index_position is zero-based, and index 1 maps to
    // photo_2.jpg.
    grid.getChildAt(1).performClick();
    Intent opened = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery223237_Content.class.getName(), opened.getComponent().getClassName());
    assertEquals(1, opened.getIntExtra("index_position", -1));

    // The detail screen is built from the captured intent, so the extra reaches onCreate exactly
    // as the gallery sent it.
    Gallery223237_Content detail =
        Robolectric.buildActivity(Gallery223237_Content.class, opened).setup().get();
    assertEquals("Photo Index", detail.getSupportActionBar().getTitle().toString());
    Bitmap shown = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.photo))
        .getDrawable()).getBitmap();
    byte[] photo = asset("photo_2.jpg");
    // Centre pixels are compared, not bytes, because the shown bitmap may be sampled down by
    // decodePhoto.
    assertEquals(centrePixel(BitmapFactory.decodeByteArray(photo, 0, photo.length)),
        centrePixel(shown));
  }

  @Test
  public void longPressOffersWallpaperAndShareForThatPhoto() throws Exception {
    openGallery();
    AlertDialog menu = longPress(2);
    assertEquals("Photo", shadowOf(menu).getTitle().toString());
    assertEquals("Set as wallpaper", item(menu, 0).getTitle().toString());
    assertEquals(1, item(menu, 0).getGroupId());
    assertEquals("Share", item(menu, 1).getTitle().toString());
    assertEquals(3, item(menu, 1).getGroupId());
    // Both entries carry item id 2, so only their group ids, 1 and 3, tell them apart.
    assertEquals(2, item(menu, 0).getItemId());
    assertEquals(2, item(menu, 1).getItemId());
  }

  @Test
  public void setAsWallpaperAsksToSaveThenCopiesThePhotoAndOffersItToSetAs() throws Exception {
    openGallery();
    chooseWallpaper(1);
    // The first choice only asks for write access, with request code 2; nothing is saved until the
    // result arrives.
    ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    assertArrayEquals(WRITE, request.requestedPermissions);
    // The request is queued as a started activity with this action. Reading it here consumes it,
    // so the next read finds the chooser.
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
        shadowOf(gallery).getNextStartedActivity().getAction());

    // Granting alone saves nothing; the result callback must then be called by hand, as the system
    // calls it after its dialog.
    grantWrite();
    gallery.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
    // Position 1 is saved byte for byte as photo_2.jpg, under the fixed name wallpaper.jpg.
    File saved = new File(wallpaperFolder(), "wallpaper.jpg");
    assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(saved.toPath()));

    // The saved file is also added to the media store, with its DATA column holding the absolute
    // path.
    ShadowContentResolver.InsertStatement added =
        shadowOf(gallery.getContentResolver()).getInsertStatements().get(0);
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, added.getUri());
    assertEquals(saved.getAbsolutePath(),
        added.getContentValues().getAsString(MediaStore.Images.Media.DATA));

    // The chooser wraps ACTION_ATTACH_DATA on a media-store content URI, so the chosen app opens
    // the inserted image entry.
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    assertEquals(ContentResolver.SCHEME_CONTENT, setAs.getData().getScheme());
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(),
        setAs.getData().getAuthority());

    // With the permission already held, a second choice saves at once. wallpaper.jpg exists, so
    // the copy is named wallpaper1.jpg.
    chooseWallpaper(1);
    assertTrue(new File(wallpaperFolder(), "wallpaper1.jpg").exists());
  }

  @Test
  public void permissionRationaleLeadsToTheRequestAndARefusalSetsNothing() throws Exception {
    openGallery();
    // With the rationale flag set, the first choice shows an explanation dialog before any
    // request.
    shadowOf(gallery.getPackageManager())
        .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    chooseWallpaper(0);
    // The rationale is an AppCompat dialog, so it is read through ShadowDialog; ShadowAlertDialog
    // tracks only the framework class.
    android.support.v7.app.AlertDialog rationale =
        (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The button's click is handled through the main looper, so idling it sends the request.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
        shadowOf(gallery).getNextStartedActivity().getAction());

    // A denial, and an empty result as from a cancelled request, must both leave storage untouched
    // and start nothing.
    gallery.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
    gallery.onRequestPermissionsResult(2, WRITE, new int[0]);
    assertFalse(wallpaperFolder().exists());
    // The request activity was consumed above, so null means no chooser followed either result.
    assertNull(shadowOf(gallery).getNextStartedActivity());
  }

  @Test
  public void withNoAppToSetAsTheWallpaperIsSetDirectlyAndOnlyThatChangeIsConfirmed()
      throws Exception {
    openGallery();
    grantWrite();
    // A wallpaper change that the screen did not make brings no toast.
    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowToast.getLatestToast());

    // checkActivities(true) stops any intent that no activity resolves from starting, which is the
    // case with no app to set as; the photo then goes to WallpaperManager directly.
    shadowOf(gallery.getApplication()).checkActivities(true);
    chooseWallpaper(2);
    // Read from the shadow's system wallpaper; position 2 is photo_3.jpg.
    Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery))
        .getBitmap(WallpaperManager.FLAG_SYSTEM);
    byte[] photo = asset("photo_3.jpg");
    assertEquals(centrePixel(BitmapFactory.decodeByteArray(photo, 0, photo.length)),
        centrePixel(wallpaper));

    // After the screen has set the wallpaper itself, the same broadcast brings the confirmation
    // toast.
    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Wallpaper set successfully.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shareHandsThePhotoToTheChosenAppThroughTheProvider() throws Exception {
    openGallery();
    // Item 1 of the menu is Share, here for position 1, which is photo_2.jpg.
    shadowOf(longPress(1)).clickOnItem(1);
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The stream is the provider authority followed by the asset path, the form that openAssetFile
    // strips back to a path.
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content://com.garderia.animewallpaper.provider.FileAssetProvider/"
        + PHOTOS + "photo_2.jpg", stream.toString());

    // Reading back through the resolver runs the provider's getType and openAssetFile, so this
    // checks the whole path from URI to asset bytes.
    ContentResolver receiver = gallery.getContentResolver();
    assertEquals("image/jpeg", receiver.getType(stream));
    try (InputStream in = receiver.openInputStream(stream)) {
      assertArrayEquals(asset("photo_2.jpg"), in.readAllBytes());
    }
  }

  private static View photoLayout(int index) {
    // The detail screen needs only index_position; index 0 is the first photo.
    Intent intent = new Intent().putExtra("index_position", index);
    Gallery223237_Content detail =
        Robolectric.buildActivity(Gallery223237_Content.class, intent).setup().get();
    // The photo's parent is the layout whose hardware draw fills TextureLimits.
    return (View) detail.findViewById(R.id.photo).getParent();
  }

  private static Bitmap shownPhoto(View layout) {
    return ((BitmapDrawable) ((ImageView) layout.findViewById(R.id.photo)).getDrawable())
        .getBitmap();
  }

  @Test
  public void firstHardwareDrawStoresTheTextureLimitsThatFullSizePhotosAreDecodedTo() {
    // -1 fails both > 0 checks in decodePhoto, so the photo is decoded at full size.
    TextureLimits.maxWidth = -1;
    TextureLimits.maxHeight = -1;
    View layout = photoLayout(0);
    assertTrue(layout instanceof MaxTextureSizeLinearLayout);
    // 480 is the first photo's full height, kept because no limit applies.
    assertEquals(480, shownPhoto(layout).getHeight());

    // A RecordingCanvas from a RenderNode is hardware-accelerated, so drawing into it triggers the
    // step that stores the canvas limits.
    RenderNode window = new RenderNode("window");
    RecordingCanvas canvas = window.beginRecording(320, 480);
    layout.draw(canvas);
    assertEquals(canvas.getMaximumBitmapWidth(), TextureLimits.maxWidth);
    assertEquals(canvas.getMaximumBitmapHeight(), TextureLimits.maxHeight);
    window.endRecording();
    // willNotDraw is set after either kind of draw, so the layout itself paints nothing.
    assertTrue(layout.willNotDraw());

    // Small limits force the loop to sample down until the photo fits within 200 by 100.
    TextureLimits.maxWidth = 200;
    TextureLimits.maxHeight = 100;
    Bitmap photo = shownPhoto(photoLayout(0));
    assertTrue(photo.getWidth() <= 200 && photo.getHeight() <= 100);
  }

  @Test
  public void softwareDrawLeavesTheTextureLimitsAsTheyWere() {
    TextureLimits.maxWidth = -1;
    TextureLimits.maxHeight = -1;
    View layout = photoLayout(0);
    // A Canvas over a bitmap is not hardware-accelerated, so both values must stay at -1.
    layout.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    assertEquals(-1, TextureLimits.maxWidth);
    assertEquals(-1, TextureLimits.maxHeight);
    assertTrue(layout.willNotDraw());
  }
}
