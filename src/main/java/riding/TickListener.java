package riding;

/**
 * Answers a query of the riding service with the id of the unfinished record, -1 when there is
 * none.
 */
public interface TickListener {
    void onTick(long recordId);
}
