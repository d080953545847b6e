/*
 * Hosts the profile editing screen and passes each user action to EditProfilePresenter, which
 * answers through the EditProfileView methods. onCreate finds the views, builds the image picker,
 * then asks the presenter to load the stored profile, which bindProfile copies into the image and
 * text fields. Tapping the image area opens the picker, and the chosen image goes to the presenter
 * and back through showProfileImage. Tapping the update button copies the three text fields into
 * the presenter and submits, after which the presenter reports validation errors, loading state
 * and the final result.
 */
package com.lantavel.android.editprofile;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.lantavel.android.BaseActivity;
import com.lantavel.android.R;
import com.lantavel.android.model.User;
import com.lantavel.android.util.AnalyticsHelper;
import com.lantavel.android.ui.LoadingDialog;
import com.lantavel.android.ui.StyledToast;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, BSImagePicker.OnSingleImageSelectedListener, EditProfileContract.EditProfileView {

    private EditProfilePresenter presenter;
    private ImageView profileImage;
    private TextInputEditText locationInput;
    private TextInputEditText budgetInput;
    private TextInputEditText descriptionInput;
    private Button updateButton;
    private LoadingDialog loadingIndicator;
    private FrameLayout imageHolder;
    private BSImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        presenter = new EditProfilePresenter(this);
        loadingIndicator = new LoadingDialog(this);
        // The camera tile is hidden, so only existing images can be picked; the string is the file
        // provider authority handed to the picker.
        imagePicker = new BSImagePicker.Builder("com.lantavel.android.fileprovider")
                .hideCameraTile()
                .setOverSelectTextColor(R.color.error_text)
                .disableOverSelectionMessage()
                .build();
        imageHolder = findViewById(R.id.fl_edit_profile_image_holder);
        imageHolder.setOnClickListener(this);
        profileImage = findViewById(R.id.iv_edit_profile_image);
        locationInput = findViewById(R.id.tiet_edit_profile_location);
        budgetInput = findViewById(R.id.tiet_edit_profile_budget);
        descriptionInput = findViewById(R.id.tiet_edit_profile_description);
        // The update button sits inside an included layout, so it is looked up within that view;
        // its id btn_sticky_button is what onClick matches.
        updateButton = findViewById(R.id.view_edit_profile_update_view).findViewById(R.id.btn_sticky_button);
        updateButton.setText(R.string.update_profile);
        updateButton.setOnClickListener(this);
        // Runs last because showProfile writes into the views found above, which must already be
        // assigned.
        presenter.loadProfile();
    }

    @Override
    public void showProfileImage(Uri imageUri) {
        Glide.with(this)
                .load(imageUri)
                .into(profileImage);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            loadingIndicator.show();
        } else {
            loadingIndicator.hide();
        }
    }

    @Override
    public void showProfile(User profile) {
        bindProfile(profile);
    }

    @Override
    public void onUpdateFinished(boolean success) {
        if (success) {
            // On success the presenter has already persisted the returned user, so getProfile here
            // reads the updated profile.
            AnalyticsHelper.trackPotentialRoommateAdded(this, presenter.getProfile());
            finish();
        } else {
            new StyledToast(this, getString(R.string.cant_update_profile), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showError(String errors) {
        // errors holds one message per line as built by submit; OK only dismisses the dialog and
        // leaves the inputs unchanged.
        new AlertDialog.Builder(this)
                .setTitle(R.string.missing_information)
                .setMessage(errors)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sticky_button:
                // All three fields are copied on each tap, so submit validates what is on screen
                // at that moment rather than what was loaded.
                presenter.setLocation(locationInput.getText().toString());
                presenter.setBudget(budgetInput.getText().toString());
                presenter.setDescription(descriptionInput.getText().toString());
                presenter.submit();
                break;

            case R.id.fl_edit_profile_image_holder:
                imagePicker.show(getSupportFragmentManager(), "picker");
                break;

        }
    }

    @Override
    public void onSingleImageSelected(Uri imageUri) {
        presenter.onImageSelected(imageUri);
    }

    private void bindProfile(User profile) {
        // A stored user without a profile image leaves the ImageView untouched.
        if (profile.getProfileImage() != null) {
            Glide.with(this)
                    .load(profile.getProfileImage().getUrl())
                    .into(profileImage);
        }
        locationInput.setText(profile.getPreferredLocation());
        // The budget is shown as text, empty while there is none. setBudget parses it back into a
        // number on submit.
        budgetInput.setText(profile.getBudget() == null ? "" : String.valueOf(profile.getBudget()));
        descriptionInput.setText(profile.getDescription());
    }


}
