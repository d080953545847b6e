package com.lantavel.android.potentialroommate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantavel.android.BaseActivity;
import com.lantavel.android.R;
import com.lantavel.android.model.User;
import com.lantavel.android.ui.LoadingDialog;
import com.lantavel.android.ui.StyledToast;
import com.lantavel.android.util.AnalyticsHelper;
import com.lantavel.android.util.AppHelper;

/**
 * Screen for one potential roommate. It is opened with the extras "user" and
 * "canRemovePotentialRoommate", hands removal and contact to the presenter, and gets the results
 * back through PotentialRoommateView.Callback.
 */
public class PotentialRoommateActivity extends BaseActivity
                                       implements View.OnClickListener,
                                                  PotentialRoommateView.Callback {

    /*****
     * Data members
     *****/
    // Collaborators
    private AppHelper navigator;

    // Views
    private ImageView   photoView;
    private TextView    locationView;
    private TextView    budgetView;
    private TextView    descriptionView;
    private View        contactView;
    private LoadingDialog progressIndicator;

    // Helpers
    private PotentialRoommatePresenter presenter;

    /*****
     * Callbacks
     *****/
    /*
     * Called when the activity is starting.
     *
     * @param savedInstanceState Bundle     Saved state from 'onSaveInstanceState' (null if none)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_potential_roommate);

        navigator       = new AppHelper();
        photoView       = findViewById(R.id.iv_potential_roommate_image);
        locationView    = findViewById(R.id.tv_potential_roommate_location);
        budgetView      = findViewById(R.id.tv_potential_roommate_budget);
        descriptionView = findViewById(R.id.tv_potential_roommate_description);
        contactView     = findViewById(R.id.view_potential_roommate_contact_view);

        // The contact button sits inside the included sticky-button layout, so it is looked up
        // under contactView. onClick matches on its id, btn_sticky_button.
        Button contactButton = contactView.findViewById(R.id.btn_sticky_button);
        contactButton.setText(R.string.contact);
        contactButton.setOnClickListener(this);

        // The presenter must exist before readIntentExtras, which stores the roommate and flag in
        // it, and before onPrepareOptionsMenu reads getCanRemove.
        presenter         = new PotentialRoommatePresenter(this);
        progressIndicator = new LoadingDialog(this);

        // This runs last so every view it binds has already been found.
        readIntentExtras();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The remove item shows only when the opener passed canRemovePotentialRoommate as true. A
        // missing extra reads as false.
        MenuItem removeItem = menu.findItem(R.id.menu_potential_roommmate_remove);
        removeItem.setVisible(presenter.getCanRemove());
        return true;
    }

    /**
     * Inflates the options menu of this screen.
     *
     * @param menu The options menu in which you place your items.
     * @return true so the menu is displayed
     * @see #onPrepareOptionsMenu
     * @see #onOptionsItemSelected
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_potential_roommate, menu);
        return true;
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_potential_roommmate_remove) {
            // Removal needs confirmation. "Yes" starts the network call and the outcome arrives in
            // onRemoveResult. "No" only dismisses the dialog.
            navigator.showTwoButtonDialog(
                    this,
                    getString(R.string.do_you_want_to_remove_roommate),
                    getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.removeRoommate();
                        }
                    },

                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_sticky_button) {
            presenter.contactRoommate();
        }
    }

    /**
     * @param success Success of the operation
     */
    @Override
    public void onRemoveResult(boolean success) {
        if(success) {
            // The presenter has already posted the removal event, so the list screen reloads
            // before this screen finishes.
            new StyledToast(this, getString(R.string.potential_roommate_removed), Toast.LENGTH_SHORT);
            AnalyticsHelper.trackOnPotentialRoommateRemoved(this, presenter.getRoommate());
            finish();
        } else {
            new StyledToast(this, getString(R.string.something_went_wrong_), Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param isLoading     Whether to show or hide the loading indicator
     */
    @Override
    public void setLoading(boolean isLoading) {
        if(isLoading) {
            progressIndicator.show();
        } else {
            progressIndicator.hide();
        }
    }

    /**
     * @param url  Link to open through the app helper
     */
    @Override
    public void openLink(String url) {
        // contactRoommate passes its chat URL here.
        navigator.openUrl(this, url);
    }

    /*****
     * Helpers
     *****/
    private void readIntentExtras() {
        Bundle extras = this.getIntent().getExtras();
        // With no extras the views keep their layout defaults and the presenter holds no roommate.
        if(extras != null) {
            // Must be non-null, because bindRoommate dereferences it.
            User user = extras.getParcelable("user");
            presenter.setRoommate(user);

            // getBoolean returns false when the key is absent.
            boolean canRemove = extras.getBoolean("canRemovePotentialRoommate");
            presenter.setCanRemove(canRemove);

            // Must follow setCanRemove, since bindRoommate reads the flag to decide whether
            // contactView is shown.
            bindRoommate(user);
        }
    }

    private void bindRoommate(User user) {
        // When removal is not allowed, contactView keeps the visibility set in the layout.
        if(presenter.getCanRemove()) {
            contactView.setVisibility(View.VISIBLE);
        }
        // Without a profile image, Glide is not called and photoView keeps its layout content.
        if(user.getProfileImage() != null) {
            Glide.with(this)
                 .load(user.getProfileImage().getUrl())
                 .into(photoView);
        }
        locationView.setText(user.getPreferredLocation());
        // The budget shows as the number's default string form, with no currency or grouping.
        budgetView.setText(String.valueOf(user.getBudget()));
        descriptionView.setText(user.getDescription());
    }
}
