/*
 * Launches MainActivity the way the launcher would and lets the main looper run its queued work.
 * It then prints the drawer's primary rows and every visible text on the screen, and draws the
 * decor view into a PNG for inspection. The launch, idle and drawer helpers are static and
 * package-private, so any class in the package can build on them; the screen is only readable once
 * launch has drained the looper. The class asserts nothing: it fails only if launching, reading
 * the drawer or writing the image throws.
 */
package com.jalvetro.acadia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The start command: the home screen from the launcher, its drawer rows, texts and picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The caller's intent is changed in place, so any extras already on it travel with the
     * launcher action, category and explicit component; idling before returning means posted
     * startup work has run before the caller reads views.
     */
    static MainActivity launch(Intent intent) {
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.jalvetro.acadia", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Drawer drawer(MainActivity activity) throws Exception {
        // Reads MainActivity's private field named "drawer" through reflection, so renaming that
        // field makes this throw NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("drawer");
        field.setAccessible(true);
        return (Drawer) field.get(activity);
    }

    static List<String> drawerRows(MainActivity activity) throws Exception {
        List<String> rows = new ArrayList<>();
        for (IDrawerItem item : drawer(activity).getDrawerItems()) {
            // Only primary rows are reported; every other drawer item kind is skipped.
            if (item instanceof PrimaryDrawerItem) {
                PrimaryDrawerItem row = (PrimaryDrawerItem) item;
                // The row's text is resolved against the activity's resources, and the badge's
                // string form is appended in parentheses only when the row has a badge.
                rows.add(row.getName().getText(activity) + (row.getBadge() == null ? "" : " (" + row.getBadge() + ")"));
            }
        }
        return rows;
    }

    /**
     * Walks the tree depth first and adds a TextView's own text before its children's; hidden or
     * empty TextViews are skipped, and results collect in the list the caller passes in, which is
     * also returned.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof check is part of the loop condition, so a plain view runs zero iterations
        // and is never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(new Intent());
        View screen = activity.getWindow().getDecorView();
        System.out.println("Drawer: " + drawerRows(activity) + "\nScreen: " + texts(screen, new ArrayList<String>()));
        // The bitmap takes the decor view's laid-out size, so a screen with zero width or height
        // would make createBitmap throw; the NATIVE graphics mode on the class is what gives the
        // drawing real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist or the stream constructor throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
