package settings;

/**
 * A row of the scooter's "more settings" list; its type says which screen or action a tap opens.
 */
public class MoreSettingStrModel extends BaseSettings implements BadgeItem {
    public static final int TYPE_UPGRADE = 0;
    public static final int TYPE_DIAGNOSTICS = 1;
    public static final int TYPE_CHANGE_PASSWORD = 2;
    public static final int TYPE_FACTORY_RESET = 3;
    public static final int TYPE_COUNTRY = 4;
    public static final int TYPE_DELETE_PASSWORD = 5;
    public static final int TYPE_HELP_FEEDBACK = 6;
    public static final int TYPE_FAULT_DETECTION = 7;
    public static final int TYPE_DEVICE_INFO = 8;

    private final int type;
    private boolean showBadge;

    public MoreSettingStrModel(int type, String text) {
        super(text);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    @Override
    public boolean isShowBadge() {
        return showBadge;
    }

    @Override
    public int getLevel() {
        return type;
    }
}
