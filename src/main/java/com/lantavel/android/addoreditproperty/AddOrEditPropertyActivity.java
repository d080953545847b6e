/*
 * Runs a form that creates a new property listing or edits an existing one, acting as the view in
 * a presenter pair. Widget events go to AddOrEditPropertyPresenter setters, and the presenter
 * calls back through the AddOrEditPropertyView methods to update date labels, location text,
 * progress and results. When the intent carries "isFlatEditable", the form is prefilled from a
 * Listing and the update button is shown; when the intent has no extras, the presenter is asked to
 * check the flat count instead. A location can come from Places autocomplete (request code 2), a
 * map picker (request code 3) or fused location updates, which stop in onPause. Submitting
 * validates the form, copies the text fields into the presenter and then saves or updates.
 */
package com.lantavel.android.addoreditproperty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.asksira.bsimagepicker.BSImagePicker;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.lantavel.android.BaseActivity;
import com.lantavel.android.R;
import com.lantavel.android.main.SearchCriteria;
import com.lantavel.android.model.Listing;
import com.lantavel.android.previewimage.PreviewImageActivity;
import com.lantavel.android.selectlocation.SelectLocationActivity;
import com.lantavel.android.util.AnalyticsHelper;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.SearchQueryBuilder;
import com.lantavel.android.util.UserManager;
import com.lantavel.android.ui.LoadingDialog;
import com.lantavel.android.ui.StyledToast;

import java.util.List;

/**
 * One instance handles clicks, checkbox changes, radio group changes, image picker results,
 * presenter callbacks and picture taps, so each handler dispatches on view id.
 */
public class AddOrEditPropertyActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.OnSingleImageSelectedListener,  AddOrEditPropertyContract.AddOrEditPropertyView, RoomPictureAdapter.OnPictureClickListener{

    private EditText titleEditText, descriptionEditText, locationEditText, rentEditText, facebookUrlEditText, phoneEditText;
    private RadioGroup furnishGroup, typeGroup, genderGroup, availabilityGroup;
    private CheckBox noAgencyFeeCheckBox, petFriendlyCheckBox;
    private RadioButton flatRadio, roomRadio, notFurnishedRadio, partiallyFurnishedRadio, fullyFurnishedRadio, immediateRadio, chooseDateRadio;
    /**
     * addButton and updateButton are both looked up by the same id, btn_sticky_button, inside two
     * different sticky views, so onClick has to tell them apart by reference.
     */
    private Button pictureButton, addButton, updateButton, selectLocationButton, increaseFlatmateButton, decreaseFlatmateButton;
    private TextView flatmateCountText;
    private LinearLayout flatmatesHolder, adminDashboardHolder;
    private RecyclerView picturesRecycler;
    private View addStickyView, editStickyView;

    private LoadingDialog loadingDialog;
    private AddOrEditPropertyPresenter presenter;
    private AppHelper helper;
    private UserManager session;
    private RoomPictureAdapter pictureAdapter;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient locationClient;
    private ImageView currentLocationIcon;
    private ProgressBar locationProgress;
    private BSImagePicker imagePicker;
    /**
     * The listing being edited; it is set only on the edit path of loadIntentData and stays null
     * when adding. The update dialogs pass it to presenter.updateProperty, and populateFlat reads
     * its admin fields.
     */
    private Listing flat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_property);

        helper = new AppHelper();
        session = new UserManager();
        // Built once and reused by every startLocationUpdates call.
        locationRequest = helper.createLocationRequest();
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        loadingDialog = new LoadingDialog(this);
        titleEditText = findViewById(R.id.et_add_room_title);
        descriptionEditText = findViewById(R.id.et_add_room_description);
        locationEditText = findViewById(R.id.et_add_room_location);
        locationEditText.setOnClickListener(this);
        selectLocationButton = findViewById(R.id.btn_add_room_select_location);
        selectLocationButton.setOnClickListener(this);
        rentEditText = findViewById(R.id.et_add_room_rent);
        flatmatesHolder = findViewById(R.id.ll_add_room_flatmates_holder);
        typeGroup = findViewById(R.id.rg_add_room_type);
        typeGroup.setOnCheckedChangeListener(this);
        flatRadio = findViewById(R.id.rb_add_room_flat);
        roomRadio = findViewById(R.id.rb_add_room_room);
        flatmateCountText = findViewById(R.id.tv_add_room_flatmate_count);
        decreaseFlatmateButton = findViewById(R.id.btn_add_room_decrease_flatmate_count);
        decreaseFlatmateButton.setOnClickListener(this);
        increaseFlatmateButton = findViewById(R.id.btn_add_room_increase_flatmate_count);
        increaseFlatmateButton.setOnClickListener(this);
        genderGroup = findViewById(R.id.rg_add_room_genders);
        genderGroup.setOnCheckedChangeListener(this);

        locationProgress = findViewById(R.id.pb_add_room_location);
        currentLocationIcon = findViewById(R.id.iv_loc_add_room_current_location);
        currentLocationIcon.setOnClickListener(this);

        // The presenter must exist before the checkbox toggles below and before loadIntentData,
        // because both reach it through the listeners registered above.
        presenter = new AddOrEditPropertyPresenter(this);

        availabilityGroup = findViewById(R.id.rg_add_room_availability);
        immediateRadio = findViewById(R.id.rb_add_room_immediate);
        immediateRadio.setOnClickListener(this);
        chooseDateRadio = findViewById(R.id.rb_add_room_choose_date);
        chooseDateRadio.setOnClickListener(this);
        furnishGroup = findViewById(R.id.rg_add_room_furnish);
        furnishGroup.setOnCheckedChangeListener(this);
        notFurnishedRadio = findViewById(R.id.rb_add_room_not_furnished);
        partiallyFurnishedRadio = findViewById(R.id.rb_add_room_partially_furnished);
        fullyFurnishedRadio = findViewById(R.id.rb_add_room_fully_furnished);
        noAgencyFeeCheckBox = findViewById(R.id.cb_add_room_no_agency_fee);
        petFriendlyCheckBox = findViewById(R.id.cb_add_room_pet_friendly);
        noAgencyFeeCheckBox.setOnCheckedChangeListener(this);
        petFriendlyCheckBox.setOnCheckedChangeListener(this);

        // toggle once so the presenter receives the initial unchecked state
        noAgencyFeeCheckBox.setChecked(true);
        noAgencyFeeCheckBox.setChecked(false);
        petFriendlyCheckBox.setChecked(true);
        petFriendlyCheckBox.setChecked(false);

        pictureAdapter = new RoomPictureAdapter(this);
        pictureAdapter.setOnPictureClickListener(this);

        picturesRecycler = findViewById(R.id.rv_add_room_pictures);
        picturesRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        picturesRecycler.setAdapter(pictureAdapter);
        picturesRecycler.setOnClickListener(this);


        pictureButton = findViewById(R.id.btn_add_room_picture);
        pictureButton.setOnClickListener(this);

        addStickyView = findViewById(R.id.view_add_room_sticky_button);
        addButton = addStickyView.findViewById(R.id.btn_sticky_button);
        // The add button starts disabled and only enableSubmit turns it on; onListingLimitReached
        // disables it again.
        addButton.setEnabled(false);
        addButton.setText(getResources().getString(R.string.add_room));
        addButton.setOnClickListener(this);

        editStickyView = findViewById(R.id.view_edit_home_sticky_button);
        updateButton = editStickyView.findViewById(R.id.btn_sticky_button);
        updateButton.setText(R.string.update_home);
        updateButton.setOnClickListener(this);

        // Multi-select of 3 to 6 images. The minimum of 3 matches the three-picture check in
        // validationErrors, and the chosen images arrive in onMultiImageSelected.
        imagePicker = new BSImagePicker.Builder("com.lantavel.android.fileprovider")
                .isMultiSelect()
                .setMinimumMultiSelectCount(3)
                .setMaximumMultiSelectCount(6)
                .setMultiSelectBarBgColor(android.R.color.white)
                .setMultiSelectTextColor(R.color.primary_text)
                .setMultiSelectDoneTextColor(R.color.colorAccent)
                .setOverSelectTextColor(R.color.error_text)
                .disableOverSelectionMessage()
                .build();

        // These admin fields are filled and read only when the session user type is 1, both in
        // populateFlat and in collectFormData.
        adminDashboardHolder = findViewById(R.id.ll_add_room_admin_dashboard_holder);
        facebookUrlEditText = findViewById(R.id.et_add_room_facebook_user_url);
        phoneEditText = findViewById(R.id.et_add_room_owner_phone_number);

        // Runs last so that every view, listener and the presenter are ready before the edit path
        // starts checking radios.
        loadIntentData();
    }

    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // With extras present but the flag false or missing, neither the prefill nor the flat
            // count check runs.
            if (bundle.getBoolean("isFlatEditable")){
                //populate details
                flat = bundle.getParcelable("flat");
                populateFlat(flat);
            }
        }else {
            // Runs only when the intent has no extras at all, which is the add path.
            presenter.checkFlatCount();
        }

    }

    /**
     * Hands the listing to the presenter first, so the radio and checkbox changes below, which
     * fire the listeners and call presenter setters, update that same object.
     */
    private void populateFlat(Listing flat) {
        presenter.setProperty(flat);
        titleEditText.setText(flat.getTitle());
        descriptionEditText.setText(flat.getDescription());
        // Picture selection is turned off while editing; the listing's existing images are shown
        // through the adapter instead.
        pictureButton.setEnabled(false);
        pictureAdapter.addPictures(flat.getImages());

        // An empty place name is replaced by an address reverse-geocoded from the stored
        // coordinates, and it is written back into the listing.
        if (TextUtils.isEmpty(flat.getPlaceName())){
            flat.setPlaceName(SearchQueryBuilder.getAddressFromLocation(this, flat.getLatitude(), flat.getLongitude()));
        }

        locationEditText.setText(flat.getPlaceName());

        // The price is shown as plain digits, for example 450 becomes "450", which collectFormData
        // parses back to an int.
        rentEditText.setText(String.valueOf(flat.getPrice()));

        // Type codes are 1 for flat and 2 for room. Any other value leaves both radios unchecked,
        // which validationErrors then reports.
        switch (flat.getPropertyType()){
            case 1:
                flatRadio.setChecked(true);
                break;
            case 2:
                roomRadio.setChecked(true);
                break;
        }

        // Checking the radio from code does not trigger its OnClickListener, so the date picker is
        // not opened; the stored availability is only displayed.
        chooseDateRadio.setChecked(true);
        showChosenDate(flat.getAvailability());

        // Furnishing codes are 1 for not, 2 for partially and 3 for fully furnished; any other
        // value leaves the group unchecked.
        switch (flat.getFurnishing()){
            case 1:
                notFurnishedRadio.setChecked(true);
                break;
            case 2:
                partiallyFurnishedRadio.setChecked(true);
                break;
            case 3:
                fullyFurnishedRadio.setChecked(true);
                break;
        }

        // Only a true value needs a change, because onCreate already left both boxes unchecked and
        // reported false to the presenter.
        if (flat.getNoAgencyFee()){
            noAgencyFeeCheckBox.setChecked(true);
        }

        if(flat.getPetFriendly()){
            petFriendlyCheckBox.setChecked(true);
        }

        if (session.getUserType() == 1){
            adminDashboardHolder.setVisibility(View.VISIBLE);
            facebookUrlEditText.setText(this.flat.getFacebookUserUrl());
            phoneEditText.setText(this.flat.getOwnerPhoneNumber());
        }

        // Swaps the add button for the update button for the rest of this screen.
        addStickyView.setVisibility(View.GONE);
        editStickyView.setVisibility(View.VISIBLE);

    }

    /**
     * Puts the formatted date, for example "05 - Mar", on the choose-date radio and restores the
     * plain label on the immediate radio.
     */
    @Override
    public void showChosenDate(long dateInMillis) {
        String date = helper.formatRelativeDate("dd - MMM", Long.valueOf(dateInMillis), true);

        immediateRadio.setText(getResources().getString(R.string.immediate));
        chooseDateRadio.setText(date);
    }

    @Override
    public void selectImmediate() {
        // toggle() checks the radio, and callOnClick() then runs the rb_add_room_immediate case in
        // onClick, so presenter.setDateToNow runs just as it would after a user tap.
        immediateRadio.toggle();
        immediateRadio.callOnClick();
    }

    @Override
    public void showAvailableDate(long dateInMillis) {
        String date = helper.formatRelativeDate("dd - MMM", Long.valueOf(dateInMillis), true);

        immediateRadio.setText(date);
        chooseDateRadio.setText(getResources().getString(R.string.choose_date));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.et_add_room_location:
                // onActivityResult handles the Places result under request code 2.
                helper.startPlaceAutocomplete(this, AutocompleteActivityMode.FULLSCREEN);
                break;
            case R.id.btn_add_room_select_location:
                SearchCriteria criteria = new SearchCriteria();
                // The place name and coordinates of the listing being built seed
                // SelectLocationActivity once it has a place (else the map starts at its default);
                // the place name becomes the provider, passed on as the address. Its answer
                // returns with request code 3.
                Listing built = presenter.getProperty();
                if (!TextUtils.isEmpty(built.getPlaceName())) {
                    Location location = new Location(built.getPlaceName());
                    location.setLatitude(built.getLatitude());
                    location.setLongitude(built.getLongitude());
                    criteria.setLocation(new SearchCriteria.SearchLocation(location, location.getProvider()));
                }
                // The criteria travel under "mainModel", the same key that onActivityResult reads
                // back for request code 3.
                helper.startActivityForResultWithExtras(this, SelectLocationActivity.class, "mainModel", criteria, "fromWhichActivity", 1, 3);
                break;
            case R.id.btn_add_room_decrease_flatmate_count:
                presenter.decreaseFlatmateCount();
                break;
            case R.id.btn_add_room_increase_flatmate_count:
                presenter.increaseFlatmateCount();
                break;
            case R.id.iv_loc_add_room_current_location:
                requestLocation();
                break;
            // Both sticky buttons share this id, so the branch below compares the view with each
            // field.
            case R.id.btn_sticky_button:
                if (view.equals(addButton)){
                    // The add path validates before collecting, so on an error nothing is copied
                    // into the presenter and the dialog only offers OK.
                    if (validationErrors().isEmpty()){
                        collectFormData();
                        presenter.saveProperty();
                    }else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(R.string.missing_information_about_the_property)
                                .setMessage(validationErrors())
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }else if (view.equals(updateButton)){
                    // The update path collects first, so the presenter holds the typed values even
                    // when validation fails and the dialog lets the user update anyway.
                    collectFormData();
                    if (validationErrors().isEmpty()){
                        presenter.updateProperty(flat);
                    }else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(R.string.missing_information_about_the_property)
                                .setMessage(validationErrors())
                                .setPositiveButton(R.string.ignore_and_continue, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        //yes option
                                        presenter.updateProperty(flat);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                }
                break;
            case R.id.btn_add_room_picture:
                // The picker answers through onMultiImageSelected.
                imagePicker.show(getSupportFragmentManager(), "picker");
                break;
            case R.id.rb_add_room_choose_date:
                // The choose-date radio's click only opens the presenter's picker, and the
                // presenter reports the picked date back through showChosenDate.
                presenter.showDatePicker();
                break;
            case R.id.rb_add_room_immediate:
                presenter.setDateToNow();
                break;
        }

    }

    /**
     * Title and description are trimmed. Rent is parsed only when the field is non-empty, so an
     * empty field leaves the presenter's price as it was.
     */
    private void collectFormData(){
        presenter.setTitle(titleEditText.getText().toString().trim());
        presenter.setDescription(descriptionEditText.getText().toString().trim());
        if (!rentEditText.getText().toString().isEmpty()){
            presenter.setPrice(Integer.parseInt(rentEditText.getText().toString()));
        }

        // Admin-only fields are read just for user type 1, which matches the fields shown in
        // populateFlat.
        if (session.getUserType() == 1){
            presenter.setFacebookUserUrl(facebookUrlEditText.getText().toString());
            presenter.setOwnerPhoneNumber(phoneEditText.getText().toString());
        }

    }

    /**
     * Gender codes are 1 for any, 2 for females only and 3 for males only; type and furnishing use
     * the same codes as populateFlat. A cleared group matches no case, and availabilityGroup has
     * no listener, so its radios are handled in onClick.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i){
            case R.id.rb_add_room_any_gender:
                presenter.setGender(1);
                break;
            case R.id.rb_add_room_flat:
                presenter.setPropertyType(1);
                break;
            case R.id.rb_add_room_fully_furnished:
                presenter.setFurnishing(3);
                break;
            case R.id.rb_add_room_not_furnished:
                presenter.setFurnishing(1);
                break;
            case R.id.rb_add_room_only_females:
                presenter.setGender(2);
                break;
            case R.id.rb_add_room_only_males:
                presenter.setGender(3);
                break;
            case R.id.rb_add_room_partially_furnished:
                presenter.setFurnishing(2);
                break;
            case R.id.rb_add_room_room:
                presenter.setPropertyType(2);
                break;
        }
    }

    /**
     * Both checkboxes forward their new state as a boolean, including the true and false toggles
     * made in onCreate.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.cb_add_room_no_agency_fee:
                presenter.setNoAgencyFee(b);
                break;
            case R.id.cb_add_room_pet_friendly:
                presenter.setPetFriendly(b);
                break;
        }
    }

    /**
     * Returns one message per line, and an empty string means the form is valid. For example, a
     * missing title and a missing rent give two lines. Type and furnishing are read from the
     * radios, the date from the presenter, and the location from the text field, which
     * populateFlat and setLocationText fill.
     */
    private String validationErrors(){
        StringBuilder errors = new StringBuilder();
        if (titleEditText.getText().toString().isEmpty()){
            errors.append(getString(R.string.please_input_title) + "\n");
        }
        if(descriptionEditText.getText().toString().isEmpty()){
            errors.append(getString(R.string.please_input_description) + "\n");
        }
        // Counts the pictures the adapter holds, so 2 pictures fail and 3 pass.
        if (pictureAdapter.getItemCount() < 3){
            errors.append(getString(R.string.please_upload_at_least_three_images) + "\n");
        }
        if (locationEditText.getText().toString().isEmpty()){
            errors.append(getString(R.string.please_update_the_location_of_the_property) + "\n");
        }
        if (rentEditText.getText().toString().isEmpty()){
            errors.append(getString(R.string.please_input_monthly_rent_of_the_property) + "\n");
        }
        if (!flatRadio.isChecked() && !roomRadio.isChecked()){
            errors.append(getString(R.string.please_select_type) + "\n");
        }
        if (!presenter.hasDate()){
            errors.append(getString(R.string.please_select_date) + "\n");
        }
        if (!notFurnishedRadio.isChecked() && !partiallyFurnishedRadio.isChecked() && !fullyFurnishedRadio.isChecked()){
            errors.append(getString(R.string.please_select_furnish_status));
        }

        return errors.toString();
    }

    /**
     * Runtime permission checks exist only from API 23 on. Below that, the permission is granted
     * at install, so updates start directly.
     */
    public void requestLocation(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                startLocationUpdates(locationRequest, locationCallback);
            }else {
                requestLocationPermission();
            }

        }else {
            //operation on older android devices
            startLocationUpdates(locationRequest, locationCallback);
        }
    }

    @Override
    public void onMultiImageSelected(List<Uri> list) {
        presenter.setImages(list);
        pictureAdapter.setPictures(list);
    }

    @Override
    public void onPictureClick(Uri picture) {
      helper.startActivityWithPreviewPicture(this, PreviewImageActivity.class, picture.toString());
    }


    /**
     * Every location result goes to the presenter with this activity as context. Results keep
     * arriving until stopLocationUpdates removes this same instance.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            presenter.onLocationResult(AddOrEditPropertyActivity.this, locationResult);
        }
    };

    /**
     * Reached from requestLocation after the permission check on API 23+. The icon is swapped for
     * the spinner first, and results are delivered on the calling thread's looper.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates(LocationRequest request, LocationCallback callback){
        showLocationProgress();
        locationClient.requestLocationUpdates(request, callback, Looper.myLooper());
    }

    private void requestLocationPermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // If the user declined before, the helper's dialog is shown instead of the system
            // prompt; otherwise the system request goes out with request code 99.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                //the user declined before, so show the location permission dialog
                helper.showLocationPermissionDialog(this);
            } else {
                //request location permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
        }
    }

    private void stopLocationUpdates(){
        // The same callback instance must be passed here, or the updates would keep running.
        if (locationClient != null){
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates whenever the screen leaves the foreground.
        stopLocationUpdates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the Places autocomplete result.
        if (requestCode == 2){
            if (resultCode == RESULT_OK){
                Place place = Autocomplete.getPlaceFromIntent(data);
                // The place name becomes the Location provider, and it is passed on as the
                // address.
                Location location = new Location(place.getName());
                location.setLatitude(place.getLatLng().latitude);
                location.setLongitude(place.getLatLng().longitude);
                presenter.applyLocation(location, location.getProvider());
            }else if (resultCode == AutocompleteActivity.RESULT_ERROR){
                Status status = Autocomplete.getStatusFromIntent(data);
                // An error is only logged. A cancelled autocomplete hits neither branch and
                // changes nothing.
                Log.i("AddOrEditPropertyActivity", status.getStatusMessage());
            }
        }else if (requestCode == 3){
            // Any result other than RESULT_OK, including cancel, shows an error toast. A result
            // without a location changes nothing.
            if (resultCode == RESULT_OK){
                // Read under the same "mainModel" key that onClick used to send the criteria.
                SearchCriteria model = data.getParcelableExtra("mainModel");
                if (model.getLocation() !=null){
                    presenter.applyLocation(model.getLocation().getLocation(), model.getLocation().getAddress());
                    setLocationText(model.getLocation().getAddress());
                }

            }else {
                new StyledToast(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * INVISIBLE keeps the icon's space in the layout while the spinner shows; hideLocationProgress
     * reverses the swap and removes the spinner with GONE.
     */
    public void showLocationProgress() {
        currentLocationIcon.setVisibility(View.INVISIBLE);
        locationProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLocationProgress() {
        currentLocationIcon.setVisibility(View.VISIBLE);
        locationProgress.setVisibility(View.GONE);
    }

    @Override
    public void setLocationText(String location) {
        locationEditText.setText(location);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    /**
     * Returns the new id to the caller under "flatId" with RESULT_OK, then closes.
     */
    @Override
    public void onPropertySaved(String flatId) {
        // Tracks the add with the new id before the loading dialog is hidden and the result is
        // returned.
        AnalyticsHelper.trackAddFlat(this, flatId);
        loadingDialog.hide();

        Bundle bundle = new Bundle();
        bundle.putString("flatId", flatId);

        setResult(RESULT_OK, new Intent().putExtras(bundle));

        finish();
    }

    @Override
    public void onPropertyUploaded(boolean success) {
        loadingDialog.hide();
        if (success){
            new StyledToast(this, getString(R.string.property_uploaded), Toast.LENGTH_SHORT);
        }else {
            new StyledToast(this, getString(R.string.property_failed_to_upload), Toast.LENGTH_SHORT);
        }

        finish();
    }

    @Override
    public void onError() {
        loadingDialog.hide();
        new StyledToast(this, getString(R.string.something_went_wrong2), Toast.LENGTH_SHORT);
    }

    @Override
    public void onListingLimitReached() {
        addButton.setEnabled(false);
        new StyledToast(this, getString(R.string.add_listings_limit_reached), Toast.LENGTH_LONG);
    }

    @Override
    public void enableSubmit() {
        addButton.setEnabled(true);
    }

    @Override
    public void onSingleImageSelected(Uri uri) {

    }


}
