/*
 * Turns numbers into ordered spoken-word clips and declares the prompt lists each language
 * supplies. numberCommands rounds a value to one decimal and builds an underscore-joined word
 * string for the whole part with smallNumberWord, tensWords, hundredsWords or thousandsWords.
 * addWords splits that string into one VoiceCommand per word, and "point" plus the decimal digit
 * follow. The protected teensWord, appendSmallNumber and appendOnesDigit set how hundreds and
 * thousands are phrased; the Chinese prompts replace teensWord and the English prompts replace
 * appendSmallNumber.
 */
package app.voice;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class VoicePromptBase {
    /**
     * Indexed by digit value, so the character "7" maps to numberWords[7]; numberCommands reads
     * the fraction digit by digit from here.
     */
    private static final String[] numberWords = new String[]{"zero", "one", "two", "three", "four",
            "five", "six", "seven", "eight", "nine"};

    /**
     * Formats the fraction to one digit; US symbols keep the separator a dot whatever the device
     * locale, so the split on "." in numberCommands finds it.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0",
            DecimalFormatSymbols.getInstance(Locale.US));


    /**
     * Empty pieces are skipped because hundredsWords can return a string led by "_":
     * thousandsWords(1005) gives "one_thousand__zero_five", read as one, thousand, zero, five.
     * String.split drops trailing empties, so "two_thousand_" from 2000 yields two, thousand. The
     * lang argument becomes each clip's suffix.
     */
    private void addWords(String language, String lang, List<VoiceCommand> commands, String number) {
        if (number.contains("_")) {
            String[] words = number.split("_");
            for (String word : words) {
                if (!TextUtils.isEmpty(word))
                    commands.add(new VoiceCommand(language, word, lang));
            }
        } else {
            if (!TextUtils.isEmpty(number))
                commands.add(new VoiceCommand(language, number, lang));
        }
    }

    /**
     * 1-20的话音组合
     */
    private String smallNumberWord(int num) {
        // Valid for 1 to 20: num % 10 picks the row and num > 10 the column, so 10 gives "ten", 13
        // gives "thirteen" and 20 gives "twenty".
        boolean greaterThanTen = (num > 10);
        switch (num % 10) {
            case 0:
                return greaterThanTen ? "twenty" : "ten";
            case 1:
                return greaterThanTen ? "eleven" : "one";
            case 2:
                return greaterThanTen ? "twelve" : "two";
            case 3:
                return greaterThanTen ? "thirteen" : "three";
            case 4:
                return greaterThanTen ? "fourteen" : "four";
            case 5:
                return greaterThanTen ? "fifteen" : "five";
            case 6:
                return greaterThanTen ? "sixteen" : "six";
            case 7:
                return greaterThanTen ? "seventeen" : "seven";
            case 8:
                return greaterThanTen ? "eighteen" : "eight";
            case 9:
                return greaterThanTen ? "nineteen" : "nine";
        }
        return "";
    }

    /**
     * Uses only num % 10; appendSmallNumber calls it when the tens digit of num % 100 is 1, so 215
     * becomes "two_hundred_and_fifteen" here.
     */
    protected String teensWord(int num) {
        switch (num % 10) {
            case 0:
                return "and_ten";
            case 1:
                return "and_eleven";
            case 2:
                return "and_twelve";
            case 3:
                return "and_thirteen";
            case 4:
                return "and_fourteen";
            case 5:
                return "and_fifteen";
            case 6:
                return "and_sixteen";
            case 7:
                return "and_seventeen";
            case 8:
                return "and_eighteen";
            case 9:
                return "and_nineteen";
        }
        return "";
    }

    /**
     * 21-99的数如：32 返回 thirty_two
     * 28 返回 twenty_eight
     */
    private String tensWords(int num) {
        //十位
        switch (num / 10) {
            // numberCommands calls this only for 21 to 99, so num / 10 is 2 to 9; a round value
            // such as 60 returns "sixty" with no underscore and addWords adds it as one clip.
            case 2:
                return appendOnesDigit(num, "twenty");
            case 3:
                return appendOnesDigit(num, "thirty");
            case 4:
                return appendOnesDigit(num, "forty");
            case 5:
                return appendOnesDigit(num, "fifty");
            case 6:
                return appendOnesDigit(num, "sixty");
            case 7:
                return appendOnesDigit(num, "seventy");
            case 8:
                return appendOnesDigit(num, "eighty");
            case 9:
                return appendOnesDigit(num, "ninety");
            default:
                return appendOnesDigit(num, "thirty");
        }
    }

    /**
     * 0~999之间的数
     * <p>
     * eg：123  返回  one hundred and twenty three
     */
    protected String hundredsWords(int num) {
        String result = "";

        //百位
        switch (num / 100) {
            // The hundreds digit picks the prefix and appendSmallNumber adds the last two digits
            // itself: in this class 123 gives "one_hundred_twenty_three" and 305 gives
            // "three_hundred_zero_five".
            case 1:
                result += "one_hundred";
                result = appendSmallNumber(num, result);
                break;
            case 2:
                result += "two_hundred";
                result = appendSmallNumber(num, result);
                break;
            case 3:
                result += "three_hundred";
                result = appendSmallNumber(num, result);
                break;
            case 4:
                result += "four_hundred";
                result = appendSmallNumber(num, result);
                break;
            case 5:
                result += "five_hundred";
                result = appendSmallNumber(num, result);
                break;
            case 6:
                result += "six_hundred";
                result = appendSmallNumber(num, result);
                break;
            case 7:
                result += "seven_hundred";
                result = appendSmallNumber(num, result);
                break;
            case 8:
                result += "eight_hundred";
                result = appendSmallNumber(num, result);
                break;
            case 9:
                result += "nine_hundred";
                result = appendSmallNumber(num, result);
                break;
            // thousandsWords reaches this case with remainders below 100: a remainder of 0 yields
            // "", and otherwise the string starts with "_" (45 gives "_forty_five"), which
            // addWords tolerates.
            case 0: {
                if (num % 100 == 0) {
                    result += "";
                } else {
                    result = appendSmallNumber(num, result);
                }
            }
            break;
        }
        return result;
    }


    /**
     * The thousands digit picks the prefix and hundredsWords spells the rest after an underscore:
     * 2345 gives "two_thousand_three_hundred_forty_five". numberCommands calls this only below
     * 10000, so num / 1000 stays within the cases.
     */
    private String thousandsWords(int num) {
        String result = "";
        //千位
        switch (num / 1000) {
            case 1:
                result += ("one_thousand");
                result += ("_" + hundredsWords(num - 1000));
                break;
            case 2:
                result += ("two_thousand");
                result += ("_" + hundredsWords(num - 2000));
                break;
            case 3:
                result += ("three_thousand");
                result += ("_" + hundredsWords(num - 3000));
                break;
            case 4:
                result += ("four_thousand");
                result += ("_" + hundredsWords(num - 4000));

                break;
            case 5:
                result += ("five_thousand");
                result += ("_" + hundredsWords(num - 5000));

                break;
            case 6:
                result += ("six_thousand");
                result += ("_" + hundredsWords(num - 6000));

                break;
            case 7:
                result += ("seven_thousand");
                result += ("_" + hundredsWords(num - 7000));

                break;
            case 8:
                result += ("eight_thousand");
                result += ("_" + hundredsWords(num - 8000));

                break;
            case 9:
                result += ("nine_thousand");
                result += ("_" + hundredsWords(num - 9000));

                break;
        }
        return result;
    }

    /**
     * A units digit of 0 appends nothing, so (40, "forty") stays "forty" and (47, "forty") becomes
     * "forty_seven".
     */
    protected String appendOnesDigit(int num, String result) {
        switch (num % 10) {
            case 1:
                result += "_one";
                break;
            case 2:
                result += "_two";

                break;
            case 3:
                result += "_three";

                break;
            case 4:
                result += "_four";

                break;
            case 5:
                result += "_five";

                break;
            case 6:
                result += "_six";

                break;
            case 7:
                result += "_seven";

                break;
            case 8:
                result += "_eight";

                break;
            case 9:
                result += "_nine";

                break;
        }
        return result;
    }

    /**
     * Appends the words for num % 100, each led by an underscore for addWords to split. Remainders
     * 1 to 9 get "zero" first, 10 to 19 come from teensWord, 20 to 99 are a tens word plus
     * appendOnesDigit, and 0 appends nothing.
     */
    protected String appendSmallNumber(int num, String result) {
        switch (num % 100) {
            case 0:
                break;
            case 1:
                result += ("_zero_one");
                break;
            case 2:
                result += ("_zero_two");
                break;
            case 3:
                result += ("_zero_three");
                break;
            case 4:
                result += ("_zero_four");
                break;
            case 5:
                result += ("_zero_five");
                break;
            case 6:
                result += ("_zero_six");
                break;
            case 7:
                result += ("_zero_seven");
                break;
            case 8:
                result += ("_zero_eight");
                break;
            case 9:
                result += ("_zero_nine");
                break;
            default:
                switch ((num % 100) / 10) {
                    case 1:
                        result += ("_" + teensWord(num % 100));
                        break;
                    case 2:
                        result += ("_" + appendOnesDigit(num % 100, "twenty"));
                        break;
                    case 3:
                        result += ("_" + appendOnesDigit(num % 100, "thirty"));
                        break;
                    case 4:
                        result += ("_" + appendOnesDigit(num % 100, "forty"));
                        break;
                    case 5:
                        result += ("_" + appendOnesDigit(num % 100, "fifty"));
                        break;
                    case 6:
                        result += ("_" + appendOnesDigit(num % 100, "sixty"));
                        break;
                    case 7:
                        result += ("_" + appendOnesDigit(num % 100, "seventy"));
                        break;
                    case 8:
                        result += ("_" + appendOnesDigit(num % 100, "eighty"));
                        break;
                    case 9:
                        result += ("_" + appendOnesDigit(num % 100, "ninety"));
                        break;
                }
        }
        return result;
    }


    /**
     * Returns the clips in reading order: whole-part words, then "point" and one digit when the
     * rounded value has a fraction; lang becomes each clip's suffix. For example, 12.34 gives
     * twelve, point, three; 0.5 gives zero, point, five; and 2.96 rounds to 3.0 and gives only
     * three.
     */
    List<VoiceCommand> numberCommands(String language, double number, String lang) {
        final List<VoiceCommand> commands = new ArrayList<>();

        // Only an exact zero takes this path; 0.04 rounds to 0.0 below and is then read as zero
        // through the wholePart branch.
        if (number == 0) {
            commands.add(new VoiceCommand(language, "zero", lang));
            return commands;
        }

        // 先四舍五入到一位小数，避免小数部分进位后整数部分不变（如 2.96 读成 two point zero）
        number = Math.round(number * 10) / 10.0;

        // The cast truncates toward zero, so decimalPart is the fraction left after rounding,
        // carrying binary error that the one-digit format absorbs.
        int wholePart = (int) number;
        double decimalPart = number - wholePart;
        String decimal = "";

        if (wholePart != 0) {
            // Whole parts of 10000 or more match no branch, so only their decimal clips, if any,
            // are added.
            if (wholePart <= 20) {
                String smallWord = smallNumberWord(wholePart);
                if (!TextUtils.isEmpty(smallWord))
                    commands.add(new VoiceCommand(language, smallWord, lang));
            } else if (wholePart < 100) {
                String tensWord = tensWords(wholePart);
                addWords(language, lang, commands, tensWord);
            } else if (wholePart < 1000) {
                String hundredsWords = hundredsWords(wholePart);
                addWords(language, lang, commands, hundredsWords);
            } else if (wholePart < 10000) {
                String thousandsWords = thousandsWords(wholePart);
                addWords(language, lang, commands, thousandsWords);
            }
        } else {
            commands.add(new VoiceCommand(language, "zero", lang));
        }

        // A fraction just above 0.3 formats as "0.3" and splits into "0" and "3"; only the digit
        // after the separator is read.
        if (decimalPart != 0) {
            String formatResult = decimalFormat.format(decimalPart);
            String[] decimalArray = null;
            if (formatResult.contains(".")) {
                decimalArray = formatResult.split("\\.");
            } else if (formatResult.contains(",")) {
                decimalArray = formatResult.split(",");
            }

            if (decimalArray != null && decimalArray.length == 2) {
                commands.add(new VoiceCommand(language, "point", lang));
                decimal = decimalArray[1];
                int size = decimal.length();
                for (int i = 0; i < size; i++) {
                    String item = String.valueOf(decimal.charAt(i));
                    int num = Integer.parseInt(item);
                    commands.add(new VoiceCommand(language, numberWords[num], lang));
                }
            }
        }

        return commands;
    }


    /**
     * Each implementation returns the clips for one announcement in playing order; the shown ones
     * build a new list per call.
     */
    public abstract List<VoiceCommand> paceCommands(double speed, boolean isImperial);

    public abstract List<VoiceCommand> lowBatteryCommands();

    public abstract List<VoiceCommand> alarmCommands();

    public abstract List<VoiceCommand> distanceCommands(double distance, boolean isImperial);

    public abstract List<VoiceCommand> durationCommands(long dur);

    public abstract List<VoiceCommand> selfTestCommands();

    /**
     * Both shown implementations follow this number with the kilometer clip.
     */
    public abstract List<VoiceCommand> scooterRangeCommands(int distanceKm);

    public abstract List<VoiceCommand> heartAlarmCommands();

    public abstract List<VoiceCommand> heartRateCommands(int heartRate);

    public abstract List<VoiceCommand> gpsLostCommands();

}
