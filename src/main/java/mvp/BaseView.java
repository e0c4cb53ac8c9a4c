package mvp;

/**
 * What every screen that a presenter drives implements.
 */
public interface BaseView {
}
