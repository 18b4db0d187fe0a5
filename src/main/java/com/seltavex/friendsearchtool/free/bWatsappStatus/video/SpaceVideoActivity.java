/*
 * Preview screen for one video. It shows a frame of the video at the path in the
 * "StringIneedVideo" extra and opens PlayActivity on request. A speed-dial menu copies the file
 * into the app's .Videos folder or shares it. The "ShowBar" extra decides whether that menu shows:
 * VideoAdapter sends 1 from the downloaded list, which hides it, and 2 from the status list.
 * copyFiles walks folders recursively and hands each single file to copyFile for the byte copy.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltavex.friendsearchtool.free.R;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class SpaceVideoActivity extends AppCompatActivity {

    Bundle extras;
    String videoPath;
    private ImageView imageView;
    int showBar;



    //Function to copy file
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        if (!dst.exists()) {
            dst.createNewFile();
        }
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    //Function to copy path files; false when not all was copied
    public static boolean copyFiles(String fromPath, String toPath) {
        // Copies fromPath into toPath under its own name. Example: a plain file /a/v.mp4 copied to
        // /x lands at /x/v.mp4, and a folder /a/d holding c.mp4 gives /x/d/c.mp4. The copy stops
        // at the first failing child and leaves earlier copies in place. Any exception, including
        // a null folder listing, is printed and yields false.
        File fromFile, toFile;

        try {
            fromFile = new File(fromPath);
            toFile = new File(toPath, fromFile.getName());

            if (fromFile.isDirectory()) {
                String[] files = fromFile.list();
                for (String s : files) {
                    File file = new File(fromFile, s);
                    String path = file.getPath();
                    // Each child's target is this folder's copy, so the folder structure is kept
                    // in the copy.
                    if (!copyFiles(path, toFile.getPath())) {
                        return false;
                    }
                }
            } else {
                copyFile(fromFile, toFile);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_video);

        imageView = findViewById(R.id.imageVideo);

        FabSpeedDial speedDial = findViewById(R.id.fab_speed_dial);
        speedDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // The action is chosen by the item's title text, so a title changed in the menu
                // resource no longer matches either branch.
                if (menuItem.getTitle().equals("Download")) {
                    saveVideo();
                } else if (menuItem.getTitle().equals("Share")) {
                    shareVideo();
                }
                return false;
            }
        });

        extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is missing. Since only showBar 1 hides the menu below,
            // 0 and 2 both leave it visible.
            showBar = extras.getInt("ShowBar");
        }

        if (extras == null) {
            videoPath = null;
        } else {
            videoPath = extras.getString("StringIneedVideo");
            // Glide decodes a frame of the video file as a bitmap for the preview. It shows a
            // placeholder while loading, and with ALL it caches both the source data and the
            // decoded result on disk.
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.placeholder_group).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this).applyDefaultRequestOptions(options).asBitmap().load(videoPath).into(imageView);
            speedDial.setVisibility(showBar == 1 ? View.GONE : View.VISIBLE);
        }
    }

    public void PlayActivity(View view) {
        // Passes the same path on as "videoFull", the extra PlayActivity reads. The View parameter
        // matches the signature Android uses for layout onClick handlers.
        startActivity(new Intent(this, PlayActivity.class).putExtra("videoFull", videoPath));
    }

    // Copies the video into the app's download folder
    public void saveVideo() {

        String folderPath = "";
        String message = "";
        // The target is the same folder VideosTesting lists for "downloaded". The success toast
        // appears only when copyFiles reports that the copy was made.
        if (videoPath != null) {
            String originalfile = videoPath.substring(0, videoPath.lastIndexOf("/"));
            String imgName = videoPath.substring(videoPath.indexOf(originalfile) + videoPath.lastIndexOf("/"));
            folderPath = Environment.getExternalStorageDirectory().toString() + "/WatsappFriendFinder/.Videos";
            // Example: .../.Statuses/clip.mp4 is copied to
            // .../WatsappFriendFinder/.Videos/clip.mp4, replacing any earlier file of that name.
            message = copyFiles(videoPath, folderPath) ? "Video Downloaded" : "Unable to retrieve video";
        } else {
            message = "Unable to retrieve video";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void shareVideo() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        // EXTRA_STREAM carries the file's content Uri from the app's FileProvider, readable by the
        // receiving app.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider", new File(videoPath)));
        // Gives the app the user picks temporary read access to that Uri.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share"));
    }
}
