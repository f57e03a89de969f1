/*
 * Scans external storage recursively at creation for .mp4 files and lists their names. Picking one
 * hides the list, shows the trimmer, points its output at the Video_Cutter_MM folder and loads the
 * file. The screen serves as both trimmer listeners: it shows toasts on prepare, trim start and
 * error, sets RATEME and opens Converted on success, and swaps back to the list on cancel.
 */
package com.garlerex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the .mp4 files on external storage; a tapped one opens in the trimmer.
 */
public class VideoStoredInSDCard extends Activity implements OnTrimVideoListener, OnK4LVideoListener {
    /**
     * Kept parallel with names, so the row at position n is videos.get(n).
     */
    ArrayList<File> videos = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ListView video_list;
    K4LVideoTrimmer trimmer;
    My_adds myadds = new My_adds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_stored_in_sdcard);
        // The scan runs on the UI thread before the adapter is built, so a large storage tree
        // delays the screen's creation.
        findVideos(Environment.getExternalStorageDirectory());
        video_list = findViewById(R.id.video_list);
        video_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        trimmer = findViewById(R.id.trimmer);
        trimmer.setOnTrimVideoListener(this);
        // Both listeners are set before any video is picked, because preparing a video calls the
        // K4L listener.
        trimmer.setOnK4LVideoListener(this);
        video_list.setOnItemClickListener((parent, view, position, id) -> {
            // The output folder is created on each pick; mkdirs does nothing when it already
            // exists.
            File destination = new File(Environment.getExternalStorageDirectory(), "Video_Cutter_MM");
            destination.mkdirs();
            video_list.setVisibility(View.GONE);
            trimmer.setVisibility(View.VISIBLE);
            trimmer.setDestinationPath(destination.getPath());
            // The URI is set last, so preparation starts only after the destination is in place.
            trimmer.setVideoURI(Uri.fromFile(videos.get(position)));
        });
    }

    private void findVideos(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable or non-directory paths, which ends that branch of
        // the scan.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findVideos(file);
            } else if (file.getName().endsWith(".mp4")) {
                videos.add(file);
                names.add(file.getName());
            }
        }
    }

    @Override
    public void onVideoPrepared() {
        Toast.makeText(this, "Drag the two handles, then Save", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTrimStarted() {
        Toast.makeText(this, "Cutting video...", Toast.LENGTH_LONG).show();
    }

    @Override
    public void getResult(Uri uri) {
        // Each successful cut sets the RATEME flag to true before Converted opens; the trimmer
        // stays underneath it.
        myadds.sharedPrefepenceAceptingBoolean(this, "RATEME", true);
        startActivity(new Intent(getApplicationContext(), Converted.class));
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void cancelAction() {
        // Swaps the two views back so the list shows again.
        trimmer.setVisibility(View.GONE);
        video_list.setVisibility(View.VISIBLE);
    }
}
