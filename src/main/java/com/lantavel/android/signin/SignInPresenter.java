/*
 * Runs phone-number sign-in against Firebase Auth and then the app's backend. A code request
 * starts a 60-second countdown and a Firebase verification whose callbacks store the verification
 * id and resend token. A typed code or an automatic verification becomes a credential for
 * signInWithCredential. After Firebase accepts it, the calls run registerUser, then
 * fetchFcmTokenAndSignIn, then fetchUserInfo, which completes sign-in. Step changes go out as
 * integer codes to the StateListener, and results go to the view.
 */
package com.lantavel.android.signin;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.InstanceIdResult;
import com.lantavel.android.model.PhoneVerificationState;
import com.lantavel.android.model.User;
import com.lantavel.android.util.Logger;
import com.lantavel.android.util.PushNotificationManager;
import com.lantavel.android.util.UiHelper;
import com.lantavel.android.util.UserManager;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInPresenter implements SignInContract.Presenter {
    private static final String TAG = "SignInPresenter";

    private FirebaseAuth firebaseAuth;
    /**
     * Serves both as the verification timeout and as the countdown length, so the resend link
     * unlocks when the timeout has passed.
     */
    private final int resendDelaySeconds = 60;

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private SignInContract.SignInView view;
    private CountDownTimer countDownTimer;

    private PhoneVerificationState verificationState;
    private UserManager userSession;
    private StateListener stateListener;

    /**
     * Invalid-credential failures report an invalid code; other failures a verification error.
     */
    private OnCompleteListener<AuthResult> authCompleteListener = new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            if (task.isSuccessful()) {
                // getIdToken(true) forces a token refresh; its outcome is only logged and does not
                // gate registration, which starts at once below.
                task.getResult().getUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            Logger.getInstance().debug(TAG, "onComplete: id token received");
                        } else {
                            // When UiHelper.isFeatureEnabled() returns true, the token failure is
                            // not sent to Crashlytics.
                            if (UiHelper.isFeatureEnabled()) return;
                            Crashlytics.logException(task.getException());
                        }
                    }
                });
                // The number comes from the UserManager session, not from the text the user typed.
                registerUser(userSession.getPhoneNumber());
            } else {
                Logger.getInstance().error(TAG, "signInWithCredential:failure", task.getException());
                view.showLoading(false);
                if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                    view.onInvalidCode();
                } else {
                    view.onVerificationError();
                }
            }
        }
    };

    public SignInPresenter(SignInContract.SignInView view) {
        this.view = view;
        verificationState = new PhoneVerificationState();
        firebaseAuth = FirebaseAuth.getInstance();
        userSession = new UserManager();

        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Automatic verification signs in without the user entering a code.
                signInWithCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Logger.getInstance().error(TAG, "verifyPhoneNumber:failure", e);
                view.showLoading(false);
                view.onVerificationError();
                stateListener.onStateChanged(5);
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                // Kept for verifyCode, which needs the id, and for requestCode, which passes the
                // token to force a resend.
                verificationState.setVerificationId(verificationId);
                verificationState.setResendToken(token);
            }

            @Override
            public void onCodeAutoRetrievalTimeOut(String s) {
                super.onCodeAutoRetrievalTimeOut(s);
            }
        };
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void requestCode(String phoneNumber, Activity activity) {
        stateListener.onStateChanged(3);
        // The stored resend token is null before onCodeSent first runs and after reset, and the
        // request is then a plain first request.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                resendDelaySeconds,
                TimeUnit.SECONDS,
                activity,
                verificationCallbacks,
                verificationState.getResendToken());

        startCountdown();
    }

    private void startCountdown() {
        // Runs 60,000 ms in 1,000 ms ticks; onTick truncates, so 59,400 ms left shows as 59.
        countDownTimer = new CountDownTimer(resendDelaySeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.showResendCountdown((int) TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                stateListener.onStateChanged(4);
            }
        }.start();
    }

    @Override
    public void resendCode(String phoneNumber, Activity activity) {
        // Unlike requestCode, this passes no resend token and starts the countdown before the
        // request.
        stateListener.onStateChanged(1);
        startCountdown();

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                resendDelaySeconds,
                TimeUnit.SECONDS,
                activity,
                verificationCallbacks);
    }

    @Override
    public void verifyCode(String code) {
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationState.getVerificationId(), code);
            signInWithCredential(credential);
        } catch (IllegalArgumentException e) {
            view.onVerificationError();
        }
    }

    @Override
    public void reset() {
        verificationState.setResendToken(null);
        verificationState.setVerificationId("");
        stateListener.onStateChanged(6);
        // Cancelling keeps the timer's onFinish from sending state 4 and unlocking the resend link
        // on the reset screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        // Loading is hidden by each failure path or by fetchUserInfo's response.
        view.showLoading(true);
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(authCompleteListener);
    }

    private void registerUser(final String phoneNumber) {
        userSession.registerUser(phoneNumber, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The flow continues for any HTTP status; only a 200 is logged as a registration.
                fetchFcmTokenAndSignIn(phoneNumber);

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    Logger.getInstance().debug(TAG, "onResponse: registered user with phone no " + phoneNumber);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.getInstance().debug(TAG, "onFailure: couldn't register user");
                Logger.getInstance().debug(TAG, "onFailure: " + t.toString());
                // A transport failure ends the flow here, so no push token or user info is
                // fetched.
                view.showLoading(false);
                view.onVerificationError();
            }
        });
    }

    private void fetchFcmTokenAndSignIn(final String phone) {
        PushNotificationManager.getInstance().fetchInstanceId(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // User info is fetched whether or not the push token arrived; the push id is
                // updated only on success, alongside that fetch.
                fetchUserInfo();
                if (!task.isSuccessful()) {
                    Logger.getInstance().error(TAG, "fetchInstanceId failed", task.getException());

                    return;
                }

                userSession.updatePushId(task.getResult().getToken(), phone);
            }
        });
    }

    private void fetchUserInfo() {
        userSession.requestUsersByPhone(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                Logger.getInstance().debug(TAG, "onResponse: " + String.valueOf(response.body()));

                // Only the first matching user is used. A null or empty body reports a
                // verification error.
                view.showLoading(false);
                if (response.body() != null && !response.body().isEmpty()) {
                    userSession.updateUser(response.body().get(0), false);
                    // The screen closes, so the resend countdown stops with it.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    view.onSignInSuccess(userSession.getPhoneNumber());
                } else {
                    view.onVerificationError();
                }
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                // A failed request reports the same verification error as an empty result.
                view.showLoading(false);
                view.onVerificationError();
                Logger.getInstance().debug(TAG, "onFailure: " + t.toString());
            }
        });
    }

    /**
     * Codes 1 to 6 are interpreted by SignInActivity.onStateChanged.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }
}
