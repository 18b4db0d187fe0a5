/*
 * Grid screen listing .mp4 videos from one of two folders on external storage, chosen by the
 * "activityName" extra. "status" reads a status media folder, and "downloaded" reads the app's
 * .Videos folder that SpaceVideoActivity copies into. loadVideos lists the folder newest first,
 * keeps the .mp4 paths as VideoItems and hands them to a VideoAdapter in a three-column grid.
 * onCreate then shows an empty-state text when nothing was kept. Leaving the status list goes
 * through a preloaded interstitial ad, while the downloaded list closes directly.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus.video;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavex.friendsearchtool.free.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class VideosTesting extends AppCompatActivity {

    TextView emptyText;
    private String[] paths;
    private String[] names;
    private File[] files;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    String activityName;
    private ArrayList<VideoItem> videoItems = new ArrayList<>();

    //Sorting function by Last Modified to sort files
    private void sortByModified(File[] files) {
        Arrays.sort(files, new Comparator() {
            // Sorts newest first: o1 modified at 2000 and o2 at 1000 gives -1, so o1 comes first,
            // and equal times give 0.
            public int compareByModified(File o1, File o2) {
                long first = o1.lastModified();
                long second = o2.lastModified();
                return second < first ? -1 : (second == first ? 0 : 1);
            }

            public int compare(Object o1, Object o2) {
                return compareByModified((File) o1, (File) o2);
            }
        });
    }

    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_testing);

        emptyText = findViewById(R.id.no_video_txt2);
        // Starts as an empty array, so the empty check in loadVideos sees length 0 when the folder
        // is missing.
        paths = new String[0];
        activityName = getIntent().getStringExtra("activityName");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadAdRequest();

        // Must run before loadVideos, which sets visibility, the layout manager and the adapter on
        // recyclerView.
        initRecyclerView();
        loadVideos();

        // Also covers a folder that has files but none ending in .mp4, which the empty check
        // inside loadVideos does not catch.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
    }

    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showAdThenFinish() {
        // Show ad then finish
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });
    }

    // Lists the files of the selected folder, newest first, and keeps the .mp4 videos
    private void loadVideos() {

        String folderPath = "";

        // Any other value leaves folderPath empty, which is not a directory, so only the toast
        // below runs and paths stays empty.
        if (activityName.equals("status")) {
            folderPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
        } else if (activityName.equals("downloaded")) {
            folderPath = Environment.getExternalStorageDirectory().toString() + "/WatsappFriendFinder/.Videos";
        }

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        File targetDirectory = new File(folderPath);

        if (targetDirectory.isDirectory()) {
            // listFiles returns every entry, subfolders included. Sorting comes before filling
            // paths and names, so both arrays keep the newest-first order.
            files = targetDirectory.listFiles();
            sortByModified(files);
            paths = new String[files.length];
            names = new String[files.length];

            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getAbsolutePath();
                names[i] = files[i].getName();
            }
        } else {
            Toast.makeText(this, "File does not exist", Toast.LENGTH_SHORT).show();
        }

        // Split each path into folder, file name and extension

        if (paths != null && paths.length > 0) {
            for (int j = 0; j < paths.length; j++) {
                String originalfile = paths[j].substring(0, paths[j].lastIndexOf("/"));
                // Example: for .../.Videos/clip.mp4, originalfile is .../.Videos, imgName is
                // /clip.mp4 with its leading slash, and fileExtension is .mp4.
                String imgName = paths[j].substring(paths[j].indexOf(originalfile) + paths[j].lastIndexOf("/"));
                String fileExtension = paths[j].substring(paths[j].lastIndexOf("."));
                Log.d("VideoTeest----", "restoreImage: " + originalfile + "  " + imgName + "    " + fileExtension);
                // Only an exact lower-case .mp4 ending is kept, so .MP4 files and other formats
                // are skipped. The extension runs from the last dot anywhere in the path.
                if (fileExtension.trim().equals(".mp4")) {
                    videoItems.add(new VideoItem(paths[j], imgName));
                }
            }
        } else if (paths == null || paths.length == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

        if (activityName.equals("status")) {
            // showBar 2 keeps the download and share menu in SpaceVideoActivity, while the
            // downloaded list passes 1, which hides it.
            adapter = new VideoAdapter(this, videoItems, 2);
        } else if (activityName.equals("downloaded")) {
            adapter = new VideoAdapter(this, videoItems, 1);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new VideoAdapter.ItemListener() {
        });
    }

    @Override
    public void onBackPressed() {
        // Show ad only if statuses, before the screen closes
        if (activityName.equals("status")) {
            showAdThenFinish();
        } else {
            // The downloaded list closes with the default back behaviour and shows no ad.
            super.onBackPressed();
        }
    }


    public void onBackPressedVideoMain(View view) {

        // Show ad only if statuses
        if (activityName.equals("status")) {
            showAdThenFinish();
        } else {
            finish();
        }
    }

}
