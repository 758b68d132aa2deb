/*
 * Checks UpiAppFinder.toPngBytes, which turns a Drawable into PNG bytes, by reading the PNG
 * signature and decoding the bytes to report their size.
 */
package upi;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpiAppFinderTest {

    private static String pngSize(Drawable drawable) {
        byte[] png = UpiAppFinder.toPngBytes(drawable);
        // Bytes 1 to 3 of every PNG signature are the ASCII letters PNG.
        assertEquals("PNG", new String(png, 1, 3));
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        return decoded.getWidth() + "x" + decoded.getHeight();
    }

    private static Drawable bitmap(int width, int height) {
        return new BitmapDrawable(null, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void toPngBytesFitsIconsInto96x96() {
        // Oversize 192x40 and 30x97 both come out 96x96, aspect ratio not kept; 48x20 already fits
        // and stays; a ColorDrawable, with no intrinsic size, also gives 96x96.
        assertEquals("96x96", pngSize(bitmap(192, 40)));
        assertEquals("96x96", pngSize(bitmap(30, 97)));
        assertEquals("48x20", pngSize(bitmap(48, 20)));
        assertEquals("96x96", pngSize(new ColorDrawable(Color.RED)));
    }
}
