/*
 * Holds one shared pinyin4j output format for lowercase, toneless syllables with ü written as v,
 * and converts text one character at a time against it.
 */
package pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Turns a name into space-separated pinyin syllables: each Chinese character becomes its first
 * reading without tone marks, and each run of other characters stays as it is.
 */
public final class PinyinHelper {
    private static final PinyinHelper INSTANCE = new PinyinHelper();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    public String toPinyin(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception ignored) {
            }
            // Characters with no reading, or a format error, leave readings null, and the
            // character is copied unchanged.
            if (readings != null && readings.length > 0) {
                // Adds a separator only when the output does not already end in one, so syllables
                // and text runs are parted by one space: "a中b" gives "a zhong b", "中国" gives
                // "zhong guo".
                if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') out.append(' ');
                out.append(readings[0]).append(' ');
            } else {
                out.append(c);
            }
        }
        // Drops the space left after a final syllable.
        return out.toString().trim();
    }
}
