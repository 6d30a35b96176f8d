/*
 * Result item with a title, filled from JSON by Gson.
 */
package com.zhongsou.priritor.module;

public class SuberedItemInfo {

    private String title;

    public String getTitle() {
        return title;
    }
}
