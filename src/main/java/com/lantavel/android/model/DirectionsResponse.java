package com.lantavel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Google Directions answer: routes[].legs[].duration.text. */
public class DirectionsResponse {

    @Expose
    @SerializedName("routes")
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route {
        @Expose
        @SerializedName("legs")
        private List<Leg> legs;

        public List<Leg> getLegs() {
            return legs;
        }
    }

    public static class Leg {
        @Expose
        @SerializedName("duration")
        private Duration duration;

        public Duration getDuration() {
            return duration;
        }
    }

    public static class Duration {
        @Expose
        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }
}
