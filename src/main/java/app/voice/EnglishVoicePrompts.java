/*
 * Builds the English clip lists for the announcements declared in VoicePromptBase, each a new list
 * of VoiceCommand entries tagged "en". Numbers are spelled by the inherited numberCommands, with
 * appendSmallNumber overridden so whatever follows the hundreds is joined by "and", as in one
 * hundred and five. Most spoken clips use the m4a suffix, while the alerts and some lead-in clips
 * are wav or mp3 files. The pace, distance, duration and heart-rate methods return an empty list
 * when their value is not positive.
 */
package app.voice;

import java.util.LinkedList;
import java.util.List;

public class EnglishVoicePrompts extends VoicePromptBase {
    /**
     * Differs from the base version by putting "and" before the remainder instead of "zero": 105
     * gives "_and_five", 121 gives "_and_twenty_one", and 115 takes its "and" from teensWord,
     * giving "_and_fifteen". A remainder of 0 appends nothing, so 300 stays "three_hundred".
     * Callers pass the whole number; only num % 100 is read.
     */
    @Override
    protected String appendSmallNumber(int num, String result) {
        switch (num % 100) {
            case 0:
                break;
            case 1:
                result += ("_and_one");
                break;
            case 2:
                result += ("_and_two");
                break;
            case 3:
                result += ("_and_three");
                break;
            case 4:
                result += ("_and_four");
                break;
            case 5:
                result += ("_and_five");
                break;
            case 6:
                result += ("_and_six");
                break;
            case 7:
                result += ("_and_seven");
                break;
            case 8:
                result += ("_and_eight");
                break;
            case 9:
                result += ("_and_nine");
                break;
            default:
                // Remainders 10 to 99 are routed by their tens digit; appendOnesDigit adds the
                // units and leaves a round value such as 40 as "_and_forty".
                switch ((num % 100) / 10) {
                    case 1:
                        result += ("_" + teensWord(num % 100));
                        break;
                    case 2:
                        result += ("_and_" + appendOnesDigit(num % 100, "twenty"));
                        break;
                    case 3:
                        result += ("_and_" + appendOnesDigit(num % 100, "thirty"));
                        break;
                    case 4:
                        result += ("_and_" + appendOnesDigit(num % 100, "forty"));
                        break;
                    case 5:
                        result += ("_and_" + appendOnesDigit(num % 100, "fifty"));
                        break;
                    case 6:
                        result += ("_and_" + appendOnesDigit(num % 100, "sixty"));
                        break;
                    case 7:
                        result += ("_and_" + appendOnesDigit(num % 100, "seventy"));
                        break;
                    case 8:
                        result += ("_and_" + appendOnesDigit(num % 100, "eighty"));
                        break;
                    case 9:
                        result += ("_and_" + appendOnesDigit(num % 100, "ninety"));
                        break;
                }
        }
        return result;
    }

    @Override
    public List<VoiceCommand> paceCommands(double speed, boolean isImperial) {
        final List<VoiceCommand> list = new LinkedList<>();
        // Read as a speed: average_pace, the number, the unit, per, hour. For example, 12.5 with
        // metric units gives twelve, point, five, kilometers, per, hour.
        if (speed > .0) {
            list.add(new VoiceCommand("en", "average_pace", "m4a"));
            list.addAll(numberCommands("en", speed, "m4a"));

            String unitStr;
            if (isImperial) {
                // Plural only when speed is above 1, so 1.0 is read with "mile".
                unitStr = (speed > 1) ? "miles" : "mile";
            } else {
                unitStr = (speed > 1) ? "kilometers" : "kilometer";
            }

            list.add(new VoiceCommand("en", unitStr, "m4a"));
            list.add(new VoiceCommand("en", "per", "m4a"));
            list.add(new VoiceCommand("en", "hour", "m4a"));
        }

        return list;
    }

    @Override
    public List<VoiceCommand> lowBatteryCommands() {
        final List<VoiceCommand> list = new LinkedList<>();
        list.add(new VoiceCommand("en", "low_battery_en", "wav"));
        return list;
    }

    @Override
    public List<VoiceCommand> alarmCommands() {
        final List<VoiceCommand> list = new LinkedList<>();
        // The empty language tag marks the alarm tone that the Chinese alarms also use.
        list.add(new VoiceCommand("", "alarm_voice", "wav"));
        list.add(new VoiceCommand("en", "cad_alarm_en", "wav"));
        return list;
    }

    @Override
    public List<VoiceCommand> distanceCommands(double distance, boolean isImperial) {
        final List<VoiceCommand> list = new LinkedList<>();
        if (distance > .0) {
            list.add(new VoiceCommand("en", "distance", "m4a"));
            list.addAll(numberCommands("en", distance, "m4a"));

            String unit;
            if (isImperial) {
                if (distance > 1) unit = "miles";
                else unit = "mile";
            } else {
                if (distance > 1) unit = "kilometers";
                else unit = "kilometer";
            }

            list.add(new VoiceCommand("en", unit, "m4a"));
        }
        return list;
    }

    @Override
    public List<VoiceCommand> durationCommands(long dur) {
        final List<VoiceCommand> list = new LinkedList<>();

        if (dur > 0) {
            // The lead-in "time" clip is an mp3 file, while the numbers and units after it are
            // m4a.
            list.add(new VoiceCommand("en", "time", "mp3"));


            // dur is split as seconds: 65 gives hours 0, minutes 1 and seconds 5, spoken as time,
            // one, minute, five, seconds; zero parts are skipped.
            long hours = dur / 3600;
            long minutes = (dur - 3600 * hours) / 60;
            long seconds = dur % 60;

            if (hours > 0) {
                list.addAll(numberCommands("en", hours, "m4a"));
                list.add(hours > 1 ? new VoiceCommand("en", "hours", "m4a") : new VoiceCommand("en", "hour", "m4a"));

            }

            if (minutes > 0) {
                list.addAll(numberCommands("en", minutes, "m4a"));
                list.add(minutes > 1 ? new VoiceCommand("en", "minutes", "m4a") : new VoiceCommand("en", "minute", "m4a"));

            }

            if (seconds > 0) {
                list.addAll(numberCommands("en", seconds, "m4a"));
                list.add(seconds > 1 ? new VoiceCommand("en", "seconds", "m4a") : new VoiceCommand("en", "second", "m4a"));
            }
        }
        return list;
    }

    @Override
    public List<VoiceCommand> gpsLostCommands() {
        LinkedList<VoiceCommand> list = new LinkedList<>();
        list.add(new VoiceCommand("en", "gps_lost_en", "wav"));
        return list;
    }

    @Override
    public List<VoiceCommand> heartAlarmCommands() {
        LinkedList<VoiceCommand> list = new LinkedList<>();
        list.add(new VoiceCommand("", "alarm_voice", "wav"));
        list.add(new VoiceCommand("en", "heart_alarm_en", "wav"));
        return list;
    }

    @Override
    public List<VoiceCommand> heartRateCommands(int heartRate) {
        LinkedList<VoiceCommand> list = new LinkedList<>();
        if (heartRate > 0) {
            // The number sits between two wav clips: 72 gives heart_rate_en, seventy, two, bpm.
            list.add(new VoiceCommand("en", "heart_rate_en", "wav"));
            list.addAll(numberCommands("en", heartRate, "m4a"));
            list.add(new VoiceCommand("en", "bpm", "wav"));
        }
        return list;
    }

    @Override
    public List<VoiceCommand> scooterRangeCommands(int range) {
        LinkedList<VoiceCommand> list = new LinkedList<>();
        // No positive check: a range of 0 is read as zero followed by the singular kilometer clip.
        list.add(new VoiceCommand("en", "scooter_range_en", "mp3"));
        list.addAll(numberCommands("en", range, "m4a"));
        list.add(new VoiceCommand("en", "kilometer", "m4a"));
        return list;
    }

    @Override
    public List<VoiceCommand> selfTestCommands() {
        LinkedList<VoiceCommand> list = new LinkedList<>();
        list.add(new VoiceCommand("en", "scooter_self_test_result_success_en", "mp3"));
        return list;
    }
}
