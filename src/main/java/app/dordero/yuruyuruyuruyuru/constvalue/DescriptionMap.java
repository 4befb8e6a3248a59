/*
 * Builds a single instance whose constructor fills a shared map of descriptive text keyed by
 * integer ID, and returns the text for an ID, or null when the ID has no entry.
 */
package app.dordero.yuruyuruyuruyuru.constvalue;

import java.util.HashMap;
import java.util.Map;

/**
 * IDごとの説明文
 */
public class DescriptionMap {
    public static Map<Integer, String> description;
    private static DescriptionMap descriptionMap = new DescriptionMap();

    private DescriptionMap() {
        // The public static map is assigned here, so it exists only once the singleton field above
        // has run the constructor during class initialization.
        description = new HashMap<Integer, String>();

        description.put(401, "第1回 Lobi大会  優勝 ことり さん");

        description.put(440, "第2回 Lobi大会  優勝 はるか さん");


    }

    public static DescriptionMap getInstance() {
        return descriptionMap;
    }

    public String getDescription(int id) {
        return description.containsKey(id) ? description.get(id) : null;
    }
}
