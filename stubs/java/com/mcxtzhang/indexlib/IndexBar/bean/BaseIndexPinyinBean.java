// Stand-in for indexlib (com.mcxtzhang.indexlib), written from this app's calls.
package com.mcxtzhang.indexlib.IndexBar.bean;

/** A row indexed by the pinyin of its target text. */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {

    private String baseIndexPinyin;

    /** The text this row is indexed and sorted by (Chinese is turned into pinyin). */
    public abstract String getTarget();

    /** False: the target is used as it is, without turning it into pinyin. */
    public boolean isNeedToPinyin() {
        return true;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }
}
