/*
 * Shows the photos bundled under one asset folder as a thumbnail grid, and lets the user open a
 * photo, set it as wallpaper or share it. PhotoAdapter builds the grid from a string-array
 * resource. Each PhotoViewHolder sends taps to openPhotoDetail and builds a long-press menu whose
 * choices reach onContextItemSelected. The wallpaper choice may first ask for write-storage
 * permission and resume in onRequestPermissionsResult through pendingPosition. setAsWallpaper then
 * copies the asset into the public Pictures folder, registers it with the media store and offers
 * it to a chooser. When a direct set is attempted, wallpaperPending lets WallpaperChangeReceiver
 * show a success toast once the system reports the change.
 */
package com.garderia.animewallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery223237 extends AndromoActivity implements PhotoClickListener {
  /**
   * Request code shared by both permission-request calls and matched in
   * onRequestPermissionsResult, so a grant resumes the wallpaper action.
   */
  private static final int REQUEST_WALLPAPER_WRITE_PERMISSION = 2;
  
  /**
   * Both flags are fixed by the static initializer and read by the static PhotoViewHolder, so they
   * control the menu entries for every grid cell.
   */
  private static boolean shareEnabled;
  private static boolean wallpaperEnabled;
  
  /**
   * -1 marks the theme as not yet read; onCreate fills it from AppInitializer only in that case.
   */
  int themeId = -1;
  /**
   * Holds the request code for the rationale dialog's OK button, whose listener runs later and
   * reads it from here.
   */
  int permissionRequest;
  
  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  
  /**
   * Position chosen in the context menu, kept so the permission callback can still act on it after
   * the system dialog closes.
   */
  private int pendingPosition;
  private int selectedIndex = -1;
  /**
   * Set only just before a direct WallpaperManager.setStream call and cleared on failure or by the
   * receiver, so the success toast does not appear for the chooser path.
   */
  private boolean wallpaperPending = false;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  
  private int columnCount = 0;
  private int thumbSize = 0;
  /**
   * 0 selects a single-column list and 1 a grid; any other value falls back to the list in
   * onCreate.
   */
  private int layoutMode = 1;
  
  private Uri saveAssetToPictures(int position, boolean wallpaper) {
    String assetPath = getPhotoPath(position);
    
    Uri pathUri = null;
    File destinationFile = null;
    if (assetPath != "") {
      pathUri = Uri.parse(assetPath);
      if (pathUri != null) {
        /* Take the file name and its extension from the asset path. */
        String dlFileName = pathUri.getLastPathSegment();
        String dlFileTitle = dlFileName;
        String dlFileExtension = dlFileName.substring(dlFileName.lastIndexOf("."));
        
        /* When saving for a wallpaper, use a fixed title; fall back to
         * default names if no file name was given. */
        if (wallpaper) {
          if (dlFileName == null || "".equals(dlFileName)) {
            dlFileTitle = "wallpaper";
            dlFileExtension = ".jpg";
          } else {
            dlFileTitle = "wallpaper";
            dlFileExtension = dlFileName.substring(dlFileName.lastIndexOf("."));
          }
        } else {
          if (dlFileName == null || "".equals(dlFileName)) {
            dlFileTitle = "image";
            dlFileExtension = ".jpg";
          }
        }
        
        File gallerySubdirectory;
        // Before API level 8 there is no public-directory call, so the Pictures path is built by
        // hand under the external storage root.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
          String sdPath = Environment.getExternalStorageDirectory() + File.separator;
          gallerySubdirectory = new File(sdPath + Environment.DIRECTORY_PICTURES
              + File.separator + "Anime Wallpaper Offline HD");
        } else {
          gallerySubdirectory = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), File.separator + "Anime Wallpaper Offline HD");
        }
        
        // mkdirs also creates the Pictures folder if it is missing; its result is not checked, so
        // a failed create only shows up later as a copy error.
        if (!gallerySubdirectory.exists()) {
          gallerySubdirectory.mkdirs();
        }
        String gallerySubdirectoryPath = gallerySubdirectory.getAbsolutePath();
        
        /* Create an unique URL at which the file will be saved.*/
        String fileUrl = uniqueFileUrl(gallerySubdirectoryPath, dlFileTitle, dlFileExtension);
        
        if (fileUrl != null) {
          pathUri = Uri.parse(fileUrl);
          if (pathUri != null) {
            destinationFile = new File(pathUri.getPath());
          }
        } else {
          pathUri = null;
        }
        
        if (destinationFile != null) {
          /* Transfer the photo to a new file. */
          try {
            // openFd takes the relative asset path, not the file URI, so assetPath is used here
            // and pathUri only names the destination.
            AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
            copyAssetToFile(assetFd, destinationFile);
            
            /* Notify media scanner about the new photo. */
            Intent mediaScanEvent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pathUri);
            sendBroadcast(mediaScanEvent);
          } catch (IOException e) {
            e.printStackTrace();
            // A failed copy leaves no file to register or offer, so no path is returned.
            destinationFile.delete();
            pathUri = null;
          }
        }
      }
    }
    return pathUri;
  }
  
  private static String uniqueFileUrl(String path, String base, String ext) {
    String test = base + ext;
    
    /* Prepare the file object for the initial key. */
    File file = new File(path, test);
    
    /* Determine whether the file exists at the initial key. */
    int i = 0;
    while (file.exists()) {
      i++;
      /* Try again by adding a number at end of the base name. */
      test = base + i + ext;
      file = new File(path, test);
    }
    
    return "file://" + path + File.separator + test;
  }
  
  /**
   * Streams the asset into dest through buffered streams in 8192-byte blocks until read returns
   * -1. Errors are logged and rethrown, so the caller can delete the partial file. Both streams
   * are closed in finally whether or not the copy succeeded.
   */
  private static void copyAssetToFile(AssetFileDescriptor source, File dest)
      throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(source.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dest));
      byte[] buf = new byte[8192];
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null)
          in.close();
        // Closing the buffered output stream flushes its last partial block, so the file is only
        // complete once this close succeeds.
        if (out != null)
          out.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }
  
  /**
   * Maps a grid position to its asset path by prefixing the folder name to the entry in the
   * photo-files array. An index outside the array throws ArrayIndexOutOfBoundsException.
   */
  private String getPhotoPath(int index) {
    String path = "";
    String[] photoPaths = getResources().getStringArray(R.array.Gallery223237_photo_files);
    if (photoPaths[index] != "") {
      path = "Gallery223237/gallery_1054562_611001_223237/" + photoPaths[index];
    }
    return path;
  }
  
  @SuppressLint("ShowToast")
  @SuppressWarnings("deprecation")
  private void setAsWallpaper(int position) {
    if (!wallpaperEnabled) return;
    
    String photoPath = "";

    /* On older devices, set the wallpaper directly from the asset. */
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.canSetStream()) {
      photoPath = getPhotoPath(position);
      if (photoPath != "") {
        try {
          // Raised before setStream, so the WALLPAPER_CHANGED broadcast that follows finds it set
          // and the receiver shows the success toast.
          wallpaperPending = true;
          InputStream in = getResources().getAssets().open(photoPath);
          WallpaperManager wm = WallpaperManager.getInstance(this);
          wm.setStream(in);
          in.close();
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
      return;
    }
    
    photoPath = getPhotoPath(position);
    if (photoPath != "") {
      Uri fileUri = saveAssetToPictures(position, true);
      if (fileUri == null) {
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        return;
      }
      File file = new File(fileUri.getPath());
    
      /* Produce the file access scheme for the new photo, using the media store. */
      String realPath = file.getAbsolutePath();
      // Looks for an existing media-store row whose DATA column equals the saved file's absolute
      // path, so the same file is not registered twice.
      Cursor c = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[] { Media._ID }, Media.DATA + "=? ", new String[] {realPath}, null);
      Uri contentUri = null;
      if (c != null && c.moveToFirst()) {
        /* Determine ID of image and wrap it onto the URI. */
        int id = c.getInt(c.getColumnIndex(Media._ID));
        // The content URI is the images collection URI with the row id appended, e.g.
        // .../images/media/42 for id 42.
        contentUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      } else {
        /* File exists, but not in media store. Must register newly saved file
         * as media image if possible. Otherwise, services addressing the URI
         * of the file will be unable to read it.
         */
        if (file.exists()) {
          ContentValues values = new ContentValues();
          values.put(Media.DATA, realPath);
          // insert returns the new row's URI, or null if the row could not be created, and then no
          // chooser is shown.
          contentUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        }
      }
      if (c != null) c.close();
      
      /* Send the file wrapped in a URI to the chooser, to let the user choose
       * the appropriate action for it.
       */
      if (contentUri != null) {
        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        attachIntent.setDataAndType(contentUri, "image/*");
        attachIntent.putExtra("mimeType", "image/*");
        // The read and write grants let the app picked in the chooser open the content URI without
        // its own storage permission.
        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        
        String title = getString(R.string.set_as_chooser_title);
        Intent chooser = Intent.createChooser(attachIntent, title);
        // Starts the chooser in a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        try {
          startActivity(chooser);
        } catch (ActivityNotFoundException e) {
          /* If images cannot be chosen because there is no app to do so,
           * and we cannot open the settings for the user to change the wallpaper
           * themselves, we have to directly set the wallpaper from resources.
           */
          if (WallpaperHelper.needsSettingsPrompt()) {
             WallpaperHelper.openSettings(this);
             return;
          }
          
          /* If it is impossible to open settings due to lack of support, be sure
           * to proceed with setting the wallpaper image without further regard.
           */
          try {
            if (photoPath != "") {
              try {
                // As on the old-device path, the flag is set first and cleared if opening or
                // streaming the asset fails.
                wallpaperPending = true;
                InputStream in = getResources().getAssets().open(photoPath);
                WallpaperManager wm = WallpaperManager.getInstance(this);
                wm.setStream(in);
                in.close();
              } catch (IOException ioe) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              }
            }
          } catch (NullPointerException npe) {
            /* Nothing more can be done here. */
          }
        }
      }
    }
  }
  
  @Override
  public final void openPhotoDetail(int index) {
    Class<?> contentActivity = null;
    try {
      String contentActivityName = "com.garderia.animewallpaper.Gallery223237_Content";
      contentActivity = Class.forName(contentActivityName);
    } catch (ClassNotFoundException e) {
      /* If this fails, we do not know of a suitable activity. */
    }
    if (contentActivity != null) {
      Intent intent = new Intent(this, contentActivity);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", index);
      ActivityLauncher.launch(this, intent);
    }
  }

  @Override protected final boolean isDrawerEnabled() { return false; }
  @Override public final String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  @Override protected final String getSectionName() { return "Photo Index"; }
  @Override protected final String getActivityTitle() {
    return getString(R.string.Gallery223237_activity_title);
  }

  @Override
  protected final boolean shouldShowInterstitial() {
    // "none" is passed to the gate as the key for this screen's interstitial decision.
    return interstitialGate.shouldShow(this, "none");
  }

  @Override protected final void setContentLayout() {
    setContentView(R.layout.photo_index_main);
  }

  @Override public final void loadAds() {
    super.loadAds();
    AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("ShowToast")
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id carries the adapter position and the group id picks the action (1 wallpaper, 3
    // share), matching the menu.add calls in onCreateContextMenu. An item without a position is
    // passed to the superclass.
    int position = item.getItemId();
    if (position == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);
    switch(item.getGroupId()) {
    case 1 : {
      // With wallpaper disabled, the item is still reported as handled, through the return true
      // after the switch.
      if (!wallpaperEnabled) { break; }
      
      // Both values are stored before the permission check, so a grant that arrives later can
      // resume with the same request code and position.
      permissionRequest = REQUEST_WALLPAPER_WRITE_PERMISSION;
      pendingPosition = position;
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED)
      {
        // The rationale dialog appears only when the system reports it should. Its OK button sends
        // the same request, and Cancel just closes it, dropping the action.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          /* Explain why the permission is needed before requesting it. */
          String message = getString(R.string.file_save_permission_request);
          
          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override public final void onClick(DialogInterface dialog, int which) {
              switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                  String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                  ActivityCompat.requestPermissions(Gallery223237.this, permissions, permissionRequest);
                  break;
                case DialogInterface.BUTTON_NEGATIVE:
                  break;
              }
            }
          };
          
          AlertDialog dialog = new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .create();
          dialog.show();
        } else {
          String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
          ActivityCompat.requestPermissions(this, permissions, REQUEST_WALLPAPER_WRITE_PERMISSION);
        }
        // Returning here leaves the wallpaper step to onRequestPermissionsResult, which runs after
        // the user answers the system dialog.
        return true;
      }
      
      setAsWallpaper(pendingPosition);
      
      break;
    }
    case 2 : {
      // No menu entry uses group 2, so this case only returns true.
      break;
    }
    case 3 : {
      /* When sharing is selected, gather the data to send. If the asset path
       * for the item is defined, attach a provider URI for it as an extra to
       * the intent, then display a share selection dialog, letting the user
       * choose where to send it.
       */
      if (shareEnabled) {
        Intent sendIntent = null;
        String photoPath = "";

        if (shareEnabled) {
          sendIntent = new Intent(Intent.ACTION_SEND);
          sendIntent.setType("image/jpeg");
          photoPath = getPhotoPath(position);
          if (photoPath != "") {
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                "content://com.garderia.animewallpaper.provider.FileAssetProvider/" + photoPath));
            
            String chooserTitle = getString(R.string.share_using);
            sendIntent = Intent.createChooser(sendIntent, chooserTitle);
          } else {
            sendIntent = null;
          }
        }
        
        if (sendIntent != null) {
          startActivity(sendIntent);
          return true;
        }
      }
      break;
    }
    default:
      return super.onContextItemSelected(item);
    }
    return true;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered for the activity's whole life and unregistered in onDestroy, so the receiver can
    // toast after a direct wallpaper set even while another screen is in front.
    registerReceiver(wallpaperReceiver, wallpaperChangeFilter);
    
    if (themeId == -1) {
      themeId = AppInitializer.getThemeId(this);
    }
    
    setActionBarTitle(R.string.Gallery223237_activity_title);
    
      recyclerView = findViewById(R.id.recycler);
      if (recyclerView != null) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        
        /* Size the thumbnails so that whole columns fill the display width. */
        thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        columnCount = display.getWidth() / thumbSize;
        // Rounds the column count up when the width does not divide evenly, so the recomputed
        // thumbnail size shrinks rather than leaving a gap.
        if (columnCount < ((double) display.getWidth() / thumbSize)) {
          columnCount++;
        }
        thumbSize = display.getWidth() / columnCount;
        
        recyclerView.setHasFixedSize(true);

        switch (layoutMode) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
        }
        recyclerView.setLayoutManager(layoutManager);
        
        adapter = new PhotoAdapter(this, thumbSize, this);
        if (layoutMode == 1)
          recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
        recyclerView.setAdapter(adapter);
      }

    AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate; leaving it out would keep the receiver
    // registered after the activity is gone.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() { super.onPause(); }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
    case REQUEST_WALLPAPER_WRITE_PERMISSION:
      // An empty result array means the request was interrupted, and it is treated like a denial,
      // so nothing is set.
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        setAsWallpaper(pendingPosition);
      }
      break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override protected void onResume() { super.onResume(); }
  @Override protected void onStart() { super.onStart(); }
  @Override protected void onStop() { super.onStop(); }
  
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    @SuppressLint("ShowToast")
    @SuppressWarnings("deprecation")
    @Override public final void onReceive(Context context, Intent intent) {
      // The system sends WALLPAPER_CHANGED for any wallpaper change, so the flag limits the toast
      // to changes this screen started. Clearing it afterwards prevents a later change from
      // showing the toast again.
      if (wallpaperPending) {
        String wallpaperToastString = getString(R.string.wallpaper_set_successfully);
        Toast wallpaperToast = Toast.makeText(context, wallpaperToastString, Toast.LENGTH_LONG);
        wallpaperToast.show();
        
        wallpaperPending = false;
      }
    }
  }
  
  /**
   * Binds one thumbnail cell per entry of the photo-index array; item count and positions line up
   * with the photo-files array that getPhotoPath reads.
   */
  public static final class PhotoAdapter
      extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private int thumbSize;
    
    private ImageLoader imageLoader = null;
    Resources resources;
    
    int photoArrayId = R.array.Gallery223237_photo_index_files;
    String[] photoFiles;
    private PhotoClickListener clickListener;
    
    public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
      inflater = LayoutInflater.from(context);
      
      imageLoader = ImageLoader.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoArrayId);
      
      this.thumbSize = thumbSize;
      
      this.clickListener = clickListener;
    }
    
    @Override
    public final int getItemCount() { return photoFiles.length; }
    
    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder thumbHolder = (PhotoViewHolder) holder;
      if (thumbHolder == null) return;
      if (thumbHolder.thumbnail == null) return;
      
      // The index array is read from the same asset folder as the full photos, so only the file
      // names differ between grid and detail.
      String photoPath = "Gallery223237/gallery_1054562_611001_223237/" + photoFiles[position];
      ImageLoadTask thumbTask = new ImageLoadTask(thumbHolder.thumbnail, photoPath);
      // The tag holds the path while the bitmap is still loading, and is cleared when loadBitmap
      // returns a drawable right away.
      thumbHolder.thumbnail.setTag(photoPath);
      BitmapDrawable thumbBitmap = imageLoader.loadBitmap(photoPath, thumbTask);
      if (thumbBitmap != null) {
        thumbHolder.thumbnail.setImageDrawable(thumbBitmap);
        thumbHolder.thumbnail.setTag(null);
      }
    }
    
    @Override
    public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View layout = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(layout, thumbSize, clickListener);
    }
    
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      
      private PhotoClickListener clickListener;
      
      @SuppressWarnings("deprecation")
      public PhotoViewHolder(View view, int size, PhotoClickListener listener) {
        super(view);
        clickListener = listener;
        
        view.setOnClickListener(this);
        // The long-press menu listener is only attached when at least one action is enabled, so a
        // long press shows no empty menu.
        if (wallpaperEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }
        
        thumbnail = view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
      }
      
      @Override
      public final void onClick(View view) {
        if (clickListener != null) {
          // getAdapterPosition can be NO_POSITION while the list is changing, and that value is
          // passed on unchanged.
          int adapterPosition = getAdapterPosition();
          clickListener.openPhotoDetail(adapterPosition);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu,
          View v, ContextMenu.ContextMenuInfo menuInfo) {
        int adapterPosition = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // Group 1 means wallpaper and group 3 means share. The item id carries the position, and
          // onContextItemSelected hands a NO_POSITION id to the superclass.
          menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }
  
  static {
    // Sharing is always on, while wallpaper depends on FeatureFlags.isBlocked(). Both are fixed
    // once when the class is loaded.
    shareEnabled = true;
    
    wallpaperEnabled = !FeatureFlags.isBlocked();
  }

  /**
   * Static initializers run in text order, so this gate is created after the feature flags.
   */
  private static AndromoActivity.ActivityGate interstitialGate =
      new AndromoActivity.ActivityGate();
}
