package com.renrira.ssms.ucrop;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.util.Util;

import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * Shows a staff member's image; when editable a new one is picked and uploaded for the staff's
 * user. Answers RESULT_OK once uploaded.
 */
public class UpdateStaffImageActivity extends UpdateStudentImageActivity {

    @Override
    protected String defaultTitle() {
        return "Update Staff Image";
    }

    @Override
    protected String image() {
        return getIntent().getStringExtra("staff_image");
    }

    @Override
    protected String name() {
        return getIntent().getStringExtra("staff_name");
    }

    @Override
    protected int placeholder() {
        return R.drawable.default_staff;
    }

    @Override
    protected Call<JsonObject> uploadCall(AppService service, String token, MultipartBody.Part file) {
        String userPk = String.valueOf(getIntent().getLongExtra("staff_user_pk", -1));
        return service.uploadStaffImage("mobile", token, file, Util.createPartFromString(userPk));
    }

    @Override
    protected void uploaded(JsonObject answer) {
        setResult(RESULT_OK);
        finish();
    }
}
