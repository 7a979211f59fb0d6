/*
 * Immutable row model for the brand index list; getTarget hands the index library the brand name
 * to turn into pinyin.
 */
package com.galnovik.dpmm.main.fragment.brand.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * One row of the brand list, indexed by the pinyin of its name.
 */
public class BrandSearchBean extends BaseIndexPinyinBean {
    private String name;
    private String image;
    private String ic_bg;
    private String class_id;
    private String fileUrl;

    public BrandSearchBean(String name, String image, String ic_bg, String class_id, String fileUrl) {
        this.name = name;
        this.image = image;
        this.ic_bg = ic_bg;
        this.class_id = class_id;
        this.fileUrl = fileUrl;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIc_bg() {
        return ic_bg;
    }

    public String getClass_id() {
        return class_id;
    }

    /**
     * The index letter and the sort order both come from this value, so rows follow the brand
     * names.
     */
    @Override
    public String getTarget() {
        return name;
    }
}
