/*
 * Turns a list of GroupInfo items into tiles, each showing a title and an image that Glide loads
 * from the item's message string, and sends taps to the listener set through
 * setOnItemClickListener. onCreateViewHolder inflates a tile and attaches its click handler.
 * onBindViewHolder then fills the tile from the list the adapter shares with its caller.
 */
package com.seltavex.friendsearchtool.free.aGroupSearch.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.seltavex.friendsearchtool.free.R;
import com.seltavex.friendsearchtool.free.model.GroupInfo;

import java.util.ArrayList;

public class HorizontalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private HorizontalItemClickListener mItemClickListener;
    /**
     * The caller's list itself, read on every bind, count and tap.
     */
    private ArrayList<GroupInfo> mItems;



    public HorizontalListAdapter(Context context, ArrayList<GroupInfo> items) {
        this.mContext = context;
        this.mItems = items;
    }

    private GroupInfo getItem(int position) {
        return mItems.get(position);
    }

    public HorizontalViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_list_main_horizontal, parent, false);
        return new HorizontalViewHolder(view);
    }

    public void setOnItemClickListener(HorizontalItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }



    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HorizontalViewHolder) {

            GroupInfo itemInfo = getItem(position);
            HorizontalViewHolder horizontalViewHolder = (HorizontalViewHolder) viewHolder;

            horizontalViewHolder.titleView.setText(itemInfo.getTitle());

            // A new options object is built for each bind: the placeholder covers the view while
            // loading, and fitCenter keeps the whole image visible.
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.placeholder_group).fitCenter();

            // No image request is made when the message is null; otherwise the string goes
            // straight to Glide as the image source.
            if (itemInfo.getMessage() != null) {
                Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load(itemInfo.getMessage()).into(horizontalViewHolder.imageView );
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }




    public class HorizontalViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleView;


        public HorizontalViewHolder(final View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img_user);
            titleView = itemView.findViewById(R.id.item_txt_title);



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is taken when the tile is tapped, so the listener gets
                    // the current position and the item at that position in mItems.
                    mItemClickListener.onItemClick(itemView, getAdapterPosition(), mItems.get(getAdapterPosition()));
                }
            });
        }

    }



    public interface HorizontalItemClickListener {
        void onItemClick(View view, int position, GroupInfo itemInfo);
    }

}
