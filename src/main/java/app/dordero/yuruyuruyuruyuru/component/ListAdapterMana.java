/*
 * Shows rows of three colour icons in the list_mana layout, one row per int[] entry. getView
 * passes the first three values of each array to TCGUtil.getColorImageId and sets the results on
 * the three image views in order. Entries can be replaced, appended or cleared, with the view
 * notified only when asked.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterMana extends BaseAdapter {

    Activity activity;
    /**
     * Each array must hold at least three elements; getView reads indexes 0 to 2, and a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    List<int[]> dataList;
    ViewUtil viewUtil;

    public ListAdapterMana(Activity activity){
        this.activity = activity;
        dataList = new ArrayList<int[]>();
        viewUtil = new ViewUtil(activity);
    }

    public ListAdapterMana(Activity activity,List<int[]> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        viewUtil = new ViewUtil(activity);
    }

    public List<int[]> getDataList() {
        return dataList;
    }

    public void setDataList(List<int[]> dataList,boolean refresh) {
        this.dataList = dataList;
        if(refresh){
            notifyDataSetChanged();
        }
    }

    /**
     * With refresh false the entry is stored but not shown until the adapter is notified.
     */
    public void addDataList(int[] data,boolean refresh){
        dataList.add(data);
        if(refresh){
            notifyDataSetChanged();
        }
    }

    /**
     * Clears without notifying the attached view.
     */
    public void clear() {
        dataList.clear();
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
        // The position is the id, so ids move when entries shift.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflates only when no recycled row is supplied, so a reused row keeps its views and only
        // the images are reset below.
        if(v == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.list_mana,null);
        }

        int[] data = (int[])getItem(position);
        if(data!=null) {
            ImageView img = (ImageView) v.findViewById(R.id.list_mana_image_item1);
            img.setImageResource(TCGUtil.getColorImageId(data[0]));
            ImageView img1 = (ImageView) v.findViewById(R.id.list_mana_image_item2);
            img1.setImageResource(TCGUtil.getColorImageId(data[1]));
            ImageView img2 = (ImageView) v.findViewById(R.id.list_mana_image_item3);
            img2.setImageResource(TCGUtil.getColorImageId(data[2]));
        }

        return v;
    }
}
