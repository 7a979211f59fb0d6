/*
 * Data holders for a goods item's spec groups. Each SpecBean lists its ChildBean options, and each
 * option carries two UI flags beside its id and text. The toString methods print every field,
 * child lists included, for logging.
 */
package com.galnovik.dpmm.main.fragment.main.model;

import java.util.List;

/**
 * One spec group of a goods (e.g. colour) with its options; selected and hasStock are set by the
 * add-to-cart sheet only.
 */
public class SpecBean {
    /**
     * This id is the key Stock.speccontrast uses for the group.
     */
    private String id;
    private String spec_classify;
    private List<ChildBean> child;

    public String getId() {
        return id;
    }

    public String getSpec_classify() {
        return spec_classify;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    @Override
    public String toString() {
        return "SpecBean{id=" + id + ", spec_classify=" + spec_classify + ", child=" + child + "}";
    }

    public static class ChildBean {
        private String id;
        private String spec;
        /**
         * Plain booleans default to false, so every option starts unselected and without stock
         * until something sets them.
         */
        private boolean selected;
        private boolean hasStock;

        public String getId() {
            return id;
        }

        public String getSpec() {
            return spec;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isHasStock() {
            return hasStock;
        }

        public void setHasStock(boolean hasStock) {
            this.hasStock = hasStock;
        }

        @Override
        public String toString() {
            return "ChildBean{id=" + id + ", spec=" + spec + ", selected=" + selected + ", hasStock=" + hasStock + "}";
        }
    }
}
