/*
 * Custom view that plays a video, keeps a start and end time in milliseconds taken from the range
 * bar's percent values, and on Save writes that span of the source file to a new mp4 on a worker
 * thread. The prepared callback reads the duration, resets the span to the whole video and resets
 * the bar. It also calls the K4L listener, so that listener must be set before a URI is given.
 * While playing, the position is polled every 100 ms and playback rewinds to the start once it
 * reaches the end. Trim results and errors are posted back to the UI thread through the trim
 * listener.
 */
package com.garlerex;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays a video; the range bar picks the part that Save cuts into a new mp4 in the destination.
 */
public class K4LVideoTrimmer extends FrameLayout implements OnRangeSeekBarListener, OnProgressVideoListener {
    private VideoView mVideoView;
    private RangeSeekBarView mRangeSeekBarView;
    private TextView mTimeText;
    private Uri mSrc;
    private String mDestinationPath;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;
    /**
     * Milliseconds. After prepare, start is 0 and end equals the duration, and each onSeek step
     * rewrites one of them.
     */
    private int mDuration, mStartPosition, mEndPosition;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.k4l_video_trimmer, this, true);
        mVideoView = findViewById(R.id.video_loader);
        mRangeSeekBarView = findViewById(R.id.range_bar);
        mRangeSeekBarView.addOnRangeSeekBarListener(this);
        mTimeText = findViewById(R.id.time_text);
        mVideoView.setOnPreparedListener(mp -> {
            mDuration = mVideoView.getDuration();
            mStartPosition = 0;
            mEndPosition = mDuration;
            mRangeSeekBarView.initThumbs();
            setTimeText();
            mOnK4LVideoListener.onVideoPrepared();
        });
        // Each press toggles playback: a press while playing pauses, and any other press starts
        // playback and begins the progress poll. Returning true consumes the whole gesture.
        mVideoView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && mVideoView.isPlaying()) {
                mVideoView.pause();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mVideoView.start();
                post(this::progressTick);
            }
            return true;
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> trimVideo());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            mVideoView.stopPlayback();
            mOnTrimVideoListener.cancelAction();
        });
    }

    public void setVideoURI(Uri videoURI) {
        mSrc = videoURI;
        mVideoView.setVideoURI(videoURI);
    }

    public void setDestinationPath(String destinationPath) {
        mDestinationPath = destinationPath;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        mOnK4LVideoListener = onK4LVideoListener;
    }

    /**
     * Reschedules itself every 100 ms only while playing, so a pause ends the chain and the next
     * press starts a new one. The scale is the position in percent, e.g. 1500 of 3000 ms gives 50.
     */
    private void progressTick() {
        if (mVideoView.isPlaying()) {
            int position = mVideoView.getCurrentPosition();
            updateProgress(position, mDuration, position * 100f / mDuration);
            postDelayed(this::progressTick, 100);
        }
    }

    private void setTimeText() {
        // Both ends are shown in seconds as floats, e.g. start 0 and end 3000 ms show "0.0 s - 3.0
        // s".
        mTimeText.setText(mStartPosition / 1000f + " s - " + mEndPosition / 1000f + " s");
    }

    private void trimVideo() {
        // Playback is paused and the span is converted to seconds here on the UI thread, so later
        // drags don't change a cut that is already running.
        mVideoView.pause();
        mOnTrimVideoListener.onTrimStarted();
        // The name carries the current time in milliseconds, so each save makes a new file in the
        // destination folder.
        File dst = new File(mDestinationPath, "Video_" + System.currentTimeMillis() + ".mp4");
        double start = mStartPosition / 1000.0, end = mEndPosition / 1000.0;
        new Thread(() -> {
            try {
                // The source is opened through the URI's path, so it has to be a file URI.
                cut(new File(mSrc.getPath()), dst, start, end);
                post(() -> mOnTrimVideoListener.getResult(Uri.fromFile(dst)));
            } catch (Exception e) {
                // Any failure removes the partly written output before the exception's toString is
                // posted to the listener.
                dst.delete();
                post(() -> mOnTrimVideoListener.onError(e.toString()));
            }
        }).start();
    }

    // Writes [start, end] seconds of src to dst; the start moves back to the previous sync sample.
    static void cut(File src, File dst, double start, double end) throws IOException {
        // Every track is taken out of the movie and added back clipped, so the output has the same
        // tracks in the same order.
        Movie movie = MovieCreator.build(src.getPath());
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<Track>());
        for (Track track : tracks) {
            // Sync sample numbers are 1-based, hence the search for i + 1. The loop walks sample
            // start times until it passes start, remembering the time of the last sync sample
            // seen. Example: at 30 samples per second with sync samples 1 and 31 and start 1.5 s,
            // syncTime ends at 1.0 s.
            long[] sync = track.getSyncSamples(), durations = track.getSampleDurations();
            double time = 0, syncTime = 0;
            for (int i = 0; sync != null && i < durations.length && time <= start; i++) {
                syncTime = Arrays.binarySearch(sync, i + 1) >= 0 ? time : syncTime;
                time += (double) durations[i] / track.getTrackMetaData().getTimescale();
            }
            // start carries over between tracks, so each later track searches from the value an
            // earlier one moved it to. A track without sync samples leaves it unchanged.
            start = sync != null && sync.length > 0 ? syncTime : start;
        }
        for (Track track : tracks) {
            // from counts the samples that begin before start and to counts those that begin
            // before end, giving sample indexes. With the example above, start 1.0 s and end 2.0 s
            // give from 30 and to 60, so samples 30 to 59 are kept.
            int from = 0, to = 0;
            double time = 0;
            for (long duration : track.getSampleDurations()) {
                from += time < start ? 1 : 0;
                to += time < end ? 1 : 0;
                time += (double) duration / track.getTrackMetaData().getTimescale();
            }
            movie.addTrack(new ClippedTrack(track, from, to));
        }
        // try-with-resources closes the output even when building or writing fails.
        try (FileOutputStream out = new FileOutputStream(dst)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    /**
     * Converts percent to milliseconds, e.g. 80 of 3000 ms gives 2400. Only the start thumb seeks
     * the video, so the frame shown is the cut's first frame.
     */
    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
        if (index == 0) {
            mStartPosition = (int) (mDuration * value / 100);
            mVideoView.seekTo(mStartPosition);
        } else {
            mEndPosition = (int) (mDuration * value / 100);
        }
        setTimeText();
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    /**
     * Called from progressTick. Reaching the end pauses and rewinds to the start, which also ends
     * the poll because the video is no longer playing.
     */
    @Override
    public void updateProgress(int time, int max, float scale) {
        if (time >= mEndPosition) {
            mVideoView.pause();
            mVideoView.seekTo(mStartPosition);
        }
    }
}
