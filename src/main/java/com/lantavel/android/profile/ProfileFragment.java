package com.lantavel.android.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.lantavel.android.BaseFragment;
import com.lantavel.android.R;
import com.lantavel.android.editprofile.EditProfileActivity;
import com.lantavel.android.model.User;
import com.lantavel.android.main.SearchCriteria;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.potentialroommates.PotentialRoommatesActivity;
import com.lantavel.android.submitenquiry.SubmitEnquiryActivity;
import com.lantavel.android.ui.LoadingDialog;
import com.lantavel.android.ui.StyledToast;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.ListingLabels;
import com.lantavel.android.util.UiHelper;

/**
 * The signed-in user's profile tab: the stored user, posts left today, and the entries to edit the
 * profile, see potential roommates, submit an enquiry, set the commute place, toggle the roommate
 * profile, choose the language, send feedback and log out.
 */
public class ProfileFragment extends BaseFragment implements ProfileContract.ProfileView, View.OnClickListener {
    private static final String ARG_CRITERIA = "criteria";

    private ProfileContract.ProfilePresenter presenter;
    private AppHelper navigator;
    private LoadingDialog loadingDialog;

    private TextView phoneText;
    private TextView postLimitText;
    private TextView commutePlaceText;
    private TextView languageText;
    private Switch roommateSwitch;

    public static ProfileFragment newInstance(SearchCriteria criteria) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CRITERIA, criteria);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigator = new AppHelper();
        loadingDialog = new LoadingDialog(getContext());
        SearchCriteria criteria = getArguments().getParcelable(ARG_CRITERIA);
        presenter = new ProfilePresenter(this, criteria);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        phoneText = view.findViewById(R.id.tv_profile_phone_number);
        postLimitText = view.findViewById(R.id.tv_profile_post_limit);
        commutePlaceText = view.findViewById(R.id.tv_profile_commute_place);
        languageText = view.findViewById(R.id.tv_profile_language);
        roommateSwitch = view.findViewById(R.id.sw_profile_roommate);
        // A click listener on the switch, so only the user's toggles reach the presenter.
        int[] clickable = {R.id.tv_profile_edit_profile, R.id.tv_profile_potential_roommates,
                R.id.tv_profile_submit_enquiry, R.id.tv_profile_commute_place, R.id.sw_profile_roommate,
                R.id.tv_profile_language, R.id.tv_profile_feedback, R.id.tv_profile_logout};
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
        showUser(presenter.getUser());
        showLanguage(UiHelper.getSavedLanguage());
        presenter.refreshProfile();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_profile_edit_profile:
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                break;
            case R.id.tv_profile_potential_roommates:
                startActivity(new Intent(getActivity(), PotentialRoommatesActivity.class));
                break;
            case R.id.tv_profile_submit_enquiry:
                startActivity(new Intent(getActivity(), SubmitEnquiryActivity.class));
                break;
            case R.id.tv_profile_commute_place:
                // The place comes back to onActivityResult with request code 2.
                navigator.startPlaceAutocompleteFromFragment(this, AutocompleteActivityMode.FULLSCREEN);
                break;
            case R.id.sw_profile_roommate:
                presenter.onRoommateToggled(roommateSwitch.isChecked());
                break;
            case R.id.tv_profile_language:
                showLanguageDialog();
                break;
            case R.id.tv_profile_feedback:
                navigator.showContactDialog(getActivity(), getString(R.string.profile_send_feedback),
                        getString(R.string.profile_your_feedback), false, new AppHelper.ContactCallback() {
                            @Override
                            public void onSubmit(String contactInfo, String content) {
                                presenter.submitFeedback(content);
                            }
                        });
                break;
            case R.id.tv_profile_logout:
                presenter.logout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            presenter.onPlaceSelected(Autocomplete.getPlaceFromIntent(data));
        }
    }

    /**
     * Languages are keyed 1 English, 2 French, 3 Cantonese.
     */
    private void showLanguageDialog() {
        String[] languages = {ListingLabels.getLanguageLabel(1), ListingLabels.getLanguageLabel(2),
                ListingLabels.getLanguageLabel(3)};
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.profile_language)
                .setItems(languages, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.selectLanguage(which + 1);
                    }
                }).create().show();
    }

    private void showLanguage(int language) {
        languageText.setText(getString(R.string.profile_language_, ListingLabels.getLanguageLabel(language)));
    }

    @Override
    public void showPostLimit(int remaining) {
        postLimitText.setText(getString(R.string.profile_posts_left_today, remaining));
    }

    @Override
    public void showProgress() {
        loadingDialog.show();
    }

    @Override
    public void onSaveFinished(boolean success) {
        loadingDialog.hide();
        new StyledToast(getContext(), success ? R.string.profile_saved : R.string.something_went_wrong, Toast.LENGTH_SHORT);
    }

    @Override
    public void showUser(User user) {
        phoneText.setText(user.getPhoneNumber());
        commutePlaceText.setText(user.getCommutePlaceName());
        roommateSwitch.setChecked(Boolean.TRUE.equals(user.getRoommateProfile()));
    }

    /**
     * The language is already saved; it applies once the app restarts.
     */
    @Override
    public void showRestartDialog(int language) {
        showLanguage(language);
        navigator.showTwoButtonDialog(getContext(), getString(R.string.profile_restart_to_apply_language),
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateToMain();
                    }
                }, getString(R.string.cancel), null);
    }

    /**
     * The toggle was dropped, so the switch goes back to the stored state before the offer.
     */
    @Override
    public void showEditProfileDialog() {
        showUser(presenter.getUser());
        navigator.showTwoButtonDialog(getContext(), getString(R.string.profile_complete_profile_for_roommates),
                getString(R.string.profile_edit_profile), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(), EditProfileActivity.class));
                    }
                }, getString(R.string.cancel), null);
    }

    @Override
    public void showFeedbackResult(boolean success) {
        new StyledToast(getContext(), success ? R.string.profile_feedback_sent : R.string.something_went_wrong, Toast.LENGTH_SHORT);
    }

    @Override
    public void navigateToMain() {
        navigator.startActivityClearTask(getActivity(), MainActivity.class);
    }
}
