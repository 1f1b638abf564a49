/*
 * Draws the layout that BadgeView.attachTo fills into a 300x800 ARGB bitmap using Robolectric's
 * native graphics, in both day and night configuration. It then samples pixels to check where each
 * image lands. A value of 0 is a fully transparent pixel, meaning nothing was drawn there.
 */
package lanvario.cc.badge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeViewTest {
    private Bitmap drawBadge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        BadgeView.attachTo(activity, layout);
        // Exact specs give the layout exactly the bitmap's 300x800 size, so pixel coordinates
        // match layout positions.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 800);
        Bitmap bitmap = Bitmap.createBitmap(300, 800, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsEachImageWhereOnDrawPlacesIt() {
        Bitmap b = drawBadge();
        // top right corner: the red image
        assertEquals(Color.rgb(220, 40, 40), b.getPixel(295, 5));
        assertEquals(0, b.getPixel(5, 5));
        // free height 800 - 96 - 30 = 674 shared 102 : 210 : 129 -> centre top 155, footer top 572
        assertEquals(Color.rgb(40, 90, 220), b.getPixel(150, 160));
        assertEquals(0, b.getPixel(150, 150));
        // Row 580 lies inside the footer, which starts at 572; row 560 lies in the gap above it.
        assertEquals(Color.rgb(40, 170, 70), b.getPixel(150, 580));
        assertEquals(0, b.getPixel(150, 560));
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeDrawsTheDarkImage() {
        Bitmap b = drawBadge();
        // gaps 87 : 72 : 87 -> centre top 238
        assertEquals(Color.rgb(60, 60, 70), b.getPixel(150, 245));
        assertEquals(0, b.getPixel(150, 230));
    }
}
