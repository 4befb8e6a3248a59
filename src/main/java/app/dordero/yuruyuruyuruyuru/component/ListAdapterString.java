/*
 * Feeds a ListView one row per string held in dataList: getCount and getItem read that list by
 * position, and getView reuses or inflates a row from layoutId and writes the string at that
 * position into the row's text view.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows one string per row. The layout given as layoutId must contain
 * R.id.list_string_text_value.
 */
public class ListAdapterString extends BaseAdapter {

    Context context;
    int layoutId;
    List<String> dataList;

    public ListAdapterString(Context context, int layoutId){
        this.context = context;
        this.layoutId = layoutId;
        // Starts empty, so getCount returns 0 and no rows show until strings are added to
        // dataList.
        dataList = new ArrayList<String>();
    }

    public ListAdapterString(Context context, int layoutId, List<String> dataList) {
        this.context = context;
        this.layoutId = layoutId;
        // The caller's list is kept as given. Later changes to it appear once notifyDataSetChanged
        // runs.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so a row's id changes when entries before it are inserted
        // or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled convertView already holds the inflated layout, so only a null one is
        // inflated; its text is overwritten below either way.
        if(v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent passed, the layout_ attributes on the layout's root are not applied.
            v = inflater.inflate(layoutId,null);
        }

        String data = (String)getItem(position);
        // Throws a NullPointerException on the next line if the layout lacks this id.
        TextView text = (TextView) v.findViewById(R.id.list_string_text_value);
        text.setText(data);

        return v;
    }
}
