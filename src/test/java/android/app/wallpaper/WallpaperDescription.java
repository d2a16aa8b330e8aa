// Stand-in for a class of Android 16 that SDK 35 lacks: Robolectric 4.18.1's WallpaperManager
// shadow names it in a method for Android 16, and cannot load on SDK 35 without it.
package android.app.wallpaper;

/**
 * Empty final class: only its name has to resolve, so it needs no members.
 */
public final class WallpaperDescription {}
