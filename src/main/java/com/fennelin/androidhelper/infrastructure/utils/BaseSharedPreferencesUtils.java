/*
 * Stores small settings in two private preference files: per-key booleans in "part_deleted" and
 * one note title and body in "note_content". Every write uses commit, so it finishes on disk
 * before returning.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 应用SharedPreferences
 *
 */
public class BaseSharedPreferencesUtils {

    /**
     * Each key str is its own flag; a key never set is absent rather than false.
     */
    public static void setPartDeletedFalse(Context context,String str) {
        SharedPreferences preferences = context.getSharedPreferences("part_deleted",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(str, false);
        editor.commit();
    }
    public static void setPartDeletedTrue(Context context,String str) {
        SharedPreferences preferences = context.getSharedPreferences("part_deleted",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(str, true);
        editor.commit();
    }

    /**
     * Only one note is kept; each call overwrites the previous title and content.
     */
    public static void setNoteContent(Context context,String title,String content){
        SharedPreferences preferences = context.getSharedPreferences("note_content",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("title", title);
        editor.putString("content",content);
        editor.commit();
    }

    public static String[] getNoteContent(Context context){
        String[] content = null;
        SharedPreferences preferences = context.getSharedPreferences("note_content",
                Context.MODE_PRIVATE);

        // Returns null when no title was ever saved; a missing content reads as the empty string.
        if(preferences.contains("title")){
            content = new String[]
                    {
                            preferences.getString("title" , ""),
                            preferences.getString("content" , "")
                    };
        }
        return content;
    }

    public static void removeNoteCotent(Context context){
        SharedPreferences preferences =context.getSharedPreferences("note_content",
                0);
        preferences.edit().clear().commit();
    }


}
