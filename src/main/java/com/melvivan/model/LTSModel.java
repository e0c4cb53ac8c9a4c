package com.melvivan.model;

/**
 * State of an LTS headset (left and right ear pieces), filled from the device's replies. An int
 * value of -1 means the device has not reported it yet.
 */
public class LTSModel {

    /** Auto answer delay in steps of 10 s; 0 is off. */
    public int autoAnswer = -1;
    /** Hex value of the auto-answer request waiting for the device's reply. */
    public String tempAnswerHexVal;
    /** Auto power-off time in minutes; 0 is off. */
    public int autoClose = -1;
    public int lBatteryVal = -1;
    public int rBatteryVal = -1;
    public int beep = -1;
    public int recoveryLState = -1;
    public int recoveryRState = -1;

    public LanguageType mLanguageType;
    public SoundEffect mSoundEffect;
    public SceneType mSceneType;

    public String snCode;
    public String softwareVersion;
    /** Software and hardware versions of the left and right piece. */
    public String lSv;
    public String lHv;
    public String rSv;
    public String rHv;

    /** Voice prompt language; close is the concise mode without spoken prompts. */
    public enum LanguageType {
        en("01"), zh("02"), fr("03"), de("04"), it("05"), es("06"), close("FF");

        private final String hexValue;

        LanguageType(String hexValue) {
            this.hexValue = hexValue;
        }

        public String getHexValue() {
            return hexValue;
        }
    }

    public enum SoundEffect {
        ORIGINAL("00"), CLASSICAL("01"), POPULAR("02"), HUMAN("03"), ROCK("04");

        private final String hexValue;

        SoundEffect(String hexValue) {
            this.hexValue = hexValue;
        }

        public String getHexValue() {
            return hexValue;
        }
    }

    public enum SceneType {
        MUSIC("01"), SPORTS("02"), GAME("03"), BUSINESS("04");

        private final String hexValue;

        SceneType(String hexValue) {
            this.hexValue = hexValue;
        }

        public String getHexValue() {
            return hexValue;
        }
    }
}
