/*
 * Callback that hands a changed SearchCriteria to whoever is listening.
 */
package com.lantavel.android.main;

public interface OnCriteriaChangedListener {

    void onCriteriaChanged(SearchCriteria criteria);
}
