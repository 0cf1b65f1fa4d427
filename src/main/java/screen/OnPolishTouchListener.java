package screen;

/**
 * Told which polish style tab was touched: 1 general, 2 professional, 3 easy, 4 friendly.
 */
public interface OnPolishTouchListener {
    void onTouch(int type);
}
