package app.dordero.yuruyuruyuruyuru.constvalue;

/**
 * パックの一覧(name, card, img, description, priceは同じ添字の並列配列)
 */
public class PackArray {

    public static String[] name ={
    };

    public static int[][] card ={
    };

    public static int[] img ={
    };

    public static String[] description ={
    };

    public static int[] price ={
    };

}
