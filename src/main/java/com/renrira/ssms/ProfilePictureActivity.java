package com.renrira.ssms;

import android.net.Uri;
import android.os.Bundle;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.base.BaseActivity;

/**
 * Shows one picture full screen: "image" is its address (or "image_uri" a local picture not yet
 * uploaded), "imageInfo" the title shown above it.
 */
public class ProfilePictureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_picture);
        setupGenericToolbar(getIntent().getStringExtra("imageInfo"));

        ImageView imageView = findViewById(R.id.image_view);
        String image = getIntent().getStringExtra("image");
        Uri imageUri = getIntent().getParcelableExtra("image_uri");
        Glide.with(this).load(image != null ? image : imageUri).placeholder(R.drawable.user_circle).into(imageView);
    }
}
