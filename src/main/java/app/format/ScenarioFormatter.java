package app.format;

/**
 * Where a collected-data item was gathered, by the scenario that CollectUserInfoDataHandler stores:
 * 0 the account and profile, 1 connecting a device, 3 riding.
 */
public final class ScenarioFormatter {
    private ScenarioFormatter() {
    }

    /** A scenario with no name shows as its number. */
    public static String format(int scenario) {
        switch (scenario) {
            case 0:
                return "Account and profile";
            case 1:
                return "Device connection";
            case 3:
                return "Riding";
            default:
                return String.valueOf(scenario);
        }
    }
}
