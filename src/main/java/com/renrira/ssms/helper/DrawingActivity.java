/*
 * Lets the user draw over an image and save the result as a new JPEG that is returned to the
 * caller. onCreate shows the image from the "uri" extra and also sets it as the DrawingView's
 * background, finishing with RESULT_CANCELED if the bitmap cannot be read. The four toolbar
 * buttons open dialogs that set the brush or eraser size, reset the drawing or save it.
 * paintClicked picks a colour and switches from the eraser back to the last brush size. Saving
 * captures the view's drawing cache, writes it to a file, shrinks that file if it is over 200 KB,
 * and returns its URI, its name and some passed-through extras with RESULT_OK.
 */
package com.renrira.ssms.helper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renrira.ssms.R;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.helper.view.DrawingView;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class DrawingActivity extends AppCompatActivity implements View.OnClickListener {

    //view for drawing
    private DrawingView mDrawingView;

    private ImageButton drawButton;
    private ImageButton eraseButton;
    private ImageButton resetButton;
    private ImageButton okButton;

    /**
     * Widths read from integer resources in onCreate and shared by both the brush dialog and the
     * eraser dialog; the small one is the starting width.
     */
    private float smallBrush, mediumBrush, largeBrush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawing);

        //get drawing view
        mDrawingView = findViewById(R.id.drawing);

        //draw button
        drawButton = findViewById(R.id.buttonBrush);
        drawButton.setOnClickListener(this);

        //erase button
        eraseButton = findViewById(R.id.buttonErase);
        eraseButton.setOnClickListener(this);

        //reset button
        resetButton = findViewById(R.id.buttonReset);
        resetButton.setOnClickListener(this);

        //ok button
        okButton = findViewById(R.id.buttonOk);
        okButton.setOnClickListener(this);

        //sizes from integer resources
        smallBrush = getResources().getInteger(R.integer.small_size);
        mediumBrush = getResources().getInteger(R.integer.medium_size);
        largeBrush = getResources().getInteger(R.integer.large_size);

        // Only the current size is set here, not the last brush size, so paintClicked before any
        // brush choice restores whatever last size DrawingView already holds.
        mDrawingView.setBrushSize(smallBrush);

        try {
            Uri uri = getIntent().getParcelableExtra("uri");
            ImageView mainImage = findViewById(R.id.main_image);
            mainImage.setImageURI(uri);
            // The same image is decoded again so the DrawingView can draw over it as its
            // background; an IOException cancels and finishes rather than leaving an editor
            // without the image.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            mDrawingView.setBackground(drawable);

        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    /**
     * Takes the colour from the clicked view's tag, so every palette view must carry a tag. It
     * leaves eraser mode and restores the last brush size. The eraser dialog changes the size
     * without touching the last size, so a small brush followed by a large eraser comes back to
     * the small brush here.
     */
    public void paintClicked(View view) {
        //use chosen color

        String color = view.getTag().toString();

        this.mDrawingView.setColor(color);

        mDrawingView.setErase(false);

        mDrawingView.setBrushSize(mDrawingView.getLastBrushSize());

    }

    /**
     * Lint warns that resource ids may not be constants in switch cases, and this annotation
     * silences it; a click from any view id not listed does nothing.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.buttonBrush:
                showBrushSizeChooserDialog();
                break;
            case R.id.buttonErase:
                showEraserSizeChooserDialog();
                break;
            case R.id.buttonReset:
                showNewPaintingAlertDialog();
                break;
            case R.id.buttonOk:
                showSavePaintingConfirmationDialog();
                break;

        }

    }

    /**
     * Each choice sets both the current and the last brush size, so paintClicked can restore it
     * after erasing.
     */
    private void showBrushSizeChooserDialog() {
        final Dialog brushDialog = new Dialog(this);
        brushDialog.setContentView(R.layout.dialog_brush_size);
        brushDialog.setTitle("Brush size:");
        ImageButton smallBtn = brushDialog.findViewById(R.id.small_brush);
        smallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.setBrushSize(smallBrush);
                mDrawingView.setLastBrushSize(smallBrush);
                brushDialog.dismiss();
            }
        });

        ImageButton mediumBtn = brushDialog.findViewById(R.id.medium_brush);
        mediumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.setBrushSize(mediumBrush);
                mDrawingView.setLastBrushSize(mediumBrush);
                brushDialog.dismiss();
            }
        });

        ImageButton largeBtn = brushDialog.findViewById(R.id.large_brush);
        largeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.setBrushSize(largeBrush);
                mDrawingView.setLastBrushSize(largeBrush);
                brushDialog.dismiss();
            }
        });
        // Eraser mode is turned off as soon as the dialog opens, even if it is then dismissed
        // without a choice.
        mDrawingView.setErase(false);
        brushDialog.show();
    }

    /**
     * Reuses the brush-size layout; each choice turns on eraser mode and changes only the current
     * size, leaving the last brush size for paintClicked.
     */
    private void showEraserSizeChooserDialog() {
        final Dialog brushDialog = new Dialog(this);
        brushDialog.setTitle("Eraser size:");
        brushDialog.setContentView(R.layout.dialog_brush_size);
        ImageButton smallBtn = brushDialog.findViewById(R.id.small_brush);
        smallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.setErase(true);
                mDrawingView.setBrushSize(smallBrush);
                brushDialog.dismiss();
            }
        });

        ImageButton mediumBtn = brushDialog.findViewById(R.id.medium_brush);
        mediumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.setErase(true);
                mDrawingView.setBrushSize(mediumBrush);
                brushDialog.dismiss();
            }
        });

        ImageButton largeBtn = brushDialog.findViewById(R.id.large_brush);
        largeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.setErase(true);
                mDrawingView.setBrushSize(largeBrush);
                brushDialog.dismiss();

            }
        });

        brushDialog.show();
    }

    /**
     * Only Yes changes the drawing, through startNew; Cancel just closes the dialog.
     */
    private void showNewPaintingAlertDialog() {
        AlertDialog.Builder newDialog = new AlertDialog.Builder(this);
        newDialog.setTitle("Reset Image");
        newDialog.setMessage("Revert all changes made ?");
        newDialog.setPositiveButton("Yes", (dialog, which) -> {
            mDrawingView.startNew();
            dialog.dismiss();
        });
        newDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        newDialog.show();
    }

    private void showSavePaintingConfirmationDialog() {
        AlertDialog.Builder saveDialog = new AlertDialog.Builder(this);
        saveDialog.setTitle("Changes Done");
        saveDialog.setMessage("Save changes and make it available for further use?");
        saveDialog.setPositiveButton("Yes", (dialog, which) -> {
            //save drawing
            mDrawingView.setDrawingCacheEnabled(true);
            String imgSaved = UUID.randomUUID().toString() + ".jpg";

            File file = FileUtility.getFileUrlFor(this, imgSaved, "CheckedFiles");
            try {
                Bitmap bitmap = mDrawingView.getDrawingCache();
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // The size is checked in kilobytes after writing at full quality: 300,000 bytes is
                // about 293 KB and gets recompressed, while 150,000 bytes is about 146 KB and is
                // kept as it is.
                double size = file.length();
                size = size / 1024;
                if (size > 200) {
                    Compressor compressor = Util.getCompressor(580, 750, 90, this);
                    // A compression failure is only logged, and the uncompressed file is returned
                    // because file is reassigned only when compressToFile returns.
                    try {
                        file = compressor.compressToFile(file);
                    } catch (Throwable t) {
                        Log.e("DrawingActivity", "error compressing file");
                        t.printStackTrace();
                    }
                }

                Intent data = new Intent();
                data.putExtra("editedUri", FileUtility.getFileUri(this, file));
                data.putExtra("imageName", imgSaved);
                // These extras are copied back from the launching intent only when present; the -1
                // default is never returned because hasExtra is checked first.
                Intent origin = getIntent();

                if (origin.hasExtra("original_attachment_pk")) {
                    data.putExtra("original_attachment_pk", origin.getLongExtra("original_attachment_pk", -1));
                }

                if (origin.hasExtra("title")) {
                    data.putExtra("title", origin.getStringExtra("title"));
                }
                if (origin.hasExtra("source")) {
                    data.putExtra("source", origin.getStringExtra("source"));
                }
                setResult(RESULT_OK, data);
                finish();


            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not save the drawing, please try again", Toast.LENGTH_LONG).show();
            } finally {
                // Runs after success and after failure, releasing the cache bitmap that was turned
                // on at the start of the save.
                mDrawingView.destroyDrawingCache();
            }
        });
        saveDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        saveDialog.show();
    }
}
