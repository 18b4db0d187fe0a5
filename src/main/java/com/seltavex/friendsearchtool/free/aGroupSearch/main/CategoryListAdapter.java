/*
 * Shows categories as rows of a title and an icon that Glide loads from each item's message
 * string, and passes row taps to one listener. onCreateViewHolder inflates a row and attaches its
 * click handler, then onBindViewHolder fills it from the item list the adapter shares with its
 * caller. The click handler reads that same list at tap time. setOnItemClickListener must be
 * called before the first tap, since the handler calls the listener that is set at that moment.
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
import com.seltavex.friendsearchtool.free.model.CategoryInfo;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private CategoryItemClickListener mItemClickListener;
    /**
     * Kept by reference, not copied: the adapter reads the caller's list directly, so its size
     * drives getItemCount.
     */
    private ArrayList<CategoryInfo> mItems;



    public CategoryListAdapter(Context context, ArrayList<CategoryInfo> items) {
        this.mContext = context;
        this.mItems = items;
    }

    private CategoryInfo getItem(int position) {
        return mItems.get(position);
    }

    public CategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_list_main, parent, false);
        return new CategoryViewHolder(view);
    }

    public void setOnItemClickListener(CategoryItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }



    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only CategoryViewHolder is ever created here, so this check always passes.
        if (viewHolder instanceof CategoryViewHolder) {

            CategoryInfo itemInfo = getItem(position);
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;

            // The placeholder shows until the image loads; fitCenter scales the image to fit
            // inside the view without cropping.
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.placeholder_group).fitCenter();




            categoryViewHolder.titleView.setText(itemInfo.getTitle());
            if (itemInfo.getMessage() != null) {
                // The message string is used as the image source, such as an android.resource URI;
                // a null message starts no request.
                Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load(itemInfo.getMessage()).into(categoryViewHolder.imageView );
            }



        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }




    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleView;


        public CategoryViewHolder(final View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img_user_main);
            titleView = itemView.findViewById(R.id.item_txt_title);



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so the tap reports the item now in that
                    // row, taken from the same list getItemCount reads.
                    mItemClickListener.onItemClick(itemView, getAdapterPosition(), mItems.get(getAdapterPosition()));
                }
            });
        }

    }



    public interface CategoryItemClickListener {
        void onItemClick(View view, int position, CategoryInfo itemInfo);
    }

}
