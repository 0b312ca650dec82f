/*
 * A runnable walk-through rather than a check. It starts the launcher activity the manifest names
 * and advances the clock until the splash opens MainActivity. It prints each opened activity with
 * its extras, the main screen's visible clickable images, and the toast shown. It then drives the
 * intro video through its prepared and completed callbacks and reports whether the intro screen
 * closed. Nothing is asserted beyond what Host.next checks.
 */
package com.jalravel.wowword;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.jalravel.wowword.activity.InfoOrPromoVideoActivity;
import com.jalravel.wowword.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches the app from its launcher activity, as a user does, against the
 * backend replacement, and prints each activity that opens and what the main screen shows.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Host.newDevice();
        // The launch intent and activity name come from the package manager, so the run follows
        // whichever activity the manifest declares as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(launcher.getComponent(), PackageManager.GET_META_DATA).name;
        // Class.forName loads the named class, and asSubclass checks that it is an Activity before
        // Robolectric builds it with the launcher intent.
        Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        opened(splash);

        // idleFor moves the looper clock forward 2500 ms and runs tasks posted with delays up to
        // then, after which MainActivity must have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        MainActivity main = Host.next(MainActivity.class);
        opened(main);
        System.out.println("  the main screen shows:");
        show(main.findViewById(R.id.root_view));
        System.out.println("  and the toast \"" + ShadowToast.getTextOfLatestToast() + "\"");

        // MainActivity starts the intro video on first launch, as Host.openMain also expects.
        InfoOrPromoVideoActivity intro = Host.next(InfoOrPromoVideoActivity.class);
        opened(intro);
        VideoView video = intro.findViewById(R.id.video_view);
        System.out.println("  playing " + shadowOf(video).getVideoURIString());
        // The VideoView shadow does not play, so the app's own listeners are called in playback
        // order: prepared, then completed.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // 500 ms more covers delayed work after completion before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("  the video ended; the intro screen " + (intro.isFinishing() ? "closed" : "stays open"));
    }

    private static void opened(Activity activity) {
        // Extras print through the Bundle's toString, or not at all when the intent has none.
        System.out.println("opened " + activity.getClass().getSimpleName()
                + (activity.getIntent().getExtras() == null ? "" : " " + activity.getIntent().getExtras()));
    }

    private static void show(View view) {
        // Hidden views and everything below them are skipped, since a parent that is not visible
        // hides its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only clickable images are printed, by id name and by the drawable resource the shadow
        // says they were created from.
        if (view instanceof ImageView && view.isClickable()) {
            int art = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println("    " + view.getResources().getResourceEntryName(view.getId())
                    + ", showing " + view.getResources().getResourceEntryName(art));
        }
        // Recurses depth-first in child order, so the printout follows the layout's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
