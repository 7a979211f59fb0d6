// Stand-in for indexlib (com.mcxtzhang.indexlib), written from this app's calls.
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public interface IIndexBarDataHelper {
    /**
     * Sets each row's pinyin and index letter, then sorts the list in place: by pinyin, with the
     * "#" rows last.
     */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);
}
