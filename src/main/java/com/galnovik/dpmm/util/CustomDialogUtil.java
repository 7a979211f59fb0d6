/*
 * Builds three styled dialogs from layouts: one with a text field and an optional image, and two
 * with a title, a message and two buttons, one of them with the message not centred. An empty
 * title, content or positive label leaves the layout's own value in place. Each dialog uses the
 * tips_dialog style, sets only the negative button to dismiss, and is returned unshown. The caller
 * therefore attaches the positive button's action and calls show.
 */
package com.galnovik.dpmm.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.base.DpmmApplication;

public class CustomDialogUtil {
    /**
     * 创建标准window弹窗
     * @param context
     * @param title
     * @param content
     * @param positive
     * @param subjectImg
     * @param inputType
     */
    public static Dialog createPositiveAndNegativeWithInputDialog(Context context, String title, String content, String positive,String subjectImg,int inputType){
        // The layout is inflated without a parent; the dialog sizes it later through
        // setContentView.
        View inflate = LayoutInflater.from(context).inflate(context.getResources().getLayout(R.layout.dialog_with_input), null);
        TextView dialog_title = inflate.findViewById(R.id.tv_dialog_title);
        ImageView dialog_image= inflate.findViewById(R.id.iv_dialog_image);
        EditText dialog_input_content = inflate.findViewById(R.id.et_dialog_input_content);
        Button bt_pos = inflate.findViewById(R.id.btn_dialog_positive);
        Button bt_neg = inflate.findViewById(R.id.btn_dialog_negative);

        // inputType takes InputType flags, for example number or password, and sets what the entry
        // field accepts.
        dialog_input_content.setInputType(inputType);

        if(!TextUtils.isEmpty(title)){
            dialog_title.setText(title);
        }
        // subjectImg is a mipmap name resolved at run time through ResourceHelper; with no name,
        // the image view is set to GONE so it takes no space.
        if (!TextUtils.isEmpty(subjectImg)){
            ResourceHelper resourceHelper = ResourceHelper.getInstance(DpmmApplication.getApplication().getApplicationContext());
            dialog_image.setImageResource(resourceHelper.getMipmapId(subjectImg));
        }else {
            dialog_image.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(content)){
            // content becomes the hint of the input box, not text already filled in.
            dialog_input_content.setHint(content);
        }
        if(!TextUtils.isEmpty(positive)){
            bt_pos.setText(positive);
        }

        // The dialog style is looked up by name at run time through ResourceHelper, not by an R
        // constant.
        Dialog dialog = new Dialog(context, ResourceHelper.getInstance(DpmmApplication.getApplication().getApplicationContext()).getStyleId("tips_dialog"));

        dialog.setContentView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        // Only the negative button is wired here; reading the input and acting on the positive
        // button is left to the caller.
        bt_neg.setOnClickListener(i-> dialog.dismiss());

        //监听
        dialog.setOnShowListener(di -> {
            //弹窗延迟弹出键盘
            new Handler().postDelayed(KeyboardUtils::toggleSoftInput,200);
        });
        // toggleSoftInput flips the keyboard state. The show listener opens the keyboard after a
        // 200 ms delay, and this listener closes it only if it is still visible; an unconditional
        // toggle would reopen a keyboard the user had already closed.
        dialog.setOnDismissListener(di -> {
            try {
                // The cast fails when context is not an AppCompatActivity; the catch only logs the
                // failure and leaves the keyboard as it is.
                if (KeyboardUtils.isSoftInputVisible((AppCompatActivity) context)){
                    KeyboardUtils.toggleSoftInput();
                }
            } catch (Exception e) {
                Log.e("mx","error:" + e.toString());
            }
        });

        // Returned unshown; calling show starts the delayed keyboard opening.
        return dialog;
    }
    /**
     * 创建标准window弹窗
     * @param context
     * @param title
     * @param content
     * @param positive
     */
    public static Dialog createPositiveAndNegativeDialog(Context context, String title, String content, String positive){
        // Built the same way as the input dialog, but with a plain message view and no keyboard
        // handling.
        View inflate = LayoutInflater.from(context).inflate(context.getResources().getLayout(R.layout.dialog_two_btn), null);
        TextView dialog_title = inflate.findViewById(R.id.tv_dialog_title);
        TextView dialog_content = inflate.findViewById(R.id.tv_dialog_content);
        Button bt_pos = inflate.findViewById(R.id.btn_dialog_positive);
        Button bt_neg = inflate.findViewById(R.id.btn_dialog_negative);




        if(!TextUtils.isEmpty(title)){
            dialog_title.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            // Here content fills the message text instead of a hint.
            dialog_content.setText(content);
        }
        if(!TextUtils.isEmpty(positive)){
            bt_pos.setText(positive);
        }

        Dialog dialog = new Dialog(context, ResourceHelper.getInstance(DpmmApplication.getApplication().getApplicationContext()).getStyleId("tips_dialog"));

        dialog.setContentView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        bt_neg.setOnClickListener(i-> dialog.dismiss());


        return dialog;
    }
    /**
     * 创建标准window弹窗
     * @param context
     * @param title
     * @param content
     * @param positive
     */
    public static Dialog createPositiveAndNegativeLeftAlignedDialog(Context context, String title, String content, String positive){
        // Identical to createPositiveAndNegativeDialog except for how the message text is aligned.
        View inflate = LayoutInflater.from(context).inflate(context.getResources().getLayout(R.layout.dialog_two_btn), null);
        TextView dialog_title = inflate.findViewById(R.id.tv_dialog_title);
        TextView dialog_content = inflate.findViewById(R.id.tv_dialog_content);
        // NO_GRAVITY clears the gravity set in the shared layout, so the message starts at the top
        // left instead of following the layout's alignment.
        dialog_content.setGravity(Gravity.NO_GRAVITY);
        Button bt_pos = inflate.findViewById(R.id.btn_dialog_positive);
        Button bt_neg = inflate.findViewById(R.id.btn_dialog_negative);




        if(!TextUtils.isEmpty(title)){
            dialog_title.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            dialog_content.setText(content);
        }
        if(!TextUtils.isEmpty(positive)){
            bt_pos.setText(positive);
        }

        Dialog dialog = new Dialog(context, ResourceHelper.getInstance(DpmmApplication.getApplication().getApplicationContext()).getStyleId("tips_dialog"));

        dialog.setContentView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        bt_neg.setOnClickListener(i-> dialog.dismiss());


        return dialog;
    }
}
