package picker;

import android.content.Context;

import com.elnoto.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The entries of the profile pickers: weights "6 kg".."230 kg", heights "60 cm".."230 cm", the
 * genders, years 1900..this year, months "01".."12" and the days of a month. Lists with the same
 * entries are the same instance, so a caller can tell by reference whether a column changed.
 * The month and day lists stop at today in the current year.
 */
public class PickerDataSource {
    private static volatile PickerDataSource instance;

    private final ArrayList<String> weights = new ArrayList<>();
    private final ArrayList<String> heights = new ArrayList<>();
    private final ArrayList<String> genders = new ArrayList<>();
    private final ArrayList<String> years = new ArrayList<>();
    private final Map<Integer, ArrayList<String>> numberLists = new HashMap<>();

    private PickerDataSource(Context context) {
        for (int w = 6; w <= 230; w++) {
            weights.add(w + " kg");
        }
        for (int h = 60; h <= 230; h++) {
            heights.add(h + " cm");
        }
        genders.add(context.getString(R.string.male));
        genders.add(context.getString(R.string.female));
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = 1900; y <= thisYear; y++) {
            years.add(String.valueOf(y));
        }
    }

    public static PickerDataSource getInstance(Context context) {
        if (instance == null) {
            synchronized (PickerDataSource.class) {
                if (instance == null) {
                    instance = new PickerDataSource(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public ArrayList<String> getWeights() {
        return weights;
    }

    public ArrayList<String> getHeights() {
        return heights;
    }

    public ArrayList<String> getGenders() {
        return genders;
    }

    public ArrayList<String> getYears() {
        return years;
    }

    /** "01".."12", or up to this month in the current year. */
    public ArrayList<String> getMonths(int year) {
        Calendar now = Calendar.getInstance();
        int last = year == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 12;
        return numbers(last);
    }

    /** The days of month (1-12) in year, or up to today in the current month. */
    public ArrayList<String> getDays(int year, int month) {
        Calendar cal = Calendar.getInstance();
        int last;
        if (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) + 1) {
            last = cal.get(Calendar.DAY_OF_MONTH);
        } else {
            cal.clear();
            cal.set(year, month - 1, 1);
            last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return numbers(last);
    }

    /** "01".."count", one shared instance per count. */
    private synchronized ArrayList<String> numbers(int count) {
        ArrayList<String> list = numberLists.get(count);
        if (list == null) {
            list = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                list.add(i < 10 ? "0" + i : String.valueOf(i));
            }
            numberLists.put(count, list);
        }
        return list;
    }
}
