/*
 * Builds the pack list once from the PackArray parallel arrays and draws each pack's icon, title,
 * description, price and completion percent. At construction, init walks PackArray.name, skips
 * empty names, counts the pack's cards the save data's album holds, and stores the result in a
 * PackData. getView binds the shared ViewWrapper to the row before getViewDefault fills it, so
 * those two steps must stay in that order. Price colour is checked against the save data's current
 * points each time a row is drawn, so refreshDataList updates it after points change.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.PackArray;
import app.dordero.yuruyuruyuruyuru.object.PackData;

import base.BaseActivity;
import base.common.CommonUtil;
import base.common.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterPack extends BaseAdapter {

    BaseActivity activity;
    List<PackData> dataList;
    ViewUtil viewUtil;
    /**
     * One wrapper is shared by all rows and only points at the row last set in getView.
     */
    ViewWrapper vw;

    /**
     * コンストラクタ
     * @param activity
     */
    public ListAdapterPack(BaseActivity activity){
        this.activity = activity;
        init();
    }

    /**
     * 初期処理
     */
    private void init(){
        dataList = new ArrayList<PackData>();

        // PackArray's arrays are read by the same index i, so img, description, price and card
        // must each have an entry for every index of name.
        for(int i=0; i< PackArray.name.length; i++){

            if(!CommonUtil.isEmpty(PackArray.name[i])){

                int cnt = 0;
                for(int c:PackArray.card[i]){
                    // A card counts as collected when its album count is above zero.
                    long albumNum = activity.getmSaveData().takeAlbumCard(c);
                    if(albumNum>0){
                        cnt++;
                    }
                }
                // Integer division rounds down, e.g. 7 of 9 cards gives 700 / 9 = 77. A pack with
                // an empty card array would divide by zero here.
                int percent = cnt*100/PackArray.card[i].length;

                PackData data = new PackData(PackArray.card[i].length);
                data.setImg(PackArray.img[i]);
                data.setTitle(PackArray.name[i]);
                data.setDescription(PackArray.description[i]);
                data.setPrice(PackArray.price[i]);
                data.setPercent(percent);
                // The card array is cloned so that changes made through the PackData do not alter
                // PackArray.
                data.setCard(PackArray.card[i].clone());

                dataList.add(data);
            }
        }

        // The wrapper starts without a view; getView supplies one before each use.
        vw = new ViewWrapper((View)null);
        viewUtil = new ViewUtil(activity);
        notifyDataSetChanged();
    }

    public List<PackData> getDataList() {
        return dataList;
    }

    public void setDataList(List<PackData> dataList,boolean refresh) {
        this.dataList = dataList;
        if(refresh){
            refreshDataList();
        }
    }

    public void addDataList(PackData data,boolean refresh){
        dataList.add(data);
        if(refresh){
            refreshDataList();
        }
    }


    public void refreshDataList(){
        notifyDataSetChanged();
    }

    /**
     * デフォルトのビューの設定
     * @param data
     */
    private void getViewDefault(PackData data){

        //イメージ
        vw.findImageView(R.id.icon).setImageResource(data.getImg());
        //タイトル
        vw.findTextView(R.id.title).setText(data.getTitle());
        //説明欄
        vw.findTextView(R.id.description).setText(data.getDescription());
        //値段
        TextView tx = vw.findTextView(R.id.price);
        tx.setText(String.valueOf(data.getPrice()));

        // Only a price strictly above the current points uses the disabled colour, so a price
        // equal to the points shows as affordable.
        if(data.getPrice()>activity.getmSaveData().getPoint()){
            tx.setTextColor(activity.getResColor(R.color.font_disabled));
        }else{
            tx.setTextColor(activity.getResColor(R.color.font_reverse));
        }

        //コンプリート率
        tx = vw.findTextView(R.id.percent);
        tx.setText(String.valueOf(data.getPercent()));

        // Since cnt never exceeds the card count, 100 is reached only when every card of the pack
        // is in the album.
        if(data.getPercent() == 100){
            tx.setTextColor(activity.getResColor(R.color.font_notice));
        }else{
            tx.setTextColor(activity.getResColor(R.color.font_reverse));
        }

    }


    /**
     * リストデータをクリア
     */
    public void clear() {
        dataList.clear();
    }

    /**
     * リストの数を取得
     * @return
     */
    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * リスト内のオブジェクトを取得
     * @param i
     * @return
     */
    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    /**
     * リストオブジェクトのID-インデックス。位置そのものがキー
     * @param i
     * @return
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * リストビューの設定
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if(v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.list_pack,null);
        }

        // Points the shared wrapper at this row so the find calls in getViewDefault read this
        // row's views.
        vw.setView(v);

        PackData data = (PackData)getItem(position);
        if(data!=null) {
            getViewDefault(data);
        }

        return v;
    }

}
