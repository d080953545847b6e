/*
 * Feeds a RecyclerView with listing rows, each holding a swipeable photo pager, plus one trailing
 * footer row whose progress bar signals that more listings are loading. The items list mixes
 * Listing objects with a single LoadingFooter marker, kept at the end whenever the list is
 * non-empty, and getItemViewType chooses the row layout by checking each entry's type. setListings
 * replaces the content, appendListings swaps the footer for new listings and re-adds it, and
 * setLoading rebinds only the footer through a Boolean payload. Row taps and picture taps both
 * report the listing, with its current photo index, to one OnListingClickListener.
 */
package com.lantavel.android.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantavel.android.R;
import com.lantavel.android.model.Listing;
import com.lantavel.android.model.Photo;
import com.lantavel.android.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; any entry that is not a Listing uses
     * TYPE_LOADING.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOADING = 2;

    /**
     * Listings in display order followed by at most one LoadingFooter; indexes here are the
     * adapter positions.
     */
    private List<Object> items = new ArrayList<>();
    private OnListingClickListener itemClickListener;
    private AppHelper formatter;
    private Context context;

    private LoadingFooter loadingFooter;
    /**
     * Last loading state, reapplied whenever the footer row is bound in full.
     */
    private boolean loading = true;

    public ListingAdapter(Context context) {
        this.context = context;
        loadingFooter = new LoadingFooter();
        formatter = new AppHelper();
    }

    public void setItemClickListener(OnListingClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * No footer is added for an empty list, so an empty result shows no rows at all.
     */
    public void setListings(List<Listing> listings) {
        items.clear();
        items.addAll(listings);
        if (!listings.isEmpty()) {
            items.add(new LoadingFooter());
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first entry with the same objectId. The new object takes over the old one's
     * picture list before the row is rebound, so the pager keeps the photos already shown even if
     * the incoming listing carries none. Nothing changes if no id matches.
     */
    public void updateListing(Listing listing) {
        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i) instanceof Listing &&
                    ((Listing) items.get(i)).getObjectId().equals(listing.getObjectId())) {
                List<Photo> pictures = ((Listing) items.get(i)).getImages();
                items.set(i, listing);
                listing.setImages(pictures);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Removes only the first entry with a matching objectId; the footer stays, so removing the
     * last listing leaves a lone footer row.
     */
    public void removeListing(String objectId) {
        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i) instanceof Listing && ((Listing) items.get(i)).getObjectId().equals(objectId)) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Expects the last entry to be the footer added by setListings, since the last element is
     * dropped unconditionally; with an empty items list the remove call throws. An empty page
     * leaves everything, footer included, untouched. Example: 10 listings plus footer and 5 new
     * ones give 15 listings plus a fresh footer.
     */
    public void appendListings(List<Listing> listings) {
        if (!listings.isEmpty()) {
            items.remove(items.size() - 1);
            items.addAll(listings);
            items.add(new LoadingFooter());
            notifyDataSetChanged();
        }
    }

    /**
     * Targets the last position with the Boolean as payload, so onBindViewHolder only toggles the
     * footer's spinner instead of rebinding the row.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyItemChanged(items.size() - 1, loading);
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Listing) {
            return TYPE_ITEM;
        } else {
            return TYPE_LOADING;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only the two codes produced by getItemViewType reach here.
        switch (viewType) {
            case TYPE_ITEM:
                View view = inflater.inflate(R.layout.item_flat, parent, false);
                holder = new ListingViewHolder(view);
                break;
            case TYPE_LOADING:
                view = inflater.inflate(R.layout.item_loading, parent, false);
                holder = new LoadingViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A Boolean payload only toggles the loading footer's progress bar
        if (!payloads.isEmpty()) {
            // A Boolean payload is only sent by setLoading to the footer position, which is why
            // the holder can be cast to LoadingViewHolder.
            if (payloads.get(0) instanceof Boolean) {
                ((LoadingViewHolder) holder).setLoadingVisible((boolean) payloads.get(0));
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                final Listing listing = (Listing) items.get(position);
                final ListingViewHolder vh = (ListingViewHolder) holder;
                vh.titleView.setText(String.valueOf(listing.getTitle()));
                vh.priceView.setText(String.valueOf(listing.getPrice()));
                vh.dateView.setText(formatter.formatRelativeDate("dd - MMMM", listing.getAvailability(), false));

                // A new PictureAdapter is made on every bind because a recycled row may show a
                // different listing; it sorts that listing's photos and reports picture taps to
                // the same click listener.
                PictureAdapter pictureAdapter = new PictureAdapter(this.context, ImageView.ScaleType.CENTER_CROP);
                pictureAdapter.setItemClickListener(itemClickListener);
                pictureAdapter.setListing(listing);
                vh.pager.setAdapter(pictureAdapter);
                vh.indicator.setViewPager(vh.pager);

                // The listener is called without a null check, so setItemClickListener must run
                // before a row can be tapped. The pager's current page is stored on the listing
                // first so the receiver knows which photo was visible.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listing.setPictureIndex(vh.pager.getCurrentItem());
                        itemClickListener.onListingClicked(listing);
                    }
                });
                break;
            case TYPE_LOADING:
                ((LoadingViewHolder) holder).setLoadingVisible(loading);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnListingClickListener {
        void onListingClicked(Listing listing);
    }

    class ListingViewHolder extends RecyclerView.ViewHolder {

        private ViewPager pager;
        private CircleIndicator indicator;
        private TextView titleView;
        private TextView priceView;
        private TextView dateView;

        ListingViewHolder(View itemView) {
            super(itemView);
            pager = itemView.findViewById(R.id.vp_item_picture);
            // Keeps up to three pages on each side of the current photo alive, so swiping back to
            // them does not inflate and load them again.
            pager.setOffscreenPageLimit(3);
            indicator = itemView.findViewById(R.id.sdi_item_flat);
            titleView = itemView.findViewById(R.id.item_tv_title);
            priceView = itemView.findViewById(R.id.item_tv_price);
            dateView = itemView.findViewById(R.id.item_tv_availability_date);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_item_loading_progress_bar);
        }

        /**
         * GONE rather than INVISIBLE, so a hidden spinner takes no space in the footer.
         */
        public void setLoadingVisible(boolean isVisible) {
            if (isVisible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marker placed at the end of items; it carries no data and only selects the loading row type.
     */
    private class LoadingFooter {
    }
}
