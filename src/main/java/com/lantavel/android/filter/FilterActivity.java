/*
 * Edits a search criteria received in the launching intent and hands it back to the caller.
 * readModelFromIntent wraps the criteria in a FilterPresenter that is given this activity as its
 * FilterView. restoreFilters then copies the criteria onto checkboxes, radio buttons, seek bars
 * and counters. After that, each user change is forwarded to the presenter. A location can come
 * from the Places autocomplete screen, from the location-selection screen, or from fused location
 * updates delivered to locationCallback. The sticky button returns the criteria with RESULT_OK
 * under "mainModel", and back returns RESULT_CANCELED.
 */
package com.lantavel.android.filter;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.lantavel.android.selectlocation.SelectLocationActivity;
import com.lantavel.android.util.AppHelper;

import java.util.List;

public class FilterActivity
        extends BaseActivity
        implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        FilterContract.FilterView {

    private TextInputEditText locationInput;
    private ProgressBar locationProgress;
    private ImageView currentLocationIcon;

    private CheckBox checkNoAgencyFee;
    private CheckBox checkPetFriendly;

    private RadioGroup availabilityGroup;
    private RadioButton immediateRadio;
    private RadioButton chooseDateRadio;

    private RadioButton sortDateRadio;
    private RadioButton sortPriceRadio;
    private RadioButton sortAvailabilityRadio;

    private CheckBox checkFlat;
    private CheckBox checkRoom;

    private LinearLayout flatmatesHolder;
    private CheckBox checkStudio;
    private CheckBox checkOne;
    private CheckBox checkTwo;
    private CheckBox checkThree;
    private CheckBox checkFour;
    private CheckBox checkFiveOrMore;

    private CheckBox checkNotFurnished;
    private CheckBox checkPartiallyFurnished;
    private CheckBox checkFullyFurnished;

    private SeekBar priceMinSeek;
    private TextView priceMinText;
    private SeekBar priceMaxSeek;
    private TextView priceMaxText;

    private SeekBar sizeMinSeek;
    private TextView sizeMinText;
    private SeekBar sizeMaxSeek;
    private TextView sizeMaxText;

    private TextView minFlatmateText;
    private TextView maxFlatmateText;
    private Button decreaseMinFlatmateButton;
    private Button increaseMinFlatmateButton;
    private Button decreaseMaxFlatmateButton;
    private Button increaseMaxFlatmateButton;

    private Button stickyButton;

    /**
     * locationRequest is built once by the helper and reused on every tap of the current-location
     * icon. locationCallback, declared at the bottom, receives those updates.
     */
    private AppHelper locationHelper;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient locationClient;

    /**
     * Holds the criteria being edited. Every read and change in this activity goes through
     * getCriteria() or the presenter's setters.
     */
    private FilterPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        findViewById(R.id.btn_filter_select_location).setOnClickListener(this);

        locationHelper = new AppHelper();
        locationRequest = locationHelper.createLocationRequest();
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        checkNoAgencyFee = findViewById(R.id.cb_filter_no_agency_fee);
        checkPetFriendly = findViewById(R.id.cb_filter_pet_friendly);

        availabilityGroup = findViewById(R.id.rg_filter_availability);
        immediateRadio = findViewById(R.id.rb_filter_immediate);
        immediateRadio.setOnClickListener(this);
        chooseDateRadio = findViewById(R.id.rb_filter_choose_date);
        chooseDateRadio.setOnClickListener(this);

        locationInput = findViewById(R.id.tiet_filter_location);
        locationInput.setOnClickListener(this);
        currentLocationIcon = findViewById(R.id.iv_loc_filter_current_location);
        currentLocationIcon.setOnClickListener(this);
        locationProgress = findViewById(R.id.pb_filter_location);

        priceMinSeek = findViewById(R.id.sb_filter_price_min);
        priceMinText = findViewById(R.id.tv_filter_price_min);
        priceMaxSeek = findViewById(R.id.sb_filter_price_max);
        priceMaxText = findViewById(R.id.tv_filter_price_max);

        checkFlat = findViewById(R.id.cb_filter_flat);
        checkRoom = findViewById(R.id.cb_filter_room);
        flatmatesHolder = findViewById(R.id.ll_filter_flatmates_holder);
        minFlatmateText = findViewById(R.id.tv_filter_minimum_flatmate_count);
        maxFlatmateText = findViewById(R.id.tv_filter_maximum_flatmate_count);
        decreaseMinFlatmateButton = findViewById(R.id.btn_filter_decrease_minimum_flatmate);
        increaseMinFlatmateButton = findViewById(R.id.btn_filter_increase_minimum_flatmate);
        decreaseMaxFlatmateButton = findViewById(R.id.btn_filter_decrease_maximum_flatmate);
        increaseMaxFlatmateButton = findViewById(R.id.btn_filter_increase_maximum_flatmate);
        checkStudio = findViewById(R.id.cb_filter_studio);
        checkOne = findViewById(R.id.cb_filter_one);
        checkTwo = findViewById(R.id.cb_filter_two);
        checkThree = findViewById(R.id.cb_filter_three);
        checkFour = findViewById(R.id.cb_filter_four);
        checkFiveOrMore = findViewById(R.id.cb_filter_five_plus);

        sizeMinSeek = findViewById(R.id.sb_filter_size_min);
        sizeMinText = findViewById(R.id.tv_filter_size_min);
        sizeMaxSeek = findViewById(R.id.sb_filter_size_max);
        sizeMaxText = findViewById(R.id.tv_filter_size_max);

        checkNotFurnished = findViewById(R.id.cb_filter_not_furnished);
        checkPartiallyFurnished = findViewById(R.id.cb_filter_partially_furnished);
        checkFullyFurnished = findViewById(R.id.cb_filter_fully_furnished);

        sortDateRadio = findViewById(R.id.rb_filter_sort_date);
        sortPriceRadio = findViewById(R.id.rb_filter_sort_price);
        sortAvailabilityRadio = findViewById(R.id.rb_filter_sort_availability);

        // The sticky button sits inside an included layout, so it is looked up within that view
        // rather than on the activity.
        stickyButton = findViewById(R.id.view_filter_sticky_button).findViewById(R.id.btn_sticky_button);
        stickyButton.setText(getResources().getString(R.string.show_flats));

        // These ranges fix the top values that showMaxPrice and showMaxSize mark with a trailing
        // "+": 20000 for price and 1000 for size. Progress starts at 0, so both minimums begin at
        // 0.
        priceMinSeek.setMax(20000);
        priceMaxSeek.setMax(20000);
        sizeMinSeek.setMax(1000);
        sizeMaxSeek.setMax(1000);

        // Seek bar listeners are attached before restoreFilters. Its setProgress calls fire
        // onProgressChanged, which only redraws the labels and never writes to the presenter.
        priceMinSeek.setOnSeekBarChangeListener(this);
        priceMaxSeek.setOnSeekBarChangeListener(this);
        sizeMinSeek.setOnSeekBarChangeListener(this);
        sizeMaxSeek.setOnSeekBarChangeListener(this);
        decreaseMinFlatmateButton.setOnClickListener(this);
        increaseMinFlatmateButton.setOnClickListener(this);
        decreaseMaxFlatmateButton.setOnClickListener(this);
        increaseMaxFlatmateButton.setOnClickListener(this);

        sortDateRadio.setOnClickListener(this);
        sortPriceRadio.setOnClickListener(this);
        sortAvailabilityRadio.setOnClickListener(this);

        stickyButton.setOnClickListener(this);

        // Must run before restoreFilters, which reads the presenter this call creates.
        readModelFromIntent();

        restoreFilters();

        // Checkbox listeners are attached only after restoreFilters, so ticking boxes to match the
        // stored criteria does not call back into the presenter's add, remove and setter methods.
        // From here on, any setChecked call that changes a box goes through onCheckedChanged. That
        // includes the calls in clearBedrooms and the set* view methods.
        checkFlat.setOnCheckedChangeListener(this);
        checkRoom.setOnCheckedChangeListener(this);
        checkNoAgencyFee.setOnCheckedChangeListener(this);
        checkPetFriendly.setOnCheckedChangeListener(this);
        checkNotFurnished.setOnCheckedChangeListener(this);
        checkPartiallyFurnished.setOnCheckedChangeListener(this);
        checkFullyFurnished.setOnCheckedChangeListener(this);
        checkStudio.setOnCheckedChangeListener(this);
        checkOne.setOnCheckedChangeListener(this);
        checkTwo.setOnCheckedChangeListener(this);
        checkThree.setOnCheckedChangeListener(this);
        checkFour.setOnCheckedChangeListener(this);
        checkFiveOrMore.setOnCheckedChangeListener(this);
    }

    /**
     * For prices and sizes, both the label and the bar position are set. An availableFrom of 0
     * means no date and leaves the availability radios untouched. A date that falls today checks
     * the immediate radio and writes the date onto it. Any other date checks the choose-date radio
     * instead. toggle() does not fire click listeners, so no presenter call follows from these
     * steps.
     */
    private void restoreFilters() {
        setPropertyTypes(presenter.getCriteria().getFlatTypes(), false);
        showMinFlatmates(presenter.getCriteria().getMinFlatmates());
        showMaxFlatmates(presenter.getCriteria().getMaxFlatmates());
        setFurnishing(presenter.getCriteria().getFurnishing(), false);
        selectBedroomBoxes();
        showLocation(presenter.getCriteria().getLocation());
        showMinPrice(presenter.getCriteria().getMinPrice());
        setMinPriceProgress(presenter.getCriteria().getMinPrice());
        showMaxPrice(presenter.getCriteria().getMaxPrice());
        setMaxPriceProgress(presenter.getCriteria().getMaxPrice());
        showMinSize(presenter.getCriteria().getMinArea());
        setMinSizeProgress(presenter.getCriteria().getMinArea());
        showMaxSize(presenter.getCriteria().getMaxArea());
        setMaxSizeProgress(presenter.getCriteria().getMaxArea());
        if(presenter.getCriteria().getAvailableFrom() != 0) {
            long dateTime = presenter.getCriteria().getAvailableFrom();
            boolean isToday = DateUtils.isToday(dateTime);
            if (isToday) {
                immediateRadio.toggle();
                showDateOnImmediate(dateTime);
            } else {
                chooseDateRadio.toggle();
                showDate(dateTime);
            }
        }
        setNoAgencyFee(presenter.getCriteria().isNoAgencyFee(), false);
        setPetFriendly(presenter.getCriteria().isPetFriendly(), false);
        selectSortOption(presenter.getCriteria().getSortOrder());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the updates started from the current-location icon so fixes do not keep arriving
        // while paused. The same callback instance that started them is passed here.
        locationHelper.stopLocationUpdates(locationClient, locationCallback);
    }

    /**
     * Request code 2 is read as a Places autocomplete result. On success, the place becomes a
     * Location whose provider string is the place name and whose coordinates are the place's. It
     * goes to the presenter together with the name. On an autocomplete error, only the status
     * message is logged. Request code 3 carries a whole replacement criteria under "mainModel",
     * after which only the location field is redrawn. Other codes, and code 3 without RESULT_OK,
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check that the result was from the autocomplete widget.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Get the user's selected place from the Intent.
                Place place = Autocomplete.getPlaceFromIntent(data);

                Location location = new Location(place.getName());
                location.setLatitude(place.getLatLng().latitude);
                location.setLongitude(place.getLatLng().longitude);
                presenter.applyLocation(new SearchCriteria.SearchLocation(location, place.getName()));

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("FilterActivity", status.getStatusMessage());
            }
        } else if(requestCode == 3 && resultCode == RESULT_OK) {
            SearchCriteria criteria = data.getParcelableExtra("mainModel");
            presenter.setCriteria(criteria);
            showLocation(presenter.getCriteria().getLocation());
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets no criteria on this path. Edits reach it only through returnFilters.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Property type codes are 1 for flat and 2 for room. Furnishing codes are 1 for not furnished,
     * 2 for partially and 3 for fully. These match the codes that setPropertyTypes and
     * setFurnishing read back. Agency fee and pet-friendly pass the checked state straight to the
     * presenter.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.cb_filter_flat:
                if(b) presenter.addPropertyType(1); else presenter.removePropertyType(1);
                break;
            case R.id.cb_filter_room:
                if(b) presenter.addPropertyType(2); else presenter.removePropertyType(2);
                break;
            case R.id.cb_filter_no_agency_fee:
                presenter.setNoAgencyFee(b);
                break;
            case R.id.cb_filter_pet_friendly:
                presenter.setPetFriendly(b);
                break;
            case R.id.cb_filter_not_furnished:
                if(b) presenter.addFurnishing(1); else presenter.removeFurnishing(1);
                break;
            case R.id.cb_filter_partially_furnished:
                if(b) presenter.addFurnishing(2); else presenter.removeFurnishing(2);
                break;
            case R.id.cb_filter_fully_furnished:
                if(b) presenter.addFurnishing(3); else presenter.removeFurnishing(3);
                break;
            case R.id.cb_filter_studio:
            case R.id.cb_filter_one:
            case R.id.cb_filter_two:
            case R.id.cb_filter_three:
            case R.id.cb_filter_four:
            case R.id.cb_filter_five_plus:
                // The label is the keyword selectBedroomBoxes matches, kept once in the criteria.
                String bedrooms = compoundButton.getText().toString();
                presenter.getCriteria().getKeywords().remove(bedrooms);
                if(b) presenter.getCriteria().getKeywords().add(bedrooms);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every step of a drag and on programmatic setProgress, and only redraws the matching
     * label. The presenter is written once, in onStopTrackingTouch. The value is read back from
     * the bar, which equals i.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()) {
            case R.id.sb_filter_price_min:
                showMinPrice(priceMinSeek.getProgress());
                break;
            case R.id.sb_filter_price_max:
                showMaxPrice(priceMaxSeek.getProgress());
                break;
            case R.id.sb_filter_size_min:
                showMinSize(sizeMinSeek.getProgress());
                break;
            case R.id.sb_filter_size_max:
                showMaxSize(sizeMaxSeek.getProgress());
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Commits the released bar to the presenter while keeping min at or below max. Dragging min
     * above max pushes max up: with max at 3000 and min released at 5000, the max bar moves to
     * 5000 and the presenter stores 5000 for both. Dragging max below min snaps it back to min:
     * with min at 5000 and max released at 3000, max returns to 5000 and that is what gets stored.
     * Size follows the same rules. This only fires on touch, so setProgress from the presenter
     * never commits.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_filter_price_min:
                if(priceMinSeek.getProgress() > priceMaxSeek.getProgress()) {
                    // This setProgress also fires onProgressChanged, so the max label follows the
                    // moved bar.
                    priceMaxSeek.setProgress(priceMinSeek.getProgress());
                    presenter.setMinPrice(priceMinSeek.getProgress());
                    presenter.setMaxPrice(priceMaxSeek.getProgress());
                }
                presenter.setMinPrice(priceMinSeek.getProgress());
                break;
            case R.id.sb_filter_price_max:
                if(priceMinSeek.getProgress() > priceMaxSeek.getProgress()) {
                    priceMaxSeek.setProgress(priceMinSeek.getProgress());
                }
                presenter.setMaxPrice(priceMaxSeek.getProgress());
                break;
            case R.id.sb_filter_size_min:
                if(sizeMinSeek.getProgress() > sizeMaxSeek.getProgress()) {
                    sizeMaxSeek.setProgress(sizeMinSeek.getProgress());
                    presenter.setMinArea(sizeMinSeek.getProgress());
                    presenter.setMaxArea(sizeMaxSeek.getProgress());
                }
                presenter.setMinArea(sizeMinSeek.getProgress());
                break;
            case R.id.sb_filter_size_max:
                if(sizeMinSeek.getProgress() > sizeMaxSeek.getProgress()) {
                    sizeMaxSeek.setProgress(sizeMinSeek.getProgress());
                }
                presenter.setMaxArea(sizeMaxSeek.getProgress());
                break;
            default:
                break;
        }
    }

    /**
     * Unchecks both availability radios and restores their default labels. Used when the date is
     * 0.
     */
    private void resetAvailability() {
        immediateRadio.setChecked(false);
        immediateRadio.setText(getResources().getString(R.string.immediate));
        chooseDateRadio.setChecked(false);
        chooseDateRadio.setText(getResources().getString(R.string.choose_date));
    }

    private void returnFilters() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("mainModel", presenter.getCriteria());
        // The criteria goes back under the same "mainModel" key it arrived with.
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    /**
     * Sort codes are 1 for date, 2 for price and 3 for availability, the same codes
     * selectSortOption reads. The immediate radio asks the presenter for today's date, while
     * choose-date asks it to show a picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sticky_button:
                returnFilters();
                break;
            case R.id.rb_filter_sort_date:
                presenter.setSortOrder(1);
                break;
            case R.id.rb_filter_sort_price:
                presenter.setSortOrder(2);
                break;
            case R.id.rb_filter_sort_availability:
                presenter.setSortOrder(3);
                break;
            case R.id.rb_filter_immediate:
                presenter.setDateToToday();
                break;
            case R.id.rb_filter_choose_date:
                presenter.showDatePicker();
                break;
            case R.id.btn_filter_decrease_minimum_flatmate:
                presenter.decreaseMinFlatmates();
                break;
            case R.id.btn_filter_increase_minimum_flatmate:
                presenter.increaseMinFlatmates();
                break;
            case R.id.btn_filter_decrease_maximum_flatmate:
                presenter.decreaseMaxFlatmates();
                break;
            case R.id.btn_filter_increase_maximum_flatmate:
                presenter.increaseMaxFlatmates();
                break;
            case R.id.btn_filter_select_location:
                // Opens SelectLocationActivity with the current criteria. onActivityResult reads a
                // replacement criteria back under request code 3.
                locationHelper.startActivityForResultWithExtras(
                        this, SelectLocationActivity.class, "mainModel", presenter.getCriteria(), "fromWhichActivity", 2,3);
                break;
            case R.id.iv_loc_filter_current_location:
                // Shares locationCallback with onPause, which stops these updates.
                locationHelper.requestLocationUpdates(this,locationRequest,locationCallback, locationClient);
                break;
            case R.id.tiet_filter_location:
                locationHelper.startPlaceAutocomplete(this, AutocompleteActivityMode.FULLSCREEN);
        }
    }

    @Override
    public void showLocation(SearchCriteria.SearchLocation location) {
        // A null location clears the field rather than leaving the previous address.
        if(location != null) {
            locationInput.setText(location.getAddress());

        } else {
            locationInput.setText("");
        }
    }

    @Override
    public void showLocationProgress() {
        // Swaps the current-location icon for the spinner while a fix is pending.
        // hideLocationProgress swaps them back.
        currentLocationIcon.setVisibility(View.INVISIBLE);
        locationProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLocationProgress() {
        currentLocationIcon.setVisibility(View.VISIBLE);
        locationProgress.setVisibility(View.GONE);
    }

    @Override
    public void showMinPrice(int minPrice) {
        priceMinText.setText(String.valueOf(minPrice));
    }

    @Override
    public void showMaxPrice(int maxPrice) {
        // Only the bar's top value, 20000, gets the "+". For example, 19999 shows as "19999" and
        // 20000 as "20000+".
        if(maxPrice == 20000) {
            priceMaxText.setText(String.valueOf(maxPrice) + "+");
        } else {
            priceMaxText.setText(String.valueOf(maxPrice));
        }
    }

    @Override
    public void setMinPriceProgress(int minPrice) {
        // Moving the bar also fires onProgressChanged, which redraws the label.
        priceMinSeek.setProgress(minPrice);
    }

    @Override
    public void setMaxPriceProgress(int maxPrice) {
        priceMaxSeek.setProgress(maxPrice);
    }

    @Override
    public void showDate(long date) {
        // A date of 0 clears both radios. Otherwise the date is formatted by the helper with the
        // pattern "dd - MMM" and written onto the choose-date radio, and the immediate radio gets
        // its default label back. showDateOnImmediate does the mirror image.
        if(date == 0) {
            resetAvailability();
        } else {
            String dateLabel = locationHelper.formatRelativeDate("dd - MMM", date, true);
            immediateRadio.setText(getResources().getString(R.string.immediate));
            chooseDateRadio.setText(dateLabel);
        }
    }

    @Override
    public void selectImmediate() {
        // RadioButton.toggle() only ever checks and never unchecks. callOnClick then runs onClick
        // for this radio, so the presenter sets today's date just as a tap would.
        immediateRadio.toggle();
        immediateRadio.callOnClick();
    }

    @Override
    public void showDateOnImmediate(long date) {
        if(date == 0) {
            resetAvailability();
        } else {
            String dateLabel = locationHelper.formatRelativeDate("dd - MMM", date, true);
            immediateRadio.setText(dateLabel);
            chooseDateRadio.setText(getResources().getString(R.string.choose_date));
        }
    }

    @Override
    public void clearBedrooms() {
        // Each box that was checked fires onCheckedChanged here, which removes its label from the
        // criteria keywords.
        checkStudio.setChecked(false);
        checkOne.setChecked(false);
        checkTwo.setChecked(false);
        checkThree.setChecked(false);
        checkFour.setChecked(false);
        checkFiveOrMore.setChecked(false);
    }

    @Override
    public void showMinSize(int minSize) {
        sizeMinText.setText(String.valueOf(minSize));
    }

    @Override
    public void showMaxSize(int maxSize) {
        // The same "+" rule as showMaxPrice, applied at the size bar's top of 1000.
        if(maxSize == 1000) {
            sizeMaxText.setText(String.valueOf(maxSize) + "+");
        } else {
            sizeMaxText.setText(String.valueOf(maxSize));
        }
    }

    @Override
    public void setMinSizeProgress(int minSize) {
        sizeMinSeek.setProgress(minSize);
    }

    @Override
    public void setMaxSizeProgress(int maxSize) {
        sizeMaxSeek.setProgress(maxSize);
    }

    @Override
    public void showMinFlatmates(int minFlatmates) {
        // A count of 0 shows the none label instead of a number. showMaxFlatmates uses the same
        // rule.
        if(minFlatmates == 0) {
            minFlatmateText.setText(getResources().getString(R.string.flatmate_counter_none));
        } else {
            minFlatmateText.setText(String.valueOf(minFlatmates));
        }
    }

    @Override
    public void showMaxFlatmates(int maxFlatmates) {
        if(maxFlatmates == 0) {
            maxFlatmateText.setText(getResources().getString(R.string.flatmate_counter_none));
        } else {
            maxFlatmateText.setText(String.valueOf(maxFlatmates));
        }
    }

    @Override
    public void showResultCount(int resultCount) {
        // Appends the count in parentheses to the default label. For example, 12 gives the label
        // followed by " (12)".
        stickyButton.setText(getResources().getString(R.string.show_flats) + " (" + resultCount + ")");
    }

    @Override
    public void clearFlatmates() {
        // Only the two counter labels are reset here. The criteria's flatmate values are not
        // touched by this method.
        minFlatmateText.setText(getResources().getString(R.string.flatmate_counter_none));
        maxFlatmateText.setText(getResources().getString(R.string.flatmate_counter_none));
    }

    @Override
    public void selectSortOption(int sortOrder) {
        // An unknown code leaves the current radio as it is. toggle() never unchecks, so repeating
        // a code is harmless.
        switch (sortOrder) {
            case 1:
                sortDateRadio.toggle();
                break;
            case 2:
                sortPriceRadio.toggle();
                break;
            case 3:
                sortAvailabilityRadio.toggle();
                break;
            default:
                break;
        }
    }

    @Override
    public void setNoAgencyFee(boolean noAgencyFee, boolean clear) {
        // clear wins over the value: with clear true, the box is unchecked whatever noAgencyFee
        // says. After onCreate, the change also reaches the presenter through onCheckedChanged.
        // setPetFriendly follows the same rule.
        if (clear) {
            checkNoAgencyFee.setChecked(false);
        } else {
            checkNoAgencyFee.setChecked(noAgencyFee);
        }
    }

    @Override
    public void setPetFriendly(boolean petFriendly, boolean clear) {
        if (clear) {
            checkPetFriendly.setChecked(false);
        } else {
            checkPetFriendly.setChecked(petFriendly);
        }
    }

    /**
     * Checks each bedroom box whose label matches a stored keyword, and each keyword ticks at most
     * one box. Keywords that match no label are skipped. Boxes are never unchecked here, so
     * clearBedrooms has to run first to start from an empty set.
     */
    public void selectBedroomBoxes() {
        for (String keyword : presenter.getCriteria().getKeywords()) {
            if (checkStudio.getText().equals(keyword)) {
                checkStudio.setChecked(true);
            } else if (checkOne.getText().equals(keyword)) {
                checkOne.setChecked(true);
            } else if (checkTwo.getText().equals(keyword)) {
                checkTwo.setChecked(true);
            } else if (checkThree.getText().equals(keyword)) {
                checkThree.setChecked(true);
            } else if (checkFour.getText().equals(keyword)) {
                checkFour.setChecked(true);
            } else if (checkFiveOrMore.getText().equals(keyword)) {
                checkFiveOrMore.setChecked(true);
            }
        }
    }


    @Override
    public void setPropertyTypes(List<Integer> types, boolean clearFirst) {
        if (clearFirst) {
            checkFlat.setChecked(false);
            checkRoom.setChecked(false);
        }
        // types must not be null. Unknown codes are ignored, duplicates are harmless, and an
        // empty list leaves the boxes as they are.
        for (int i : types) {
            if (i == 1) {
                checkFlat.setChecked(true);
            } else if (i == 2) {
                checkRoom.setChecked(true);
            }
        }
    }

    /**
     * Follows the same rules as setPropertyTypes. Codes 1 to 3 match onCheckedChanged's furnishing
     * codes, and the list must not be null.
     */
    @Override
    public void setFurnishing(List<Integer> furnishing, boolean clearFirst) {
        if (clearFirst) {
            checkNotFurnished.setChecked(false);
            checkPartiallyFurnished.setChecked(false);
            checkFullyFurnished.setChecked(false);
        }
        for (int i : furnishing) {
            if (i == 1) {
                checkNotFurnished.setChecked(true);
            } else if (i == 2) {
                checkPartiallyFurnished.setChecked(true);
            } else if (i == 3) {
                checkFullyFurnished.setChecked(true);
            }
        }
    }

    /**
     * The presenter is only created when the intent has extras. Without them it stays null, and
     * restoreFilters and every handler would dereference null, so callers must always supply a
     * criteria.
     */
    private void readModelFromIntent() {
        Bundle intentBundle = this.getIntent().getExtras();

        if (intentBundle != null) {
            SearchCriteria criteria = intentBundle.getParcelable("mainModel");
            presenter = new FilterPresenter(this, criteria);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The clear item hands the reset to the presenter. Other items fall through to the default
        // handling.
        switch (menuItem.getItemId()) {
            case R.id.menu_filter_clear:
                presenter.resetFilters();
                return true;

        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Created with the activity instance, so it exists before any request. The same object can
     * then be passed to both requestLocationUpdates and stopLocationUpdates. Each fix is handed to
     * the presenter with this activity as context.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            presenter.onLocationUpdated(FilterActivity.this, locationResult);
        }
    };
}
