/*
 * Shows one image full screen in a zoomable PhotoView, loaded with Glide from a URL passed in the
 * intent. Tapping the image closes the screen with a custom exit animation.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.dalsanex.simpleaccout.R;

public class PhotoViewActivity extends BaseActivity {

    /**
     * Intent extra key callers must use to pass the image URL.
     */
    public static final String PHOTO_URL="photo_url";
    @BindView(R.id.photo_view)
    PhotoView mPhotoView;
    private String photoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ButterKnife.bind(this);
        photoUrl = getIntent().getStringExtra(PHOTO_URL);
        // Without the extra, nothing is loaded and the view stays empty.
        if (photoUrl != null) {
            Glide.with(this)
                    .load(photoUrl)
                    .into(mPhotoView);
        }
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Sets no enter animation for the screen below and R.anim.a3 for this one as it
                // closes.
                overridePendingTransition(0,R.anim.a3);
            }
        });
    }
}
