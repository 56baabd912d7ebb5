package com.renrira.ssms.util;

import java.util.Collection;

public class CollectionsUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    // the items' own toString(), e.g. the names to show in a choice list
    public static String[] toStringArray(Collection<?> collection) {
        if (collection == null) {
            return new String[0];
        }
        String[] array = new String[collection.size()];
        int i = 0;
        for (Object item : collection) {
            array[i++] = String.valueOf(item);
        }
        return array;
    }
}
