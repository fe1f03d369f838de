/*
 * Runs the launcher screen under Robolectric and waits for it to settle. The main looper is idled
 * every 50 ms. The loop ends once the collected screen text has stayed unchanged for 2 seconds, or
 * once 20 seconds have passed in all. The last text is printed, and the decor view is drawn into a
 * bitmap saved as a PNG.
 */
package gxs.com.cn.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import gxs.com.cn.shop.main.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): hosts the launcher Activity under Robolectric against the running server
 * (system property shop.server, default http://127.0.0.1:8080), runs the main looper until the
 * screen stops changing, prints its texts and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        String last = "";
        long stable = System.currentTimeMillis();
        // Example: if the text last changed at 3.1 s, the loop stops near 5.1 s. A screen that
        // keeps changing is cut off at 20 s.
        for (long end = stable + 20000; System.currentTimeMillis() < end
                && System.currentTimeMillis() - stable < 2000; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = ShopTestBase.texts(root);
            if (!now.equals(last)) {
                last = now;
                stable = System.currentTimeMillis();
            }
        }
        System.out.println(last);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so opening the stream fails if a target
        // directory does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
