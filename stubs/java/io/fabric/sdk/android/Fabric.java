// Stand-in for Fabric (Fabric is not served): with() records the kits it is given; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final List<Kit> kits = new ArrayList<>();

    public static void with(Context context, Kit... kits) {
        Fabric.kits.addAll(Arrays.asList(kits));
    }
}
