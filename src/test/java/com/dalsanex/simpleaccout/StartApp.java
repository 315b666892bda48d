package com.dalsanex.simpleaccout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * "Start the app" for a person: runs the cloud stand-in server and an SMTP server on this machine,
 * launches the manifest's LAUNCHER activity under Robolectric, prints the texts of each screen it
 * shows (on a first start the privacy dialog, which it accepts as a person would), follows the app
 * to the screen it opens next and saves a PNG screenshot of the last one.
 *   mvn -q test -Dtest=StartApp            (screenshot: target/screenshot.png, or -Dscreenshot=path)
 * Excluded from the normal test run (see surefire excludes in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudServer.start();
        CloudServer.startSmtp();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) throw new AssertionError("no LAUNCHER activity in AndroidManifest.xml");
            Activity activity = open(Class.forName(launch.getComponent().getClassName()), launch);

            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof MaterialDialog && dialog.isShowing()) {
                System.out.println("=== dialog");
                printTexts(dialog.getWindow().getDecorView());
                ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = open(Class.forName(next.getComponent().getClassName()), next);

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("=== screenshot: " + out);
        } finally {
            CloudServer.stop();
        }
    }

    private static Activity open(Class<?> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        printTexts(root);
        return activity;
    }

    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            Rect r = new Rect();
            if (t != null && t.length() > 0 && v.getGlobalVisibleRect(r)) {
                System.out.println("  [" + v.getClass().getSimpleName() + " @" + r.left + "," + r.top + "] " + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
