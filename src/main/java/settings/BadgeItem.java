package settings;

/**
 * A settings row that can carry a red dot (a new firmware, for example). Its level tells the row
 * apart: the country row (level 4) also shows the chosen country at its end.
 */
public interface BadgeItem {
    int getLevel();

    boolean isShowBadge();
}
