/*
 * Holds the same fixed-depth tree shape as LinkModel3DListEntity, field for field, as plain data.
 * Each of the nine typed levels stores NewModelId, OrgModelId, ModelName, HasFile, a Matrix list
 * of Double and a Children list of the next nested class, ending at ChildrenBean, whose Children
 * is List<?>. Its nested classes are separate types from the same-named ones in
 * LinkModel3DListEntity, so a node of one cannot be assigned to the other without copying each
 * field by hand. Accessors only read or write fields and share list references with callers.
 */
package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * Root, level one. Its top-level and nested types share names with LinkModel3DListEntity's but not
 * identity, so code that handles both needs separate methods or a hand-written conversion.
 */
public class LinkModel3DListNewEntity {
    /**
     * Reads 0 until set, because int fields start at zero; the class cannot mark an id as missing.
     */
    private int NewModelId;
    /**
     * No method here relates this id to NewModelId; each is set and read on its own.
     */
    private int OrgModelId;
    /**
     * Stays null until set; no trimming or empty check happens on the way in.
     */
    private String ModelName;
    /**
     * Primitive, so it is false on a fresh instance. It is exposed through isHasFile rather than a
     * get-prefixed method.
     */
    private boolean HasFile;
    /**
     * Only holds the given reference. A null element in it is kept as is and throws
     * NullPointerException only when a caller unboxes it to double.
     */
    private List<Double> Matrix;
    /**
     * Level-two list. It is null on a fresh instance, so callers must check it before iterating.
     */
    private List<ChildrenBeanXXXXXXX> Children;

    public int getNewModelId() {
        return NewModelId;
    }

    /**
     * The this. prefix is required because the parameter shadows the field; a plain NewModelId =
     * NewModelId would leave the field untouched.
     */
    public void setNewModelId(int NewModelId) {
        this.NewModelId = NewModelId;
    }

    public int getOrgModelId() {
        return OrgModelId;
    }

    public void setOrgModelId(int OrgModelId) {
        this.OrgModelId = OrgModelId;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }

    public boolean isHasFile() {
        return HasFile;
    }

    public void setHasFile(boolean HasFile) {
        this.HasFile = HasFile;
    }

    /**
     * Gives back the stored list itself; a sort or clear done by the caller changes this node's
     * data.
     */
    public List<Double> getMatrix() {
        return Matrix;
    }

    /**
     * Works without this. because the parameter name differs in case from the field, so the bare
     * name Matrix refers to the field.
     */
    public void setMatrix(List<Double> matrix) {
        Matrix = matrix;
    }

    /**
     * Live reference: removing an element through it detaches that whole subtree from the root.
     */
    public List<ChildrenBeanXXXXXXX> getChildren() {
        return Children;
    }

    /**
     * Stores the given list as is. If the same list is later passed to another node, both nodes
     * share the same children.
     */
    public void setChildren(List<ChildrenBeanXXXXXXX> Children) {
        this.Children = Children;
    }

    /**
     * Level two. Static nested, so it can be created with new
     * LinkModel3DListNewEntity.ChildrenBeanXXXXXXX() without a root instance, and it holds no
     * reference back to its parent.
     */
    public static class ChildrenBeanXXXXXXX {
        private int NewModelId;
        private int OrgModelId;
        private String ModelName;
        private boolean HasFile;
        /**
         * Seven typed levels sit below this class, matching the seven X letters in its name; each
         * nested name loses one X per step down.
         */
        private List<ChildrenBeanXXXXXX> Children;

        private List<Double> Matrix;


        /**
         * Same direct return as the root's getMatrix; no copy is made.
         */
        public List<Double> getMatrix() {
            return Matrix;
        }

        public void setMatrix(List<Double> matrix) {
            Matrix = matrix;
        }

        public int getNewModelId() {
            return NewModelId;
        }

        /**
         * Affects this node alone; parents and children keep their own ids.
         */
        public void setNewModelId(int NewModelId) {
            this.NewModelId = NewModelId;
        }

        public int getOrgModelId() {
            return OrgModelId;
        }

        public void setOrgModelId(int OrgModelId) {
            this.OrgModelId = OrgModelId;
        }

        public String getModelName() {
            return ModelName;
        }

        public void setModelName(String ModelName) {
            this.ModelName = ModelName;
        }

        public boolean isHasFile() {
            return HasFile;
        }

        public void setHasFile(boolean HasFile) {
            this.HasFile = HasFile;
        }

        /**
         * Its element type differs from the parent's, so a single generic recursive walk does not
         * fit these classes without an extra caller-side abstraction.
         */
        public List<ChildrenBeanXXXXXX> getChildren() {
            return Children;
        }

        public void setChildren(List<ChildrenBeanXXXXXX> Children) {
            this.Children = Children;
        }

        /**
         * Level three, two getChildren calls below the root.
         */
        public static class ChildrenBeanXXXXXX {
            private int NewModelId;
            private int OrgModelId;
            private String ModelName;
            private boolean HasFile;
            /**
             * Holds level-four nodes and is null until set.
             */
            private List<ChildrenBeanXXXXX> Children;

            /**
             * Declaration order relative to Children has no effect; each accessor refers to its
             * field by name.
             */
            private List<Double> Matrix;

            public List<Double> getMatrix() {
                return Matrix;
            }

            public void setMatrix(List<Double> matrix) {
                Matrix = matrix;
            }

            public int getNewModelId() {
                return NewModelId;
            }

            public void setNewModelId(int NewModelId) {
                this.NewModelId = NewModelId;
            }

            public int getOrgModelId() {
                return OrgModelId;
            }

            public void setOrgModelId(int OrgModelId) {
                this.OrgModelId = OrgModelId;
            }

            public String getModelName() {
                return ModelName;
            }

            public void setModelName(String ModelName) {
                this.ModelName = ModelName;
            }

            public boolean isHasFile() {
                return HasFile;
            }

            public void setHasFile(boolean HasFile) {
                this.HasFile = HasFile;
            }

            /**
             * Returns the live list; edits through it change this node's subtree directly.
             */
            public List<ChildrenBeanXXXXX> getChildren() {
                return Children;
            }

            public void setChildren(List<ChildrenBeanXXXXX> Children) {
                this.Children = Children;
            }

            /**
             * Level four, three getChildren calls from the root, with five typed levels below it.
             */
            public static class ChildrenBeanXXXXX {
                private int NewModelId;
                private int OrgModelId;
                private String ModelName;
                private boolean HasFile;
                private List<ChildrenBeanXXXX> Children;
                /**
                 * As at every level, only a reference to the list is kept; nothing here checks its
                 * size or contents.
                 */
                private List<Double> Matrix;

                public List<Double> getMatrix() {
                    return Matrix;
                }

                public void setMatrix(List<Double> matrix) {
                    Matrix = matrix;
                }

                public int getNewModelId() {
                    return NewModelId;
                }

                public void setNewModelId(int NewModelId) {
                    this.NewModelId = NewModelId;
                }

                public int getOrgModelId() {
                    return OrgModelId;
                }

                public void setOrgModelId(int OrgModelId) {
                    this.OrgModelId = OrgModelId;
                }

                public String getModelName() {
                    return ModelName;
                }

                public void setModelName(String ModelName) {
                    this.ModelName = ModelName;
                }

                public boolean isHasFile() {
                    return HasFile;
                }

                public void setHasFile(boolean HasFile) {
                    this.HasFile = HasFile;
                }

                public List<ChildrenBeanXXXX> getChildren() {
                    return Children;
                }

                /**
                 * Swapping in a new list detaches every deeper node that was reachable only
                 * through the old one.
                 */
                public void setChildren(List<ChildrenBeanXXXX> Children) {
                    this.Children = Children;
                }

                /**
                 * Level five, four calls from the root and four levels above ChildrenBean.
                 */
                public static class ChildrenBeanXXXX {
                    private int NewModelId;
                    private int OrgModelId;
                    private String ModelName;
                    private boolean HasFile;
                    /**
                     * Holds level-six nodes of type ChildrenBeanXXX.
                     */
                    private List<ChildrenBeanXXX> Children;

                    private List<Double> Matrix;

                    public List<Double> getMatrix() {
                        return Matrix;
                    }

                    public void setMatrix(List<Double> matrix) {
                        Matrix = matrix;
                    }

                    public int getNewModelId() {
                        return NewModelId;
                    }

                    public void setNewModelId(int NewModelId) {
                        this.NewModelId = NewModelId;
                    }

                    public int getOrgModelId() {
                        return OrgModelId;
                    }

                    public void setOrgModelId(int OrgModelId) {
                        this.OrgModelId = OrgModelId;
                    }

                    public String getModelName() {
                        return ModelName;
                    }

                    public void setModelName(String ModelName) {
                        this.ModelName = ModelName;
                    }

                    public boolean isHasFile() {
                        return HasFile;
                    }

                    public void setHasFile(boolean HasFile) {
                        this.HasFile = HasFile;
                    }

                    public List<ChildrenBeanXXX> getChildren() {
                        return Children;
                    }

                    public void setChildren(List<ChildrenBeanXXX> Children) {
                        this.Children = Children;
                    }

                    /**
                     * Level six; its three X letters count the typed levels below it:
                     * ChildrenBeanXX, ChildrenBeanX and ChildrenBean.
                     */
                    public static class ChildrenBeanXXX {
                        private int NewModelId;
                        private int OrgModelId;
                        private String ModelName;
                        private boolean HasFile;
                        private List<ChildrenBeanXX> Children;
                        private List<Double> Matrix;

                        public List<Double> getMatrix() {
                            return Matrix;
                        }

                        public void setMatrix(List<Double> matrix) {
                            Matrix = matrix;
                        }

                        public int getNewModelId() {
                            return NewModelId;
                        }

                        public void setNewModelId(int NewModelId) {
                            this.NewModelId = NewModelId;
                        }

                        public int getOrgModelId() {
                            return OrgModelId;
                        }

                        public void setOrgModelId(int OrgModelId) {
                            this.OrgModelId = OrgModelId;
                        }

                        public String getModelName() {
                            return ModelName;
                        }

                        public void setModelName(String ModelName) {
                            this.ModelName = ModelName;
                        }

                        public boolean isHasFile() {
                            return HasFile;
                        }

                        public void setHasFile(boolean HasFile) {
                            this.HasFile = HasFile;
                        }

                        /**
                         * May be null; a walk this deep needs a guard at every level, not just at
                         * the root.
                         */
                        public List<ChildrenBeanXX> getChildren() {
                            return Children;
                        }

                        public void setChildren(List<ChildrenBeanXX> Children) {
                            this.Children = Children;
                        }

                        /**
                         * Level seven, six getChildren calls below the root.
                         */
                        public static class ChildrenBeanXX {
                            private int NewModelId;
                            private int OrgModelId;
                            private String ModelName;
                            private boolean HasFile;
                            /**
                             * Holds level-eight ChildrenBeanX nodes.
                             */
                            private List<ChildrenBeanX> Children;
                            private List<Double> Matrix;

                            public List<Double> getMatrix() {
                                return Matrix;
                            }

                            public void setMatrix(List<Double> matrix) {
                                Matrix = matrix;
                            }

                            public int getNewModelId() {
                                return NewModelId;
                            }

                            public void setNewModelId(int NewModelId) {
                                this.NewModelId = NewModelId;
                            }

                            public int getOrgModelId() {
                                return OrgModelId;
                            }

                            public void setOrgModelId(int OrgModelId) {
                                this.OrgModelId = OrgModelId;
                            }

                            public String getModelName() {
                                return ModelName;
                            }

                            public void setModelName(String ModelName) {
                                this.ModelName = ModelName;
                            }

                            public boolean isHasFile() {
                                return HasFile;
                            }

                            public void setHasFile(boolean HasFile) {
                                this.HasFile = HasFile;
                            }

                            public List<ChildrenBeanX> getChildren() {
                                return Children;
                            }

                            public void setChildren(List<ChildrenBeanX> Children) {
                                this.Children = Children;
                            }

                            /**
                             * Level eight, the lowest level whose Children is typed to a concrete
                             * class.
                             */
                            public static class ChildrenBeanX {
                                private int NewModelId;
                                private int OrgModelId;
                                private String ModelName;
                                private boolean HasFile;
                                /**
                                 * Holds the level-nine ChildrenBean nodes, the deepest level with
                                 * named fields.
                                 */
                                private List<ChildrenBean> Children;
                                private List<Double> Matrix;

                                public List<Double> getMatrix() {
                                    return Matrix;
                                }

                                public void setMatrix(List<Double> matrix) {
                                    Matrix = matrix;
                                }

                                public int getNewModelId() {
                                    return NewModelId;
                                }

                                public void setNewModelId(int NewModelId) {
                                    this.NewModelId = NewModelId;
                                }

                                public int getOrgModelId() {
                                    return OrgModelId;
                                }

                                public void setOrgModelId(int OrgModelId) {
                                    this.OrgModelId = OrgModelId;
                                }

                                public String getModelName() {
                                    return ModelName;
                                }

                                public void setModelName(String ModelName) {
                                    this.ModelName = ModelName;
                                }

                                public boolean isHasFile() {
                                    return HasFile;
                                }

                                public void setHasFile(boolean HasFile) {
                                    this.HasFile = HasFile;
                                }

                                public List<ChildrenBean> getChildren() {
                                    return Children;
                                }

                                public void setChildren(List<ChildrenBean> Children) {
                                    this.Children = Children;
                                }

                                /**
                                 * Level nine, reached by eight getChildren calls from the root.
                                 * Anything below it is untyped, because its Children is List<?>.
                                 */
                                public static class ChildrenBean {
                                    private int NewModelId;
                                    private int OrgModelId;
                                    private String ModelName;
                                    private boolean HasFile;
                                    /**
                                     * Accepts a list of any element type, for example a
                                     * List<Integer>. Reading an element yields Object, which the
                                     * caller must cast.
                                     */
                                    private List<?> Children;
                                    private List<Double> Matrix;

                                    public List<Double> getMatrix() {
                                        return Matrix;
                                    }

                                    public void setMatrix(List<Double> matrix) {
                                        Matrix = matrix;
                                    }

                                    public int getNewModelId() {
                                        return NewModelId;
                                    }

                                    public void setNewModelId(int NewModelId) {
                                        this.NewModelId = NewModelId;
                                    }

                                    public int getOrgModelId() {
                                        return OrgModelId;
                                    }

                                    public void setOrgModelId(int OrgModelId) {
                                        this.OrgModelId = OrgModelId;
                                    }

                                    public String getModelName() {
                                        return ModelName;
                                    }

                                    public void setModelName(String ModelName) {
                                        this.ModelName = ModelName;
                                    }

                                    public boolean isHasFile() {
                                        return HasFile;
                                    }

                                    public void setHasFile(boolean HasFile) {
                                        this.HasFile = HasFile;
                                    }

                                    /**
                                     * Because the wildcard type hides the element type, the
                                     * compiler allows only null to be added through this list. New
                                     * contents have to go in via setChildren.
                                     */
                                    public List<?> getChildren() {
                                        return Children;
                                    }

                                    public void setChildren(List<?> Children) {
                                        this.Children = Children;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
