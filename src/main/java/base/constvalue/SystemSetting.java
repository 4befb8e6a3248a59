package base.constvalue;

/**
 * システム設定
 */
public interface SystemSetting {
}
