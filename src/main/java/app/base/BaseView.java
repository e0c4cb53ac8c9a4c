package app.base;

/**
 * What a screen shows for its presenter; each screen's view interface extends this.
 */
public interface BaseView {
}
