/*
 * Reports whether an upload succeeded, along with the uploaded object of type T.
 */
package com.renrira.ssms.Interfaces;

public interface OnUploadListener<T> {

    void onUploadFinished(boolean success, T uploadedObject);
}
