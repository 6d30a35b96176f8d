/*
 * Immutable holder of the numeric user id.
 */
package com.zhongsou.priritor.module;

public class User {

    private final long userId;

    public User(long userId) {
        this.userId = userId;
    }

    public long userId() {
        return userId;
    }
}
