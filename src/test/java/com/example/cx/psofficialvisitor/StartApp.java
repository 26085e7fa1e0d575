package com.example.cx.psofficialvisitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user would, not a test of the normal run (pom.xml excludes it from it):
 * {@code bash build.sh -Dtest=StartApp}. With the backend stand-in (stubs/server) serving the
 * app's base URL, it launches the manifest's launcher activity, accepts the agreement, lets the
 * start timer run, skips the guide and arrives at MainActivity. For each screen (and dialog) it
 * prints the texts it shows and saves a PNG, drawn by Robolectric's native graphics, to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * The path is relative to the working directory the tests run in.
     */
    private final File screens = new File("target/screens");
    private int count;

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + BackendServer.start());
        Application app = RuntimeEnvironment.getApplication();
        screens.mkdirs();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = open(launcher);
        // The agreement is the latest dialog the launcher screen opened.
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("agreement dialog", agreement.getWindow().getDecorView());
        agreement.findViewById(R.id.tv_right).performClick();   // 同意
        // 600 ms here plus 1200 ms below make up the 1.8 s start timer, with a snapshot in
        // between.
        idle(Duration.ofMillis(600));
        show(welcome.getClass().getSimpleName() + " after agreeing", welcome.getWindow().getDecorView());
        idle(Duration.ofMillis(1200));                           // the rest of the 1.8 s timer

        // The guide is the screen the start timer opened.
        Activity guide = open(shadowOf(app).getNextStartedActivity());
        guide.findViewById(R.id.tv_guide_skip).performClick();    // 跳过
        // ZERO runs only the tasks already due, such as the click's follow-up.
        idle(Duration.ZERO);

        Activity main = open(shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class, main.getClass());
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    private Activity open(Intent intent) throws Exception {
        // The cast holds only if the intent's component is an Activity. Otherwise buildActivity
        // fails.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the tasks the activity posted during setup, so the snapshot shows its first real
        // state.
        idle(Duration.ZERO);
        show(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Prints the texts the view shows and saves it as target/screens/NN-name.png. */
    private void show(String name, View root) throws IOException {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + name + ": " + texts);

        // createBitmap throws for a zero width or height, which is the case when the view was
        // never laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the second call here saves "02-agreement-dialog.png".
        File file = new File(screens, String.format("%02d-%s.png", ++count, name.replace(' ', '-')));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is also false when any ancestor is hidden, so whole hidden subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out of the printed list.
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
