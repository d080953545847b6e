/*
 * Shows pictures full screen, choosing what to show from the launching intent's extras. A "flat"
 * Listing fills a PictureAdapter inside a ViewPager with a circle indicator, opening at the
 * listing's stored picture index. Without a listing, a non-empty "previewPicture" string is loaded
 * by Glide into a single ImageView, and the visible holder layout is swapped. An empty or missing
 * string closes the screen. With no extras at all nothing is loaded and the layout stays as
 * inflated.
 */
package com.lantavel.android.previewimage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantavel.android.BaseActivity;
import com.lantavel.android.R;
import com.lantavel.android.main.PictureAdapter;
import com.lantavel.android.model.Listing;

import me.relex.circleindicator.CircleIndicator;

public class PreviewImageActivity extends BaseActivity implements PictureAdapter.PictureClickListener {

    private ImageView imageView;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private RelativeLayout multiImageHolder,singleImageHolder;
    private PictureAdapter adapter;
    private CircleIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        imageView=findViewById(R.id.iv_preview_image);
        progressBar=findViewById(R.id.pb_preview_picture);
        viewPager=findViewById(R.id.vp_preview_image);
        multiImageHolder=findViewById(R.id.rl_preview_multi_image_holder);
        indicator=findViewById(R.id.sdi_preview_images);
        singleImageHolder=findViewById(R.id.rl_preview_single_image_holder);
        // Pictures are fit-centered so each whole image shows inside its page; the activity
        // registers itself as click listener, though its handler does nothing.
        adapter=new PictureAdapter(this, ImageView.ScaleType.FIT_CENTER);
        adapter.setPictureListener(this);
        viewPager.setAdapter(adapter);
        Bundle b = getIntent().getExtras();
        if (b != null){
            Listing listing=b.getParcelable("flat");
            String preview=b.getString("previewPicture");
            if (listing!=null){
                adapter.setListing(listing);
                // Opens on the picture the listing records as current, e.g. an index of 2 shows
                // its third picture.
                viewPager.setCurrentItem(listing.getPictureIndex());
                // The indicator is attached only after the adapter holds the listing and the start
                // page is set.
                indicator.setViewPager(viewPager);
            }else{
                if (!TextUtils.isEmpty(preview)){
                    // The pager holder is hidden and the single image holder shown, so only the
                    // single image is on screen.
                    multiImageHolder.setVisibility(View.GONE);
                    singleImageHolder.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(preview)
                            .listener(new RequestListener<Drawable>() {
                                // Both callbacks hide the spinner so it stops on failure as well
                                // as success; returning false lets Glide go on with its usual
                                // handling of the result.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(imageView);
                }else{
                    // With neither a listing nor a picture string there is nothing to show, so the
                    // screen closes.
                    finish();
                }

            }
        }
    }

    @Override
    public void onPictureClicked(String picture) {
    }
}
