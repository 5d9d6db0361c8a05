/*
 * Keeps the recent search keywords in memory and mirrors them to a serialized file. The
 * constructor loads the file through getSyn and hands it to init, so the list starts as last
 * saved, or empty when nothing was read. addSyn moves a keyword to the front, prunes repeats and
 * older entries through dele, and writes the list back with Syn. getInstance builds one shared
 * instance lazily, without synchronization.
 */
package com.zendarex.manager;

import com.zendarex.entry.KeyEntry;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;

public class InputHistoryManager {

    /**
     * Set on the first getInstance call; the public constructor can still create further
     * instances.
     */
    public static InputHistoryManager inputHistoryManager = null;
    private ArrayList<KeyEntry> inputHistory;
    /**
     * Limit used by dele: while scanning, it removes any entry it finds at index max - 1 or later,
     * which is index 9 with the value 10.
     */
    private int max = 10;

    public InputHistoryManager() {
        init(getSyn());
    }

    public ArrayList<KeyEntry> getInputHistory() {
        return inputHistory;
    }

    public void setInputHistory(ArrayList<KeyEntry> inputHistory) {
        this.inputHistory = inputHistory;
    }

    public static InputHistoryManager getInstance() {
        if (inputHistoryManager == null) {
            inputHistoryManager = new InputHistoryManager();
        }
        return inputHistoryManager;
    }

    public void clear() {
        inputHistory.clear();
    }

    /**
     * A null argument, as when no file was read, leaves an empty list, reusing and clearing the
     * current one if there is one; a non-null list replaces it by reference.
     */
    public void init(ArrayList<KeyEntry> data) {
        if (data == null) {
            if (inputHistory == null) {
                inputHistory = new ArrayList<KeyEntry>();
            } else {
                clear();
            }
        } else {
            inputHistory = data;
        }
    }

    public void initAndSyn(ArrayList<KeyEntry> data) {
        init(data);
        Syn();
    }

    /**
     * Entries with an empty keyword are ignored. Otherwise, stored entries with the same keyword
     * are removed first so it appears once. The entry then goes to index 0 and the whole list is
     * saved.
     */
    public void addSyn(KeyEntry entry) {
        String keyword = entry.getKeyword();
        if (!CheckUtils.isEmptyStr(keyword)) {
            // 去重复
            dele(entry);
            inputHistory.add(0, entry);
            Syn();
        }
    }

    public ArrayList<KeyEntry> getInputHistoryWithAddSyn(KeyEntry entry) {
        addSyn(entry);
        return inputHistory;
    }

    /**
     * Only stored entries with a non-empty keyword are checked. One is removed when its keyword
     * equals the given one or when its index is max - 1 or higher.
     */
    public void dele(KeyEntry entry) {
        String keyword = entry.getKeyword();
        if (CheckUtils.isNoEmptyStr(keyword)) {
            for (int i = 0; i < inputHistory.size(); i++) {
                KeyEntry stored = inputHistory.get(i);
                String storedKeyword = stored.getKeyword();
                if (!CheckUtils.isEmptyStr(storedKeyword)) {
                    if (storedKeyword.equals(keyword) || i >= max - 1) {
                        inputHistory.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Writes the whole list to the input-history file path; the returned value is false in every
     * case.
     */
    public boolean Syn() {
        String path = FileUtils.getInputHistoryFilePath();
        FileUtils.serializeObject(path, inputHistory);
        return false;
    }

    /**
     * Reads from the same path that Syn writes; the cast assumes the file holds an ArrayList of
     * KeyEntry.
     */
    public ArrayList<KeyEntry> getSyn() {
        String path = FileUtils.getInputHistoryFilePath();
        return (ArrayList<KeyEntry>) FileUtils.unserializeObject(path);
    }

}
