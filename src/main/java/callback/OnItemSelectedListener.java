package callback;

/**
 * Told by a LoopView when its wheel settles on an item.
 */
public interface OnItemSelectedListener {
    void onSelected(int index);
}
