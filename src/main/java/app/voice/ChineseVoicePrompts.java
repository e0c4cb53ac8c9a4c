/*
 * Builds the Chinese clip lists for the announcements declared in VoicePromptBase; each method
 * returns a new list of VoiceCommand entries tagged "cn", in playing order. Spoken numbers come
 * from the inherited numberCommands, which this class changes only through teensWord, so a
 * last-two-digit remainder of 10 to 19 inside hundreds or thousands is phrased as one, ten and a
 * digit. The pace, distance, duration and heart-rate methods return an empty list when their value
 * is not positive.
 */
package app.voice;

import java.util.LinkedList;
import java.util.List;

public class ChineseVoicePrompts extends VoicePromptBase {

    /**
     * The inherited appendSmallNumber calls this when the tens digit of num % 100 is 1, so only
     * num % 10 matters: 115 becomes "one_hundred" plus "_one_ten_five", which addWords splits into
     * one, hundred, one, ten, five. Whole values from 11 to 20 spoken alone go through
     * smallNumberWord instead and never reach here.
     */
    @Override
    protected String teensWord(int num) {
        switch (num % 10) {
            case 0:
                return "one_ten";
            case 1:
                return "one_ten_one";
            case 2:
                return "one_ten_two";
            case 3:
                return "one_ten_three";
            case 4:
                return "one_ten_four";
            case 5:
                return "one_ten_five";
            case 6:
                return "one_ten_six";
            case 7:
                return "one_ten_seven";
            case 8:
                return "one_ten_eight";
            case 9:
                return "one_ten_nine";
        }
        return "";
    }


    @Override
    public List<VoiceCommand> paceCommands(double speed, boolean isImperial) {
        final List<VoiceCommand> list = new LinkedList<>();
        // Pace is one number followed by a per-unit clip, so unlike distanceCommands no singular
        // or plural choice is made.
        if (speed > .0) {
            list.add(new VoiceCommand("cn", "average_pace", "mp3"));
            // numberCommands rounds to one decimal, so 5.26 is spoken as five, point, three.
            list.addAll(numberCommands("cn", speed, "mp3"));

            String unitStr;
            if (isImperial) {
                unitStr = "per_mile";
            } else {
                unitStr = "per_kilometer";
            }
            list.add(new VoiceCommand("cn", unitStr, "mp3"));
        }

        return list;
    }

    @Override
    public List<VoiceCommand> lowBatteryCommands() {
        final List<VoiceCommand> list = new LinkedList<>();
        list.add(new VoiceCommand("cn", "low_battery_cn", "wav"));
        return list;
    }

    @Override
    public List<VoiceCommand> alarmCommands() {
        final List<VoiceCommand> list = new LinkedList<>();
        // The empty language tag marks the alarm tone that the English alarms also use; it plays
        // before the Chinese alert clip.
        list.add(new VoiceCommand("", "alarm_voice", "wav"));
        list.add(new VoiceCommand("cn", "cad_alarm_cn", "wav"));
        return list;
    }

    @Override
    public List<VoiceCommand> distanceCommands(double distance, boolean isImperial) {
        final List<VoiceCommand> list = new LinkedList<>();
        if (distance > .0) {
            list.add(new VoiceCommand("cn", "distance", "mp3"));
            list.addAll(numberCommands("cn", distance, "mp3"));

            String unit;
            if (isImperial) {
                // Plural only when distance is above 1: 1.0 gives "kilometer", 1.5 gives
                // "kilometers".
                if (distance > 1) unit = "miles";
                else unit = "mile";
            } else {
                if (distance > 1) unit = "kilometers";
                else unit = "kilometer";
            }

            list.add(new VoiceCommand("cn", unit, "mp3"));
        }
        return list;
    }

    @Override
    public List<VoiceCommand> durationCommands(long dur) {
        final List<VoiceCommand> list = new LinkedList<>();

        if (dur > 0) {
            list.add(new VoiceCommand("cn", "time", "mp3"));
            // dur is split as seconds: 3725 gives hours 1, minutes (3725 - 3600) / 60 = 2 and
            // seconds 3725 % 60 = 5, spoken as time, one, hour, two, minutes, five, seconds.
            long hours = dur / 3600;
            long minutes = (dur - 3600 * hours) / 60;
            long seconds = dur % 60;

            // Each part is spoken only when non-zero, so 3600 yields just time, one, hour.
            if (hours > 0) {
                list.addAll(numberCommands("cn", hours, "mp3"));
                list.add(hours > 1 ? new VoiceCommand("cn", "hours", "mp3") : new VoiceCommand("cn", "hour", "mp3"));

            }

            if (minutes > 0) {
                list.addAll(numberCommands("cn", minutes, "mp3"));
                list.add(minutes > 1 ? new VoiceCommand("cn", "minutes", "mp3") : new VoiceCommand("cn", "minute", "mp3"));

            }

            if (seconds > 0) {
                list.addAll(numberCommands("cn", seconds, "mp3"));
                list.add(seconds > 1 ? new VoiceCommand("cn", "seconds", "mp3") : new VoiceCommand("cn", "second", "mp3"));

            }
        }
        return list;
    }

    @Override
    public List<VoiceCommand> gpsLostCommands() {
        LinkedList<VoiceCommand> list = new LinkedList<>();
        list.add(new VoiceCommand("cn", "gps_lost_cn", "wav"));
        return list;
    }

    @Override
    public List<VoiceCommand> heartAlarmCommands() {
        LinkedList<VoiceCommand> list = new LinkedList<>();
        list.add(new VoiceCommand("", "alarm_voice", "wav"));
        list.add(new VoiceCommand("cn", "heart_alarm_cn", "wav"));
        return list;
    }

    @Override
    public List<VoiceCommand> heartRateCommands(int heartRate) {
        LinkedList<VoiceCommand> list = new LinkedList<>();
        if (heartRate > 0) {
            // Unlike the English version, no unit clip follows the number.
            list.add(new VoiceCommand("cn", "heart_rate_cn", "wav"));
            list.addAll(numberCommands("cn", heartRate, "mp3"));
        }
        return list;
    }

    @Override
    public List<VoiceCommand> scooterRangeCommands(int range) {
        LinkedList<VoiceCommand> list = new LinkedList<>();
        // There is no positive check, so a range of 0 still plays this prompt followed by "zero",
        // and the unit is always the singular kilometer clip.
        list.add(new VoiceCommand("cn", "scooter_range_cn", "mp3"));
        list.addAll(numberCommands("cn", range, "mp3"));
        list.add(new VoiceCommand("cn", "kilometer", "mp3"));

        return list;
    }

    @Override
    public List<VoiceCommand> selfTestCommands() {
        LinkedList<VoiceCommand> list = new LinkedList<>();
        list.add(new VoiceCommand("cn", "scooter_self_test_result_success_cn", "mp3"));
        return list;
    }
}
