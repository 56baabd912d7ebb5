/*
 * Reuses the homework upload screen for classwork by swapping the fetch request for the classwork
 * endpoint and returning "Classwork" as both the toolbar title and the type passed to the detail
 * screen.
 */
package com.renrira.ssms;

import com.renrira.ssms.common.model.User;
import com.renrira.ssms.service.AppService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UploadClassworkActivity extends UploadHomeworkActivity {

    @Override
    public Call<ResponseBody> getServiceCall(AppService appService, User user, String currentDate) {
        return appService.classworkClasses("mobile", user.getToken(), currentDate);
    }

    @Override
    public String getTitleForToolbar() {
        return "Classwork";
    }

    @Override
    public String getType() {
        return "Classwork";
    }

}
