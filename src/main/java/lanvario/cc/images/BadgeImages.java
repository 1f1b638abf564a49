package lanvario.cc.images;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The badge's images, read from the class path beside this class.
 */
public class BadgeImages
{
  private static Bitmap load(String name)
  {
    return BitmapFactory.decodeStream(BadgeImages.class.getResourceAsStream(name));
  }

  public static Bitmap getTopRightBitmap()
  {
    return load("top_right.png");
  }

  public static Bitmap getNormalBitmap()
  {
    return load("normal.png");
  }

  public static Bitmap getDarkBitmap()
  {
    return load("dark.png");
  }

  public static Bitmap getFooterBitmap()
  {
    return load("footer.png");
  }

  /**
   * The dark centre image is shown while the device is in night mode.
   */
  public static boolean useDarkImage(Context context)
  {
    int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return night == Configuration.UI_MODE_NIGHT_YES;
  }
}
