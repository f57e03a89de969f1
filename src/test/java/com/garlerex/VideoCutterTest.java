/*
 * End-to-end tests that drive the app through App's tap harness, with a fresh temporary folder
 * mounted as external storage. They check the printed screens, logged intents, preferences and the
 * files written. Helpers reach the hub screen, copy a test mp4 into storage and drag the range bar
 * with raw touch events.
 */
package com.garlerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class VideoCutterTest {
    /**
     * A new folder for each test; mount() makes it the external storage root.
     */
    @Rule
    public TemporaryFolder sd = new TemporaryFolder();
    /**
     * A fresh App for each test, since JUnit creates a new test instance per test method.
     */
    App app = new App();
    Context context = RuntimeEnvironment.getApplication();
    My_adds myadds = new My_adds();

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(sd.getRoot().toPath());
    }

    static void has(String screen, String... texts) {
        for (String text : texts) {
            // The failure message names the missing text and shows the screen it was looked for
            // in.
            assertTrue(text + " in " + screen, screen.contains(text));
        }
    }

    void hub() throws Exception {
        // Written before start() so the preference is in place when the launcher screen is
        // created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("isFirst", "true").apply();
        app.start();
        app.tap("btn_start_btn_id");
    }

    File video(String name) throws Exception {
        File file = new File(sd.getRoot(), name);
        file.getParentFile().mkdirs();
        // The relative path means tests must run from the module folder. Files.copy fails if the
        // target already exists.
        Files.copy(Paths.get("src/test/resources/tiny.mp4"), file.toPath());
        return file;
    }

    @Test
    public void firstStartShowsHowToPagesThenHubThenExitPage() throws Exception {
        has(app.start(), "App wall CWT");
        app.tap("btn_privacy_plc_id");
        assertEquals("https://policy.example/privacy", shadowOf((WebView) app.top().findViewById(R.id.webview)).getLastLoadedUrl());
        has(app.tap("back"), "== Start_Activity");
        has(app.tap("btn_start_btn_id"), "== PreviewScreens");
        // Three Next taps pass the three how-to pages, the last showing text that starts with "3.
        // ", and reach the hub with its "Ad" strip.
        has(app.tap("btn_next") + app.tap("btn_next") + app.tap("btn_next"), "\"3. ", "== Buttons_Activity", "\"Ad\"");
        // The invite is logged as a text share holding the store link with the package id.
        has(app.tap("invite_id"), "SEND text/plain", "details?id=com.garlerex");
        has(app.tap("how_use_id") + app.tap("back") + app.tap("back"), "== PreviewScreens", "== Start_Activity");
        has(app.tap("btn_start_btn_id") + app.tap("back") + app.tap("back"), "== Buttons_Activity", "App wall F2D");
        // Rating opens nothing inside the app; the harness logs the market link instead.
        has(app.tap("back") + app.tap("btn_rateus1_id"), "== ExitActivity", "VIEW null market://details?id=com.garlerex");
        // No returns to the start screen, and Yes on the exit screen closes the last screen.
        has(app.tap("btn_no_id1") + app.tap("back") + app.tap("btn_yes_id1"), "== Start_Activity", "(the app is closed)");
    }

    @Test
    public void offlineHidesTheAppWallsAndExitappOpensTheStartPageOnce() throws Exception {
        // An unset key reads as false.
        assertFalse(myadds.sharedPrefepenceReturningBoolean(context, "exitapp"));
        myadds.sharedPrefepenceAceptingBoolean(context, "exitapp", true);
        // A null active network puts the device offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(app.start().contains("Appwall_id"));
        has(app.tap("back"), "== Start_Activity");
        // The first back must clear the exitapp flag.
        assertFalse(myadds.sharedPrefepenceReturningBoolean(context, "exitapp"));
        String exit = app.tap("back");
        // Offline, the exit screen shows only its no-internet layout.
        has(exit, "ll_without_internet_id");
        assertFalse(exit.contains("ll_with_internet_id"));
        has(app.tap("btn_no_id2"), "== Start_Activity");
    }

    @Test
    public void myCreationsListsSizesRatesAndOpensASavedVideo() throws Exception {
        // With RATEME set to true, the rating dialog appears over the list.
        myadds.sharedPrefepenceAceptingBoolean(context, "RATEME", true);
        File saved = video("Video_Cutter_MM/a.mp4");
        hub();
        // 13 KB is the size of the copied test video.
        has(app.tap("mycreations_id"), "Size- 13 KB", "== dialog");
        has(app.tap("later") + app.tap("back") + app.tap("mycreations_id"), "== dialog");
        has(app.tap("now") + app.tap("back"), "market://details?id=com.garlerex");
        // After "now", the dialog no longer shows.
        assertFalse(app.tap("mycreations_id").contains("== dialog"));
        has(app.tap("row:0"), "saved_name \"a.mp4\"");
        has(app.tap("btn_share"), "SEND video/mp4", "STREAM=file://" + saved);
        app.tap("btn_play");
        ShadowVideoView player = shadowOf((VideoView) app.top().findViewById(R.id.video_id));
        // VideoDisplay gets the plain path, not a file URI, and starts playback.
        assertEquals(saved.getPath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        saved.delete();
        // After the first file is deleted, a 2,000,000-byte file is expected to be shown as 1 MB.
        Files.write(new File(saved.getParent(), "b.mp4").toPath(), new byte[2_000_000]);
        has(app.tap("back") + app.tap("back"), "== Converted", "Size- 1 MB");
    }

    @Test
    public void deviceVideosListsMp4FilesAndTheTrimmerCutsTheChosenPart() throws Exception {
        // A non-mp4 file must not be listed.
        Files.write(new File(sd.getRoot(), "c.txt").toPath(), new byte[1]);
        video("Movies/v.mp4");
        hub();
        String list = app.tap("videos_list_id");
        has(list, "v.mp4");
        assertFalse(list.contains("c.txt"));
        // Picking the row prepares tiny.mp4 through the harness, which gives a 3.0 s span.
        has(app.tap("row:0"), "toast: Drag the two handles, then Save", "0.0 s - 3.0 s");
        View bar = app.top().findViewById(R.id.range_bar);
        StringBuilder events = new StringBuilder();
        ((RangeSeekBarView) bar).addOnRangeSeekBarListener((OnRangeSeekBarListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnRangeSeekBarListener.class}, (proxy, method, args) -> events.append(method.getName()).append(args[1])));
        // A press at 90% picks the end thumb (90 is nearer 100 than 0) and moves it to 80%, which
        // is 2400 ms.
        drag(bar, 0.9f, 0.8f);
        // A press at 10% picks the start thumb, and the move to 95% is clamped to the end, so both
        // ends read 2.4 s.
        has(drag(bar, 0.1f, 0.95f), "2.4 s - 2.4 s");
        assertEquals("onSeekStart1onSeek1onSeekStop1onSeekStart0onSeek0onSeekStop0", events.toString());
        // With both thumbs at 80, a press at 10 picks the start, which moves to 40%, giving a span
        // of 1.2 to 2.4 s.
        drag(bar, 0.1f, 0.4f);
        // The harness joins the cut thread, so Converted is already shown.
        has(app.tap("btn_save"), "== Converted", "txtTitle", "== dialog");
        MovieHeaderBox cut = new IsoFile(new File(sd.getRoot(), "Video_Cutter_MM").listFiles()[0].getPath()).getMovieBox().getMovieHeaderBox();
        // The expected 1.4 s ± 0.1 is longer than the 1.2 s selected, because cut moves the start
        // back to an earlier sync sample.
        assertEquals(1400, cut.getDuration() * 1000 / cut.getTimescale(), 100);
    }

    /**
     * Presses, moves and releases at fractions of the bar's width, then settles and returns the
     * screen.
     */
    String drag(View bar, float from, float to) throws Exception {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from * bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to * bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to * bar.getWidth(), 1, 0));
        return app.tap(null);
    }

    @Test
    public void aFileThatIsNotAnMp4EndsInTheErrorMessage() throws Exception {
        Files.write(new File(sd.getRoot(), "bad.mp4").toPath(), "not a video".getBytes());
        hub();
        app.tap("videos_list_id");
        app.tap("row:0");
        // The error toast is the exception's toString, and the trimmer screen stays open.
        has(app.tap("btn_save"), "toast: java.lang.", "== VideoStoredInSDCard");
        // The output folder exists from the row pick, but the failed file was deleted.
        assertEquals(0, new File(sd.getRoot(), "Video_Cutter_MM").list().length);
        // Cancel brings the file list back.
        has(app.tap("btn_cancel"), "\"bad.mp4\"");
    }
}
