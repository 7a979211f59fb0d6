// Stand-in for indexlib (com.mcxtzhang.indexlib), written from this app's calls.
package com.mcxtzhang.indexlib.IndexBar.helper;

import android.icu.text.Transliterator;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Pinyin comes from the platform's ICU transliterator ("Han-Latin; Latin-ASCII"). */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {

    private static Transliterator toLatin;

    private static synchronized String pinyin(String text) {
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return toLatin.transliterate(text);
    }

    /** Upper-case pinyin of text without spaces, e.g. "张三" gives "ZHANGSAN". */
    private static String toPinyin(String text, boolean convert) {
        if (text == null) {
            return "";
        }
        String latin = convert ? pinyin(text) : text;
        return latin.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
    }

    /** "A".."Z" from the first letter of the pinyin, else "#". */
    private static String indexTag(String pinyin) {
        if (pinyin.length() > 0) {
            char c = pinyin.charAt(0);
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : datas) {
            String py = toPinyin(bean.getTarget(), bean.isNeedToPinyin());
            bean.setBaseIndexPinyin(py);
            bean.setBaseIndexTag(indexTag(py));
        }
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                boolean aHash = "#".equals(a.getBaseIndexTag());
                boolean bHash = "#".equals(b.getBaseIndexTag());
                if (aHash != bHash) {
                    return aHash ? 1 : -1;
                }
                return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            }
        });
        return this;
    }
}
