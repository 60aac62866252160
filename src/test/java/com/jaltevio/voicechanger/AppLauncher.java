/*
 * main hands the nested Start class to JUnitCore, prints each failure's trace and exits with 0
 * only when the run passed. Start walks the decor view tree depth first, printing one line per
 * view with its id, type, text and whether it is shown. It then draws the decor into a bitmap
 * before writing the PNG.
 */
package com.jaltevio.voicechanger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as Android would (SimpleApplication, then the launcher
 * activity created, resumed and visible), prints the views on screen and saves a PNG of the
 * window to target/main-activity.png. Not a test: the README's start command runs main().
 */
public class AppLauncher {

    public static void main(String[] args) {
        // Running through JUnitCore lets RobolectricTestRunner build the Android environment the
        // activity needs; calling start() directly would have none.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw() render real pixels into the bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View decor = activity.getWindow().getDecorView();
            System.out.println("Started " + activity.getApplication().getClass().getSimpleName()
                    + ", then " + activity.getClass().getSimpleName() + ". Views on screen:");
            print(decor, "");
            // The size comes from the layout that setup() ran; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and target must already exist or the
            // stream fails to open.
            File png = new File("target/main-activity.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window saved to " + png.getAbsolutePath());
        }

        private static void print(View view, String indent) {
            String id = "";
            if (view.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws for an id with no resource entry, and such a
                    // view prints as # followed by its number.
                    id = view.getResources().getResourceEntryName(view.getId()) + " ";
                } catch (Exception e) {
                    id = "#" + view.getId() + " ";
                }
            }
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + id + view.getClass().getSimpleName() + text
                    + (view.isShown() ? " shown" : " hidden"));
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // Each level adds two spaces, so a grandchild prints indented by four.
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
