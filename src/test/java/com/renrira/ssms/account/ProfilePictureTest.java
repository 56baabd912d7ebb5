/*
 * Builds the picture screen from an explicit intent that carries an image address and a title. It
 * checks that the title is shown and the image view exists. The imageInfo extra is the same one
 * the staff profile screen sends when its picture is clicked.
 */
package com.renrira.ssms.account;

import android.content.Intent;
import android.widget.TextView;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ProfilePictureTest extends AppTest {

    @Test
    public void showsThePictureWithItsTitle() {
        Intent intent = new Intent(context(), ProfilePictureActivity.class);
        intent.putExtra("image", "http://127.0.0.1/nothing.png");
        intent.putExtra("imageInfo", "Anita Sharma");
        ProfilePictureActivity activity = Robolectric.buildActivity(ProfilePictureActivity.class, intent).setup().get();
        assertEquals("Anita Sharma", ((TextView) activity.findViewById(R.id.app_title)).getText().toString());
        // Only the view's presence is checked, not whether the image loaded.
        assertNotNull(activity.findViewById(R.id.image_view));
    }
}
