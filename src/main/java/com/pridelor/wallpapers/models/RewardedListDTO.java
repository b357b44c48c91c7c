/*
 * Wraps a mutable list of names that AppSession saves and restores as a string set.
 */
package com.pridelor.wallpapers.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Image names of the premium wallpapers unlocked by a rewarded video.
 */
public class RewardedListDTO {
    public List<String> list = new ArrayList<>();
}
