/*
 * Holds one stored battle record: a context id, the same six fields for the first and second
 * player (id, name, image, deck name, deck image, deck card string), an action string and a
 * creation time string. The second constructor copies one entry out of an ObjHistory, whose
 * getters return parallel arrays, by reading each array at the same index. Values are kept exactly
 * as received; nothing here parses the deck card or action strings.
 */
package app.dordero.yuruyuruyuruyuru.object;

import java.io.Serializable;

public class HistoryData implements Serializable{

	private static final long serialVersionUID = 1L;

	private int	contextId;
	private long userId1st;
	private String userName1st;
	private String userImage1st;
	private String deckName1st;
	private String deckImage1st;
	/**
	 * Deck cards are held as one String per player, unlike the integer lists in BattlePlayerData.
	 */
	private String deckCards1st;
	private long userId2nd;
	private String userName2nd;
	private String userImage2nd;
	private String deckName2nd;
	private String deckImage2nd;
	private String deckCards2nd;
	private String actions;
	/**
	 * createTime is kept as text and is never parsed or validated in this class.
	 */
	private String createTime;

	/**
	 * Leaves every String null and both user ids and contextId at 0, unlike BattlePlayerData,
	 * whose strings start empty.
	 */
	public HistoryData() {
	}

	/**
	 * Every ObjHistory getter must return an array with more than fetchCount elements, or an
	 * ArrayIndexOutOfBoundsException is thrown partway through and leaves the object partly
	 * filled. A null history throws NullPointerException at the first line. Example: fetchCount 2
	 * reads index 2 of each of the fifteen arrays, one column across them.
	 */
	public HistoryData(ObjHistory history, int fetchCount) {
		this.setContextId(history.getContextId()[fetchCount]);
		this.setUserId1st(history.getUserId1st()[fetchCount]);
		this.setUserName1st(history.getUserName1st()[fetchCount]);
		this.setUserImage1st(history.getUserImage1st()[fetchCount]);
		this.setDeckName1st(history.getDeckName1st()[fetchCount]);
		this.setDeckImage1st(history.getDeckImage1st()[fetchCount]);
		this.setDeckCards1st(history.getDeckCards1st()[fetchCount]);
		this.setUserId2nd(history.getUserId2nd()[fetchCount]);
		this.setUserName2nd(history.getUserName2nd()[fetchCount]);
		this.setUserImage2nd(history.getUserImage2nd()[fetchCount]);
		this.setDeckName2nd(history.getDeckName2nd()[fetchCount]);
		this.setDeckImage2nd(history.getDeckImage2nd()[fetchCount]);
		this.setDeckCards2nd(history.getDeckCards2nd()[fetchCount]);
		this.setActions(history.getActions()[fetchCount]);
		this.setCreateTime(history.getCreateTime()[fetchCount]);
	}

	/**
	 * The accessors below only read and write fields, with no checks or conversions.
	 */
	public int getContextId() {
		return contextId;
	}
	public void setContextId(int contextId) {
		this.contextId = contextId;
	}
	public long getUserId1st() {
		return userId1st;
	}
	public void setUserId1st(long userId1st) {
		this.userId1st = userId1st;
	}
	public String getUserName1st() {
		return userName1st;
	}
	public void setUserName1st(String userName1st) {
		this.userName1st = userName1st;
	}
	public String getUserImage1st() {
		return userImage1st;
	}
	public void setUserImage1st(String userImage1st) {
		this.userImage1st = userImage1st;
	}
	public String getDeckName1st() {
		return deckName1st;
	}
	public void setDeckName1st(String deckName1st) {
		this.deckName1st = deckName1st;
	}
	public String getDeckImage1st() {
		return deckImage1st;
	}
	public void setDeckImage1st(String deckImage1st) {
		this.deckImage1st = deckImage1st;
	}
	public String getDeckCards1st() {
		return deckCards1st;
	}
	public void setDeckCards1st(String deckCards1st) {
		this.deckCards1st = deckCards1st;
	}
	public long getUserId2nd() {
		return userId2nd;
	}
	public void setUserId2nd(long userId2nd) {
		this.userId2nd = userId2nd;
	}
	public String getUserName2nd() {
		return userName2nd;
	}
	public void setUserName2nd(String userName2nd) {
		this.userName2nd = userName2nd;
	}
	public String getUserImage2nd() {
		return userImage2nd;
	}
	public void setUserImage2nd(String userImage2nd) {
		this.userImage2nd = userImage2nd;
	}
	public String getDeckName2nd() {
		return deckName2nd;
	}
	public void setDeckName2nd(String deckName2nd) {
		this.deckName2nd = deckName2nd;
	}
	public String getDeckImage2nd() {
		return deckImage2nd;
	}
	public void setDeckImage2nd(String deckImage2nd) {
		this.deckImage2nd = deckImage2nd;
	}
	public String getDeckCards2nd() {
		return deckCards2nd;
	}
	public void setDeckCards2nd(String deckCards2nd) {
		this.deckCards2nd = deckCards2nd;
	}
	public String getActions() {
		return actions;
	}
	public void setActions(String actions) {
		this.actions = actions;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
