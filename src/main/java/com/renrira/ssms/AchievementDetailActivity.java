package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.image.PicassoImageLoader;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * An achievement ("album" extra): its picture, title, date and description, and the photos of
 * its album; a photo opens the album's scrollable view.
 */
public class AchievementDetailActivity extends BaseActivity {

    private Album album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        setupGenericToolbar(getString(R.string.ACHIEVEMENTS_MENU));

        album = getIntent().getParcelableExtra("album");
        ((TextView) findViewById(R.id.title)).setText(album.getTitle());
        ((TextView) findViewById(R.id.date)).setText(album.getDate() != null ? Util.formatDate(Util.convertToDate(album.getDate()), "dd MMM yyyy") : "");
        ((TextView) findViewById(R.id.description)).setText(album.getDescription() != null ? Html.fromHtml(album.getDescription()) : "");
        findViewById(R.id.source).setVisibility(View.GONE);
        Glide.with(this).load(album.getImage()).placeholder(R.drawable.no_thumbnail).into((ImageView) findViewById(R.id.image));

        fetchImages();
    }

    private void fetchImages() {
        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).albumImages("mobile", user.getToken(), album.getPk());
        call.enqueue(new CallbackHandlerImpl<AlbumImage[]>(this, true, true, AlbumImage[].class) {
            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<ZResponse> response) {
            }

            @Override
            protected void success(AlbumImage[] images) {
                album.setImages(new ArrayList<>(Arrays.asList(images)));
                LinearLayout container = findViewById(R.id.images_container);
                int size = (int) (96 * getResources().getDisplayMetrics().density);
                for (AlbumImage image : images) {
                    ImageView imageView = new ImageView(AchievementDetailActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.setMargins(4, 4, 4, 4);
                    container.addView(imageView, params);
                    new PicassoImageLoader(image.getImage()).loadThumbnail(imageView);
                    imageView.setOnClickListener(v -> {
                        Intent intent = new Intent(AchievementDetailActivity.this, ScrollableAchievementActivity.class);
                        intent.putExtra("album", album);
                        startActivity(intent);
                    });
                }
            }
        });
    }
}
