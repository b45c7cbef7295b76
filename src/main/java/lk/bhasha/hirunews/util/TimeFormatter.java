package lk.bhasha.hirunews.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lk.bhasha.hirunews.language.SettWords;

/**
 * Turns a feed date ("yyyy-MM-dd HH:mm:ss") into the time text of the news list, in the language
 * set with setLang (0 English, 1 Sinhala, 2 Tamil, as in SettWords).
 */
public class TimeFormatter {

    /**
     * Per language: now, one minute, minutes, one hour, hours.
     */
    private static final String[][] WORDS = {
            {"just now", "1 minute ago", "%d minutes ago", "1 hour ago", "%d hours ago"},
            {"දැන්", "මිනිත්තු 1කට පෙර", "මිනිත්තු %dකට පෙර", "පැය 1කට පෙර", "පැය %dකට පෙර"},
            {"இப்போது", "1 நிமிடத்திற்கு முன்", "%d நிமிடங்களுக்கு முன்", "1 மணி நேரத்திற்கு முன்", "%d மணி நேரத்திற்கு முன்"}};

    private static int lang = SettWords.LANGUAGE_SINHALA;

    /**
     * A value outside 0 to 2 falls back to Sinhala, the default language of SettWords.
     */
    public static void setLang(int language) {
        lang = (language >= 0 && language < WORDS.length) ? language : SettWords.LANGUAGE_SINHALA;
    }

    /**
     * Less than a day ago gives minutes or hours, e.g. "5 minutes ago"; older (or future) dates give
     * the date and time without seconds. A date that does not parse is returned as given.
     */
    public static String getTime(String date) {
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            return date;
        }
        long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
        String[] words = WORDS[lang];
        if (minutes < 0 || minutes >= 24 * 60)
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(time);
        if (minutes < 1)
            return words[0];
        if (minutes < 60)
            return minutes == 1 ? words[1] : String.format(Locale.US, words[2], minutes);
        long hours = minutes / 60;
        return hours == 1 ? words[3] : String.format(Locale.US, words[4], hours);
    }
}
