/*
 * Plays the video whose URI string arrives in the "video" extra, with standard media controls,
 * starting as soon as the screen is created.
 */
package com.garlerex;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoDisplay extends Activity {
    VideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display);
        // The "video" extra is required, since Uri.parse throws on a null string.
        Uri myuri = Uri.parse(getIntent().getStringExtra("video"));
        video = findViewById(R.id.video_id);
        video.setVideoURI(myuri);

        video.setMediaController(new MediaController(this));
        video.requestFocus();
        video.start();


    }
}
