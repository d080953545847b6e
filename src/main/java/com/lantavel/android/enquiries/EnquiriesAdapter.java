/*
 * Binds Enquiry objects to item_enquiry rows in a RecyclerView, caching each row's text views and
 * report button in EnquiryViewHolder. The list is replaced wholesale by setEnquiries or patched
 * one item at a time by updateEnquiry, matched by object id; both redraw every row. Taps on a
 * row's report button go to the ReportListener given to setListener.
 */
package com.lantavel.android.enquiries;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantavel.android.R;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.model.Enquiry;

import java.util.ArrayList;
import java.util.List;

public class EnquiriesAdapter extends RecyclerView.Adapter<EnquiriesAdapter.EnquiryViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setEnquiries is first called.
     */
    private List<Enquiry> enquiries = new ArrayList<>();
    private EnquiriesContract.EnquiriesView view;
    private AppHelper formatter;
    private ReportListener listener;

    public interface ReportListener {
        void onReportClicked(Enquiry enquiry);
    }

    public EnquiriesAdapter(EnquiriesContract.EnquiriesView view) {
        this.view = view;
        formatter = new AppHelper();
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    public void setEnquiries(List<Enquiry> enquiries) {
        // The adapter keeps the caller's list itself, so updateEnquiry later writes into that same
        // list.
        this.enquiries = enquiries;

        notifyDataSetChanged();
    }

    public void updateEnquiry(Enquiry enquiry) {
        // Linear scan by object id; only the first match is replaced, and an enquiry with no match
        // is ignored. For example, with ids [a, b, c], an update for b replaces index 1 and
        // redraws.
        for (int i = 0; i < enquiries.size(); i++) {
            Enquiry existingEnquiry = enquiries.get(i);
            if (existingEnquiry.getObjectId().equals(enquiry.getObjectId())) {
                enquiries.set(i, enquiry);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public EnquiryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enquiry, parent, false);
        return new EnquiryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EnquiryViewHolder holder, int position) {
        final Enquiry enquiry = enquiries.get(position);
        holder.typeText.setText(enquiry.getType());
        holder.budgetText.setText(enquiry.getBudget());
        holder.sizeText.setText(enquiry.getSize());
        holder.bedroomsText.setText(enquiry.getBedrooms());
        holder.createdText.setText(formatter.formatRelativeDate("dd - MMMM", enquiry.getCreated(), true));
        // Concatenating with an empty string turns the boolean into "true" or "false" for the text
        // view.
        holder.reportedText.setText(enquiry.getReported() + "");
        holder.moveInDateText.setText(enquiry.getMoveInDate());
        holder.remarksText.setText(enquiry.getRemarks());
        holder.contactText.setText(enquiry.getContact());

        // The label follows the current flag, so after a toggle comes back the row offers the
        // opposite action.
        if (!enquiry.getReported()) {
            holder.reportButton.setText("Mark as reported");
        } else {
            holder.reportButton.setText("Unmark as reported");
        }

        // A new listener is set on every bind because holders are recycled; capturing the final
        // enquiry ties the tap to the item bound at this position.
        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setListener has been called.
                if (EnquiriesAdapter.this.listener != null) {
                    EnquiriesAdapter.this.listener.onReportClicked(enquiry);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return enquiries.size();
    }

    /**
     * Looks up each child view once when the row is inflated, so binding avoids repeated
     * findViewById calls.
     */
    public static class EnquiryViewHolder extends RecyclerView.ViewHolder {

        private TextView typeText;
        private TextView budgetText;
        private TextView sizeText;
        private TextView bedroomsText;
        private TextView createdText;
        private TextView reportedText;
        private TextView moveInDateText;
        private TextView remarksText;
        private TextView contactText;
        private Button reportButton;

        public EnquiryViewHolder(View view) {
            super(view);

            typeText = view.findViewById(R.id.tv_item_type);
            budgetText = view.findViewById(R.id.tv_item_budget);
            sizeText = view.findViewById(R.id.tv_item_size);
            bedroomsText = view.findViewById(R.id.tv_item_bedrooms);
            createdText = view.findViewById(R.id.tv_item_created);
            reportedText = view.findViewById(R.id.tv_item_reported);
            moveInDateText = view.findViewById(R.id.tv_item_move_in_date);
            remarksText = view.findViewById(R.id.tv_item_remarks);
            contactText = view.findViewById(R.id.tv_item_contact);
            reportButton = view.findViewById(R.id.btn_item_enquiry_reported);
        }
    }
}
