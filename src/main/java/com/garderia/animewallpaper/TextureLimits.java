/*
 * decodePhoto reads these shared values; a value at or below zero leaves that side unlimited.
 */
package com.garderia.animewallpaper;

/**
 * The largest bitmap the hardware canvas draws, stored by MaxTextureSizeLinearLayout on its first
 * hardware-accelerated draw. Zero means not known yet.
 */
public final class TextureLimits {
  public static int maxWidth;
  public static int maxHeight;

  private TextureLimits() {}
}
