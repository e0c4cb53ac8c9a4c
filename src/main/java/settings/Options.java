/*
 * Mutable bag of public fields; prefix and suffix start empty, the rest zero or null.
 */
package settings;

public class Options {
    public int index;
    public String prefix = "";
    public String label;
    public String suffix = "";
    public int state;
    public int flags;
    public int priority;
    public int length;
    public int offset;
    public float ratio;
}
