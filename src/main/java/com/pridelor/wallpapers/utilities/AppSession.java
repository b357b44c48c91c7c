/*
 * Saves and restores the unlocked premium list as a string set in private shared preferences. Each
 * getPremium call builds a fresh RewardedListDTO from what is stored, so changes reach storage
 * only through setPremium.
 */
package com.pridelor.wallpapers.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridelor.wallpapers.models.RewardedListDTO;

import java.util.HashSet;

/**
 * Keeps the premium wallpapers unlocked by a rewarded video across sessions.
 */
public class AppSession {
    private static final String PREFS_NAME = "app_session";
    private static final String KEY_PREMIUM = "premium";
    private final SharedPreferences preferences;

    public AppSession(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public RewardedListDTO getPremium() {
        RewardedListDTO rewardedListDTO = new RewardedListDTO();
        // With nothing stored, the empty default set gives an empty list. The stored set keeps no
        // order, so the list's order is arbitrary.
        rewardedListDTO.list.addAll(preferences.getStringSet(KEY_PREMIUM, new HashSet<String>()));
        return rewardedListDTO;
    }

    public void setPremium(RewardedListDTO rewardedListDTO) {
        // Copying into a HashSet drops duplicate names. apply updates the in-memory preferences at
        // once and writes to disk in the background.
        preferences.edit().putStringSet(KEY_PREMIUM, new HashSet<>(rewardedListDTO.list)).apply();
    }
}
