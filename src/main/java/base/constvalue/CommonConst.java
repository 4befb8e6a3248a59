package base.constvalue;

/**
 * 共通定数
 */
public interface CommonConst {
}
