package app.util3;

import android.content.Context;

import com.elnoto.R;
import com.melvivan.entities.CountryBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Sorting country names by their pinyin.
 */
public class CountrySorter {

    /**
     * The text with each Chinese character replaced by its pinyin (lower case, no tones); other
     * characters stay as they are. Null gives "".
     */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Cannot happen with the format above.
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The country list for the area-code picker, from the "name,code,SIM codes..." entries of
     * smssdk_country_group: each bean has the name in rule, the calling code in zone and the upper
     * case first letter of the name's pinyin in firstLeter, sorted by that pinyin. Entries without a
     * code are skipped.
     */
    public static ArrayList<CountryBean> getCountryList(Context context) {
        ArrayList<CountryBean> list = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        for (String entry : context.getResources().getStringArray(R.array.smssdk_country_group)) {
            String[] items = entry.split(",");
            if (items.length < 2 || items[0].trim().isEmpty()) {
                continue;
            }
            String name = items[0].trim();
            String pinyin = toPinyin(name).toUpperCase(Locale.ROOT);
            CountryBean bean = new CountryBean();
            bean.setRule(name);
            bean.setZone(items[1].trim());
            bean.setFirstLeter(pinyin.substring(0, 1));
            int at = Collections.binarySearch(keys, pinyin);
            at = at < 0 ? -at - 1 : at + 1;
            keys.add(at, pinyin);
            list.add(at, bean);
        }
        return list;
    }
}
