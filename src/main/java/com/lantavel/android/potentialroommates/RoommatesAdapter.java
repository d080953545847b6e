package com.lantavel.android.potentialroommates;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lantavel.android.R;
import com.lantavel.android.model.Photo;
import com.lantavel.android.model.User;
import com.lantavel.android.roommate.RoommateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses RoommateAdapter's view holder and the item_roommate layout for a single view type. It
 * keeps its own copy of the list.
 */
public class RoommatesAdapter extends RecyclerView.Adapter {

    /*****
     * Data members
     *****/
    // Event listener
    private OnRoommateClickListener listener;

    // Data model
    private List<User> roommates;

    /*****
     * Constructors
     *****/
    public RoommatesAdapter() {
        // Never null, so getItemCount is 0 before any data arrives.
        this.roommates = new ArrayList<>();
    }

    /*****
     * RecyclerView.Adapter methods
     *****/
    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}. Since it will be re-used to display different
     * items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses the same layout.
        return createItemView(parent, viewType);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemView always returns this holder type. A new view type
        // would need a matching holder here.
        RoommateAdapter.RoommateViewHolder roommateHolder = (RoommateAdapter.RoommateViewHolder) holder;
        bindItemView(roommateHolder, position);
    }

    @Override
    public int getItemCount() {
        return this.roommates.size();
    }

    /*****
     * Accessors
     *****/
    /**
     *
     * @param listener  Set the event listener for this adapter
     */
    public void setListener(OnRoommateClickListener listener) {
        this.listener = listener;
    }

    /*****
     * Modifiers
     *****/
    /**
     *
     * @param roommates     Dataset for this adapter
     */
    public void setRoommates(List<User> roommates) {
        // Copies into the adapter's own list, so later changes to the caller's list do not show up
        // without another call. A null argument throws in addAll.
        this.roommates.clear();
        this.roommates.addAll(roommates);
        // Redraws every row, with no per-item animations.
        notifyDataSetChanged();
    }

    /*****
     * Helpers
     *****/
    public RoommateAdapter.RoommateViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.item_roommate,
                        parent,
                        false
                );
        return new RoommateAdapter.RoommateViewHolder(itemView);
    }

    public void bindItemView(@NonNull RoommateAdapter.RoommateViewHolder holder, int position) {
        // position is within 0 to getItemCount() - 1, as RecyclerView guarantees.
        final User user = this.roommates.get(position);

        Photo image = user.getProfileImage();
        if(image != null) {
            Glide.with(holder.itemView.getContext()).load(image.getUrl()).into(holder.getImageView());
        } else {
            // A recycled row drops the previous user's picture and any request still loading it.
            Glide.with(holder.itemView.getContext()).clear(holder.getImageView());
        }

        holder.getLocationView().setText(user.getPreferredLocation());
        holder.getDescriptionView().setText(user.getDescription());

        // A fresh listener per bind ties the click to the user now at this row. The listener field
        // is read at click time, so clicks before setListener are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RoommatesAdapter.this.listener != null) {
                    RoommatesAdapter.this.listener.onRoommateClick(user);
                }
            }
        });
    }

    /*****
     * Interfaces
     *****/
    public interface OnRoommateClickListener {
        /**
         *
         * @param user  Roommate of this list that was clicked
         */
        public void onRoommateClick(User user);
    }
}
