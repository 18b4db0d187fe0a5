/*
 * RecyclerView adapter for a grid of video files. Each row shows a center-cropped frame of the
 * video at the item's path, loaded with Glide. Tapping a row opens SpaceVideoActivity with that
 * path and the showBar value given at construction; VideosTesting sets showBar to 2 for statuses
 * and 1 for downloads. The list passed in is kept as the same object, so later changes to it
 * appear after a notify call.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus.video;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltavex.friendsearchtool.free.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = "VideoTestTag";
    private String currentPath;
    private ArrayList<VideoItem> videoItems;
    private ItemListener itemListener;
    private Cursor cursor = null;
    private Context context;
    private AudioManager audioManager;
    private MediaController mediaController;
    private int showBar;

    /**
     * showBar is only forwarded to SpaceVideoActivity as "ShowBar", where the value 1 hides the
     * download and share menu.
     */
    public VideoAdapter(Context context, ArrayList<VideoItem> list, int showBar) {
        this.context = context;
        this.videoItems = list;
        this.showBar = showBar;
    }

    private VideoItem getItem(int position) {
        return videoItems.get(position);
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // still passed so the item's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_recycler_list, parent, false);
        return new VideoViewHolder(v);
    }

    /**
     * Declares no methods; setItemListener only stores an instance of it.
     */
    public interface ItemListener {
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // createHolder makes only VideoViewHolder instances, so this check passes for every row.
        if (holder instanceof VideoViewHolder) {
            VideoItem item = getItem(position);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mediaController = new MediaController(context);
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            currentPath = item.getPath();
            ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            // The placeholder shows until the frame is decoded, and centerCrop fills the square
            // thumbnail without distortion.
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.placeholder_group).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
            Glide.with(context).applyDefaultRequestOptions(options).asBitmap().load(item.getPath()).into(viewHolder.thumbnail);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView playButton;

        public VideoViewHolder(final View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.feedImage1);
            playButton = itemView.findViewById(R.id.play_button);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects the row's current place
                    // in the adapter rather than its place when it was bound.
                    int pos = getAdapterPosition();
                    String videoData = videoItems.get(pos).getPath();
                    Log.w("-------------", "Video Data on CLick to play : " + videoData);
                    // Started from the context given to the constructor, which VideosTesting
                    // passes as the activity itself.
                    context.startActivity((new Intent(context, SpaceVideoActivity.class)).putExtra("StringIneedVideo", videoData).putExtra("ShowBar", showBar));
                }
            });
        }
    }
}
