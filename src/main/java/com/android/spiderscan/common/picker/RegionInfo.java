package com.android.spiderscan.common.picker;

/**
 * 省市区选项，选择器上显示其名称
 */
public class RegionInfo {

    private int id;
    private String name;

    public RegionInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
