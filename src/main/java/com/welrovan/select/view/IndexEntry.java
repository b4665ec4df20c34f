/*
 * Builds the letter index for a fast-scroll list, and only when the section titles fit a letter
 * layout. buildIndex first validates the titles in a single pass, then emits entries in order:
 * non-letter titles stay where they are, and one run of A–Z letters is emitted in alphabetical
 * order. It finally numbers the entries in display order, optionally reversed through
 * IndexList.getAt. extractTexts exposes the entries' HighlightEntry objects so they can be shown
 * and highlighted.
 */
package com.welrovan.select.view;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class IndexEntry {
    private AutoExpandTextView.HighlightEntry textItem;
    private int originalIndex;
    private int sortedIndex;

    /**
     * Builds a mapping from index letter to position within the list. This will return null
     * if the items are not suited for letter indexing.
     */
    public static IndexList<IndexEntry> buildIndex(String[] items, boolean reverse) {
        boolean validation = true;
        // The items qualify only if every non-empty item is a single character, the letters
        // A-Z form one run in ascending order and there are not too many other items.
        int belowNormalCount = 0;
        boolean letterExist = false;
        int letterFirstIndex = -1;
        for (String item : items) {
            if (TextUtils.isEmpty(item)) {
                ++belowNormalCount;
                continue;
            }
            if (item.length() > 1) {
                validation = false;
                break;
            }
            // Only single upper-case A–Z characters count as letters; lower-case or other
            // characters count toward belowNormalCount.
            int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(item);
            if (index < 0) {
                ++belowNormalCount;
                // The reset marks that a non-letter has come after letters, so any later letter
                // fails the check below.
                letterFirstIndex = -1;
                continue;
            }
            //only accept lexicographically sorted (AtoZ)
            if (letterFirstIndex != -1 && letterFirstIndex >= index) {
                validation = false;
                break;
            }
            // letters after a non-letter item would start a second run
            if (letterExist && letterFirstIndex == -1) {
                validation = false;
                break;
            }
            letterFirstIndex = index;
            letterExist = true;
        }
        // With letters present this rejects more than 8 other items; without letters it rejects
        // more than 34. Example: 9 empty or non-letter items plus some letters gives 9 + 26 = 35 >
        // 34, so null is returned.
        if (belowNormalCount > 8 && (letterExist ? belowNormalCount + 26 : belowNormalCount) > 34) {
            validation = false;
        }
        if (!validation) {
            return null;
        }

        // Now that we've established that indexing should work, build the index in the sorted
        // order.
        HashMap<Integer, Integer> letterMap = new HashMap<>();
        IndexList<IndexEntry> entries = new IndexList<>(items.length);
        boolean lastWasLetter = false;
        for (int i = 0; i < items.length; ++i) {
            int letterIdx;
            // isEmpty must come first, because indexOf("") returns 0 and would treat an empty
            // title as "A".
            if (TextUtils.isEmpty(items[i])) {
                letterIdx = -1;
            } else {
                letterIdx = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(items[i]);
            }
            if (letterIdx >= 0) {
                lastWasLetter = true;
                letterMap.put(letterIdx, i);
                continue;
            }
            if (lastWasLetter) {
                // A non-letter ends the letter run, so the collected letters are flushed before it
                // to keep their place in the list.
                addLetterEntries(entries, letterMap);
                lastWasLetter = false;
            }
            entries.add(new IndexEntry(i, items[i]));
        }
        // Add the last letters if necessary
        if (lastWasLetter) {
            addLetterEntries(entries, letterMap);
        }

        // Populate the positions of every index entry.
        if (entries.size() != 0) {
            // Skip to the first highlighted entry.
            for (int i = 0; i < entries.size(); ++i) {
                if (entries.getAt(i, reverse).textItem.highlighted) {
                    break;
                }
            }
            // Each entry gets its display index and keeps its list position as originalIndex.
            // With reverse set, the last entry in the list gets 0.
            for (int i = 0; i < entries.size(); ++i) {
                final IndexEntry entry = entries.getAt(i, reverse);
                entry.sortedIndex = i;
            }
        }
        return entries;
    }

    private static void addLetterEntries(IndexList<IndexEntry> entries,
                                         HashMap<Integer, Integer> letterMap) {
        // Walking 0 to 25 emits the letters alphabetically, whatever the order of their positions.
        for (int i = 0; i < 26; ++i) {
            boolean hasI = letterMap.containsKey(i);
            int position = hasI ? letterMap.get(i) : -1;
            if (!hasI) {
                continue;
            }
            String letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(i, i + 1);
            entries.add(new IndexEntry(position, letter));
        }
    }

    /**
     * Null in gives null out; the list shares each entry's HighlightEntry, so setExpanded shows
     * through it.
     */
    public static ArrayList<AutoExpandTextView.HighlightEntry> extractTexts(IndexList<IndexEntry> indexEntries) {
        if (indexEntries == null) {
            return null;
        }
        ArrayList<AutoExpandTextView.HighlightEntry> entries = new ArrayList<>(indexEntries.size());
        Iterator<IndexEntry> iterator = indexEntries.iterator();
        while (iterator.hasNext()) {
            entries.add(iterator.next().textItem);
        }
        return entries;
    }

    /**
     * Represents an index letter element and the position of the first time it appears within
     * the fast scrollable list.
     */
    public IndexEntry(int position, String title) {
        this.textItem = new AutoExpandTextView.HighlightEntry(title);
        this.originalIndex = position;
        this.sortedIndex = position;
    }

    public final boolean isExpanded() {
        return this.textItem.highlighted;
    }

    public final int getOriginalIndex() {
        return this.originalIndex;
    }

    public final int getPosition() {
        return this.sortedIndex;
    }

    public final String getText() {
        return this.textItem.text;
    }

    /**
     * Sets the highlighted state of the entry's text item.
     */
    public final void setExpanded(boolean expanded) {
        this.textItem.highlighted = expanded;
    }

    public static final class IndexList<T> extends ArrayList<T> {

        public IndexList(int initialCapacity) {
            super(initialCapacity);
        }

        /**
         * With reverse set, index 0 returns the last element and size() - 1 returns the first.
         */
        public final T getAt(int index, boolean reverse) {
            return this.get(reverse ? this.size() - 1 - index : index);
        }
    }
}
