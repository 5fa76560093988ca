/*
 * Walks the app's start-up in Robolectric. It resolves the launcher activity, then drains a queue
 * of intents, building each activity, running pending main-looper work and collecting the intents
 * that activity started. Activities still open are kept in order, and the last one's window is
 * printed as text and drawn to a PNG.
 */
package com.talrovex.triviaassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, the host, boots the app from its manifest (the Application, then the launcher
 * activity), starts the activities it asks for in turn, prints the texts on the top screen and saves a PNG
 * of it (-Dstart.png, default target/start.png). Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first launcher activity the package manager reports, and throws when
        // there is none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        List<Activity> stack = new ArrayList<>();
        LinkedList<Intent> queue = new LinkedList<>();
        queue.add(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        while (!queue.isEmpty()) {
            Intent next = queue.removeFirst();
            // An intent with no component names no class to build, so it is reported and skipped.
            if (next.getComponent() == null) {
                System.out.println("started outside the app: " + next);
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Running queued main-thread work lets activities that start or finish from posted
            // code do so before the checks below.
            shadowOf(Looper.getMainLooper()).idle();
            // A finishing activity is left off the stack, so the last open one becomes the saved
            // screen.
            if (!activity.isFinishing()) {
                stack.add(activity);
            }
            // Robolectric hands the started intents back last first: queue them in the order they were started.
            int end = queue.size();
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Inserting each at the same index puts later ones first: B then A handed back
                // gives A, B in the queue.
                queue.add(end, started);
            }
        }
        for (Activity activity : stack) {
            System.out.println("activity: " + activity.getClass().getSimpleName());
        }
        View screen = stack.get(stack.size() - 1).getWindow().getDecorView();
        printTexts(screen);
        // Width and height are at least 1, since createBitmap rejects a zero size from a view that
        // was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
