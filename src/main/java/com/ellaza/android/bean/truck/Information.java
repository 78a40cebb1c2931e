package com.ellaza.android.bean.truck;

/**
 * A vehicle record of the user's trucks. Its fields come with the vehicle sync (issue 21).
 */
public class Information {
}
