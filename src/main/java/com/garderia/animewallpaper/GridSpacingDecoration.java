/*
 * Converts a dp gap to pixels once and gives every item the same inset on all four sides. Two
 * neighbouring items therefore sit a full gap apart, and the grid's outer edges get half a gap.
 */
package com.garderia.animewallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spaces the grid's items by the given dp: half of it on each side of every item. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int halfSpace;

  public GridSpacingDecoration(Context context, float dp) {
    // Example: 8 dp at density 2 is 16 px, so halfSpace is 8.
    halfSpace = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
  }
}
