/*
 * Drives the app's screens under Robolectric the way a user would and prints what each screen
 * shows. It keeps its own stack of activity controllers. Each tap clicks a view by id name, a list
 * row, or back, then joins new worker threads and calls settle. settle runs main-looper work,
 * starts and closes screens until nothing changes, and gives VideoViews an mp4 duration and a
 * prepared call. The printed text lists visible app ids and TextView texts under a screen header,
 * plus any new toast and logged outside intents.
 */
package com.garlerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts the app from its launcher with Robolectric as host and taps through it; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class App {
    /**
     * The harness's own back stack of controllers; the last entry is the screen on top.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Key of the video last prepared (view plus URI), so each shown video is prepared only once.
     */
    String prepared;
    final String pkg = RuntimeEnvironment.getApplication().getPackageName();

    @Test
    public void run() throws Exception {
        // Screens that scan storage need it mounted; the sdcard property points it at a real
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (System.getProperty("sdcard") != null) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("sdcard")));
        }
        System.out.print(start());
        // Taps come comma-separated from the taps property. Empty entries print nothing, so an
        // unset property shows only the first screen.
        for (String tap : System.getProperty("taps", "").split(",")) {
            System.out.print(tap.isEmpty() ? "" : "\n> " + tap + "\n" + tap(tap));
        }
    }

    String start() throws Exception {
        // No log buffer is passed; tap(null) then settles and prints the first screen.
        launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg), null);
        return tap(null);
    }

    Activity top() {
        // Returns null once every screen is closed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Applies one action: "back", "row:N" for a list row, or a view id name to click. null only
     * settles and prints. Returns any new toast and the screen dump, including a showing dialog.
     */
    String tap(String tap) throws Exception {
        // Threads that exist before the tap are left alone; only the ones it starts are joined.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        int toasts = ShadowToast.shownToastCount();
        StringBuilder out = new StringBuilder();
        // Ids are looked up in a showing dialog first, so its buttons can be tapped.
        View root = (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
        if ("back".equals(tap)) {
            top().onBackPressed();
        } else if (tap != null && tap.startsWith("row:")) {
            int row = Integer.parseInt(tap.substring(4));
            ListView list = find(root, ListView.class);
            if (list != null) {
                // getChildAt counts laid-out children, so the row number matches the position only
                // while the list is scrolled to its top.
                list.performItemClick(list.getChildAt(row), row, row);
            } else {
                // With no ListView, the tap goes to the RecyclerView's row view instead.
                find(root, RecyclerView.class).getChildAt(row).performClick();
            }
        } else if (tap != null) {
            // The id name is resolved in the app package, e.g. "btn_save" to R.id.btn_save.
            root.findViewById(root.getResources().getIdentifier(tap, "id", pkg)).performClick();
        }
        // Background work ends first; a HandlerThread or daemon never ends.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && !thread.isDaemon() && !(thread instanceof HandlerThread)) {
                // Joining waits for the trimmer's cut, so its posted result is queued before
                // settle runs the main looper.
                thread.join();
            }
        }
        settle(out);
        // Only the latest toast is reported, even when several were raised.
        if (ShadowToast.shownToastCount() > toasts) {
            out.append("toast: " + ShadowToast.getTextOfLatestToast() + "\n");
        }
        if (top() == null) {
            return out + "(the app is closed)\n";
        }
        // Each screen dump starts with a "== Name" header, which the tests match against.
        print(top().getWindow().getDecorView(), out.append("== " + top().getClass().getSimpleName() + "\n"));
        if (dialog() != null) {
            print(dialog().getWindow().getDecorView(), out.append("== dialog\n"));
        }
        return out.toString();
    }

    // Runs posted work, starts and closes screens, and prepares a VideoView's mp4 as a device would.
    void settle(StringBuilder out) throws Exception {
        // Loops until a pass starts, closes and prepares nothing, since each step can post more
        // work or start another screen.
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each call consumes one started intent.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            busy = intent != null;
            if (busy) {
                launch(intent, out);
            }
            // Walks from the top down, so removals don't shift entries still to be checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    busy = true;
                    close(i);
                }
            }
            VideoView video = top() == null ? null : find(top().getWindow().getDecorView(), VideoView.class);
            ShadowVideoView shadow = video == null ? null : shadowOf(video);
            // The key joins the view's identity with its URI, so a new VideoView or a new URI is
            // prepared again.
            String uri = shadow == null ? null : shadow.getVideoURIString(), shown = uri == null ? null : video + uri;
            if (shown != null && !shown.equals(prepared)) {
                busy = true;
                // Duration in ms is duration * 1000 / timescale, e.g. 90000 at timescale 30000
                // gives 3000. A file with no movie box gets neither a duration nor a prepared
                // call.
                MovieBox movie = new IsoFile(Uri.parse(uri).getPath()).getMovieBox();
                if (movie != null) {
                    shadow.setDuration((int) (movie.getMovieHeaderBox().getDuration() * 1000 / movie.getMovieHeaderBox().getTimescale()));
                }
                if (movie != null && shadow.getOnPreparedListener() != null) {
                    // The listener gets a null MediaPlayer.
                    shadow.getOnPreparedListener().onPrepared(null);
                }
            }
            prepared = shown;
        }
    }

    void launch(Intent intent, StringBuilder out) throws Exception {
        // Intents for other apps and choosers are only logged. For a chooser, its wrapped intent
        // is printed in its place, as action, type, data and extras.
        if (intent.getComponent() == null || !pkg.equals(intent.getComponent().getPackageName())) {
            Intent shown = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            out.append("intent: " + shown.getAction() + " " + shown.getType() + " " + shown.getData() + " " + shown.getExtras() + "\n");
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // CLEAR_TOP brings an open instance back, closing the screens above it.
        for (int i = 0; i < stack.size() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i++) {
            // Only an exact class match counts.
            if (stack.get(i).get().getClass() == type) {
                while (stack.size() > i + 1) {
                    close(stack.size() - 1);
                }
                // The found screen is reused; the close calls above resume it.
                return;
            }
        }
        if (top() != null) {
            // The screen underneath is paused and stopped before the new one is created, as on a
            // device.
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup runs the activity from create through resume and makes its window visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Closing the top screen pauses and stops it, then restarts and resumes the one below. A lower
     * screen is only destroyed.
     */
    void close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        if (index == stack.size()) {
            controller.pause().stop();
            if (index > 0) {
                stack.get(index - 1).restart().resume();
            }
        }
        controller.destroy();
    }

    static void print(View view, StringBuilder out) {
        // App resource ids have 0x7f as their top byte, e.g. 0x7f0a0012 >>> 24 is 0x7f. NO_ID (-1)
        // gives 0xff, so no name is printed.
        String id = view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        // A visible view is printed if it has an app id or is a TextView, whose text is quoted.
        if (view.isShown() && (!id.isEmpty() || view instanceof TextView)) {
            out.append(id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "") + "\n");
        }
        // Hidden groups are not descended into, so nothing under them prints.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first with the parent before its children; returns the first shown match, or null.
        T found = type.isInstance(view) && view.isShown() ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }
}
