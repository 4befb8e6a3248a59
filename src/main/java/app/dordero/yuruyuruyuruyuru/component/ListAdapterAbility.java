/*
 * Adapter for a list of ability names. Its data starts out as every AbilityData returned by
 * TCGUtil.getAbilityMap, in ascending key order. One ViewWrapper is shared across rows: the public
 * getView points it at the current row view, and then the private getView fills that row's text.
 * Callers can replace, append to or clear the list, and choose whether to refresh.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;

import base.BaseActivity;
import base.common.CommonUtil;
import base.common.ViewWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

public class ListAdapterAbility extends BaseAdapter {

    List<AbilityData> dataList;

    ViewUtil viewUtil;
    /**
     * Shared by every row. It only refers to the right row after getView(int, View, ViewGroup)
     * calls setView.
     */
    ViewWrapper vw;

    BaseActivity activity;

    public ListAdapterAbility(BaseActivity activity) {
        super();

        this.activity = activity;

        init();
    }

    private void init(){
        SortedMap<Integer, AbilityData> dbAbilityData = TCGUtil.getAbilityMap(this.activity);

        this.dataList = new ArrayList<AbilityData>();
        // SortedMap.keySet iterates keys in ascending order, so for keys 3, 1 and 2 the list holds
        // the entries for 1, 2, 3.
        for(Integer key : dbAbilityData.keySet()){
            this.dataList.add(dbAbilityData.get(key));
        }

        // The cast decides which ViewWrapper constructor receives the null. A real view is set for
        // each row later.
        vw = new ViewWrapper((View)null);
        viewUtil = new ViewUtil(this.activity);

        this.notifyDataSetChanged();
    }

    public List<AbilityData> getDataList() {
        return this.dataList;
    }

    /**
     * Stores the caller's list reference itself, so later adds and clears change that same list.
     */
    public void setDataList(List<AbilityData> dataList, boolean notifyChanged) {
        this.dataList = dataList;
        if(notifyChanged) {
            this.refreshDataList();
        }
     }

    public void addDataList(AbilityData data, boolean notifyChanged){
        this.dataList.add(data);
        if(notifyChanged) {
            this.refreshDataList();
        }
    }

    public void refreshDataList(){
        this.notifyDataSetChanged();
    }

    /**
     * Works on whatever view vw currently wraps, so it must be called only after vw.setView.
     */
    private void getView(AbilityData data){

        String str = data.getName();
        // A name that CommonUtil.isEmpty rejects is shown as the system_empty string instead of a
        // blank row.
        if(CommonUtil.isEmpty(str)){
            str = activity.getString(R.string.system_empty);
        }
        vw.findTextView(R.id.list_ability_text_value).setText(str);
    }

    /**
     * Does not notify the list view, so callers must call refreshDataList to redraw the list.
     */
    public void clear() {
        this.dataList.clear();
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // Recycled row views are reused. A new row is inflated only when the list has none to
        // offer.
        if (v == null) {
            v = this.activity.getLayoutInflater().inflate(R.layout.list_ability, null);
        }
        vw.setView(v);

        AbilityData data = (AbilityData) getItem(position);
        // A null entry leaves the row's previous text in place, because nothing is written to it.
        if(data != null) {
            getView(data);
        }

        return v;
    }

}
