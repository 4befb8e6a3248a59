/*
 * A fixed catalogue of two card packs, read by index, where each pack lists 15 card ids, a banner
 * drawable, a description and a price.
 */
package app.dordero.yuruyuruyuruyuru.constvalue;

import app.dordero.yuruyuruyuruyuru.R;

/**
 * パックの一覧(name, card, img, description, priceは同じ添字の並列配列)
 */
public class PackArray {

    public static String[] name ={
            "スタンダードパック",
            "レジェンドパック",
    };

    /**
     * Pack 0 holds ids 1 to 15 and pack 1 holds ids 16 to 30, with no id shared.
     */
    public static int[][] card ={
            {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15},
            {16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30},
    };

    public static int[] img ={
            R.drawable.banner01,
            R.drawable.banner02,
    };

    public static String[] description ={
            "基本のカード15種を収録",
            "伝説のカードを含む15種を収録",
    };

    public static int[] price ={
            100,
            200,
    };

}
