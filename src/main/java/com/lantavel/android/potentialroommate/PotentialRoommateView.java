package com.lantavel.android.potentialroommate;

/**
 * Callbacks that PotentialRoommatePresenter uses to report the removal result, loading state and
 * links to open back to its screen.
 */
public interface PotentialRoommateView {
    public interface Callback {

        /**
         * @param success    Result of the operation
         */
        public void onRemoveResult(boolean success);

        /**
         * @param isLoading     Whether to show or hide the loading indicator
         */
        public void setLoading(boolean isLoading);

        /**
         * @param url  Link to open through the app helper
         */
        public void openLink(String url);
    }
}
