package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * The body of a 400 reply: items holds the messages, the first of which is shown.
 */
public class ErrorEntity {
    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
