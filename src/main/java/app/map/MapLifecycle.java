/*
 * Two lifecycle calls a map must handle: pause and destroy.
 */
package app.map;

public interface MapLifecycle {
	void onPause();
	void destroy();
}
