package com.renrira.ssms.helper.util;

import android.content.Intent;

/**
 * Something that can start a screen for a result: an activity or a fragment.
 */
public interface ZContext {

    void startActivityForResult(Intent intent, int requestCode);
}
