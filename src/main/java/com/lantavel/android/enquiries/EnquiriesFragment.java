/*
 * Shows enquiries from EnquiriesPresenter in a RecyclerView through an EnquiriesAdapter, with a
 * progress bar and a refresh button labelled with the count. onCreateView wires the widgets and
 * adapter, then creates the presenter and starts the first load. A report tap on a row opens a
 * yes/no dialog; on yes the presenter toggles the enquiry's reported flag, and the server's
 * updated copy comes back through updateEnquiry to replace that row.
 */
package com.lantavel.android.enquiries;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lantavel.android.BaseFragment;
import com.lantavel.android.R;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.flat.FlatActivity;
import com.lantavel.android.model.Enquiry;
import com.lantavel.android.model.Listing;
import com.lantavel.android.main.ListingAdapter;

import java.util.List;

public class EnquiriesFragment extends BaseFragment
        implements View.OnClickListener,
                   EnquiriesContract.EnquiriesView,
                   EnquiriesAdapter.ReportListener,
                   ListingAdapter.OnListingClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private EnquiriesAdapter adapter;
    private EnquiriesPresenter presenter;
    private Button refreshButton;
    private AppHelper router;

    public static EnquiriesFragment newInstance() {
        return new EnquiriesFragment();
    }

    public EnquiriesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        router = new AppHelper();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enquiries, container, false);
        recyclerView = view.findViewById(R.id.rv_enquiries_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = view.findViewById(R.id.pb_enquiries_loading);

        refreshButton = view.findViewById(R.id.btn_enquiries_refresh);
        refreshButton.setOnClickListener(this);

        adapter = new EnquiriesAdapter(this);
        // The fragment is the report listener, so button taps on rows reach onReportClicked.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // Created last because loadEnquiries calls showLoading straight away, which needs
        // progressBar already assigned.
        presenter = new EnquiriesPresenter(this);
        presenter.loadEnquiries();

        return view;
    }

    @Override
    public void onListingClicked(Listing listing) {
        router.startFragmentActivityWithParcelable(this, FlatActivity.class, "flat", listing);
    }

    @Override
    public void showEnquiries(List<Enquiry> enquiries) {
        adapter.setEnquiries(enquiries);
    }

    @Override
    public void showCount(int count) {
        // Guards against the count callback landing after the fragment has left its activity; a
        // count of 12 shows the refresh text plus " (12)".
        if (getContext() != null && isAdded()) {
            refreshButton.setText(getContext().getResources().getString(R.string.refresh) + " (" + count + ")");
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void updateEnquiry(Enquiry enquiry) {
        // Replaces the matching row in place instead of reloading the whole list.
        adapter.updateEnquiry(enquiry);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enquiries_refresh:
                presenter.loadEnquiries();
                break;
        }
    }

    @Override
    public void onReportClicked(final Enquiry enquiry) {
         // Nothing is sent until the user confirms; the captured enquiry holds the flag as it was
         // when the row was bound, and the presenter sends its opposite.
         router.showTwoButtonDialog(
                 getContext(),
                 "Are you sure want to toggle Enquiry?",
                 "Yes",
                 new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 presenter.toggleReported(enquiry);
             }
         }, "No", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 // Closes the dialog without touching the enquiry.
                 dialog.dismiss();
             }
         });
    }
}
