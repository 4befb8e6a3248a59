/*
 * A ListView that adds a one-argument scrollTo which jumps to an item by position.
 */
package base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 指定位置の項目へスクロール(0=先頭)
     * @param position 項目位置
     */
    public void scrollTo(int position) {
        // An overload beside View.scrollTo(int, int), not an override; setSelection jumps with no
        // scroll animation.
        setSelection(position);
    }
}
