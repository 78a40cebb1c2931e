/*
 * Keeps the history as one Java-serialized ArrayList, Base64-encoded, under a single key of the
 * "navi_settings" preferences. Each add reads the whole list and drops entries with the new
 * place's POI key. It then puts the new entry first, trims the list to the cap and writes it all
 * back. Data that cannot be read or written is erased, so the history starts over empty.
 */
package com.fenmerex.navi.utils;

import android.content.Context;
import android.util.Base64;

import com.ellaza.android.bean.search.SearchHistoryBean;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The places searched for or routed to, newest first, at most 20, kept in the settings; a place
 * added again moves to the front.
 */
public class SearchHistoryManager {
    private static final SearchHistoryManager INSTANCE = new SearchHistoryManager();
    private static final String KEY = "search_history";
    private static final int MAX = 20;

    public static SearchHistoryManager getInstance() {
        return INSTANCE;
    }

    public void addHistory(SearchHistoryBean bean) {
        ArrayList<SearchHistoryBean> list = getHistories();
        // Walks backwards so each removal leaves the indices still to be checked unchanged.
        // Entries match by generated POI key, not by object identity.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getPoi().generateKey().equals(bean.getPoi().generateKey())) {
                list.remove(i);
            }
        }
        list.add(0, bean);
        // For example, 20 stored entries plus a new one make 21, and the oldest entry, at the end,
        // is dropped.
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            out.close();
            // NO_WRAP keeps the text on one line and matches the flag used when decoding.
            prefs().edit().putString(KEY, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            prefs().edit().remove(KEY).apply();
        }
    }

    @SuppressWarnings("unchecked")
    public ArrayList<SearchHistoryBean> getHistories() {
        String saved = prefs().getString(KEY, null);
        if (saved != null) {
            try {
                return (ArrayList<SearchHistoryBean>) new ObjectInputStream(
                        new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP))).readObject();
            } catch (Exception e) {
                // Unreadable or incompatible saved data is removed, and an empty list is returned
                // instead.
                prefs().edit().remove(KEY).apply();
            }
        }
        return new ArrayList<SearchHistoryBean>();
    }

    private static android.content.SharedPreferences prefs() {
        return GlobalUtil.getContext().getSharedPreferences("navi_settings", Context.MODE_PRIVATE);
    }
}
