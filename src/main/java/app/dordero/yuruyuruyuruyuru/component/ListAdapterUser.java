/*
 * Lists users with their icons, names, deck icons and deck names, and shows extra fields depending
 * on MODE. getView binds the shared ViewWrapper to the row, then getViewDefault fills it, so those
 * two steps must stay in that order. When a package version is passed in, rows whose own version
 * differs are drawn in a neutral colour. RANKING rows also get a zero-padded rank taken from the
 * list position, so the list order must already be the ranking order.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.object.UserData;

import base.BaseActivity;
import base.common.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterUser extends BaseAdapter {

    /**
     * SIMPLE hides the win-count and history areas. MATCHING shows the win-count area with win,
     * lose, good and exp. RANKING also shows the rank and the login date.
     */
    public enum MODE{SIMPLE,MATCHING,RANKING}

    BaseActivity activity;
    List<UserData> dataList;
    ViewUtil viewUtil;
    ViewWrapper vw;
    MODE mode;
    /**
     * -1 (set by the two-argument constructor) turns the version colour check off; any value of
     * zero or more turns it on.
     */
    int pkgVer;

    /**
     * コンストラクタ
     * @param activity
     * @param mode
     */
    public ListAdapterUser(BaseActivity activity, MODE mode){
        this.activity = activity;
        this.mode = mode;
        // Passing -1 means no row is ever greyed for its version.
        init(-1);
    }

    /**
     * コンストラクタ
     * @param activity
     * @param mode
     * @param pkgVer
     */
    public ListAdapterUser(BaseActivity activity, MODE mode,int pkgVer){
        this.activity = activity;
        this.mode = mode;
        init(pkgVer);
    }

    /**
     * 初期処理
     * @param pkgVer
     */
    private void init(int pkgVer){
        dataList = new ArrayList<UserData>();
        vw = new ViewWrapper((View)null);
        viewUtil = new ViewUtil(activity);
        notifyDataSetChanged();
        this.pkgVer = pkgVer;
    }

    public List<UserData> getDataList() {
        return dataList;
    }

    public void setDataList(List<UserData> dataList,boolean refresh) {
        this.dataList = dataList;
        if(refresh){
            refreshDataList();
        }
    }

    public void addDataList(UserData data,boolean refresh){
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
     * @param position
     */
    private void getViewDefault(UserData data, int position){

        /* Row 1 *************************/
        //ユーザアイコン
        int resId = viewUtil.getImgResId(data.getUserImage());
        vw.findImageView(R.id.list_user_image_user).setImageResource(resId);

        //ユーザ名
        TextView userName = vw.findTextView(R.id.list_user_text_name_user);
        userName.setText(data.getUserName());

        //デッキアイコン
        resId = viewUtil.getImgResId(data.getDeckImage());
        vw.findImageView(R.id.list_user_image_deck).setImageResource(resId);

        //デッキ名
        TextView deckName = vw.findTextView(R.id.list_user_text_name_deck);
        deckName.setText(data.getDeckName());


        // Example: with pkgVer 3, a row whose version is 2 turns grey, while a row whose version
        // is 3 stays in the normal colour. With pkgVer -1 every row stays in the normal colour.
        if(pkgVer>=0 && pkgVer!=data.getPkgVer()) {
            //テキストの色変更
            int grey = activity.getResColor(R.color.font_neutral);
            userName.setTextColor(grey);
            deckName.setTextColor(grey);
        }else{
            int white = activity.getResColor(R.color.font_reverse);
            userName.setTextColor(white);
            deckName.setTextColor(white);
        }

        if(mode == MODE.RANKING){
            // The rank is the position plus one, padded to three digits, e.g. position 0 gives
            // "001" and position 41 gives "042"; ranks above 999 take four digits.
            String order = String.format("%03d",position+1);
            //順位
            vw.findTextView(R.id.list_user_text_order).setText(order);
        }else{
            //順位を非表示に
            vw.findTextView(R.id.list_user_text_order).setVisibility(View.GONE);
        }

        //result を非表示に
        if(mode == MODE.SIMPLE){
            // Only SIMPLE hides the win-count area.
            vw.findViewGroup(R.id.list_user_layout_wincount).setVisibility(View.GONE);
        }

        //history を非表示に
        if(mode == MODE.SIMPLE || mode == MODE.MATCHING){
            vw.findViewGroup(R.id.list_user_layout_history).setVisibility(View.GONE);
        }

        //レベルと戦績
        if(mode == MODE.MATCHING || mode == MODE.RANKING) {
            // Concatenating with an empty string hands setText a String. An int passed directly
            // would select setText(int), which treats it as a string resource id.
            vw.findTextView(R.id.list_user_text_win).setText(""+data.getWin());
            vw.findTextView(R.id.list_user_text_lose).setText(""+data.getLose());
            vw.findTextView(R.id.list_user_text_good).setText(""+data.getGood());
            vw.findTextView(R.id.list_user_text_exp).setText(""+data.getExp());
        }

        //最終ログイン日
        if(mode == MODE.RANKING) {
            // The login date is filled only in RANKING, the one mode that keeps the history area
            // visible.
            vw.findTextView(R.id.list_user_text_login_date).setText(data.getLoginDate());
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
        // Inflates list_user only when no recycled row is supplied.
        View v = convertView;
        if(v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.list_user, null);
        }

        // Binds the shared wrapper to this row before getViewDefault looks up any views.
        vw.setView(v);

        UserData data = (UserData)getItem(position);
        if(data!=null) {
            getViewDefault(data,position);
        }

        return v;
    }

}
