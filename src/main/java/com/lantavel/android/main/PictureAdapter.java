/*
 * Pages through one listing's photos in a ViewPager, one inflated page per photo, loading each URL
 * with Glide. setListing must be called before the pager asks for pages: it takes the listing's
 * image list, sorts it by Photo's natural order and refreshes the pager. Each page hides its
 * spinner once Glide finishes, whether the load succeeded or failed. Tapping a picture records the
 * page index on the listing and reports to the listing listener, the picture listener, or both,
 * whichever are set.
 */
package com.lantavel.android.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantavel.android.R;
import com.lantavel.android.model.Listing;
import com.lantavel.android.model.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureAdapter extends PagerAdapter {

    private List<Photo> pictures = new ArrayList<>();

    private PictureClickListener pictureListener;
    private ListingAdapter.OnListingClickListener itemClickListener;
    private Context context;
    private LayoutInflater inflater;
    private ImageView.ScaleType scaleType;
    /**
     * Listing whose photos are shown; picture taps write the tapped page index back into it.
     */
    private Listing listing;

    public PictureAdapter(Context context, ImageView.ScaleType scaleType) {
        this.context = context;
        this.scaleType = scaleType;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPictureListener(PictureClickListener pictureListener) {
        this.pictureListener = pictureListener;
    }

    public void setItemClickListener(ListingAdapter.OnListingClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setListing(Listing listing) {
        this.listing = listing;
        loadPictures();
        notifyDataSetChanged();
    }

    /**
     * Sorting uses Photo's compareTo, so the page order follows that ordering rather than the
     * order the listing stores.
     */
    private void loadPictures() {
        pictures = listing.getImages();
        Collections.sort(pictures);
    }

    @Override
    public int getCount() {
        // A null image list counts as zero pages.
        return pictures != null ? pictures.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.pager_picture_item, container, false);

        ImageView pictureView = view.findViewById(R.id.iv_pager_picture);
        pictureView.setScaleType(scaleType);

        final ProgressBar progressBar = view.findViewById(R.id.pb_pager_picture);

        // Both callbacks return false so Glide still delivers the result to the ImageView as
        // usual; they only hide the page's spinner.
        Glide.with(context).load(pictures.get(position).getUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(pictureView);

        // The adapter must add the page to the container itself; the pager does not do it.
        container.addView(view);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners may fire. Each records the tapped page on the listing through
                // setPictureIndex before calling back.
                if (itemClickListener != null) {
                    listing.setPictureIndex(position);
                    itemClickListener.onListingClicked(listing);
                }
                if (pictureListener != null) {
                    listing.setPictureIndex(position);
                    pictureListener.onPictureClicked(pictures.get(position).getUrl());
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on the page layout's root being a RelativeLayout; any other root type
        // would throw ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

    public interface PictureClickListener {
        void onPictureClicked(String url);
    }
}
