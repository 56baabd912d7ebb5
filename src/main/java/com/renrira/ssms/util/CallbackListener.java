package com.renrira.ssms.util;

public interface CallbackListener {

    void onSuccess();

    void onFailure();
}
