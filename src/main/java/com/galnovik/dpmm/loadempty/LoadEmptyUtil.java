/*
 * Builds a detached empty-state view: the caller passes one of the TYPE_ constants and a message,
 * and gets back an inflated layout showing that message and a matching icon.
 */
package com.galnovik.dpmm.loadempty;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.mvparm.util.VerificationUtil;

public class LoadEmptyUtil {

    public static int TYPE_ORDER = 1;
    public static int TYPE_GWC = 0;
    public static int TYPE_NET = 2;
    public static int TYPE_TXT = 3;
    //默认没有内容
    public static String NO_CONTENT_YET = "暂无内容～";


    /**
     * Inflates with a null parent, so the caller must attach the returned view itself. A type
     * matching none of the four constants leaves the icon without a background.
     */
    public static View getView(Activity mContext,int type,String content){
        View view = View.inflate(mContext, R.layout.load_empty_layout, null);
        ImageView ic_logo = view.findViewById(R.id.ic_logo);
        TextView tv_title_content = view.findViewById(R.id.tv_title_content);
        VerificationUtil.setViewValue(tv_title_content,content);
        if(type == TYPE_GWC){
            ic_logo.setBackgroundResource(R.mipmap.ic_empty_gwc);
        }else if(type == TYPE_ORDER){
            ic_logo.setBackgroundResource(R.mipmap.ic_empty_dd);
        }else if(type == TYPE_NET){
            ic_logo.setBackgroundResource(R.mipmap.ic_empty_wl);
        }else if(type == TYPE_TXT){
            ic_logo.setBackgroundResource(R.mipmap.ic_empty_wb);
        }
        return view;
    }


}
