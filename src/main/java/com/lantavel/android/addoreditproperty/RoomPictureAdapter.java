/*
 * A RecyclerView adapter that shows a list of picture Uris, loading each into an image view with
 * Glide and reporting a tapped picture's Uri to a listener. setPictures replaces the list, while
 * addPictures appends Uris parsed from photo URLs; both refresh the whole list.
 */
package com.lantavel.android.addoreditproperty;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantavel.android.R;
import com.lantavel.android.model.Photo;

import java.util.ArrayList;
import java.util.List;

public class RoomPictureAdapter extends RecyclerView.Adapter {
    /**
     * setPictures keeps the caller's list object itself, so later addPictures calls append into
     * that same list.
     */
    private List<Uri> pictures;
    private OnPictureClickListener listener;
    private Context context;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every item is a PictureViewHolder, since the adapter has a single view type.
        bindPicture ((PictureViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPictureViewHolder ( parent, viewType );
    }

    class PictureViewHolder extends RecyclerView.ViewHolder{

        private ImageView image;

        public PictureViewHolder(View view) {
            super(view);
            image = view.findViewById ( R.id.iv_room_picture );
        }
    }

    public interface OnPictureClickListener {
        void onPictureClick(Uri picture);
    }

    public RoomPictureAdapter(Context context) {
        this.pictures = new ArrayList<>();
        this.context = context;
    }

    public void setPictures(List<Uri> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored; otherwise each photo's URL string is parsed to a Uri and appended,
     * followed by a full refresh.
     */
    public void addPictures(List<Photo> photos){
        if (photos != null) {
            for (int i = 0; i<photos.size(); i++) {
                this.pictures.add(Uri.parse(photos.get ( i ).getUrl ()));
            }

            notifyDataSetChanged();
        }
    }

    public void setOnPictureClickListener(OnPictureClickListener pictureClickListener) {
        this.listener = pictureClickListener;
    }

    public PictureViewHolder createPictureViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_room_picture, parent, false);
        return new PictureViewHolder(view);
    }

    /**
     * The click handler captures the position at bind time and calls the listener directly, so a
     * listener has to be set before any picture is tapped.
     */
    public void bindPicture(PictureViewHolder viewHolder, final int position) {
        Glide.with(context)
                .load(pictures.get(position))
                .into( viewHolder.image);

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPictureClick(pictures.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }
}
