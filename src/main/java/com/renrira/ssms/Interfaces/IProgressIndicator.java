package com.renrira.ssms.Interfaces;

public interface IProgressIndicator {

    void showProgress(String message);

    void hideProgress();

    /* tells the indicator's owner whether the work it waited for succeeded */
    default void callback(boolean success) {
    }
}
