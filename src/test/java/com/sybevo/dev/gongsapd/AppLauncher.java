package com.sybevo.dev.gongsapd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The start command (README): launches the manifest's launcher activity against the stand-in,
 * follows the screens it opens until none opens for three seconds, and prints where it got.
 */
public class AppLauncher extends AppTestCase {

    @Test
    public void launch() throws Exception {
        // Limited to this app's package, so only its own launcher activities match; get(0) fails
        // when none is declared.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = launchers.get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        System.out.println("started: " + name);

        long quietSince = System.currentTimeMillis();
        // Each opened screen resets quietSince, so a screen opened at 2.9 s stretches the run to
        // 5.9 s.
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only the current activity's starts are read, and reading removes them; an implicit
            // intent with no component is consumed but not followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("opened: " + type.getName());
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }

        System.out.println("screen: " + activity.getClass().getName());
        WebView web = findWebView(activity.getWindow().getDecorView());
        if (web != null) {
            System.out.println("url: " + shadowOf(web).getLastLoadedUrl());
        }
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Depth-first; buttons and edit fields print too, since they extend TextView.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
