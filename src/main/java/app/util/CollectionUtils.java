package app.util;

import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public class CollectionUtils {

    /** Puts the list in a random order, in place. Null or short lists are left alone. */
    public static void shuffle(List<?> list) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.shuffle(list);
    }
}
