/*
 * Shows one image from the app's downloads folder, taking its path from the "StringIneed" extra;
 * delete is the only menu action. Delete asks for confirmation, removes the file and relaunches
 * the grid in "downloaded" mode. Back relaunches the grid in that same mode, because the grid
 * finished itself when it opened this screen.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seltavex.friendsearchtool.free.R;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;

public class SpacePhotoDownload extends AppCompatActivity {
    String imagePath;
    private String tag = "SinglePhotoTest";
    Bundle extras;

    /**
     * A failed deletion only shows up as a false return from File.delete, which is not read here.
     * Only exceptions, such as a null path reaching the File constructor, are logged.
     */
    private void deleteImage(String path) {
        try {
            File deleteFile = new File(path);
            deleteFile.delete();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // "downloaded" sends the grid back to the .Images folder instead of the status folder.
        Intent intent = new Intent(SpacePhotoDownload.this, StatusPhotosActivity.class);
        intent.putExtra("activityName", "downloaded");
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * Yes deletes the file and relaunches the grid so it rereads the folder without the removed
     * file, then finishes this screen so it does not stay on the stack. Cancel only dismisses the
     * dialog.
     */
    void confirmDelete() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteImage(imagePath);

                        Intent intent = new Intent(SpacePhotoDownload.this, StatusPhotosActivity.class);
                        intent.putExtra("activityName", "downloaded");
                        startActivity(intent);
                        SpacePhotoDownload.this.finish();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_photo_download);
        extras = getIntent().getExtras();
        ImageView imageView = findViewById(R.id.imageDownload);
        FabSpeedDial fabSpeedDial = findViewById(R.id.fab_speed_dial_downloaded);
        fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Only the title text "Delete" is matched, so other menu items do nothing here.
                if (menuItem.getTitle().equals("Delete")) {
                    confirmDelete();
                }
                return false;
            }
        });
        // With no extras nothing is loaded and imagePath stays null.
        if (extras == null) {
            imagePath = null;

        } else {
            imagePath = extras.getString("StringIneed");
            Log.d("TeestingURL", "onCreate:   " + imagePath);
            // No fitCenter is requested here, so scaling is left to Glide's handling of the
            // ImageView's own scale type.
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.placeholder_group)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this)
                    .applyDefaultRequestOptions(requestOptions)
                    .asBitmap().load(imagePath).into(imageView);
        }

    }
}
