/*
 * Builds a fresh list on each call and never changes the input; the placeholders are empty
 * RecommendBean objects made with the no-argument constructor.
 */
package com.landevel.apps.mobile.edu.utils;

import com.landevel.apps.mobile.edu.bean.RecommendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shapes server data into the lists the adapters expect.
 */
public class DataUtils {

    /**
     * HomeAdapter shows the banner at position 0 and the native ad at position 7 and never renders
     * the entries there. This puts an empty placeholder at 0, then every album, and another
     * placeholder at 7 once the list has 7 entries, so no album is hidden. For example, 10 albums
     * give 12 entries: placeholder, albums 1-6, placeholder, albums 7-10. A null list counts as no
     * albums.
     */
    public static List<RecommendBean> getHomeRecommend(List<RecommendBean> list) {
        List<RecommendBean> result = new ArrayList<>();
        // The banner placeholder always comes first, so even a null or empty input gives a list of
        // one entry.
        result.add(new RecommendBean());
        if (list != null) {
            result.addAll(list);
        }
        // The size is checked after the albums are added. For example, 5 albums give 6 entries and
        // no second placeholder, while 6 albums give size 7, so the placeholder is appended at the
        // end, making 8.
        if (result.size() >= 7) {
            // Inserting at index 7 shifts album 7 and every later album one place on.
            result.add(7, new RecommendBean());
        }
        return result;
    }
}
