/*
 * Chooses a per-language strategy that turns a word into an index letter and a sort key, keeping
 * one strategy per language code inside a lazily created singleton. Callers get the instance from
 * getIntance, then call getFirstLetter or getSortKey, which look up the strategy for the stored
 * language. Chinese, or any code whose default-charset byte count equals its length, gets pinyin
 * handling; otherwise a shared fallback is used.
 */
package com.torrovex.launcher.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * General character / word utils
 *
 */
public final class WordLocaleUtils {
	
	private static WordLocaleUtils sSingleton;
	
	private final static String CHINESE_LANGUAGE = Locale.CHINESE.getLanguage().toLowerCase();
	
	private final HashMap<String, WordLocaleUtilsBase> mUtils = new HashMap<String, WordLocaleUtils.WordLocaleUtilsBase>();
	
	private final WordLocaleUtilsBase mBase = new WordLocaleUtilsBase();
	
	private String mLanguage;
	
	private WordLocaleUtils () {
		// The language is read only here, so later changes to the default locale don't reach this
		// instance.
		mLanguage = Locale.getDefault().getLanguage().toLowerCase();
	}
	
    private synchronized WordLocaleUtilsBase get(String language) {
        WordLocaleUtilsBase ret = mUtils.get(language);

        // For example, "en" encodes to 2 bytes for 2 characters, so it also gets a
        // ChineseWordUtils. The result is cached, so each language creates one instance.
        if (ret == null && (CHINESE_LANGUAGE.equals(language) || language.getBytes().length == language.length())) {
            ret = new ChineseWordUtils();
            mUtils.put(language, ret);
        }
        // When nothing matched, the shared fallback is returned and is not cached.
        return ret == null ? mBase : ret;
    }

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static WordLocaleUtils getIntance(){
		if(sSingleton == null){
			sSingleton = new WordLocaleUtils();
		}
		return sSingleton;
	}
	
	public final String getFirstLetter(String data){
		return get(mLanguage).getFirstLetter(data);
	}
	
	public final String getSortKey(String data){
		return get(mLanguage).getSortKey(data);
	}
	
    public static class WordLocaleUtilsBase {

        /**
         * Returns the first character for non-empty input and "" otherwise, so the result is never
         * null.
         */
        public String getFirstLetter(String word) {
        	if (word != null && word.length() > 0){
        		return word.substring(0, 1);
        	}else{
        		return "";
        	}
        }

        public String getSortKey(String word) {
        	if (word != null && word.length() > 0){
        		return word.substring(0, 1);
        	}else{
        		return "";
        	}
        }
    }

    private final class ChineseWordUtils extends WordLocaleUtilsBase {

        @Override
        public final String getFirstLetter(String word) {
        	if (TextUtils.isEmpty(word)){
        		return "";
        	}else if(TextUtils.equals(word.substring(0, 1),"爱")){
        		// 因为“爱”字的拼音是“Aì”，所以按a处理
        		return "a";
        	}else{
                // Only the first character is converted; the first letter of its pinyin,
                // lowercased, becomes the index letter.
                String sortKey = pinyin.PinyinHelper.getInstance().toPinyin(word.substring(0, 1));
                if(TextUtils.isEmpty(sortKey)){
                    return "";
                }else{
                    return sortKey.substring(0, 1).toLowerCase();
                }
        	}
        }
        
        @Override
        public final String getSortKey(String word) {
            // Unlike the base class, this converts the whole word rather than just its first
            // character.
            return pinyin.PinyinHelper.getInstance().toPinyin(word);
        }
    }
}
