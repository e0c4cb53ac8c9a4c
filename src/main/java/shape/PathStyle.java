/*
 * Plain drawing-style holder pairing a Path with stroke, color, position, flags and corner radius.
 */
package shape;

import android.graphics.Path;

//绘制图形使用
public class PathStyle {
    public Path path;
    public float strokeWidth;
    public int color;
    public float x;
    public float y;
    public int flags;

    public float cornerRadius;
}
