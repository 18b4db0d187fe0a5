package com.seltavex.friendsearchtool.free.aGroupSearch;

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

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private GroupItemClickListener mItemClickListener;
    private ArrayList<GroupInfo> mItems;



    /**
     * The list is kept by reference, not copied, so later changes by the caller appear only after
     * a notify call such as setItems.
     */
    public GroupListAdapter(Context context, ArrayList<GroupInfo> items) {
        this.mContext = context;
        this.mItems = items;
    }

    private GroupInfo getItem(int position) {
        return mItems.get(position);
    }

    public GroupViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_list, parent, false);
        return new GroupViewHolder(view);
    }

    /**
     * This must be set before any row is tapped, because the row click handler calls it without a
     * null check.
     */
    public void setOnItemClickListener(GroupItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Replaces the whole list and rebinds every row. There is no per-item diff.
     */
    public void setItems(ArrayList<GroupInfo> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only GroupViewHolder rows are ever created, so this check always passes for rows from
        // this adapter.
        if (viewHolder instanceof GroupViewHolder) {



            GroupInfo itemInfo = getItem(position);
            GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;

            RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.placeholder_group).error(R.drawable.placeholder_group).circleCrop();
            // A missing link, or one without a '/', gives an empty imageUrl and so no icon.
            boolean hasSlash = itemInfo.getMessage() != null && itemInfo.getMessage().contains("/");
            String linkPrefix = hasSlash ? itemInfo.getMessage().substring(0,itemInfo.getMessage().lastIndexOf("/")) : "";
            // linkPrefix is a prefix of the message, so indexOf returns 0 and this keeps the text
            // from the last '/' on, slash included: "https://chat.whatsapp.com/AbC123" gives
            // "/AbC123".
            String imageUrl = hasSlash ? itemInfo.getMessage().substring(itemInfo.getMessage().indexOf(linkPrefix) + itemInfo.getMessage().lastIndexOf("/")) : "";


            groupViewHolder.titleView.setText(itemInfo.getTitle());
            if (itemInfo.getMessage() != null) {

                // With the leading slash counted, this needs at least three characters after the
                // last '/' before an icon is requested.
                if (imageUrl.length() > 3) {
                    // The invite code follows ".com/" in the group link
                    Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load("https://chat.whatsapp.com/invite/icon/"+itemInfo.getMessage().split(".com/")[1]).into(groupViewHolder.imageView );
                }
            }



        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }




    public class GroupViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleView;
        private TextView messageView;

        public GroupViewHolder(final View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img_user);
            titleView = itemView.findViewById(R.id.item_txt_title);
            messageView= itemView.findViewById(R.id.item_txt_message);



            // The row is looked up again at click time, so a tap acts on the item now at that
            // adapter position rather than the one first bound. A row with no position yet, as
            // while the list is refreshed, ignores the tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(itemView, getAdapterPosition(), mItems.get(getAdapterPosition()));
                    }
                }
            });
        }

    }



    public interface GroupItemClickListener {
        void onItemClick(View view, int position, GroupInfo itemInfo);
    }

}
