/*
 * Drives the phone-number sign-in screen: the user picks a country dial code, enters a number,
 * asks for a verification code and then submits it. Clicks are checked for empty input and
 * forwarded to the presenter. The presenter reports results through the SignInView callbacks and
 * moves the screen between steps through integer codes sent to onStateChanged. The full number is
 * the selected dial code text followed by the typed digits, and on success the activity returns
 * RESULT_OK and finishes.
 */
package com.lantavel.android.signin;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantavel.android.BaseActivity;
import com.lantavel.android.R;
import com.lantavel.android.util.AnalyticsHelper;
import com.lantavel.android.ui.LoadingDialog;
import com.lantavel.android.ui.StyledToast;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

/**
 * Acts as both the presenter's view and its state listener, so one instance receives result
 * callbacks and step changes.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener, SignInContract.SignInView, SignInPresenter.StateListener {
    private SignInContract.Presenter presenter;

    private LinearLayout countryHolder;
    private TextInputEditText phoneInput;
    private TextInputEditText codeInput;
    private Button getCodeButton;
    private Button signInButton;
    private TextView resendText;

    private LinearLayout signInHolder;
    private TextInputLayout codeLayout;

    private LoadingDialog loadingDialog;

    private ImageView countryFlag;
    private TextView countryCodeText;

    private CountryPicker.Builder countryPickerBuilder;
    private CountryPicker countryPicker;
    private CountryCodeListener countryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // The presenter calls its state listener without a null check, so setStateListener must
        // run here before any click can reach requestCode, resendCode or reset.
        presenter = new SignInPresenter(this);
        ((SignInPresenter) presenter).setStateListener(this);

        loadingDialog = new LoadingDialog(this);

        countryHolder = findViewById(R.id.ll_sign_in_country_code_holder);
        countryHolder.setOnClickListener(this);
        countryFlag = findViewById(R.id.iv_sign_in_country);
        countryCodeText = findViewById(R.id.tv_sign_in_country_code);
        phoneInput = findViewById(R.id.tiet_sign_in_phone_number);
        phoneInput.requestFocus();

        codeInput = findViewById(R.id.tiet_sign_in_verification_code);
        getCodeButton = findViewById(R.id.btn_sign_in_get_code);
        signInButton = findViewById(R.id.btn_sign_in_sign_in);
        codeLayout = findViewById(R.id.til_sign_in_verification_code);
        resendText = findViewById(R.id.tv_sign_in_resend_code);
        resendText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        signInHolder = findViewById(R.id.ll_sign_in_sign_in_holder);

        // The listener writes the chosen flag and dial code straight into these two views, and
        // fullPhoneNumber later reads the dial code back from the text view.
        countryListener = new CountryCodeListener(this, countryFlag, countryCodeText);
        countryPickerBuilder = new CountryPicker.Builder().with(this).listener(countryListener);
        countryPicker = countryPickerBuilder.build();

        getCodeButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        resendText.setOnClickListener(this);

        // Preselects the country named by the country_code resource so a dial code shows before
        // the picker is opened; the resource must be an ISO code the picker knows, because
        // onSelectCountry reads the country's flag and dial code.
        countryListener.onSelectCountry(countryPicker.getCountryByISO(getResources().getString(R.string.country_code)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sign_in_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sign_in_clear) {
            presenter.reset();

            // Focus is requested 100 ms later on the main thread, after reset has sent state 6,
            // which re-enables and clears the phone field.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneInput.requestFocus();
                }
            }, 100);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The get-code button goes through resendCode, which sends state 1 synchronously and
            // so enables the code field before it takes focus here.
            case R.id.btn_sign_in_get_code:
                if (!phoneInput.getText().toString().isEmpty()) {
                    presenter.resendCode(fullPhoneNumber(), this);
                    codeInput.requestFocus();
                } else {
                    new StyledToast(this, getString(R.string.input_phone_number), Toast.LENGTH_SHORT);
                }
                break;
            // Only a non-empty code reaches verifyCode; the presenter handles an unusable
            // verification id itself.
            case R.id.btn_sign_in_sign_in:
                if (!codeInput.getText().toString().isEmpty()) {
                    presenter.verifyCode(codeInput.getText().toString());
                } else {
                    new StyledToast(this, getString(R.string.input_verification_code), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.ll_sign_in_country_code_holder:
                countryPicker.showDialog(this);
                break;
            // The resend link goes through requestCode, which passes the stored resend token and
            // sends state 3.
            case R.id.tv_sign_in_resend_code:
                if (!phoneInput.getText().toString().isEmpty()) {
                    presenter.requestCode(fullPhoneNumber(), this);
                } else {
                    new StyledToast(this, getString(R.string.input_phone_number), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void onSignInSuccess(String phoneNumber) {
        AnalyticsHelper.trackSetUserPhoneNumber(this, phoneNumber);
        AnalyticsHelper.trackSignIn(true);
        // RESULT_OK tells the activity that started this one for a result that sign-in succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onInvalidCode() {
        // Only a rejected code is tracked as a failed sign-in; onVerificationError records
        // nothing.
        AnalyticsHelper.trackSignIn(false);
        new StyledToast(this, getString(R.string.verification_code_is_invalid), Toast.LENGTH_SHORT);
    }

    @Override
    public void onVerificationError() {
        new StyledToast(this, getString(R.string.cannot_verify), Toast.LENGTH_SHORT);
    }

    @Override
    public void showResendCountdown(int seconds) {
        // Zero shows the plain resend label; otherwise the seconds are appended, so 42 gives the
        // part-one text followed by 42).
        if (seconds == 0) resendText.setText(R.string.resend_code_);
        else resendText.setText(getString(R.string.resend_code_part_one) + seconds + ")");
    }

    @Override
    public void showLoading(boolean active) {
        if (active) loadingDialog.show();
        else loadingDialog.hide();
    }

    // State codes are sent through SignInPresenter.StateListener
    @Override
    public void onStateChanged(int state) {
        switch (state) {
            // State 1, sent by resendCode: locks number entry and the resend link, and reveals and
            // enables code entry.
            case 1:
                getCodeButton.setEnabled(false);
                phoneInput.setEnabled(false);
                countryHolder.setEnabled(false);
                resendText.setEnabled(false);

                codeInput.setEnabled(true);
                signInButton.setEnabled(true);

                codeLayout.setVisibility(View.VISIBLE);
                signInHolder.setVisibility(View.VISIBLE);
                break;
            // State 2 disables the sign-in button and nothing else.
            case 2:
                signInButton.setEnabled(false);
                break;
            // State 3, sent by requestCode: disables the resend link during the new countdown and
            // keeps sign-in enabled.
            case 3:
                resendText.setEnabled(false);
                signInButton.setEnabled(true);
                break;
            // State 4, sent when the countdown finishes, allows another resend.
            case 4:
                resendText.setEnabled(true);
                break;
            // State 5, sent after a failed phone verification, lets the user submit a code again.
            case 5:
                signInButton.setEnabled(true);
                break;
            // State 6, sent by reset: returns the screen to number entry, clearing both fields and
            // the countdown label and hiding the code section.
            case 6:
                getCodeButton.setEnabled(true);
                phoneInput.setEnabled(true);
                countryHolder.setEnabled(true);

                phoneInput.setText("");
                codeInput.setText("");
                showResendCountdown(0);

                codeInput.setEnabled(false);
                signInButton.setEnabled(false);
                resendText.setEnabled(false);

                codeLayout.setVisibility(View.GONE);
                signInHolder.setVisibility(View.GONE);
                break;
        }
    }

    private String fullPhoneNumber() {
        // Joins with no separator, so a dial code text of +1 and digits 5550100 give +15550100.
        return countryCodeText.getText().toString() + phoneInput.getText().toString();
    }

    /**
     * Bound to the views passed at construction rather than to the activity's fields.
     */
    private class CountryCodeListener implements OnCountryPickerListener {
        private Context context;
        private ImageView flagView;
        private TextView codeView;

        public CountryCodeListener(Context context, ImageView flagView, TextView codeView) {
            this.context = context;
            this.flagView = flagView;
            this.codeView = codeView;
        }

        @Override
        public void onSelectCountry(Country country) {
            // Glide loads the flag image asynchronously into flagView.
            Glide.with(context)
                    .load(country.getFlag())
                    .into(flagView);

            codeView.setText(country.getDialCode());
        }
    }
}
