package com.lantavel.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantavel.android.model.Enquiry;
import com.lantavel.android.model.Listing;
import com.lantavel.android.model.User;
import com.lantavel.android.main.SearchCriteria;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends each app event to up to three sinks in a fixed order: Answers (only while
 * UiHelper.isFeatureEnabled() is false), then Flurry, then Firebase. A throw from an earlier sink
 * stops the later ones for that event. Every tracking method must keep the same event name and
 * keys across its sinks so the reports line up.
 */
public class AnalyticsHelper {

    /**
     * Shared by every tracking method. The "viewed_by" and sign-in phone values are read from it
     * each time an event is built, not cached here.
     */
    private static UserManager userManager = new UserManager();

    /**
     * Use this to track user sign in
     */
    public static void trackSignIn(boolean signedIn){
        Logger.getInstance().debug("AnalyticsHelper", "trackSignIn");
        // Answers is skipped whenever the feature flag is on, but Flurry still gets the sign-in
        // event.
        if(!UiHelper.isFeatureEnabled()){
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Phone Number")
                    .putSuccess(signedIn));
        }

        //Log signed in in flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        // The phone number comes from the stored user, not from the sign-in result, so a failed
        // sign-in still reports whatever number is currently held.
        eventParams.put("user_phone_no", userManager.getPhoneNumber());
        eventParams.put("success", String.valueOf(signedIn));
        FlurryAgent.logEvent("user_signed_in", eventParams );
    }

    /**
     * Starts an analytics session
     */
    public static void trackStartSession(Context context){
        // Call once when a session begins and pair it with trackEndSession using the same context.
        Logger.getInstance().debug("AnalyticsHelper", "trackStartSession");

        //Start Session Event
        FlurryAgent.onStartSession(context);
        //Also pass a unique id for each session
        FlurryAgent.setUserId(UUID.randomUUID().toString());
    }

    /**
     * Ends the analytics session
     */
    public static void trackEndSession(Context context){
        Logger.getInstance().debug("AnalyticsHelper", "trackEndSession");

        //End Session Event
        FlurryAgent.onEndSession(context);
    }

    /**
     * Use this to track the current screen which user is seeing
     */
    public static void trackScreenName(Activity activity, String screenName){
        // Sends to Firebase and Flurry but never to Answers, regardless of the feature flag.
        Logger.getInstance().debug("AnalyticsHelper", "trackScreenName");

        //Current Screen Event
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // Passing null as the class override lets Firebase use the activity's own class name
        // alongside the given screen name.
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);

        //Screen Visit Event
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("screen_name", screenName);
        FlurryAgent.logEvent("entered_page", eventParams );
    }

   /**
    * Use this to track whether user is trying to enter flat data from deeplink
    */
    public static void trackEnterFlatFromDeeplink(Activity activity){
        Logger.getInstance().debug("AnalyticsHelper", "trackEnterFlatFromDeeplink");

        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("enter_flat_through_deeplink"));
        }

        //Flurry
        FlurryAgent.logEvent("enter_flat_through_deeplink");

        // The empty bundle still records the event, just with no parameters.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("enter_flat_through_deeplink", bundle);
    }

    /**
     * Use this to track when user tries to share a flat
     */
    public static void trackShareFlat(Activity activity, Listing li){
        // A null listing fails on its first getter, before any sink is called.
        Logger.getInstance().debug("AnalyticsHelper", "trackShareFlat");

        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("share_flat")
                    .putCustomAttribute("flat_id", li.getObjectId())
                    .putCustomAttribute("price", li.getPrice())
                    .putCustomAttribute("viewed_by", userManager.getPhoneNumber()));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("flat_id", li.getObjectId());
        // Flurry takes only string values, so the integer price is converted here. Firebase below
        // keeps it as an int, for example 1200 goes out as "1200" and as 1200.
        eventParams.put("price", String.valueOf(li.getPrice()));
        eventParams.put("viewed_by", userManager.getPhoneNumber());
        FlurryAgent.logEvent("share_flat", eventParams);

        // Firebase gets flat_id and price but not viewed_by, unlike the two sinks above.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("flat_id", li.getObjectId());
        bundle.putInt("price", li.getPrice());
        mFirebaseAnalytics.logEvent("share_flat", bundle);
    }

    /**
     * Use this to track when a user takes an action to submit an enquiry
     */
    public static void trackSubmitEnquiry(Activity activity, Enquiry en){
        Logger.getInstance().debug("AnalyticsHelper", "trackSubmitEnquiry");
        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("submit_enquiry")
                    .putCustomAttribute("enquiry_to_string", en.toString()));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        // The enquiry is sent as its toString() text under the same key to all three sinks.
        // Changing Enquiry.toString changes what is reported.
        eventParams.put("enquiry_to_string", en.toString());
        FlurryAgent.logEvent("submit_enquiry", eventParams);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("enquiry_to_string", en.toString());
        mFirebaseAnalytics.logEvent("submit_enquiry", bundle);
    }

    /**
     * Use this to track when a user presses the report flat button
     */
    public static void trackReportFlat(Activity activity, Listing li, String reportText){
        Logger.getInstance().debug("AnalyticsHelper", "trackReportFlat");

        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("report_flat")
                    .putCustomAttribute("flat_id", li.getObjectId())
                    .putCustomAttribute("price", li.getPrice())
                    .putCustomAttribute("viewed_by", userManager.getPhoneNumber())
                    .putCustomAttribute("report_text", reportText));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("flat_id", li.getObjectId());
        eventParams.put("price", String.valueOf(li.getPrice()));
        eventParams.put("viewed_by", userManager.getPhoneNumber());
        eventParams.put("report_text", reportText);
        FlurryAgent.logEvent("report_flat", eventParams);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("flat_id", li.getObjectId());
        bundle.putInt("price", li.getPrice());
        bundle.putString("report_text",reportText);
        mFirebaseAnalytics.logEvent("report_flat", bundle);
    }

    /**
     * Use this to track when a user presses on a flat
     */
    public static void trackFlatView(Activity activity, Listing li){
        Logger.getInstance().debug("AnalyticsHelper", "trackFlatView");

        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("click_on_flat")
                    .putCustomAttribute("flat_id", li.getObjectId())
                    .putCustomAttribute("price", li.getPrice())
                    .putCustomAttribute("viewed_by", userManager.getPhoneNumber()));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("flat_id", li.getObjectId());
        eventParams.put("price", String.valueOf(li.getPrice()));
        eventParams.put("viewed_by", userManager.getPhoneNumber());
        FlurryAgent.logEvent("click_on_flat", eventParams);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("flat_id", li.getObjectId());
        bundle.putInt("price", li.getPrice());
        mFirebaseAnalytics.logEvent("click_on_flat", bundle);
    }

    /**
     * Use this to track when a user adds a flat
     */
    public static void trackAddFlat(Activity activity, String flatId){
        // Only the flat id is reported because the listing object is not passed in.
        Logger.getInstance().debug("AnalyticsHelper", "trackAddFlat");

        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("add_flat")
                    .putCustomAttribute("flat_id", flatId));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("flat_id", flatId);
        FlurryAgent.logEvent("add_flat", eventParams);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("flat_id", flatId);
        mFirebaseAnalytics.logEvent("add_flat", bundle);
    }

    /**
     * Use this to track when user sets their phone number in the app
     */
    public static void trackSetUserPhoneNumber(Activity activity, String phoneNumber){
        Logger.getInstance().debug("AnalyticsHelper", "trackSetUserPhoneNumber");

        // This is a user property, not an event. It is attached to later Firebase events and is
        // not sent to Answers or Flurry.
        FirebaseAnalytics.getInstance(activity).setUserProperty("user_phone_number", phoneNumber);
    }

    /**
     * Use this to track when user filters the flats by different criteria
     */
    public static void trackFilterSelection(Activity activity, SearchCriteria searchCriteria, String screenName){
        Logger.getInstance().debug("AnalyticsHelper", "trackFilterSelection");
        if(!UiHelper.isFeatureEnabled()) {
            // The shared filter keys come from createCustomEvent, createFilterMap and
            // createFilterBundle. Keys added here must not reuse those names, or they would
            // overwrite them.
            CustomEvent event = createCustomEvent(activity, "filter_flats_by", searchCriteria);
            event.putCustomAttribute("screen_name", screenName);
            event.putCustomAttribute("viewed_by", userManager.getPhoneNumber());
            Answers.getInstance().logCustom(event);
        }

        //Flurry
        Map<String,String> params = createFilterMap(activity, searchCriteria);
        params.put("screen_name", screenName);
        params.put("viewed_by", userManager.getPhoneNumber());
        FlurryAgent.logEvent("filter_flats_by", params);

        // The Firebase bundle carries screen_name but not viewed_by.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = createFilterBundle(activity, searchCriteria);
        bundle.putString("screen_name", screenName);
        mFirebaseAnalytics.logEvent("filter_flats_by", bundle);
    }

    /**
     * Use this to track when user taps the go back arrow
     */
    public static void trackGoBack(Activity activity){
        Logger.getInstance().debug("AnalyticsHelper", "trackGoBack");

        // This event has no parameters in any sink.
        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("go_back"));
        }

        //Flurry
        FlurryAgent.logEvent("go_back");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("go_back", bundle);
    }

    /**
     * Use this to track when user clicks on 'send request' button
     */
    public static void trackClickOnSendRequest(Activity activity, Listing li){
        Logger.getInstance().debug("AnalyticsHelper", "trackClickOnSendRequest");

        if(!UiHelper.isFeatureEnabled()) {
            // The event name is "click_contact" even though the method and button are about
            // sending a request. Dashboards must use this name.
            Answers.getInstance().logCustom(new CustomEvent("click_contact")
                    .putCustomAttribute("flat_id", li.getObjectId())
                    .putCustomAttribute("price", li.getPrice())
                    .putCustomAttribute("viewed_by", userManager.getPhoneNumber()));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("flat_id", li.getObjectId());
        eventParams.put("price", String.valueOf(li.getPrice()));
        eventParams.put("viewed_by", userManager.getPhoneNumber());
        FlurryAgent.logEvent("click_contact", eventParams);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("flat_id", li.getObjectId());
        bundle.putInt("price", li.getPrice());
        mFirebaseAnalytics.logEvent("click_contact", bundle);
    }

    /**
     * Use this to track when user clicks on 'favourite' for a flat
     */
    public static void trackClickOnFavouriteFlat(Activity activity, Listing li, boolean favourite){
        Logger.getInstance().debug("AnalyticsHelper", "trackClickOnFavouriteFlat");

        String favoriting_flat;
        // Answers and Flurry receive "Favourite" or "Unfavourite" as text, while Firebase below
        // receives the raw boolean under the same key.
        if(favourite){
            favoriting_flat = "Favourite";
        }
        else{
            favoriting_flat = "Unfavourite";
        }

        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("click_favourite_flat")
                    .putCustomAttribute("flat_id", li.getObjectId())
                    .putCustomAttribute("price", li.getPrice())
                    .putCustomAttribute("favoriting_flat", favoriting_flat)
                    .putCustomAttribute("viewed_by", userManager.getPhoneNumber()));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("flat_id", li.getObjectId());
        eventParams.put("price", String.valueOf(li.getPrice()));
        eventParams.put("favoriting_flat", favoriting_flat);
        eventParams.put("viewed_by", userManager.getPhoneNumber());
        FlurryAgent.logEvent("click_favourite_flat", eventParams);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("flat_id", li.getObjectId());
        bundle.putInt("price", li.getPrice());
        bundle.putBoolean("favoriting_flat", favourite);
        mFirebaseAnalytics.logEvent("click_favourite_flat", bundle);
    }

    /**
     * Use this to track when user removes a user from their potential roommate list
     */
    public static void trackOnPotentialRoommateRemoved(Activity activity, User user){
        // The parameters describe the removed user, not the current user. The phone number here
        // comes from user.getPhoneNumber(), not from userManager.getPhoneNumber().
        Logger.getInstance().debug("AnalyticsHelper", "trackOnPotentialRoommateRemoved");

        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("potential_roommate_removed")
                    .putCustomAttribute("user_id", user.getObjectId())
                    .putCustomAttribute("user_description", user.getDescription())
                    .putCustomAttribute("user_phone_no", user.getPhoneNumber()));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("user_id", user.getObjectId());
        eventParams.put("user_description", user.getDescription());
        eventParams.put("user_phone_no", user.getPhoneNumber());
        FlurryAgent.logEvent("potential_roommate_removed", eventParams);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user.getObjectId());
        bundle.putString("user_description", user.getDescription());
        bundle.putString("user_phone_no", user.getPhoneNumber());
        mFirebaseAnalytics.logEvent("potential_roommate_removed", bundle);
    }

    /**
     * Use this to track when user adds a user to their potential roommate list
     */
    public static void trackPotentialRoommateAdded(Activity activity, User user){
        // The debug tag differs from the method name, so log searches for this method need
        // "trackProfileUpdated".
        Logger.getInstance().debug("AnalyticsHelper", "trackProfileUpdated");

        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("potential_roommate_added")
                    .putCustomAttribute("user_id", user.getObjectId())
                    .putCustomAttribute("user_description", user.getDescription())
                    .putCustomAttribute("user_phone_no", user.getPhoneNumber()));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("user_id", user.getObjectId());
        eventParams.put("user_description", user.getDescription());
        eventParams.put("user_phone_no", user.getPhoneNumber());
        FlurryAgent.logEvent("potential_roommate_added", eventParams);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user.getObjectId());
        bundle.putString("user_description", user.getDescription());
        bundle.putString("user_phone_no", user.getPhoneNumber());
        mFirebaseAnalytics.logEvent("potential_roommate_added", bundle);
    }

    /**
     * Use this to track when a user swipes left on the swipe screen
     */
    public static void trackOnPotentialRoommateSwipedLeft(Activity activity, User user){
        Logger.getInstance().debug("AnalyticsHelper", "trackOnPotentialRoommateSwipedLeft");

        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("potential_roommate_swiped_left")
                    .putCustomAttribute("user_id", user.getObjectId())
                    .putCustomAttribute("user_description", user.getDescription())
                    .putCustomAttribute("user_phone_no", user.getPhoneNumber()));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("user_id", user.getObjectId());
        eventParams.put("user_description", user.getDescription());
        eventParams.put("user_phone_no", user.getPhoneNumber());
        FlurryAgent.logEvent("potential_roommate_swiped_left", eventParams);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user.getObjectId());
        bundle.putString("user_description", user.getDescription());
        bundle.putString("user_phone_no", user.getPhoneNumber());
        mFirebaseAnalytics.logEvent("potential_roommate_swiped_left", bundle);
    }

    /**
     * Use this to track when a user swipes right on the swipe screen
     */
    public static void trackOnPotentialRoommateSwipedRight(Activity activity, User user){
        // Right swipes are reported under "potential_roommate_added" in all three sinks, so they
        // are counted together with explicit adds.
        Logger.getInstance().debug("AnalyticsHelper", "trackOnPotentialRoommateSwipedRight");

        if(!UiHelper.isFeatureEnabled()) {
            // The event name here must stay equal to the one in trackPotentialRoommateAdded for
            // those counts to merge.
            Answers.getInstance().logCustom(new CustomEvent("potential_roommate_added")
                    .putCustomAttribute("user_id", user.getObjectId())
                    .putCustomAttribute("user_description", user.getDescription())
                    .putCustomAttribute("user_phone_no", user.getPhoneNumber()));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("user_id", user.getObjectId());
        eventParams.put("user_description", user.getDescription());
        eventParams.put("user_phone_no", user.getPhoneNumber());
        FlurryAgent.logEvent("potential_roommate_added", eventParams);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user.getObjectId());
        bundle.putString("user_description", user.getDescription());
        bundle.putString("user_phone_no", user.getPhoneNumber());
        mFirebaseAnalytics.logEvent("potential_roommate_added", bundle);
    }

    /**
     * Use this to track when a user removes a flat from their list of flats
     */
    public static void trackOnFlatRemoved(Activity activity, Listing li, String removeOption, String otherReason){
        // No price is sent for removals, only the id, the chosen option and the free-text reason.
        Logger.getInstance().debug("AnalyticsHelper", "trackOnFlatRemoved");

        if(!UiHelper.isFeatureEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("flat_removed_by_owner")
                    .putCustomAttribute("flat_id", li.getObjectId())
                    .putCustomAttribute("viewed_by", userManager.getPhoneNumber())
                    .putCustomAttribute("remove_flat_option", removeOption)
                    .putCustomAttribute("remove_flat_other_reason", otherReason));
        }

        //Flurry
        Map<String,String> eventParams = new HashMap<String,String>();
        eventParams.put("flat_id", li.getObjectId());
        eventParams.put("viewed_by", userManager.getPhoneNumber());
        eventParams.put("remove_flat_option", removeOption);
        eventParams.put("remove_flat_other_reason", otherReason);
        FlurryAgent.logEvent("flat_removed_by_owner", eventParams);

        // Firebase omits viewed_by, as it does for the other flat events.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("flat_id", li.getObjectId());
        bundle.putString("remove_flat_option", removeOption);
        bundle.putString("remove_flat_other_reason", otherReason);
        mFirebaseAnalytics.logEvent("flat_removed_by_owner", bundle);
    }

    /**
     * Use this to track when user scrolls to the bottom of a page and a new page with new data loads
     */
    public static void trackPageScroll(Activity activity, SearchCriteria searchCriteria, String screenName, int pageNumber){
        // pageNumber is sent as a number to Answers and Firebase, and as its decimal string to
        // Flurry, for example 3 and "3".
        Logger.getInstance().debug("AnalyticsHelper", "trackPageScroll");

        if(!UiHelper.isFeatureEnabled()) {
            // Only the Answers path includes viewed_by from the filter family of keys. Firebase
            // below does not.
            CustomEvent event = createCustomEvent(activity, "loaded_page", searchCriteria);
            event.putCustomAttribute("screen_name", screenName);
            event.putCustomAttribute("page_number", pageNumber);
            event.putCustomAttribute("viewed_by", userManager.getPhoneNumber());
            Answers.getInstance().logCustom(event);
        }

        //Flurry
        Map<String,String> params = createFilterMap(activity, searchCriteria);
        params.put("screen_name", screenName);
        params.put("page_number", String.valueOf(pageNumber));
        params.put("viewed_by", userManager.getPhoneNumber());
        FlurryAgent.logEvent("loaded_page", params);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = createFilterBundle(activity, searchCriteria);
        bundle.putString("screen_name", screenName);
        bundle.putInt("page_number", pageNumber);
        mFirebaseAnalytics.logEvent("loaded_page", bundle);
    }

    /**
     * Builds the Answers filter event. createFilterMap and createFilterBundle must keep the same
     * key names and the same null rule so the three sinks agree.
     */
    private static CustomEvent createCustomEvent(Activity activity, String eventName,
                                                 SearchCriteria searchCriteria){
        CustomEvent event = new CustomEvent(eventName);
        // With no location set, the location, latitude and longitude keys are left out entirely,
        // not sent as empty values. Only the price and radius keys are always present.
        if(searchCriteria.getLocation()!=null){
            //location
            event.putCustomAttribute("location",
                    SearchQueryBuilder.getAddressFromLocation(activity,
                            searchCriteria.getLocation().getLocation().getLatitude(),
                            searchCriteria.getLocation().getLocation().getLongitude()));

            //latitude
            event.putCustomAttribute("latitude", searchCriteria.getLocation().getLocation().getLatitude());

            //longitude
            event.putCustomAttribute("longitude", searchCriteria.getLocation().getLocation().getLongitude());
        }

        //min_price
        event.putCustomAttribute("minimum_price", searchCriteria.getMinPrice());

        //max_price
        event.putCustomAttribute("maximum_price", searchCriteria.getMaxPrice());

        //radius
        event.putCustomAttribute("radius", searchCriteria.getRadius());

        return event;
    }

    /**
     * Same keys and null rule as createCustomEvent, with every value turned into a string because
     * Flurry takes only strings.
     */
    private static HashMap<String, String> createFilterMap(Activity activity,
                                                           SearchCriteria searchCriteria){
        HashMap<String, String> map = new HashMap<>();
        // Each of the three builders resolves the address separately, so one filter or page event
        // triggers up to three getAddressFromLocation calls for the same coordinates.
        if(searchCriteria.getLocation()!=null){
            //location
            map.put("location",
                    SearchQueryBuilder.getAddressFromLocation(activity,
                            searchCriteria.getLocation().getLocation().getLatitude(),
                            searchCriteria.getLocation().getLocation().getLongitude()));

            //latitude
            map.put("latitude",
                    String.valueOf(searchCriteria.getLocation().getLocation().getLatitude()));

            //longitude
            map.put("longitude",
                    String.valueOf(searchCriteria.getLocation().getLocation().getLongitude()));
        }

        //min_price
        map.put("minimum_price", String.valueOf(searchCriteria.getMinPrice()));

        //max_price
        map.put("maximum_price", String.valueOf(searchCriteria.getMaxPrice()));

        //radius
        map.put("radius", String.valueOf(searchCriteria.getRadius()));
        return map;
    }

    /**
     * Same keys and null rule as the other two builders, but Firebase keeps the native types:
     * doubles for coordinates and ints for prices and radius.
     */
    private static Bundle createFilterBundle(Activity activity,
                                             SearchCriteria searchCriteria){
        Bundle bundle = new Bundle();
        // getLocation() is checked for null but SearchLocation.getLocation() is not, so a location without
        // coordinates fails in all three builders.
        if(searchCriteria.getLocation()!=null){
            //location
            bundle.putString("location",
                    SearchQueryBuilder.getAddressFromLocation(activity,
                            searchCriteria.getLocation().getLocation().getLatitude(),
                            searchCriteria.getLocation().getLocation().getLongitude()));

            //latitude
            bundle.putDouble("latitude", searchCriteria.getLocation().getLocation().getLatitude());

            //longitude
            bundle.putDouble("longitude", searchCriteria.getLocation().getLocation().getLongitude());
        }

        //min_price
        bundle.putInt("minimum_price",searchCriteria.getMinPrice());

        //max_price
        bundle.putInt("maximum_price", searchCriteria.getMaxPrice());

        //radius
        bundle.putInt("radius", searchCriteria.getRadius());
        return bundle;
    }
}
