/*
 * Previews the image from the "image_uri" extra with Glide and returns the typed title. Done
 * finishes with RESULT_OK and the trimmed text under "text", which may be empty. Leaving with back
 * sets no result, so the caller gets Android's default cancelled result.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.base.BaseActivity;

/**
 * Shows the chosen image ("image_uri") with a box for its title; done returns the title as "text".
 */
public class ImageWithEditTextActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_with_edit_text);
        setupGenericToolbar("Add Title");

        Uri imageUri = getIntent().getParcelableExtra("image_uri");
        Glide.with(this).load(imageUri).into((ImageView) findViewById(R.id.image_view));

        EditText titleText = findViewById(R.id.image_title);
        findViewById(R.id.done_action).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("text", titleText.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
