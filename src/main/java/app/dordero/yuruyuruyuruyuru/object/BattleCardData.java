/*
 * Holds one slot of the battle board: its card, whether the slot exists or accepts cards, its
 * position, and per-card status counters. The card is kept twice, as the unchanged origin and as
 * the field card that battle changes. compareAtk and compareDef report the difference between the
 * two. clone gives a copy whose two card references are replaced by their own clones.
 */
package app.dordero.yuruyuruyuruyuru.object;

import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;

import java.io.Serializable;

public class BattleCardData implements Serializable, Cloneable, BattleConst {

	private static final long serialVersionUID = 1L;

    private CardData cardDataOrigin;//保存
    private CardData cardDataField;
    private boolean  noEntity;//存在しない場所なのか否か
    private boolean  noPosition;//置けない場所なのか否か
    private int position;//位置情報 0-4まで:自分のもの 5-9:相手のもの このカードに対してのもの
    //状態
    private int statusIll; //-1:デッキ　0-5:ステータス
    private int statusBless;//祝福状態
    private int statusAct; //0:待機 1:行動済み
    private int useAbility01; //0:未使用 1:使用済み
    private int useAbility02; //0:未使用 1:使用済み
    private int markMove; //0:なし 1以上:次の移動先を示す

    /**
     * Both cards start as new CardData objects, and every status counter starts at 0.
     */
    public BattleCardData(){
        cardDataOrigin = new CardData();
        cardDataField = new CardData();
    }
    public BattleCardData(CardData cardData, boolean noEntity, boolean noPosition, int position){
        // Origin and field each receive a separate clone() result of the argument.
        this.cardDataOrigin = cardData.clone();
        this.cardDataField = cardData.clone();
        this.noEntity = noEntity;
        this.noPosition = noPosition;
        this.position = position;
    }
    public BattleCardData(CardData cardData, boolean noEntity, boolean noPosition, int position, int statusIll, int statusBless, int statusAct){
        this.cardDataOrigin = cardData.clone();
        this.cardDataField = cardData.clone();
        this.noEntity = noEntity;
        this.noPosition = noPosition;
        this.position = position;
        this.statusIll = statusIll;
        this.statusBless = statusBless;
        this.statusAct = statusAct;
    }

    public BattleCardData clone(){
        BattleCardData data;
        try {
            // super.clone copies every primitive field, but it would share the two CardData
            // references with the source, so they are replaced with clones. The catch is not
            // reached in practice because the class implements Cloneable.
            data = (BattleCardData) super.clone();
            data.setCardDataOrigin(getCardDataOrigin().clone());
            data.setCardDataField(getCardDataField().clone());
            return data;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public boolean exist(){
        // A slot counts as holding a card only when the field card's id is positive.
        return getCardDataField().getId() > 0;
    }
    public int takeOwner(){
    	// A trap card returns its position unchanged. Any other card returns 0 for positions 0 to
    	// 4 and 1 for 5 and up, so position 7 gives 1.
    	return cardDataField.isTrap() ? position : (position < 5 ? 0 : 1);
    }
    public String takeImg(){
    	return getCardDataField().getImg();
    }
    public int takeAtk(){
    	return getCardDataField().getAtk();
    }
    public int compareAtk(){
    	// The result is positive when the attack was raised: origin 3 and field 5 give 2.
    	return getCardDataField().getAtk() - getCardDataOrigin().getAtk();
    }
    public int takeDef(){
    	return getCardDataField().getDef();
    }
    public int compareDef(){
    	return getCardDataField().getDef() - getCardDataOrigin().getDef();
    }
    public int takeUseAbility(int index){
    	// Index 0 and 1 select the two ability counters; any other index returns -1.
    	return index == 0 ? getUseAbility01() : ( index == 1 ? getUseAbility02() : -1);
    }
    /**
     * Increments the chosen counter and returns its new value, so 0 becomes 1. An index other than
     * 0 or 1 changes nothing and returns -1.
     */
    public int addUseAbility(int index){
    	if(index == 0){
    		setUseAbility01(getUseAbility01() + 1);
    		return getUseAbility01();
    	}else if(index == 1){
    		setUseAbility02(getUseAbility02() + 1);
    		return getUseAbility02();
    	}
    	return -1;
    }
    public CardData getCardDataOrigin() {
        return cardDataOrigin;
    }
    public void setCardDataOrigin(CardData cardDataOrigin) {
        this.cardDataOrigin = cardDataOrigin;
    }
    public CardData getCardDataField() {
        return cardDataField;
    }
    public void setCardDataField(CardData cardDataField) {
        this.cardDataField = cardDataField;
    }
    public boolean isNoEntity() {
        return noEntity;
    }
    public void setNoEntity(boolean noEntity) {
        this.noEntity = noEntity;
    }
    public boolean isNoPosition() {
        return noPosition;
    }
    public void setNoPosition(boolean noPosition) {
        this.noPosition = noPosition;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    public int getStatusIll() {
        return statusIll;
    }
    public void setStatusIll(int statusIll) {
        this.statusIll = statusIll;
    }
    public int getStatusBless() {
        return statusBless;
    }
    public void setStatusBless(int statusBless) {
        this.statusBless = statusBless;
    }
    public int getStatusAct() {
        return statusAct;
    }
    public void setStatusAct(int statusAct) {
        this.statusAct = statusAct;
    }
    public int getUseAbility01() {
        return useAbility01;
    }
    public void setUseAbility01(int useAbility01) {
        this.useAbility01 = useAbility01;
    }
    public int getUseAbility02() {
        return useAbility02;
    }
    public void setUseAbility02(int useAbility02) {
        this.useAbility02 = useAbility02;
    }
	public int getMarkMove() {
		return markMove;
	}
	public void setMarkMove(int markMove) {
		this.markMove = markMove;
	}
}
