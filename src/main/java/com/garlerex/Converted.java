/*
 * Lists the files in the Video_Cutter_MM folder on external storage as a one-column RecyclerView,
 * and opens Saved_Videos with the tapped file's path. onCreate creates the folder when storage is
 * mounted, snapshots its listing into listFile and FilePathStrings, and builds the adapter.
 * onRestart repeats the listing and swaps in a fresh adapter. The adapter counts rows from
 * FilePathStrings but reads sizes and click targets from listFile, so both arrays must come from
 * the same listing. A rate-me dialog appears while the RATEME flag is set, and back returns to
 * Buttons_Activity.
 */
package com.garlerex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Converted extends Activity {
    /**
     * Snapshot of the folder contents; its indexes line up with adapter positions.
     */
    public File[] listFile;
    File file;
    Dialog dialog;
    RecyclerViewAdapter rcAdapter;
    Intent intent;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Static, so it is shared across instances and holds the path of the most recently tapped row.
     */
    public static String sendPath;
    RecyclerView recyclerView;
    /**
     * Static and rebuilt from listFile on each listing; when it is null the adapter reports zero
     * rows.
     */
    public static String[] FilePathStrings;
    My_adds myadds = new My_adds();
    /**
     * Byte size of the file most recently bound; shared by all rows and overwritten on each bind.
     */
    long mOriginSizeFile;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converted);
        LinearLayout layout_ad = findViewById(R.id.Admob2);
        LinearLayout strip_ad = myadds.layout_strip(Converted.this);
        layout_ad.addView(strip_ad);
        myadds.AdMobBanner(Converted.this);

        // The RATEME flag decides whether the dialog shows. Only the "now" button clears it, so
        // "later" leaves it set for the next visit.
        if (myadds.sharedPrefepenceReturningBoolean(Converted.this, "RATEME")) {
            customDailog();
        }
        // When storage is not mounted, file stays null and the listing block below is skipped.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(Converted.this, "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {
            File sdlocation = Environment.getExternalStorageDirectory();
            // app folder under the external storage root
            file = new File(sdlocation.getAbsolutePath() + "/Video_Cutter_MM");
            // The mkdir result is ignored. If the folder already exists, it returns false and the
            // isDirectory check below still passes.
            file.mkdir();
        }
        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            // listFiles returns null on an I/O error, so an empty array keeps the loop and the
            // adapter working with zero rows.
            if (listFile == null) listFile = new File[0];
            FilePathStrings = new String[listFile.length];

            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
            }
        }
        // A span count of 1 makes the grid a single-column list.
        gridLayoutManager = new GridLayoutManager(Converted.this, 1);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        rcAdapter = new RecyclerViewAdapter(Converted.this, FilePathStrings);
        recyclerView.setAdapter(rcAdapter);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Same listing as in onCreate, repeated so files changed while this screen was stopped
        // appear. A new adapter replaces the old one rather than notifying it.
        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            if (listFile == null) listFile = new File[0];
            FilePathStrings = new String[listFile.length];

            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
            }
        }
        rcAdapter = new RecyclerViewAdapter(Converted.this, FilePathStrings);
        recyclerView.setAdapter(rcAdapter);

    }

    private void customDailog() {
        // Full-screen, no-title theme with a transparent window background, so only the dialog
        // layout is visible.
        dialog = new Dialog(Converted.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.done_rateme_dailogbox);
        dialog.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myadds.rateMe(Converted.this);
                myadds.sharedPrefepenceAceptingBoolean(Converted.this, "RATEME", false);
                dialog.dismiss();
            }
        });
        // Not cancelable, so back and outside taps cannot close it; only the two buttons dismiss
        // it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Binds a path array to rows. The row count comes from that array, while file data comes from
     * the outer listFile.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

        private String[] filepath;
        private Context context;

        public RecyclerViewAdapter(Context context, String[] filepath) {
            this.context = context;
            this.filepath = filepath;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recycler_adapter, null);
            return new RecyclerViewHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolders holder, final int position) {
            try {
                Log.d("SURYA", "" + position);
                BitmapFactory.decodeFile(filepath[position]);
                // Every row gets the same fixed icon.
                holder.adapter_imageview.setImageResource(R.drawable.ic_video_library_black_24dp);
                // The title is built from the row position and today's date in yyyyMMdd form, not
                // from the file's name. Row 2 gives Video-2_ followed by that date and .mp4.
                String timeStamp = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                holder.txtTitle.setText("Video-" + position + "_" + timeStamp + ".mp4");
                File file = new File(listFile[position].getPath());
                // length() returns 0 for a file that no longer exists, which shows as Size- 0 KB.
                mOriginSizeFile = file.length();
                // Integer division. 5,000,000 bytes gives 4882 KB, which is 1024 or more and so shows
                // as 4 MB. 900 KB stays in KB.
                long fileSizeInKB = mOriginSizeFile / 1024;
                if (fileSizeInKB >= 1024) {
                    long fileSizeInMB = fileSizeInKB / 1024;
                    holder.txtSize.setText(String.format("Size- %s %s", fileSizeInMB, getApplicationContext().getString(R.string.megabyte)));
                } else {
                    holder.txtSize.setText(String.format("Size- %s %s", fileSizeInKB, getApplicationContext().getString(R.string.kilobyte)));
                }
            } catch (Exception e) {
                // A failure while binding, such as a position beyond listFile, shows a toast
                // instead of crashing. The click listener below is still attached.
                Toast.makeText(context.getApplicationContext(), "SomeThing Went Wrong Please Go back", Toast.LENGTH_LONG).show();
            }
            holder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's File comes from listFile at tap time, and its string form is sent
                    // as the savedfilename extra.
                    sendPath = String.valueOf(listFile[position]);
                    Log.d("MANI", "" + sendPath);
                    intent = new Intent(Converted.this, Saved_Videos.class);
                    intent.putExtra("savedfilename", sendPath);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null paths mean zero rows.
            return filepath == null ? 0 : filepath.length;
        }
    }

    /**
     * Holds one row's views; the whole item view also listens for clicks.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtTitle, txtSize;
        public ImageView adapter_imageview;
        Button options;
        RelativeLayout main;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            adapter_imageview = itemView.findViewById(R.id.adapter_imageview);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSize = itemView.findViewById(R.id.txtSize);
            options = itemView.findViewById(R.id.options);
            main = itemView.findViewById(R.id.main);

        }


        @Override
        public void onClick(View view) {
            // Starts whatever Intent was last stored in the shared intent field by a tap on a
            // row's main layout.
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back finishes this screen and brings Buttons_Activity forward, reusing an existing
        // instance through CLEAR_TOP and SINGLE_TOP.
        startActivity(new Intent(getApplicationContext(), Buttons_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
