/*
 * Describes one component as plain data: a Guid, Name and Type string plus a list of named
 * property groups, each holding name/value string pairs. Lookups and parsing are left to callers,
 * and the accessors only store and return references.
 */
package com.android.spiderscan.mvp.entity;

import java.util.List;

public class Model3DComponentData extends BaseEntity {

    private String Guid;
    private String Name;
    private String Type;
    /**
     * Two-level nesting: each set has a name and its own Properties list. Nothing prevents two
     * sets or two properties from sharing a name, so a lookup by name must scan and pick by its
     * own rule.
     */
    private List<PropertySetsBean> PropertySets;

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String Guid) {
        this.Guid = Guid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public List<PropertySetsBean> getPropertySets() {
        return PropertySets;
    }

    public void setPropertySets(List<PropertySetsBean> PropertySets) {
        this.PropertySets = PropertySets;
    }

    public static class PropertySetsBean {

        private String Name;
        private List<PropertiesBean> Properties;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public List<PropertiesBean> getProperties() {
            return Properties;
        }

        public void setProperties(List<PropertiesBean> Properties) {
            this.Properties = Properties;
        }

        public static class PropertiesBean {

            private String Name;
            /**
             * Every value is a String, so a numeric property such as "2.5" must be parsed by the
             * caller.
             */
            private String Value;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getValue() {
                return Value;
            }

            public void setValue(String Value) {
                this.Value = Value;
            }
        }
    }
}
