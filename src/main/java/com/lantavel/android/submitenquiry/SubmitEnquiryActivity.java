/*
 * Screen where a user fills in an enquiry form and submits it through EnquiryPresenter. onCreate
 * binds the fields and wires clicks on the location field, the date field and the sticky submit
 * button. It then asks the presenter for the profile so the contact field can be prefilled.
 * Tapping location opens the Places autocomplete screen, whose result returns through
 * onActivityResult; tapping the date opens a date picker. Submit first validates the required
 * fields, and only when nothing is missing builds an Enquiry, logs it to analytics and hands it to
 * the presenter, whose callbacks show and hide the loading dialog.
 */
package com.lantavel.android.submitenquiry;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.lantavel.android.BaseActivity;
import com.lantavel.android.R;
import com.lantavel.android.model.Enquiry;
import com.lantavel.android.model.User;
import com.lantavel.android.util.AnalyticsHelper;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.ui.LoadingDialog;
import com.lantavel.android.ui.StyledToast;

import java.util.Calendar;

public class SubmitEnquiryActivity extends BaseActivity
        implements View.OnClickListener, SubmitEnquiryContract.SubmitEnquiryView {

    /**
     * Form inputs are read as plain strings at submit time; size and remarks are optional, and the
     * rest are checked by buildValidationMessage.
     */
    private EditText bedroomsField, sizeField, locationField, budgetField, moveInDateField, remarksField, contactField;
    private RadioButton flatRadioButton;

    private Button stickyButton;
    private AppHelper appHelper;

    private EnquiryPresenter presenter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_enquiry);

        appHelper = new AppHelper();
        presenter = new EnquiryPresenter(this);
        loadingDialog = new LoadingDialog(this);

        flatRadioButton = findViewById(R.id.rb_submit_enquiry_flat);
        bedroomsField = findViewById(R.id.et_submit_enquiry_bedrooms);
        sizeField = findViewById(R.id.et_submit_enquiry_size);
        locationField = findViewById(R.id.et_submit_enquiry_location);
        budgetField = findViewById(R.id.et_submit_enquiry_budget);
        moveInDateField = findViewById(R.id.et_submit_enquiry_move_in_date);
        remarksField = findViewById(R.id.et_submit_enquiry_remarks);
        contactField = findViewById(R.id.et_submit_enquiry_contact);

        // The submit button sits inside an included sticky-button layout, so it is looked up
        // inside that container.
        stickyButton = findViewById(R.id.view_submit_enquiry_sticky_button)
                .findViewById(R.id.btn_sticky_button);
        stickyButton.setText(getString(R.string.submit_enquiry));

        locationField.setOnClickListener(this);
        moveInDateField.setOnClickListener(this);
        stickyButton.setOnClickListener(this);

        presenter.loadProfile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code used for the place autocomplete screen
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                // Only the place's name is written to the field; no coordinates or other place
                // data are kept by the form.
                locationField.setText(place.getName());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                // An autocomplete error is only logged and the field keeps its previous text; any
                // other result code, such as a cancel, does nothing.
                Log.i("SubmitEnquiryActivity", status.getStatusMessage());
            }
        }
    }

    /**
     * Collects one line per missing required field, so an empty result means the form is valid.
     * Example: with bedrooms and contact blank, the result is the bedrooms message followed by the
     * contact message, each ending in a newline. Text is not trimmed, so a field holding only
     * spaces passes.
     */
    private String buildValidationMessage() {
        StringBuilder messageBuilder = new StringBuilder();

        if (bedroomsField.getText().toString().isEmpty()) {
            messageBuilder.append("Please input number of bedrooms\n");
        }
        if (locationField.getText().toString().isEmpty()) {
            messageBuilder.append("Please input location\n");
        }
        if (budgetField.getText().toString().isEmpty()) {
            messageBuilder.append("Please input your budget\n");
        }
        if (moveInDateField.getText().toString().isEmpty()) {
            messageBuilder.append("Please input move in date\n");
        }
        if (contactField.getText().toString().isEmpty()) {
            messageBuilder.append("Please input contact information\n");
        }

        return messageBuilder.toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_submit_enquiry_location:
                appHelper.startPlaceAutocomplete(this, AutocompleteActivityMode.FULLSCREEN);
                break;

            case R.id.et_submit_enquiry_move_in_date:
                showDatePicker();
                break;

            case R.id.btn_sticky_button:
                String validationMessage = buildValidationMessage();
                // An empty message is the validity test; any gap keeps the form open and lists
                // every missing field in one dialog.
                if (TextUtils.isEmpty(validationMessage)) {
                    // Arguments follow the Enquiry constructor's order, which puts move-in date
                    // before budget; the property type passed is the fixed string "Flat/Studio".
                    Enquiry enquiry = new Enquiry(
                            "Flat/Studio",
                            bedroomsField.getText().toString(),
                            sizeField.getText().toString(),
                            locationField.getText().toString(),
                            moveInDateField.getText().toString(),
                            budgetField.getText().toString(),
                            remarksField.getText().toString(),
                            contactField.getText().toString());

                    // Analytics is recorded before the network call, so an enquiry is tracked even
                    // if the submission later fails.
                    AnalyticsHelper.trackSubmitEnquiry(this, enquiry);
                    presenter.submitEnquiry(enquiry);
                } else {
                    new AlertDialog.Builder(this).setTitle(R.string.missing_information_about_the_property)
                            .setMessage(validationMessage)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
                break;
        }
    }

    private void showDatePicker() {
        // The same Calendar seeds the picker with today's date and is then updated in the
        // listener, which keeps the current time of day.
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                // The field holds the formatted display text produced by AppHelper with pattern
                // "dd - MMMM", and that text is what gets sent in the enquiry.
                moveInDateField.setText(appHelper.formatRelativeDate(
                        "dd - MMMM", calendar.getTimeInMillis(), true));
            }
        };

        new DatePickerDialog(this, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    @Override
    public void onProfileLoaded(User user) {
        // With no user the contact field stays empty, so validation will ask for it.
        if (user != null) {
            contactField.setText(user.getPhoneNumber());
        }
    }

    @Override
    public void onSubmitStarted() {
        loadingDialog.show();
    }

    @Override
    public void onSubmitSucceeded() {
        loadingDialog.hide();
        new StyledToast(this, "Enquiry successfully submitted. We will get back to you shortly", Toast.LENGTH_SHORT);
        // After success the form closes; on failure the activity stays open with the entered
        // values so the user can retry.
        finish();
    }

    @Override
    public void onSubmitFailed() {
        loadingDialog.hide();
        new StyledToast(this, "Couldn't submit enquity. Please try again", Toast.LENGTH_SHORT);
    }
}
