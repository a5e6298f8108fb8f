package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * The relation tree of a model group. It reaches the screen as JSON only, so the nodes have no
 * accessors. A model node has modelName, its ids and hasFile, its linked models in children and
 * its building structure in spatialStructure, whose first child's children are structure nodes.
 * A structure node has guid, parentGuid, name, type, instanceGuids and children.
 */
public class LinkModelEntity extends BaseEntity {
    private List<ItemsBean> items;

    public static class ItemsBean {
        private String modelName;
        /**
         * Boxed so that an id the server leaves out stays out of the JSON and the reader's
         * default applies.
         */
        private Integer parentNewModelId;
        private Integer newModelId;
        private Integer orgModelId;
        private boolean hasFile;
        private ItemsBean spatialStructure;
        private String guid;
        private String parentGuid;
        private String name;
        private String type;
        private List<String> instanceGuids;
        private List<ItemsBean> children;
    }
}
