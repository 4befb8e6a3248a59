package base.constvalue;

/**
 * メッセージコード
 */
public interface MsgCodeConst {
}
