package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The day keys of the unlock counts: yesterday's and today's date as yyyyMMdd. */
public final class ChoiceItemClickListener {
    private ChoiceItemClickListener() { }

    public static Object[] getKeys() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        long now = System.currentTimeMillis();
        return new Object[]{format.format(new Date(now - 24L * 60 * 60 * 1000)), format.format(new Date(now))};
    }
}
