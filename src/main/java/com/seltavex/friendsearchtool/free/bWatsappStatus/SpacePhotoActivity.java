/*
 * Shows one status image full-screen from the path passed in the "StringIneed" extra, and offers
 * download, share, set-as and delete from a speed-dial menu. onCreate stores that path in
 * imagePath, and every action reads it from there. Download copies the file into the app's .Images
 * folder through copyPath and copyFile. Share and set-as hand the file to other apps through a
 * content URI from the "<package>.provider" FileProvider authority; set-as uses a file URI before
 * Android N. Delete asks first, then removes the file and reopens the grid in "status" mode, as
 * back does.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seltavex.friendsearchtool.free.R;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class SpacePhotoActivity extends AppCompatActivity {

    String imagePath;
    private ImageView imageView;
    private String tag = "SinglePhotoTest";
    Bundle extras;
    private Uri imageUri;
    private Intent shareIntent;

    @Override
    public void onBackPressed() {
        // The grid finishes itself when it opens this screen, so back relaunches it in "status"
        // mode rather than relying on an entry below this one.
        Intent intent = new Intent(SpacePhotoActivity.this, StatusPhotosActivity.class);
        intent.putExtra("activityName", "status");
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * Creates dst's missing parent folders and the empty file first. FileOutputStream then
     * truncates dst, so an earlier copy with the same name is overwritten. Both channels are
     * closed in finally even when the transfer throws, and the IOException still reaches the
     * caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        //if folder does not exist
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        //if file does not exist
        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // One transfer of the source's full current size, written from position 0 of the
            // destination.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    private void deleteImage(String path) {
        try {
            File deleteFile = new File(path);
            // File.delete signals failure by returning false rather than throwing, so the catch
            // only sees exceptions such as the NullPointerException the File constructor throws
            // for a null path.
            deleteFile.delete();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * dst is a folder, and src is copied into it under its own name. For example, "/a/b/x.jpg"
     * with "/d" gives "/d/x.jpg". A folder is copied entry by entry into "/d/<folder name>",
     * keeping its layout. Exceptions are printed, and false tells the caller that not all was
     * copied.
     */
    public static boolean copyPath(String src, String dst) {
        try {
            File fileSrc = new File(src);
            // The target name is fixed per level. For a folder, each child is copied with fileDest
            // as its own destination folder, so child "x.jpg" of "/a/b" with dst "/d" ends up at
            // "/d/b/x.jpg".
            File fileDest = new File(dst, fileSrc.getName());

            if (fileSrc.isDirectory()) {
                String[] files = fileSrc.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(fileSrc, files[i]).getPath());
                    String dst1 = fileDest.getPath();
                    // The first child that fails stops the loop, so entries after it are never
                    // attempted.
                    if (!copyPath(src1, dst1)) {
                        return false;
                    }
                }
            } else {
                copyFile(fileSrc, fileDest);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setAs() {
        Intent shareIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = getApplicationContext().getPackageName();
            File imageFile = new File(imagePath);
            imageUri = FileProvider.getUriForFile(this, packageName + ".provider", imageFile);
            shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            shareIntent.setDataAndType(imageUri, "image/*");
            shareIntent.putExtra("mimeType", "image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older versions take the raw path with a file scheme. The intent is also kept in the
            // shareIntent field.
            Uri uri = Uri.parse("file://" + imagePath);
            this.shareIntent = new Intent(android.content.Intent.ACTION_ATTACH_DATA);
            this.shareIntent.setDataAndType(uri, "image/*");
            this.shareIntent.putExtra("mimeType", "image/*");
            // Points the local at the same intent so the chooser call below serves both branches.
            shareIntent = this.shareIntent;
        }
        startActivity(Intent.createChooser(shareIntent, "Set as: "));

    }


    /**
     * Copies the shown image, under its own file name, into the folder the grid lists in
     * "downloaded" mode, then reports the outcome in a toast.
     */
    public void downloadImage() {
        String sourceString = imagePath.substring(0, imagePath.lastIndexOf("/"));
        String destString = imagePath.substring(imagePath.indexOf(sourceString) + imagePath.lastIndexOf("/"));
        String message;
        if (imagePath != null) {
            String path = (Environment.getExternalStorageDirectory().toString() + "/WatsappFriendFinder/.Images");
            // For example, ".../.Statuses/abc.jpg" is copied to
            // ".../WatsappFriendFinder/.Images/abc.jpg". Any exception inside copyPath turns into
            // the "Cannot retrieve" message.
            message = copyPath(imagePath, path) ? "Image Downloaded" : "Cannot retrieve";
        } else {
            message = "Cannot retrieve";
        }
        Toast.makeText(SpacePhotoActivity.this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Yes deletes the file and relaunches the grid. Finishing afterwards keeps this screen off the
     * stack above the refreshed grid. The neutral Cancel button only dismisses the dialog.
     */
    void confirmDelete() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteImage(imagePath);

                        // The grid reads its folder in onCreate, so a fresh launch no longer lists
                        // the deleted file.
                        Intent intent = new Intent(SpacePhotoActivity.this, StatusPhotosActivity.class);
                        intent.putExtra("activityName", "status");
                        startActivity(intent);
                        SpacePhotoActivity.this.finish();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to delete this image?").setPositiveButton("Yes", dialogClickListener)
                .setNeutralButton("Cancel", dialogClickListener).show();
    }

    /**
     * Unlike setAs, this always uses the FileProvider content URI, whatever the Android version.
     * The read grant lets the chosen app open the file through EXTRA_STREAM.
     */
    public void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider", new File(imagePath)));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_photo);
        extras = getIntent().getExtras();
        imageView = findViewById(R.id.image);
        FabSpeedDial fabSpeedDial = findViewById(R.id.fab_speed_dial);
        fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Actions are chosen by the visible title text, so the titles in the menu resource
                // must match these strings exactly.
                if (menuItem.getTitle().equals("Download")) {
                    downloadImage();
                } else if (menuItem.getTitle().equals("Share")) {
                    shareImage();
                } else if (menuItem.getTitle().toString().equals("Set as")) {
                    setAs();
                } else if (menuItem.getTitle().equals("Delete")) {

                    confirmDelete();
                }
                return false;
            }

        });
        // Without extras no image is loaded, and imagePath stays null.
        if (extras == null) {
            imagePath = null;

        } else {
            imagePath = extras.getString("StringIneed");
            Log.d("TeestingURL", "onCreate:   " + imagePath);
            // Shows a placeholder while loading and caches on disk. fitCenter scales the whole
            // image into the view without cropping, unlike the grid's centerCrop.
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.placeholder_group)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter();
            Glide.with(this)
                    .applyDefaultRequestOptions(requestOptions)
                    .asBitmap().load(imagePath).into(imageView);
        }

    }


}
