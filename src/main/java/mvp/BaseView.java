package mvp;

/**
 * A screen a presenter drives: the presenter calls it back with results.
 */
public interface BaseView {
}
