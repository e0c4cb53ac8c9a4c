package app.format;

/**
 * The name of a collected-data item, by the info type that CollectUserInfoDataHandler stores.
 */
public final class InfoTypeFormatter {
    private InfoTypeFormatter() {
    }

    /** A type with no name shows as its number. */
    public static String format(int infoType) {
        switch (infoType) {
            case 0:
                return "User ID";
            case 1:
                return "Avatar";
            case 2:
                return "Nickname";
            case 3:
                return "Phone number";
            case 4:
                return "Email";
            case 6:
                return "Birthday";
            case 7:
                return "Gender";
            case 8:
                return "Height";
            case 9:
                return "Weight";
            case 10:
                return "Device MAC address";
            case 11:
                return "Device serial number";
            case 13:
                return "Location";
            default:
                return String.valueOf(infoType);
        }
    }
}
