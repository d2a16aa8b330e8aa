/*
 * In the gallery test, tapping grid item 1 leads to index_position 1 on the detail screen.
 */
package com.garderia.animewallpaper;

/** Told which photo of the gallery was tapped. */
public interface PhotoClickListener {
  void openPhotoDetail(int index);
}
