/*
 * Loads a per-language table of interface strings from an XML properties asset into a static map
 * and answers lookups from it. The constructor has to run first, because it stores the context and
 * creates the map that initTexts fills. setLanguage records the code, reloads the table, and then
 * runs two lookups through setInitialVars. The chosen code is saved in a private preference file,
 * and getLanguageFromSettings reads it back, defaulting to Sinhala, and hands it to setLanguage.
 */
package lk.bhasha.hirunews.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class SettWords {

    /**
     * Set at the end of each initTexts call; it is false when the asset could not be opened or
     * parsed.
     */
    private static boolean isInitSuccess;

    public static final int LANGUAGE_ENGLISH=0;
    public static final int LANGUAGE_SINHALA=1;
    public static final int LANGUAGE_TAMIL=2;

    /**
     * Shared by all instances and read by the static getters; Sinhala until setLanguage runs.
     */
    private static int language = LANGUAGE_SINHALA;
    /**
     * Created by the constructor, so before any instance exists get and getArray see null and
     * return their fallbacks. initTexts adds entries without clearing, so a key missing from a
     * newly loaded language keeps the value loaded earlier.
     */
    private static HashMap<String,String> text;

    Resources res;

    static Context ctx;

    private static final String PREFS_NAME="LanguagePref";
    private static final String PREF_KEY="Language";

    private void setInitialVars(){
        get("HIRU_NEWS");

        getArray("TITLES_USER");
    }

    public static int getLanguage(){
        return language;
    }

    /**
     * An unrecognised code gives "en".
     */
    public static String getLanguageString(){

        String lang = "en";

        if( language == LANGUAGE_ENGLISH ){
            lang = "en";
        }
        else if( language == LANGUAGE_SINHALA ){
            lang = "si";
        }
        else if( language == LANGUAGE_TAMIL ){
            lang = "ta";
        }

        return lang;
    }

    public SettWords(Context ctx){
        this.ctx =ctx;
        this.text =new  HashMap<String,String>();
        res=ctx.getResources();
    }

    /**
     * The code is stored before the table is reloaded, so the lookups in setInitialVars run
     * against the new table.
     */
    public void setLanguage(int language){
        this.language=language;
        initTexts(language);
        setInitialVars();
    }

    /**
     * Only writes the preference, synchronously through commit. The in-memory language and table
     * stay as they are until getLanguageFromSettings or setLanguage runs.
     */
    public void setLanguageFromSettings(int language){
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings= ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.putInt(PREF_KEY,language);
        editor.commit();
    }

    public void getLanguageFromSettings(){
        SharedPreferences settings;
        settings=ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Sinhala is used when nothing has been saved yet.
        int lang=settings.getInt(PREF_KEY, LANGUAGE_SINHALA);


        setLanguage(lang);
    }

    /**
     * Depends on ctx having been stored by the constructor. An unrecognised code falls back to
     * "si" here, not "en" as in getLanguageString. The asset named by the tag, e.g. "ta" for
     * LANGUAGE_TAMIL, is read as XML properties, and each property is copied into the map.
     */
    public static void initTexts(int lang){

        boolean result = true;

        String language = "si";
        if( lang == LANGUAGE_ENGLISH ){
            language = "en";
        }
        else if( lang == LANGUAGE_SINHALA ){
            language = "si";
        }
        else if( lang == LANGUAGE_TAMIL ){
            language = "ta";
        }

        InputStream is = null;

        try {

            AssetManager assets = ctx.getResources().getAssets();
            is = assets.open(language);

            Properties props = new Properties();
            props.loadFromXML(is);

            Enumeration<?> e = props.propertyNames();


            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                text.put(key,props.getProperty(key));

            }

            result = true;

        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        isInitSuccess = result;
    }

    public static boolean isInitSuccess(){
        return isInitSuccess;
    }

    /**
     * Returns the key itself when the key is null, when there is no table, or when there is no
     * entry. For example, get("HIRU_NEWS") gives "HIRU_NEWS" before any table is loaded.
     */
    public static String get(String key){
        if( key!=null && text!=null && text.containsKey(key) ){
            return text.get(key);
        }
        else {
            return key;
        }
    }

    /**
     * A value of "A,B,C" splits into three elements. With no entry, the result is a one-element
     * array whose only element is null.
     */
    public static String[] getArray(String key){
        if( text!=null && text.containsKey(key) ){
            return text.get(key).split(",");
        }
        else{
            String s[] = new String[1];
            return s;
        }
    }

}
