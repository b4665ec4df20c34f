/*
 * Turns a source's command list into a JSON array string and back, for the commands TEXT column.
 */
package com.welrovan.auto.wallpaper.room.converter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Stores a source's commands as a JSON array of strings. */
public final class UserCommandTypeConverter {
    private UserCommandTypeConverter() {
    }

    public static String commandsToString(List<String> commands) {
        // A null list stays null, so the column holds NULL rather than an empty array.
        return commands == null ? null : new JSONArray(commands).toString();
    }

    /**
     * Never returns null: a null column or malformed JSON gives an empty list. For example,
     * ["a","b"] gives a list holding a and b.
     */
    public static List<String> stringToCommands(String value) {
        ArrayList<String> commands = new ArrayList<>();
        if (value == null) {
            return commands;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                commands.add(array.getString(i));
            }
        } catch (JSONException e) {
            // a malformed value reads as no commands
        }
        return commands;
    }
}
