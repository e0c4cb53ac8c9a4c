/*
 * Holds a level plus enabled and muted flags, all set only in the constructor, and passes the
 * application id to BaseSettings.
 */
package settings;

public class LevelSettings extends BaseSettings {
    private int level;
    private boolean enabled;
    private boolean muted;

    public LevelSettings(int level, boolean enabled, boolean muted, String applicationId) {
        super(applicationId);
        this.level = level;
        this.enabled = enabled;
        this.muted = muted;
    }

    /**
     * True only when enabled and muted are both false; level plays no part.
     */
    @Override
    public boolean isIdle() {
        return !enabled && !muted;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMuted() {
        return muted;
    }
}
