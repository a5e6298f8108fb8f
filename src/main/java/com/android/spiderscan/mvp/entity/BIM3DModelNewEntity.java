package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * Model groups of the old attachment list. Only the number of items is read; the entries are
 * passed on as JSON unchanged.
 */
public class BIM3DModelNewEntity extends BaseEntity {
    private List<?> items;

    public List<?> getItems() {
        return items;
    }
}
