package base.constvalue;

/**
 * 名称定数
 */
public interface NameConst {
}
