package com.lantavel.android.potentialroommates;

import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lantavel.android.BaseActivity;
import com.lantavel.android.R;
import com.lantavel.android.model.User;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.model.holder.UserHolder;
import com.lantavel.android.potentialroommate.PotentialRoommateActivity;
import com.lantavel.android.util.AppHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the current user's potential roommates and reloads whenever a removal event arrives.
 */
public class PotentialRoommatesActivity extends BaseActivity
                                        implements View.OnClickListener,
                                                   RoommatesAdapter.OnRoommateClickListener,
                                                   RoommatesContract.RoommatesView {

    /*****
     * Data members
     *****/
    // Views
    private RecyclerView    roommatesRecycler;
    private LinearLayout    emptyHolder;
    private MaterialButton  findRoommatesButton;

    // Helper data members
    private RoommatesPresenter  presenter;
    private AppHelper           navigator;
    private RoommatesAdapter    adapter;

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
        setContentView(R.layout.activity_potential_roommates);
        // Registration spans onCreate to onDestroy, so a removal on the detail screen reaches this
        // list while it sits in the back stack.
        EventBus.getDefault().register(this);

        // Views
        navigator            = new AppHelper();
        roommatesRecycler    = findViewById(R.id.rv_potential_roommates);
        emptyHolder          = findViewById(R.id.ll_potential_roommates_empty_holder);
        findRoommatesButton  = findViewById(R.id.btn_potential_roommates_find_roommates);
        findRoommatesButton.setOnClickListener(this);

        // Setup adapter
        adapter = new RoommatesAdapter();
        adapter.setListener(this);
        roommatesRecycler.setLayoutManager(new LinearLayoutManager(this));
        roommatesRecycler.setAdapter(adapter);

        presenter = new RoommatesPresenter(this);
        presenter.loadRoommates();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Invoked when loading has finished; hides the progress bar
     */
    @Override
    public void hideProgress() {
        // Called from onResponse only, for any response code.
        findViewById(R.id.pb_potential_roommates).setVisibility(View.GONE);
    }

    /**
     * Invoked when there's no more data to show
     */
    @Override
    public void showEmptyView() {
        // Called when the loaded list is empty, to show the empty holder and its find-roommates
        // button.
        emptyHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Invoked when the Empty Holder should be removed
     */
    @Override
    public void hideEmptyView() {
        emptyHolder.setVisibility(View.GONE);
    }

    /**
     * @param roommates     List of potential roommates to show
     */
    @Override
    public void showRoommates(List<User> roommates) {
        this.adapter.setRoommates(roommates);
    }

    /*****
     * OnRoommateClickListener methods
     *****/
    /**
     * Callback when a roommate is clicked
     *
     * @param user Roommate reference
     */
    @Override
    public void onRoommateClick(User user) {
        // Roommates opened from this list can always be removed.
        navigator.startActivityWithExtras(
                this,
                PotentialRoommateActivity.class,
                "canRemovePotentialRoommate", true,
                "user", user
        );
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPotentialRoommateRemoved(UserHolder holder) {
        presenter.loadRoommates();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_potential_roommates_find_roommates) {
            // MainActivity decides which fragment to show from this string extra.
            navigator.startActivityWithExtra(
                    this,
                    MainActivity.class,
                    "whichFragmentToLaunch", "FindRoommateFragment"
            );
        }
    }
}
