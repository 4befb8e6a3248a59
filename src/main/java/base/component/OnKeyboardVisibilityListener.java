package base.component;

/**
 * キーボード表示状態の変化通知
 */
public interface OnKeyboardVisibilityListener {

    /**
     * @param isOpen true=表示、false=非表示
     */
    void onVisibilityChanged(boolean isOpen);
}
