/*
 * Shows a three-column grid of images from one of two folders, chosen by the "activityName" extra:
 * "status" lists the .Statuses folder and "downloaded" lists the app's .Images folder. onCreate
 * lists the folder newest first, drops .mp4 files, and hands the paths to PhotoAdapter, which
 * loads thumbnails with Glide. Tapping a tile opens SpacePhotoActivity or SpacePhotoDownload
 * according to the mode, then finishes this activity. An interstitial ad is requested at start
 * and, in status mode, shown on back before finishing. The adapter's view holders read source too,
 * so it must be set before the adapter creates views.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seltavex.friendsearchtool.free.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class StatusPhotosActivity extends AppCompatActivity {


    RecyclerView recyclerView;
    InterstitialAd interstitialAd;
    ArrayList tempList;
    StatusPhotosActivity.PhotoAdapter adapter;
    String source;
    private String[] imagePaths;
    private File[] files;
    private ArrayList<String> paths;
    private TextView emptyView;

    /**
     * Sorts the array in place, newest first. For example, f1 modified at 100 and f2 at 200 give
     * diff 100, so compare returns 1 and f1 goes after f2. Reducing the long difference to its
     * sign avoids the overflow a cast to int could cause.
     */
    private void sortByDate(File[] file) {
        Arrays.sort(file, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                return compareByModified((File) o, (File) o2);
            }
            public int compareByModified(File f1, File f2) {
                // описуємо правила сортування - дати останньої модифікації
                long diff = f2.lastModified() - f1.lastModified();
                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            }
        });
    }

    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * If the ad has loaded it is shown, and the listener attached next finishes the activity once
     * the user closes it. Otherwise the activity finishes at once.
     */
    private void showAdThenFinish() {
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

    @Override
    public void onBackPressed() {
        // Only status mode shows the ad; downloaded mode takes the normal back path.
        if (source.equals("status")) {
            showAdThenFinish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Has the View parameter of a click handler. It behaves like back, except that downloaded mode
     * calls finish directly.
     */
    public void onBackPressedImagesMain(View view) {
        if (source.equals("status")) {
            showAdThenFinish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_photo);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        this.recyclerView = findViewById(R.id.rv_images);
        emptyView = findViewById(R.id.noFiles);
        this.recyclerView.setHasFixedSize(true);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        // Requested during onCreate so the ad has time to load before the user leaves.
        loadAdRequest();

        source = getIntent().getStringExtra("activityName");

        // Any other mode leaves the path empty. new File("") is not a directory, so imagePaths
        // stays null and the empty view is shown.
        String path = "";
        if (source.equals("status")) {
            path = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
        } else if (source.equals("downloaded")) {
            path = Environment.getExternalStorageDirectory().toString() + "/WatsappFriendFinder/.Images";
        }
        File directory = new File(path);
        if (directory.isDirectory()) {
            files = directory.listFiles();
            sortByDate(files);
            paths = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String filePath = file.getAbsolutePath();
                // The extension starts at the last dot: "/s/abc.mp4" gives ".mp4" and is skipped.
                // Every other file is kept, and the match is case-sensitive.
                String extension = filePath.substring(filePath.lastIndexOf("."));
                if (!extension.equals(".mp4")) {
                    paths.add(filePath);
                }
            }
            imagePaths = new String[paths.size()];
            this.imagePaths = paths.toArray(imagePaths);
        }

        adapter = new StatusPhotosActivity.PhotoAdapter(this, imagePaths);
        adapter.notifyDataSetChanged();
        // Only a missing folder leaves imagePaths null. An existing but empty folder gives an
        // empty array, so the grid is shown with no tiles.
        if (this.imagePaths == null) {
            emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {

            this.recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVerticalScrollbarPosition(View.GONE);
        }
        adapter.notifyDataSetChanged();
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Keeps the array it is given, and reads it for item count, binding and clicks.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<StatusPhotosActivity.PhotoAdapter.PhotoViewHolder> {

        int selectedPosition = 0;
        private String[] paths;
        private Context context;

        public PhotoAdapter(Context context, String[] paths) {
            this.context = context;
            this.paths = paths;
        }

        @Override
        public int getItemCount() {
            return paths.length;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.imager, parent, false);
            return new PhotoViewHolder(v);
        }

        /**
         * centerCrop fills each grid cell, cropping the edges, with the same placeholder and disk
         * caching as the detail screens.
         */
        public void bindHolder(PhotoViewHolder holder, int position) {
            String imagePath = paths[position];
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.placeholder_group)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();

            Log.d("TestImages", "onBindViewHolder: " + imagePath);
            ImageView imageView = holder.imageView;
            Glide.with(context)
                    .applyDefaultRequestOptions(requestOptions)
                    .asBitmap().load(imagePath).into(imageView);

        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public FrameLayout frame;

            /**
             * Registers one click listener per holder, based on the mode. The position is looked
             * up at click time with getAdapterPosition, so a recycled holder opens the image it
             * shows now. NO_POSITION covers clicks that arrive while the item's position is
             * unknown.
             */
            public PhotoViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_photo);
                frame = itemView.findViewById(R.id.frame11);
                frame.setSelected(false);
                tempList = new ArrayList();
                if (source.equals("status")) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                String imagePath = paths[position];
                                Intent intent = new Intent(context, SpacePhotoActivity.class);
                                intent.putExtra("StringIneed", imagePath);
                                startActivity(intent);
                                // Finishing here is why both detail screens relaunch this activity
                                // on back and after deleting.
                                StatusPhotosActivity.this.finish();
                            }
                        }
                    });

                } else if (source.equals("downloaded")) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                String imagePath = paths[position];
                                Intent intent = new Intent(context, SpacePhotoDownload.class);
                                intent.putExtra("StringIneed", imagePath);
                                startActivity(intent);
                                StatusPhotosActivity.this.finish();
                            }
                        }
                    });
                }

            }

        }
    }
}
