package android.support.v7.cardview;

public final class R
{
  public static final class color
  {
    public static final int cardview_dark_background = 2131230746;
    public static final int cardview_light_background = 2131230747;
    public static final int cardview_shadow_end_color = 2131230748;
    public static final int cardview_shadow_start_color = 2131230749;
  }
  
  public static final class dimen
  {
    public static final int cardview_compat_inset_shadow = 2131361870;
    public static final int cardview_default_elevation = 2131361871;
    public static final int cardview_default_radius = 2131361872;
  }
  
  public static final class style
  {
    public static final int Base_CardView = 2131296427;
    public static final int CardView = 2131296414;
    public static final int CardView_Dark = 2131296467;
    public static final int CardView_Light = 2131296468;
  }
  
  public static final class styleable
  {
    public static final int[] CardView = { 16843071, 16843072, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 2130772139, 2130772140, 2130772141, 2130772142, 2130772143 };
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 7;
    public static final int CardView_cardUseCompatPadding = 6;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 12;
    public static final int CardView_contentPaddingLeft = 9;
    public static final int CardView_contentPaddingRight = 10;
    public static final int CardView_contentPaddingTop = 11;
  }
}
