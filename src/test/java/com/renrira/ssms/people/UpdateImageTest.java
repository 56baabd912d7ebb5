package com.renrira.ssms.people;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;
import com.renrira.ssms.ucrop.UpdateStaffImageActivity;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpdateImageTest extends AppTest {

    /** Picks a photo through the system's picker, uploads it and gives the request the server got. */
    private static LoggedRequest pickAndUpload(Activity activity, String path) throws IOException {
        activity.findViewById(R.id.choose_image).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File photo = new File(context().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        activity.findViewById(R.id.upload_image).performClick();
        awaitUntil(activity::isFinishing);
        return server.findAll(postRequestedFor(urlPathEqualTo(path))).get(0);
    }

    @Test
    public void studentPhotoIsUploadedForTheStudentAndAnswered() throws IOException {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), UpdateStudentImageActivity.class).putExtra("image", "")
                .putExtra("student_profile_pk", 2101L).putExtra("student_user_pk", 201L).putExtra("student_pk", 21L)
                .putExtra("student_name", "Rahul Verma").putExtra("editable", true);
        UpdateStudentImageActivity activity = Robolectric.buildActivity(UpdateStudentImageActivity.class, intent).setup().get();

        LoggedRequest request = pickAndUpload(activity, "/rest/staff_app/upload");
        assertEquals("2101", request.getPart("student_profile_pk").getBody().asString());
        assertEquals("201", request.getPart("student_user_pk").getBody().asString());
        assertEquals(5, request.getPart("file").getBody().asBytes().length);
        assertEquals(207, shadowOf(activity).getResultCode());
        assertEquals("media/students/2101.jpg", shadowOf(activity).getResultIntent().getStringExtra("file"));
        assertEquals(21L, shadowOf(activity).getResultIntent().getLongExtra("student_pk", -1));
    }

    @Test
    public void fatherPhotoIsUploadedAsTheGuardiansImage() throws IOException {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), UpdateStudentImageActivity.class).putExtra("student_profile_pk", 2101L)
                .putExtra("parent_name", "Suresh Verma").putExtra("title", "Update Father Image")
                .putExtra("isFatherImage", true).putExtra("editable", true);
        UpdateStudentImageActivity activity = Robolectric.buildActivity(UpdateStudentImageActivity.class, intent).setup().get();

        LoggedRequest request = pickAndUpload(activity, "/rest/staff_app/upload_guardian_image");
        assertEquals("father", request.getPart("relation").getBody().asString());
        assertEquals("media/guardians/2101.jpg", shadowOf(activity).getResultIntent().getStringExtra("file"));
    }

    @Test
    public void staffPhotoIsUploadedForTheStaffsUser() throws IOException {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), UpdateStaffImageActivity.class).putExtra("staff_image", "")
                .putExtra("staff_user_pk", 102L).putExtra("staff_name", "Vikram Rao").putExtra("editable", true);
        UpdateStaffImageActivity activity = Robolectric.buildActivity(UpdateStaffImageActivity.class, intent).setup().get();

        LoggedRequest request = pickAndUpload(activity, "/rest/staff_app/upload_staff_image");
        assertEquals("102", request.getPart("user_pk").getBody().asString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
