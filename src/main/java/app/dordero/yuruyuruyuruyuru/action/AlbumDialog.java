/*
 * Shows a full-screen album of all cards that the player can filter, sort and open. onCreate fills
 * the spinners and list adapter, wires the listeners, then builds the list once. Later changes in
 * the spinners, the order radio group, the ability picker and the free-word input reach
 * handleMessage as messages, and each rebuilds the list through refreshCardList. refreshCardList
 * walks the card map in key order, keeps the cards that checkSelection accepts, records each one's
 * album count from the save data, then sorts and optionally reverses the list. Free-word input can
 * instead run save-data commands once the admin flag is set.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.popup.CardDetailDialog;
import app.dordero.yuruyuruyuruyuru.common.AdapterUtil;
import app.dordero.yuruyuruyuruyuru.common.InputUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCard;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.PlayerData;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardAtkComparator;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardColorComparator;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardCostComparator;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardDefComparator;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardRareComparator;

import base.BaseAlertDialog;
import base.MyListView;
import base.common.CommonUtil;
import base.common.ViewWrapper;
import base.object.SaveData;

import java.util.Collections;
import java.util.SortedMap;

/** アルバムのダイアログ */
public class AlbumDialog extends BaseAlertDialog implements TCGConst{
    
    /** アルバムカード表示用リストのアダプタ */
    private ListAdapterCard listAdapterCard;
    /** ウィンドウ部品のラッパ */
    private ViewWrapper viewWrapper;
    
    /** アルバムカードリスト更新のメッセージ */
    private final int MSG_REFRESH_CARDLIST = 1;
    /** 特殊能力更新のメッセージ */
    private final int MSG_REFRESH_ABILITY = 2;
    /** フリーワード更新のメッセージ */
    private final int MSG_REFRESH_FREEWORD = 3;
    
    /**
     * Both constructors end in init, so viewWrapper is set before onCreate, reset or any listener
     * uses it.
     */
    protected AlbumDialog(Context context){
        super(context, false);
        init();
    }
    protected AlbumDialog(Context context, int theme){
        super(context, theme, false);
        init();
    }
    private void init(){
        // The layout must be set first, because the ViewWrapper on the next line wraps getmView()
        // and every later find call goes through that wrapper.
        super.setView(R.layout.dialog_album, false);
        this.viewWrapper = new ViewWrapper(getmView());
        
        super.showFullScreen();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // ↓↓↓ 表示データの作成 ↓↓↓
        reset();
        // ↑↑↑ 表示データの作成 ↑↑↑
        
        // ↓↓↓ イベント ↓↓↓
        attachSpinnerSelectedEvent( viewWrapper.findSpinner(R.id.search_spinner_type) );
        // Five spinners in all get the same listener, which matches the count of 5 that the
        // listener skips at startup.
        attachSpinnerSelectedEvent( viewWrapper.findSpinner(R.id.search_spinner_cost) );
        attachSpinnerSelectedEvent( viewWrapper.findSpinner(R.id.search_spinner_rare) );
        attachSpinnerSelectedEvent( viewWrapper.findSpinner(R.id.search_spinner_color) );
        attachSpinnerSelectedEvent( viewWrapper.findSpinner(R.id.search_spinner_sort) );
        attachRadioCheckedEvent( viewWrapper.findRadioGroup(R.id.search_group_asc_desc) );
        attachResetBtnEvent( viewWrapper.findButton(R.id.search_button_reset) );
        // The chosen ability comes back later as an AbilityData in msg.obj under
        // MSG_REFRESH_ABILITY; the entered text comes back as a String under MSG_REFRESH_FREEWORD.
        InputUtil.attachAbilitySelectCycle( getmActivity(), viewWrapper.findTextView(R.id.search_text_ability), getmHandler(), MSG_REFRESH_ABILITY, true);
        InputUtil.attachInputCycle( getmActivity(), viewWrapper.findTextView(R.id.search_text_freeword), getString(R.string.system_freeword), 1, 16, getmHandler(), MSG_REFRESH_FREEWORD );
        attachListSelectEvent( viewWrapper.findListView(R.id.album_list_card) );
        // ↑↑↑ イベント ↑↑↑
        
        refreshCardList();
    }
    
    @Override
    public void handleMessage(Message msg) {
        try {
            // The search-changing branches end in refreshCardList. The command branches in
            // MSG_REFRESH_FREEWORD return before that point, so they leave both the list and the
            // free-word field as they were.
            switch (msg.what) {
            case MSG_REFRESH_CARDLIST:
                refreshCardList();
                break;
                
            case MSG_REFRESH_ABILITY:
                // The ability name is written into the search field, and checkSelection then
                // compares it exactly against the card's two ability names.
                AbilityData data = (AbilityData)msg.obj;
                String str = data.getName();
                viewWrapper.findTextView(R.id.search_text_ability).setText(str);
                refreshCardList();
                break;
                
            case MSG_REFRESH_FREEWORD:
                str = (String)msg.obj;
                // sysadminコマンドの場合は、管理者権限を付与する
                if( str.equals("#sysadmin") ){
                    // Returns without searching, so the command text never lands in the free-word
                    // field. From now on isAdmin makes later inputs be tested as commands first.
                    getmSaveData().setAdmin(true);
                    return;
                }
                
                // 管理者権限保持時のフリーワード入力はコマンドとみなす
                if( this.getmSaveData().isAdmin() ){
                    // 全カード入手コマンド #allcard
                    if( str.equals("#allcard") ){
                        // Gives every card id in the card map a count of 3 in both the held-card
                        // and album maps, replacing any earlier counts.
                        SortedMap<Integer, CardData> cardMap = TCGUtil.getCardMap( this.getmActivity() );
                        for( Integer id : cardMap.keySet() ){
                            getmSaveData().getHaveCard().put(id, 3);
                            getmSaveData().getAlbumCard().put(id, 3);
                        }
                        return;
                        
                    // 隠しイラスト開放コマンド #unlock
                    }else if( str.equals("#unlock") ){
                        getmSaveData().setAddPlayerImage( (byte) 1 );
                        return;
                        
                    // 全プレイヤー勝利コマンド #win
                    }else if( str.equals("#win") ){
                        // Adds one win to each player id in the player map; the card list is not
                        // refreshed.
                        SortedMap<Integer, PlayerData> playerMap = TCGUtil.getPlayerMap( this.getmActivity() );
                        for( Integer id : playerMap.keySet() ){
                            getmSaveData().addWinCount( id, 1 );
                        }
                        return;
                        
                        // デバッグログ表示コマンド #err
                    }else if( str.equals("#err") ){
                        this.getmActivity().showDebugLog();
                        return;
                    }
                }
                
                // フリーワード検索
                viewWrapper.findTextView(R.id.search_text_freeword).setText(str);
                // Reached by any text while not admin, or by admin text that is none of the four
                // commands; that text becomes the free-word filter.
                refreshCardList();
                break;
                
            default:
                super.handleMessage( msg );
                break;
            }
        } catch (Exception e){}
    }
    
    // ↓↓↓ private methods ↓↓↓
    /** リセットを行う */
    private void reset() {
        // A fresh adapter replaces any earlier one, so the list stays empty until refreshCardList
        // fills it.
        listAdapterCard = new ListAdapterCard(getmActivity(), ListAdapterCard.MODE.ALBUM);
        viewWrapper.findListView(R.id.album_list_card).setAdapter(listAdapterCard);
        
        // checkSelection compares each spinner's selected text to the card's display strings, so
        // these array entries must match what the TCGUtil name lookups and String.valueOf(cost)
        // return. The exception is entries for which TCGUtil.isSpecialWord is true, which switch
        // that filter off.
        viewWrapper.findSpinner(R.id.search_spinner_type).setAdapter( AdapterUtil.createSpinnerAdapterSmallText( getmContext(), getStringArray(R.array.tcg_type) ));
        viewWrapper.findSpinner(R.id.search_spinner_cost).setAdapter( AdapterUtil.createSpinnerAdapterSmallText( getmContext(), getStringArray(R.array.tcg_cost) ));
        viewWrapper.findSpinner(R.id.search_spinner_rare).setAdapter( AdapterUtil.createSpinnerAdapterSmallText( getmContext(), getStringArray(R.array.tcg_rare) ));
        viewWrapper.findSpinner(R.id.search_spinner_color).setAdapter( AdapterUtil.createSpinnerAdapterSmallText( getmContext(), getStringArray(R.array.tcg_color) ));
        viewWrapper.findSpinner(R.id.search_spinner_sort).setAdapter( AdapterUtil.createSpinnerAdapterMiddleText( getmContext(), getStringArray(R.array.system_sort_card) ));
        viewWrapper.findTextView(R.id.search_text_ability).setText("");
        viewWrapper.findTextView(R.id.search_text_freeword).setText("");
        // Ascending is the default; refreshCardList reverses the list only when the descending
        // radio button is checked.
        viewWrapper.findRadioGroup(R.id.search_group_asc_desc).check(R.id.search_radio_asc); // 昇順
    }
    
    /** アルバムのカードデータを更新する */
    private void refreshCardList(){
        // The adapter's list and its used-card counts are both cleared first, so each refresh
        // rebuilds from scratch instead of appending.
        SaveData savedata = getmActivity().getmSaveData();
        // 内部データリストをクリア
        this.listAdapterCard.getDataList().clear();
        // カード枚数データをクリア
        this.listAdapterCard.getSearchCondition().getUsedCard().clear();
        
        // The map is sorted by key, so the loop adds cards in ascending key order; the number sort
        // option shows exactly that order.
        SortedMap<Integer, CardData> dbCardList = TCGUtil.getCardMap( getmActivity() );
        
        // Prints the time in milliseconds before and after the filter loop; subtracting the two
        // gives how long the loop took.
        System.out.println(System.currentTimeMillis());
        for( Integer key : dbCardList.keySet() ){
            CardData data = dbCardList.get(key);
            // 選択条件に一致すれば、リストに追加する
            if( checkSelection(data) ){
                // albumSum is the saved album count for this card, and it goes with the card into
                // the adapter's used-card record.
                int albumSum = savedata.takeAlbumCard( data.getId() );
                
                // 条件を満たしたカードは、使用されているとマークする
                this.listAdapterCard.getSearchCondition().addUsedCard( data.getId(), albumSum, false );
                this.listAdapterCard.addDataList( data, false );
            }
        }
        System.out.println(System.currentTimeMillis());
        
        // ソート
        String sortKey = (String) viewWrapper.findSpinner(R.id.search_spinner_sort).getSelectedItem();
        // The number option needs no sort because the cards were added in key order already. A
        // sort key that matches none of the labels also keeps key order.
        if( ! getString(R.string.tcg_number).equals(sortKey) ){
            if( getString(R.string.tcg_rare).equals(sortKey) ){
                // Collections.sort is stable, so cards that tie under a comparator stay in key
                // order.
                Collections.sort( this.listAdapterCard.getDataList(), new CardRareComparator() );
            }else if( getString(R.string.tcg_color).equals(sortKey) ){
                Collections.sort( this.listAdapterCard.getDataList(), new CardColorComparator() );
            }else if( getString(R.string.tcg_cost).equals(sortKey) ){
                Collections.sort( this.listAdapterCard.getDataList(), new CardCostComparator() );
            }else if( getString(R.string.tcg_atk).equals(sortKey) ){
                Collections.sort( this.listAdapterCard.getDataList(), new CardAtkComparator() );
            }else if( getString(R.string.tcg_def).equals(sortKey) ){
                Collections.sort( this.listAdapterCard.getDataList(), new CardDefComparator() );
            }
        }
        
        // 降順
        if( R.id.search_radio_desc == viewWrapper.findRadioGroup(R.id.search_group_asc_desc).getCheckedRadioButtonId() ){
            // Reversing after the sort gives descending order, with ties coming out in descending
            // key order. Example: keys 2, 5 and 9 under the number sort become 9, 5, 2.
            Collections.reverse( this.listAdapterCard.getDataList() );
        }
        
        // The adapter is refreshed only after sorting and reversing, so the view shows the final
        // order. The hit count then shows the list size, for example 0 when nothing matches.
        this.listAdapterCard.refreshDataList();
        
        // ヒット件数を更新する
        viewWrapper.findTextView(R.id.album_text_hit_num).setText(""+this.listAdapterCard.getDataList().size());
    }
    
    /** カードDBデータの中から、選択条件を満たすかを判定する
     * @return true:選択条件を満たす false:選択条件を満たさない */
    private boolean checkSelection(CardData data) {
        
        // Looked up again for each card checked, since refreshCardList calls this method once per
        // card in the map.
        SortedMap<Integer, AbilityData> dbAbilityData = TCGUtil.getAbilityMap( getmActivity() );
        
        String type = (String) viewWrapper.findSpinner(R.id.search_spinner_type).getSelectedItem();
        String cost = (String) viewWrapper.findSpinner(R.id.search_spinner_cost).getSelectedItem();
        String rare = (String) viewWrapper.findSpinner(R.id.search_spinner_rare).getSelectedItem();
        String color = (String) viewWrapper.findSpinner(R.id.search_spinner_color).getSelectedItem();
        String ability = viewWrapper.findTextView(R.id.search_text_ability).getText().toString();
        // Percent signs are removed before matching, so an input made only of % becomes empty and
        // the free-word filter is skipped.
        String freeword = viewWrapper.findTextView(R.id.search_text_freeword).getText().toString().replace("%", "");// ワイルドカードを除去
        
        // Card values are turned into the same display strings the spinners show, so every filter
        // compares text rather than codes.
        String dtType = TCGUtil.getTypeName( getmActivity(), data.getType() );
        String dtCost = String.valueOf( data.getCost() );
        String dtRare = TCGUtil.getRareName( getmActivity(), data.getRare() );
        String dtColor = TCGUtil.getColorName( getmActivity(), data.getColor() );
        String dtAbility01 = TCGUtil.getAbilityName( dbAbilityData, data.getAbilityId01() );
        String dtAbility02 = TCGUtil.getAbilityName( dbAbilityData, data.getAbilityId02() );
        String dtAbilDesc01 = TCGUtil.getAbilityDescription( dbAbilityData, data.getAbilityId01() );
        String dtAbilDesc02 = TCGUtil.getAbilityDescription( dbAbilityData, data.getAbilityId02() );
        
        // ↓↓↓ 選択条件絞込み ↓↓↓
        // 種類
        if( ! TCGUtil.isSpecialWord(dtType) ){
            if( type.contains( getString(R.string.tcg_type_mon) ) && data.getType() != 1) return false;
            if( type.contains( getString(R.string.tcg_type_magi) ) && data.getType() != 2) return false;
            if( type.contains( getString(R.string.tcg_type_trap) ) && data.getType() != 3) return false;
        }
        // コスト
        if( ! TCGUtil.isSpecialWord(cost) ){
            // Cost matches as an exact string: selecting "3" keeps only cards whose getCost()
            // gives "3" through String.valueOf.
            if( ! cost.equals(dtCost) ) return false;
        }
        // レア度
        if( ! TCGUtil.isSpecialWord(rare) ){
            if( ! rare.equals(dtRare) ) return false;
        }
        // 属性
        if( ! TCGUtil.isSpecialWord(color) ){
            if( ! color.equals(dtColor) ) return false;
        }
        // 特殊能力
        if( ! CommonUtil.isEmpty(ability) ){
            // Exact match against either ability slot, so a card passes if the chosen ability sits
            // in slot 01 or slot 02.
            if( ! ability.equals(dtAbility01) &&
                ! ability.equals(dtAbility02) ) return false;
        }
        // フリーワード
        if( ! CommonUtil.isEmpty(freeword) ){
            // Substring match against the card name and both abilities' names and descriptions,
            // and one hit anywhere is enough. Example: a word found only in the second ability's
            // description still keeps the card.
            if( ! data.takeName().contains(freeword) &&
                ! dtAbility01.contains(freeword) &&
                ! dtAbility02.contains(freeword) &&
                ! dtAbilDesc01.contains(freeword) &&
                ! dtAbilDesc02.contains(freeword) ) return false;
        }
        // ↑↑↑ 選択条件絞込み ↑↑↑
        
        // 選択条件を満たす
        return true;
    }

    
    // ↑↑↑ private methods ↑↑↑
    
    // ↓↓↓ event methods ↓↓↓
    /** スピナーへイベントを設定する */
    private void attachSpinnerSelectedEvent(Spinner spinner){
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position , long id ) {
                // 初期表示の5つのスピナーはチェックしない
                if( initCnt < 5 ){
                    initCnt++;
                    return;
                }
                
                // The refresh is posted to the handler instead of running here, and then
                // scrollTo(0) is called on the list.
                getmHandler().sendMessage( CommonUtil.createMessage( MSG_REFRESH_CARDLIST ) );
                MyListView listView = (MyListView) viewWrapper.findListView(R.id.album_list_card);
                listView.scrollTo(0);
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
    /**
     * Counts only the startup callbacks and is never reset, so after the first five every spinner
     * change triggers a refresh.
     */
    private int initCnt = 0;
    
    /** ラジオボタンへイベントを設定する */
    private void attachRadioCheckedEvent(RadioGroup group){
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both ascending and descending changes post a refresh, and refreshCardList reads
                // the direction back from the group.
                getmHandler().sendMessage( CommonUtil.createMessage(MSG_REFRESH_CARDLIST));
            }
        } );
    }
    
    /** リセットボタンへイベントを設定する */
    private void attachResetBtnEvent(View btn){
        btn.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                // Every control goes back to its default, and then the list is rebuilt directly
                // rather than through the handler.
                viewWrapper.findSpinner(R.id.search_spinner_type).setSelection(0);
                viewWrapper.findSpinner(R.id.search_spinner_cost).setSelection(0);
                viewWrapper.findSpinner(R.id.search_spinner_rare).setSelection(0);
                viewWrapper.findSpinner(R.id.search_spinner_color).setSelection(0);
                viewWrapper.findTextView(R.id.search_text_ability).setText("");
                viewWrapper.findTextView(R.id.search_text_freeword).setText("");
                viewWrapper.findSpinner(R.id.search_spinner_sort).setSelection(0);
                viewWrapper.findRadioGroup(R.id.search_group_asc_desc).check( R.id.search_radio_asc ); // 昇順
                refreshCardList();
            }
        } );
    }
    
    /** リストへイベントを付加する */
    private void attachListSelectEvent( ListView listView ){
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list, which is already filtered, sorted
                // and possibly reversed, so the card is taken from the adapter and not from the
                // card map.
                CardData cardData = (CardData) listAdapterCard.getItem(position);
                final int cardId = cardData.getId();
                
                // カード詳細ダイアログ表示
                CardDetailDialog dialog = new CardDetailDialog( getmActivity(), R.style.Theme_MyDialog, CardDetailDialog.BUTTON_TYPE.NONE, cardId );
                // The detail dialog receives only the card id and BUTTON_TYPE.NONE, and it is
                // opened through this dialog's showDialogOwn.
                AlbumDialog.this.showDialogOwn(dialog);
            }
        });
    }
    // ↑↑↑ event methods ↑↑↑
}
