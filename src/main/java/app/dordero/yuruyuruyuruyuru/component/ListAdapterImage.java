/*
 * Shows one image per ObjResource entry in a list, inflating the caller's layout for each row and
 * filling its list_image_image_item view. Each entry supplies either a resource id or a file name.
 * When the file name is empty, the id is used directly; otherwise the name is resolved through
 * ViewUtil. Entries can be replaced, appended or cleared, and getIndex finds the position of an
 * entry by id or by file name.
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
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;

import base.common.CommonUtil;
import base.object.ObjResource;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterImage extends BaseAdapter {

    Activity activity;
    int layoutId;
    /**
     * Backing list for every adapter method. The three-argument constructor keeps the caller's
     * list itself, so later changes made through either reference are seen here.
     */
    List<ObjResource> dataList;
    ViewUtil viewUtil;

    public ListAdapterImage(Activity activity, int layoutId){
        this.activity = activity;
        this.layoutId = layoutId;
        dataList = new ArrayList<ObjResource>();
        viewUtil = new ViewUtil(activity);
    }

    public ListAdapterImage(Activity activity, int layoutId, List<ObjResource> dataList) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.dataList = dataList;
        viewUtil = new ViewUtil(activity);
    }

    public List<ObjResource> getDataList() {
        return dataList;
    }

    /**
     * With refresh false the list is swapped without notifying, so the attached view keeps its old
     * rows until something calls notifyDataSetChanged.
     */
    public void setDataList(List<ObjResource> dataList,boolean refresh) {
        this.dataList = dataList;
        if(refresh){
            notifyDataSetChanged();
        }
    }

    public void addDataList(ObjResource data,boolean refresh){
        dataList.add(data);
        if(refresh){
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify, so callers must refresh the view themselves after clearing.
     */
    public void clear() {
        dataList.clear();
    }

    /**
     * Linear scan that returns the first matching position, or -1 when nothing matches; with
     * duplicate ids the earliest entry wins.
     */
    public int getIndex(int resId){
        int index = -1;
        for(int i=0; i<dataList.size(); i++){
            ObjResource res = dataList.get(i);
            if(res.getResId()== resId){
                index = i;
                break;
            }
        }
        return index;
    }

    public int getIndex(String resFileName){
        int index = -1;
        for(int i=0; i<dataList.size(); i++){
            ObjResource res = dataList.get(i);
            // Calls equals on the stored name, so each entry searched this way needs a non-null
            // file name.
            if(res.getResFileName().equals(resFileName)){
                index = i;
                break;
            }
        }
        return index;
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
        // The position doubles as the id, so ids shift whenever entries are inserted or removed
        // before a row.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as is, and inflation happens only when the list has none to
        // offer.
        if(v == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layoutId,null);
        }

        ObjResource data = (ObjResource)getItem(position);
        if(data!=null) {
            ImageView img = (ImageView) v.findViewById(R.id.list_image_image_item);
            // The file name takes priority; the stored id is used only when no name is set.
            if(CommonUtil.isEmpty(data.getResFileName())){
                img.setImageResource(data.getResId());
            }else{
                img.setImageResource(viewUtil.getImgResId(data.getResFileName()));
            }
        }

        return v;
    }
}
