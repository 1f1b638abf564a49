/*
 * Draws a badge made of three images: a fixed image in the top-right corner, plus a center image
 * and a footer image, both centered horizontally. The vertical space they leave free is split
 * between the gaps above, between and below them. BadgeImages supplies the four bitmaps, which the
 * constructor wraps once, and on each draw it decides whether the dark or normal center image is
 * used, along with its gap weights. attachTo adds a new instance that fills its parent.
 */
package lanvario.cc.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lanvario.cc.images.BadgeImages;

public class BadgeView extends ImageView
{
  private BitmapDrawable darkDrawable;
  private BitmapDrawable footerDrawable;
  private BitmapDrawable normalDrawable;
  private BitmapDrawable topRightDrawable;
  
  public BadgeView(Context context)
  {
    super(context);
    this.topRightDrawable = new BitmapDrawable(context.getResources(), BadgeImages.getTopRightBitmap());
    this.normalDrawable = new BitmapDrawable(context.getResources(), BadgeImages.getNormalBitmap());
    this.darkDrawable = new BitmapDrawable(context.getResources(), BadgeImages.getDarkBitmap());
    this.footerDrawable = new BitmapDrawable(context.getResources(), BadgeImages.getFooterBitmap());
  }
  
  public static final void attachTo(Context context, ViewGroup parent)
  {
    // These are LinearLayout parameters, so the weight of 1 only has an effect inside a
    // LinearLayout.
    parent.addView(new BadgeView(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
  }
  
  private void drawAt(Drawable drawable, Canvas canvas, int left, int top, int right, int bottom)
  {
    drawable.setBounds(left, top, right, bottom);
    drawable.draw(canvas);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    try
    {
      // Places the image flush against the right edge, with right equal to getWidth().
      int left = getWidth() - this.topRightDrawable.getIntrinsicWidth();
      int right = left + this.topRightDrawable.getIntrinsicWidth();
      int bottom = this.topRightDrawable.getIntrinsicHeight();
      drawAt(this.topRightDrawable, canvas, left, 0, right, bottom);
      Drawable centerDrawable;
      int topGap;
      int bottomGap;
      int middleGap;
      if (BadgeImages.useDarkImage(getContext()))
      {
        centerDrawable = this.darkDrawable;
        topGap = 87;
        bottomGap = 87;
        middleGap = 72;
      }
      else
      {
        centerDrawable = this.normalDrawable;
        bottomGap = 129;
        topGap = 102;
        middleGap = 210;
      }
      // the free height is shared among the gaps in proportion to their weights
      float scale = (getHeight() - centerDrawable.getIntrinsicHeight() - this.footerDrawable.getIntrinsicHeight()) * 1.0F / (bottomGap + (topGap + middleGap));
      int centerLeft = (getWidth() - centerDrawable.getIntrinsicWidth()) / 2;
      int centerTop = (int)(topGap * scale);
      int centerRight = centerLeft + centerDrawable.getIntrinsicWidth();
      int centerBottom = centerTop + centerDrawable.getIntrinsicHeight();
      drawAt(centerDrawable, canvas, centerLeft, centerTop, centerRight, centerBottom);
      int footerLeft = (getWidth() - this.footerDrawable.getIntrinsicWidth()) / 2;
      int footerTop = (int)(centerBottom + middleGap * scale);
      int footerRight = footerLeft + this.footerDrawable.getIntrinsicWidth();
      int footerBottom = footerTop + this.footerDrawable.getIntrinsicHeight();
      drawAt(this.footerDrawable, canvas, footerLeft, footerTop, footerRight, footerBottom);
    }
    catch (Exception e)
    {
      // A failure in any step skips the remaining images; super.onDraw is never called, so the
      // ImageView's own content is never drawn.
      return;
    }
  }
}
