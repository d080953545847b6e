/*
 * Supplies the roommate profile cards, one per user, to a RecyclerView-based card stack. Pages of
 * users come in through addItems, which drops any user already seen, appends the rest, and asks
 * the presenter for another page when nothing new is left. Each card binds its profile photo
 * through Glide, with a progress bar, plus location, budget and description. A tap hands the
 * card's user to the listener set by setListener.
 */
package com.lantavel.android.roommate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantavel.android.R;
import com.lantavel.android.model.Photo;
import com.lantavel.android.model.User;
import com.lantavel.android.potentialroommates.RoommatesAdapter.OnRoommateClickListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RoommateAdapter extends RecyclerView.Adapter<RoommateAdapter.RoommateViewHolder> implements Comparator<User> {
    private Context context;
    /**
     * Every user ever appended; incoming pages are filtered against it by User.equals, so a user
     * already held is not appended again by a later page.
     */
    private ArrayList<User> seenItems = new ArrayList();
    private ArrayList<User> items = new ArrayList();
    private OnRoommateClickListener listener;
    /**
     * Used only to request the next page when a page brings no new users.
     */
    private RoommatePresenter presenter;

    public RoommateAdapter(Context context, RoommatePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setListener(OnRoommateClickListener listener) {
        this.listener = listener;
    }

    public void addItems(List<User> users) {
        int posStart = items.size();
        // Edits the caller's list in place. Example: with 10 cards held and a page of 5, of which
        // 2 were seen, 3 users remain and are appended at positions 10 to 12.
        users.removeAll(seenItems);
        items.addAll(users);
        seenItems.addAll(users);
        // Nothing new in this page, so ask for the next one
        if (users.size() == 0) {
            // This can chain: each call fetches the following page, so pages made only of seen
            // users are skipped until one brings someone new or comes back empty, which the
            // presenter does not pass on.
            presenter.loadRoommates();
        } else {
            // posStart was read before addAll, so it is the index of the first new card; the
            // example above gives notifyItemRangeInserted(10, 3).
            notifyItemRangeInserted(posStart, users.size());
        }
    }

    public User getItem(int index) {
        // The index is one-based: getItem(3) returns items[2], so callers must pass at least 1 and
        // at most getItemCount().
        return items.get(index - 1);
    }

    @NonNull
    @Override
    public RoommateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_roommate, parent, false);
        return new RoommateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RoommateViewHolder holder, int position) {


        // Unlike getItem, the adapter position indexes items directly.
        final User user = items.get(position);

        Photo photo = user.getProfileImage();

        // Without a profile photo no image request is made: an earlier request of a recycled card is
        // cleared with its image, and the loading bar is left as it is.
        if (photo != null) {
            // Shown anew on each bind with a photo, since a recycled card may have hidden it; both
            // listener callbacks below hide it again.
            holder.loadingBar.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(photo.getUrl())
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.loadingBar.setVisibility(View.GONE);
                            // Returning false lets Glide still put the image into imageView; true
                            // would leave the target untouched.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            holder.loadingBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.imageView);
        } else {
            Glide.with(context).clear(holder.imageView);
        }
        holder.locationView.setText(user.getPreferredLocation());
        // The budget is shown in its plain String.valueOf form, with no formatting.
        holder.budgetView.setText(String.valueOf(user.getBudget()));
        holder.descriptionView.setText(user.getDescription());
        // A fresh listener per bind captures this position's user, so a recycled card reports the
        // user it now shows; with no listener set, a tap does nothing.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onRoommateClick(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int compare(User user1, User user2) {
        return compareItems(user1, user2);
    }

    public int compareItems(User user1, User user2) {
        return 0;
    }

    public static class RoommateViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ProgressBar loadingBar;
        private TextView locationView;
        private TextView budgetView;
        private TextView descriptionView;

        /**
         * Views are looked up once per holder rather than on every bind.
         */
        public RoommateViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item_find_roommate_image);
            loadingBar = itemView.findViewById(R.id.pb_find_roommate_loading_image);
            locationView = itemView.findViewById(R.id.tv_item_find_roommate_location);
            budgetView = itemView.findViewById(R.id.tv_item_find_roommate_budget);
            descriptionView = itemView.findViewById(R.id.tv_item_find_roommate_description);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getLocationView() {
            return locationView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public View getItemView() {
            return itemView;
        }
    }

}
