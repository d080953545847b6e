/*
 * Collects helpers that activities and fragments call for location access, place search, screen
 * navigation, dialogs, map overlays, date labels and distances to metro stations. Location work
 * follows one path: requestLocationUpdates checks the fine-location permission, then either starts
 * updates through startLocationUpdates or asks for the permission through
 * requestLocationPermission, which may first show the explanation dialog. The navigation methods
 * each build an Intent, pack the given values into its extras under the caller's keys or fixed
 * keys, and start the target. The dialog methods report the user's input through the two callback
 * interfaces at the end of the class. Holds no mutable state of its own, but getNearbyPlaces
 * updates and reorders the static MetroStation.stations list.
 */
package com.lantavel.android.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.lantavel.android.Application;
import com.lantavel.android.R;
import com.lantavel.android.filter.FilterContract;
import com.lantavel.android.model.Listing;
import com.lantavel.android.model.MetroStation;
import com.lantavel.android.selectlocation.SelectLocationContract;
import com.lantavel.android.signin.SignInActivity;
import com.lantavel.android.ui.StyledToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppHelper {

    /**
     * One update per request: the fused client delivers a single fix and then ends the request, so
     * the callback fires once for each call to requestLocationUpdates.
     */
    private final int numUpdates = 1;
    private final int intervalMillis = 5_000; // 5 secs
    /**
     * With the maximum wait equal to the interval, fixes are not held back to be delivered in
     * batches.
     */
    private final int maxWaitMillis = 5_000; // 5 secs
    /**
     * Country filter for the autocomplete screen, so place suggestions come only from this region.
     */
    private final String COUNTRY_CODE = "HK";

    /**
     * Builds a one-shot, high-accuracy request from the fields above; a new object is made on each
     * call, so callers may change it without affecting others.
     */
    public LocationRequest createLocationRequest() {
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setNumUpdates(numUpdates);
        locationRequest.setInterval(intervalMillis);
        locationRequest.setMaxWaitTime(maxWaitMillis);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    public void showLocationPermissionDialog(final Activity activity) {
        // The message joins three strings with the app's name in the middle. There is no negative
        // button, so closing the dialog by other means makes no permission request.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.location_permission_needed)
                .setMessage(activity.getString(R.string.location_part_one) +
                        activity.getResources().getString(R.string.app_name_custom) +
                        activity.getString(R.string.location_part_2))
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The result comes back to the activity's onRequestPermissionsResult with
                        // request code 99, which the activity must check for.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                99);
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * Opens the Places autocomplete screen limited to ID, name, address and coordinates; the
     * chosen Place returns to the activity's onActivityResult with request code 2.
     */
    public void startPlaceAutocomplete(Activity activity, AutocompleteActivityMode mode) {
        // Set the fields to specify which types of place data to return.
        List<Place.Field> fields = Arrays.asList(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(mode, fields)
                .setCountry(COUNTRY_CODE)
                .build(activity);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Same as startPlaceAutocomplete, but started from the fragment, so request code 2 reaches the
     * fragment's onActivityResult instead of the activity's.
     */
    public void startPlaceAutocompleteFromFragment(Fragment fragment, AutocompleteActivityMode mode) {
        // Set the fields to specify which types of place data to return.
        List<Place.Field> fields = Arrays.asList(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(mode, fields)
                .setCountry(COUNTRY_CODE)
                .build(fragment.getContext());
        fragment.startActivityForResult(intent, 2);
    }

    public void startActivityClearTask(Activity from, Class<?> to) {
        Intent intent = new Intent(from, to);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so the
        // target becomes the only screen and Back cannot return to the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
    }

    public void startSignInForResult(Activity from, int requestCode) {
        Intent intent = new Intent(from, SignInActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Uri.parse does not check the string; if no installed app handles the VIEW intent,
     * startActivity throws ActivityNotFoundException.
     */
    public void openUrl(Activity from, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        from.startActivity(intent);
    }

    public void startActivityWithExtra(Activity from, Class<?> to, String key, String value) {
        Intent intent = new Intent(from, to);
        intent.putExtra(key, value);
        from.startActivity(intent);
    }

    public void startActivityWithExtras(Activity from, Class<?> to,
                                        String key1, boolean isMetric,
                                        String key2, Parcelable flat) {
        Intent intent = new Intent(from, to);
        // The boolean goes straight into the intent's extras and the Parcelable goes through a
        // Bundle; both end up in the same extras, so key1 and key2 must differ or the second
        // overwrites the first.
        intent.putExtra(key1, isMetric);

        Bundle bundle = new Bundle();
        bundle.putParcelable(key2, flat);
        intent.putExtras(bundle);

        from.startActivity(intent);
    }

    public void startActivityWithParcelable(Activity from, Class<?> to, String key, Parcelable parcelable) {
        Intent intent = new Intent(from, to);
        Bundle bundle = new Bundle();
        bundle.putParcelable(key, parcelable);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public void startFragmentActivityWithParcelable(Fragment from, Class<?> to,
                                                    String key, Parcelable parcelable) {
        // The Intent is built from the host activity but started through the fragment, so
        // getActivity must not be null, meaning the fragment has to be attached.
        Intent intent = new Intent(from.getActivity(), to);
        Bundle bundle = new Bundle();
        bundle.putParcelable(key, parcelable);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public void startActivityForResultWithExtras(Activity from, Class<?> to,
                                                 String key1, Parcelable parcelable,
                                                 String key2, int value,
                                                 int requestCode) {
        Intent intent = new Intent(from, to);
        Bundle bundle = new Bundle();
        bundle.putParcelable(key1, parcelable);
        bundle.putInt(key2, value);
        intent.putExtras(bundle);
        // The receiving activity reads the Parcelable under key1 and the int under key2; its
        // result returns under requestCode.
        from.startActivityForResult(intent, requestCode);
    }

    public void startFragmentActivityForResult(Fragment from, Class<?> to, String key,
                                               Parcelable parcelable, int requestCode) {
        Intent intent = new Intent(from.getActivity(), to);
        Bundle bundle = new Bundle();
        bundle.putParcelable(key, parcelable);
        intent.putExtras(bundle);
        // Started through the fragment, so the result goes to the fragment's onActivityResult
        // rather than the host activity's.
        from.startActivityForResult(intent, requestCode);
    }

    // Start preview activity
    public void startActivityWithPreviewPicture(Context from, Class<?> to, String previewPicture) {
        // The target reads the picture under the fixed key "previewPicture". No new-task flag is
        // added, so from should be an Activity context.
        Intent intent = new Intent(from, to);
        Bundle bundle = new Bundle();
        bundle.putString("previewPicture", previewPicture);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public void startActivityWithFlat(Context from, Class<?> to, Parcelable flat) {
        // The target reads the Parcelable under the fixed key "flat"; as above, from should be an
        // Activity context.
        Intent intent = new Intent(from, to);
        Bundle bundle = new Bundle();
        bundle.putParcelable("flat", flat);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    /**
     * Draws the vector at its intrinsic size onto an ARGB_8888 bitmap, keeping transparency;
     * setting the bounds to the whole canvas makes the drawing fill the bitmap exactly.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Turns a drawable resource into a Bitmap for map markers: bitmap resources are decoded again
     * from the resource ID, vector resources are drawn onto a bitmap, and any other drawable type
     * throws IllegalArgumentException.
     */
    private static Bitmap drawableToBitmap(Context context, int id) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable instanceof BitmapDrawable) {
            return BitmapFactory.decodeResource(context.getResources(), id);
        }
        if (drawable instanceof VectorDrawable) {
            return vectorToBitmap((VectorDrawable) drawable);
        }
        throw new IllegalArgumentException("unsupported drawable type");
    }

    /**
     * Each call decodes or draws a new bitmap for the marker icon, so reusing the returned options
     * avoids repeating that work.
     */
    public MarkerOptions createMarkerOptions(Context context, LatLng position) {
        MarkerOptions opts = new MarkerOptions();
        opts.position(position);
        opts.icon(BitmapDescriptorFactory.fromBitmap(
                        drawableToBitmap(context, R.drawable.marker_y_offset)));
        return opts;
    }

    /**
     * Takes in a format string and timestamp, then formats the passed in date with the format.
     * @param format Format of date string.
     * @param dateLong Long representation of date
     * @param absoluteDate If true, display date regardless of relative date.
     * @return Text representation of timestamp/date.
     */
    public String formatRelativeDate(
            String format,
            Long dateLong,
            boolean absoluteDate
    ) {
        // dateLong is unboxed on both paths, so a null value throws NullPointerException.
        if (absoluteDate) {
            return formatDateMillis(format, dateLong);
        }

        // Reads the current time first and then reuses the same Calendar for the target timestamp;
        // reversing these steps would compare the date with itself.
        Calendar c = Calendar.getInstance();
        Date currentTime = c.getTime();

        c.setTimeInMillis(dateLong);
        Date dateTime = c.getTime();

        boolean isPastDate = dateTime.before(currentTime);
        boolean isToday = DateUtils.isToday(dateLong);
        // Moving the timestamp back one day and asking whether it lands today identifies tomorrow;
        // for example, a time at 10:00 tomorrow minus 24 hours gives 10:00 today.
        boolean isTomorrow = DateUtils.isToday(dateTime.getTime() - DateUtils.DAY_IN_MILLIS);

        String dateString;
        // Past and same-day dates both show the "immediate" label, tomorrow shows the "tomorrow"
        // label, and later dates are formatted with the given pattern in the device locale.
        if (isToday || isPastDate) {
            dateString = Application.getInstance().getResources().getString(R.string.immediate);
        } else if (isTomorrow) {
            dateString = Application.getInstance().getResources().getString(R.string.tomorrow);
        } else {
            dateString = formatDateMillis(format, dateLong);
        }

        return dateString;
    }

    /**
     * A new SimpleDateFormat is made on each call, so no formatter is shared between threads.
     */
    private String formatDateMillis(String format, long dateMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        return formatter.format(calendar.getTime());
    }

    // Create circle options
    private CircleOptions createCircleOptions(LatLng location) {
        // Base style shared by both public circle builders, with a fill colour, stroke colour and
        // a stroke width of 5 pixels; the callers set only the radius.
        final CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(location);
        circleOptions.fillColor(Color.parseColor("#661299A9")); // Light Blue with alpha 0.4
        circleOptions.strokeColor(Color.parseColor("#1299A9")); // Light Blue
        circleOptions.strokeWidth(5);
        return circleOptions;
    }

    /**
     * The radius depends on the listing: 800 m when it has a description, otherwise 200 m.
     */
    public CircleOptions createCircleOptionsForHome(Listing data, LatLng coordinate) {
        final CircleOptions circleOptions = createCircleOptions(coordinate);
        circleOptions.radius(getRadiusMeters(data));
        return circleOptions;
    }

    public CircleOptions createCircleOptionsWithRadius(LatLng coordinate, double radius) {
        final CircleOptions circleOptions = createCircleOptions(coordinate);
        circleOptions.radius(radius);
        return circleOptions;
    }

    /**
     * Picks the map zoom from the same checks: description with coordinates gives 13.5,
     * description with coordinates 0,0 gives 10, and no description gives 15 whatever the
     * location.
     */
    public float getZoomLevel(Listing data) {
        if (hasDescription(data)) {
            if (hasValidLocation(data)) {
                return 13.5f;
            }

            return 10f;
        }

        return 15f;
    }

    // Return the circle radius
    private int getRadiusMeters(Listing data) {
        // A non-empty description selects the wider 800 m circle; a null or empty one selects 200
        // m.
        if (hasDescription(data)) {
            return 800;
        }

        return 200;
    }

    /**
     * Runtime permissions exist only from Android 6.0 (API 23), so older devices start updates at
     * once because the permission was granted at install.
     */
    public void requestLocationUpdates(final Activity activity,
                                       final LocationRequest locationRequest,
                                       final LocationCallback locationCallback,
                                       final FusedLocationProviderClient fusedLocationProviderClient) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates(activity, locationRequest, locationCallback,
                        fusedLocationProviderClient);
            } else {
                requestLocationPermission(activity);
            }
        } else {
            startLocationUpdates(activity, locationRequest, locationCallback,
                    fusedLocationProviderClient);
        }
    }

    /**
     * The lint warning is suppressed because every caller of this method has already checked the
     * permission or runs on a version below API 23.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates(Activity activity,
                                      LocationRequest locationRequest,
                                      LocationCallback locationCallback,
                                      FusedLocationProviderClient fusedLocationProviderClient) {
        // Shows a loading state only when the activity implements one of the two view contracts;
        // other activities get updates with no indicator.
        if (activity instanceof FilterContract.FilterView) {
            ((FilterContract.FilterView) activity).showLocationProgress();
        } else if (activity instanceof SelectLocationContract.SelectLocationView) {
            ((SelectLocationContract.SelectLocationView) activity).showLoading();
        }

        // Looper.myLooper() delivers the callback on the calling thread's looper, so this should
        // run on a thread that has one, such as the main thread.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest,
                locationCallback, Looper.myLooper());
    }

    /**
     * Shows the explanation dialog only when the system reports that a rationale should be shown;
     * both branches end in the same request with code 99.
     */
    private void requestLocationPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog(activity);
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
        }
    }

    /**
     * A null client is ignored; the callback must be the same instance passed to
     * requestLocationUpdates, or nothing is removed.
     */
    public void stopLocationUpdates(FusedLocationProviderClient fusedLocationProviderClient,
                                     LocationCallback locationCallback) {
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    public String buildDeeplinkUrl(Listing home) {
        return Application.getInstance().getResources().getString(R.string.deeplink_url_scheme) +
                "://" +
                Application.getInstance().getResources().getString(R.string.deeplink_host) +
                Application.getInstance().getResources().getString(R.string.deeplink_path_prefix) +
                "/" +
                home.getId();
    }

    /**
     * Shares the fixed share text and the deep link on separate lines through the system chooser,
     * as plain text.
     */
    public void shareHome(Activity from, Listing home) {
        String shareText = from.getResources().getString(R.string.share_text) + "\n" +
                buildDeeplinkUrl(home);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        from.startActivity(Intent.createChooser(intent, from.getString(R.string.share_your_finding)));
    }

    public String getLastSegment(Uri uri) {
        String stringUri = uri.toString();
        return stringUri.substring(stringUri.lastIndexOf("/") + 1);
    }

    public boolean hasDescription(Listing data) {
        return !TextUtils.isEmpty(data.getDescription());
    }

    /**
     * A location counts as valid unless both coordinates are exactly 0, so a point on the equator
     * or the prime meridian alone still passes.
     */
    public boolean hasValidLocation(Listing data) {
        return data.getLatitude() != 0 ||
                data.getLongitude() != 0;
    }

    /**
     * Maps zero and negative values to 0 and keeps positive values, for example -3 gives 0 and 7
     * stays 7.
     */
    public static int clampNonNegative(int value) {
        if (value > 0) {
            return value;
        } else {
            return 0;
        }
    }

    /**
     * Uses the support-library AlertDialog, whose buttons close the dialog after calling the given
     * listeners.
     */
    public void showTwoButtonDialog(Context context,
                                    String title,
                                    String positiveButtonText,
                                    DialogInterface.OnClickListener positiveListener,
                                    String negativeButtonText,
                                    DialogInterface.OnClickListener negativeListener) {
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(context)
                        .setTitle(title)
                        .setPositiveButton(positiveButtonText, positiveListener)
                        .setNegativeButton(negativeButtonText, negativeListener);

        builder
                .create()
                .show();
    }

    /**
     * Shows the removal-reason picker; the callback is called at most once, with a fixed English
     * reason label and the free-text field's contents, and only when a reason is valid.
     */
    public void showRemoveReasonDialog(Activity activity,
                                       RemoveReasonCallback removeReasonCallback,
                                       int scenario
    ) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.dialog_remove_reason, null);
        // Both buttons are created with null listeners; their real click handlers are attached in
        // onShow below, which keeps the dialog open until the input is valid.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(activity.getString(R.string.ok), null)
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .create();

        dialog.setTitle(activity.getString(R.string.reason_for_removing_listing));

        final RadioButton rentedThroughLantaVel = view
                .findViewById(R.id.rb_dialog_remove_home_rented_through_lantavel);
        final RadioButton rentedThroughOtherPlatform = view
                .findViewById(R.id.rb_dialog_remove_home_rented_through_other);
        final RadioButton otherReasonButton =
                view.findViewById(R.id.rb_dialog_remove_home_other_reason);
        final EditText otherReason =
                view.findViewById(R.id.et_dialog_remove_home_other_reason);

        // Scenario 1 fills the free-text field ahead of time. That text is still passed to the
        // callback when a rented option is chosen, unless "other" was checked and then unchecked,
        // which clears it.
        if (scenario == 1) {
            otherReason.setText(R.string.admin);
        }

        // The free-text field is shown only while "other" is checked; unchecking it clears the
        // text, so text typed earlier is not sent with another reason.
        otherReasonButton.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            otherReason.setVisibility(View.VISIBLE);
                            otherReason.requestFocus();
                        } else {
                            otherReason.getText().clear();
                            otherReason.setVisibility(View.GONE);
                            otherReason.clearFocus();
                        }
                    }
                });

        // Buttons exist only once the dialog is shown, so they must be fetched here. Replacing
        // their View click listeners takes the place of the default handling that would close the
        // dialog on any tap.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // check if any checkbox has been checked.
                        if (rentedThroughLantaVel.isChecked() ||
                                rentedThroughOtherPlatform.isChecked() ||
                                otherReasonButton.isChecked()) {
                            // allow dismissal only when the checkbox is at checked state.
                            if (otherReasonButton.isChecked()) {
                                // An "other" choice needs non-empty text before the callback runs
                                // and the dialog closes; otherwise a prompt is created and the
                                // dialog stays open.
                                if (!TextUtils.isEmpty(otherReason.getText().toString())) {
                                    removeReasonCallback.onReasonSelected("Other",
                                            otherReason.getText().toString());
                                    dialogInterface.dismiss();
                                } else {
                                    new StyledToast(activity,
                                            activity.getString(R.string.please_input_reason),
                                            Toast.LENGTH_SHORT);
                                }
                            } else {
                                boolean wantToCloseDialog = false;
                                if (rentedThroughLantaVel.isChecked()) {
                                    // The free-text value passed here is usually empty, because
                                    // the field is cleared whenever "other" is unchecked, except
                                    // for the scenario-1 text described above.
                                    removeReasonCallback.onReasonSelected("Home rented through LantaVel",
                                            otherReason.getText().toString());
                                    wantToCloseDialog = true;
                                } else if (rentedThroughOtherPlatform.isChecked()) {
                                    removeReasonCallback.onReasonSelected("Home rented through Other Platform",
                                            otherReason.getText().toString());
                                    wantToCloseDialog = true;
                                }
                                if (wantToCloseDialog ){
                                    dialogInterface.dismiss();
                                }
                            }
                        } else {
                            new StyledToast(activity,
                                    activity.getString(R.string.please_input_reason),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
                // Cancel closes the dialog without calling the callback.
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogInterface.dismiss();
                    }
                });
            }
        });

        // Sets the positive button's label and an empty listener before the dialog is shown; the
        // click handling that counts is the one attached in onShow.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

        // The custom layout is attached before show(), so the radio buttons and text field found
        // above are part of the displayed dialog.
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Collects free text and, optionally, contact details, then passes both to dialogCallback when
     * OK is pressed with non-empty content.
     */
    public void showContactDialog(Activity activity,
                                  String title,
                                  String contentHint,
                                  boolean showContactInput,
                                  ContactCallback dialogCallback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.dialog_simple, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setTitle(title);

        final EditText contact = view.findViewById(R.id.et_contact_text);
        contact.setHint(R.string.your_email_phone_no);

        // When hidden, the contact field is still read on submit, so the callback then gets its
        // text, which is empty unless set elsewhere.
        if (!showContactInput) {
            contact.setVisibility(View.GONE);
        }

        final EditText content = view.findViewById(R.id.et_content_text);
        content.setHint(contentHint);

        // The button is set with setButton, so the dialog closes after either branch: empty
        // content creates a prompt and closes without calling the callback.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (content.getText().toString().isEmpty()) {
                            new StyledToast(activity,
                                    activity.getString(R.string.cant_submit_no_input),
                                    Toast.LENGTH_SHORT);
                        } else {
                            dialogCallback.onSubmit(
                                    contact.getText().toString(),
                                    content.getText().toString());
                        }
                    }
                }
        );
        // Cancel only closes the dialog; the callback is not called.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                activity.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                }
        );

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Great-circle distance in metres between two points, taking both latitudes first and then
     * both longitudes. For example, two points 0.01 degrees of latitude apart give about 6371 km ×
     * 0.0001745 rad ≈ 1112 m.
     */
    private double haversineDistance(double lat1, double lat2, double lon1, double lon2) {
        double R = 6371; // Radius of the earth in km

        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);
        double a =
                Math.sin(dLat/2) * Math.sin(dLat/2) +
                        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                                Math.sin(dLon/2) * Math.sin(dLon/2);
        // atan2 of the square roots gives the central angle in radians, which is then scaled by
        // the earth radius.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double d = R * c * 1000; // Distance in m
        return Math.sqrt(Math.pow(d, 2) + Math.pow(0, 2));
    }

    /**
     * Sets each station's distance from the listing on the shared static list, sorts that list in
     * place with the station comparator, and returns it. Every caller sees the same list with the
     * distances from the latest call.
     */
    public List<MetroStation> getNearbyPlaces(Listing home) {
        // Fill in the distance between home and every stations
        List<MetroStation> stations = MetroStation.stations;
        for (int i = 0; i < stations.size(); i++) {
            double distance = haversineDistance(home.getLatitude(), stations.get(i).getLatitude(),
                    home.getLongitude(), stations.get(i).getLongitude());
            stations.get(i).setDistance(distance);
        }
        Collections.sort(stations, new MetroStation.StationComparator());
        return stations;
    }

    /**
     * Receives the chosen reason label and the free-text contents from showRemoveReasonDialog.
     */
    public interface RemoveReasonCallback {
        void onReasonSelected(String reason, String otherReason);
    }

    /**
     * Receives the contact text and the non-empty content from showContactDialog.
     */
    public interface ContactCallback {
        void onSubmit(String contactInfo, String content);
    }

    /**
     * Returns a fixed literal; it is not read from the installed package info.
     */
    public String getVersionName() {
        return "1.2.2";
    }
}
