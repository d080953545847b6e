/*
 * Runs the find-a-roommate tab. On creation it shows an info dialog and builds a
 * RoommatePresenter, a RoommateAdapter wired to that presenter, and a card stack layout that
 * reports swipes back here. onCreateView hides the card stack and its no-more layout and shows a
 * JavaScript-enabled WebView with a group page instead. A progress bar covers page loads and is
 * cleared when a page finishes or errors, and the options-menu refresh reloads the page. Card
 * swipes drive paging through the presenter and analytics tracking; a right swipe also saves the
 * user and offers a WhatsApp contact.
 */
package com.lantavel.android.roommate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantavel.android.BaseFragment;
import com.lantavel.android.R;
import com.lantavel.android.model.User;
import com.lantavel.android.potentialroommate.PotentialRoommateActivity;
import com.lantavel.android.potentialroommates.RoommatesAdapter.OnRoommateClickListener;
import com.lantavel.android.util.AnalyticsHelper;
import com.lantavel.android.util.AppHelper;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;

import java.util.List;

public class RoommateFragment extends BaseFragment implements View.OnClickListener, RoommateContract.RoommateView, OnRoommateClickListener, CardStackListener {
    private CardStackView cardStackView;
    private FloatingActionButton notInterestedButton;
    private FloatingActionButton interestedButton;
    private MaterialButton facebookButton;
    private CardStackLayoutManager layoutManager;
    private RoommateAdapter adapter;
    private RoommatePresenter presenter;
    private LinearLayout noMoreRoommatesLayout;
    private TextView noMoreRoommatesText;
    private AppHelper navigator;
    private SwipeAnimationSetting.Builder swipeSettings;
    private ProgressBar loadingBar;
    private ProgressBar webLoadingBar;
    private WebView webView;

    public static RoommateFragment newInstance() {
        return new RoommateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called for
        // this fragment.
        setHasOptionsMenu(true);
        navigator = new AppHelper();
        presenter = new RoommatePresenter(this);
        // The adapter gets the presenter so it can request another page itself when a page holds
        // only users it has already seen.
        adapter = new RoommateAdapter(getContext(), presenter);
        adapter.setListener(this);
        // Passing this registers the fragment as the CardStackListener, so swipe events arrive at
        // onCardSwiped.
        layoutManager = new CardStackLayoutManager(getContext(), this);
        swipeSettings = new SwipeAnimationSetting.Builder();
        // Shown on every onCreate, so it appears again whenever the fragment is re-created.
        showSwipeInfoDialog();
    }

    private void showSwipeInfoDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.roommate_swipe)
                .setMessage(R.string.roommate_swipe_feature_will_be_available_soon)
                .setPositiveButton(R.string.ok2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Nothing is inflated here; both items must already be in the menu, or findItem returns
        // null and the call throws.
        menu.findItem(R.id.menu_main_add).setVisible(false);
        menu.findItem(R.id.menu_main_refresh).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_main_refresh:
                // The bar shown here is hidden again by the WebViewClient's onPageFinished or
                // onReceivedError.
                webView.reload();
                webLoadingBar.setVisibility(View.VISIBLE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_find_roommate, container, false);
        webView = view.findViewById(R.id.wv_find_roommate);
        // Enable Javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webLoadingBar = view.findViewById(R.id.pb_find_roommate_webview_loading);
        cardStackView = view.findViewById(R.id.find_roommate_card_stack_view);
        // Cards stack from the top, with five drawn at a time.
        layoutManager.setStackFrom(StackFrom.Top);
        layoutManager.setVisibleCount(5);
        cardStackView.setLayoutManager(layoutManager);
        cardStackView.setAdapter(adapter);

        noMoreRoommatesLayout = view.findViewById(R.id.ll_no_more_roommates_holder);
        facebookButton = view.findViewById(R.id.btn_find_roommate_facebook);
        facebookButton.setOnClickListener(this);

        noMoreRoommatesText = view.findViewById(R.id.tv_find_roommate_no_more_roommmates);

        loadingBar = view.findViewById(R.id.pb_find_roommate);
        notInterestedButton = view.findViewById(R.id.fab_find_roommate_not_interested);
        notInterestedButton.setOnClickListener(this);
        interestedButton = view.findViewById(R.id.fab_find_roommate_interested);
        interestedButton.setOnClickListener(this);

        // Only the web view is visible at start; the card stack and the no-more layout begin
        // hidden.
        cardStackView.setVisibility(View.GONE);
        noMoreRoommatesLayout.setVisibility(View.GONE);

        webView.setVisibility(View.VISIBLE);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webLoadingBar.setVisibility(View.VISIBLE);

        // Setting any WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webLoadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback can also fire for a failed sub-resource, so the bar may be hidden
                // before the page is done.
                webLoadingBar.setVisibility(View.GONE);
            }
        });

        // Load the URL
        webView.loadUrl("https://www.facebook.com/groups/667138480394908");

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCardAppeared(View view, int position) {

    }

    @Override
    public void onCardSwiped(Direction direction) {
        // getItem subtracts one from the top position, so a top of 3 gives items[2], the card just
        // before the current top.
        User user = adapter.getItem(layoutManager.getTopPosition());
        Log.d("FindRoommateFragment", "onCardSwiped: " + layoutManager.getTopPosition());
        Log.d("FindRoommateFragment", "onCardSwiped: " + adapter.getItemCount());
        // Paginating
        if (layoutManager.getTopPosition() == adapter.getItemCount() - 4) {
            // With 10 cards loaded, this fires when the top reaches 6, four cards before the end;
            // the branch below, a top equal to 10, means the stack is used up. Both tests are
            // exact matches.
            presenter.loadRoommates();
        } else if (layoutManager.getTopPosition() == adapter.getItemCount()) {
            showNoMoreRoommates();
        }
        // Send to appropriate API endpoint
        if (direction.equals(Direction.Right)) {
            // Only a right swipe saves the user and offers contact; a left swipe is only tracked,
            // and any other direction does neither.
            AnalyticsHelper.trackOnPotentialRoommateSwipedRight(getActivity(), user);
            presenter.addPotentialRoommate(user);
            // The dialog offers contact or continue; continue only dismisses it, and the save in
            // addPotentialRoommate has already been sent either way.
            navigator.showTwoButtonDialog(getContext(), getString(R.string.potential_roommmate_found),
                    getString(R.string.contact),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Builds a WhatsApp link that reaches openUrl through openLink.
                            presenter.openWhatsApp(user);
                        }
                    }, getString(R.string.continue_), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else if (direction.equals(Direction.Left)) {
            AnalyticsHelper.trackOnPotentialRoommateSwipedLeft(getActivity(), user);
        }
    }

    @Override
    public void onCardDisappeared(View view, int position) {

    }

    @Override
    public void onCardDragging(Direction direction, float ratio) {

    }

    @Override
    public void onCardRewound() {

    }

    @Override
    public void onCardCanceled() {

    }

    @Override
    public void showRoommates(List<User> users) {
        adapter.addItems(users);
    }

    @Override
    public void openLink(String url) {
        // openWhatsApp is the only caller shown.
        navigator.openUrl(getActivity(), url);
    }

    @Override
    public void hideLoading() {
        // Called by the presenter on every response and failure, including later pages.
        loadingBar.setVisibility(View.GONE);
    }

    public void showNoMoreRoommates() {
        // Swaps the card stack for the no-more layout.
        cardStackView.setVisibility(View.GONE);
        noMoreRoommatesLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRoommateClick(User user) {
        // Opens the profile screen with removal turned off, passing the user under the key "user".
        navigator.startActivityWithExtras(getActivity(), PotentialRoommateActivity.class,
                "canRemovePotentialRoommate", false, "user", user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_find_roommate_interested:
                // The shared builder keeps its last direction, so each button sets its own
                // direction before building a new setting for the next swipe.
                swipeSettings.setDirection(Direction.Right);
                layoutManager.setSwipeAnimationSetting(swipeSettings.build());
                cardStackView.swipe();
                break;
            case R.id.fab_find_roommate_not_interested:
                swipeSettings.setDirection(Direction.Left);
                layoutManager.setSwipeAnimationSetting(swipeSettings.build());
                cardStackView.swipe();
                break;
            case R.id.btn_find_roommate_facebook:
                // Loads a different group page into the same WebView, replacing the one loaded in
                // onCreateView.
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl("https://www.facebook.com/groups/645307575913333");
                break;
        }
    }
}
