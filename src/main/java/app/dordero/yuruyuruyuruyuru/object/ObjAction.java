/*
 * Carries one player action for a battle: the battle id, the user id, an operation time and a
 * short array of action codes, exposed both as public fields and through getters and setters.
 */
package app.dordero.yuruyuruyuruyuru.object;

import java.io.Serializable;

/**
 * 行動受信オブジェクト。
 */
public class ObjAction implements Serializable {

    /** バトルID。 */
    public int battleId;

    /** ユーザーID。 */
    public long userId;

    /** 操作時間。 */
    public long operationTime;

    /** アクション。 */
    public short[] action = new short[5];

    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    // ***********************
    // セッターゲッター
    // ***********************
    public int getBattleId() {
        return battleId;
    }
    public void setBattleId(int battleId) {
        this.battleId = battleId;
    }
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public long getOperationTime() {
        return operationTime;
    }
    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }
    public short[] getAction() {
        return action;
    }
    public void setAction(short[] action) {
        // Stores the given reference as is, so the default length of 5 is not enforced and later
        // writes by the caller show through here.
        this.action = action;
    }

}
