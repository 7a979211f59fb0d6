/*
 * A notice dialog that shows a fixed layout and closes when its confirm view is tapped; it holds
 * no state and reports nothing back to the caller.
 */
package com.galnovik.dpmm.main.fragment.cart.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galnovik.dpmm.R;

public class HasNoRemarksGoodsDialog extends Dialog implements View.OnClickListener{
    public HasNoRemarksGoodsDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_hasnomarkesgoods_layout);
        findViewById(R.id.tv_nomarkes_dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        dismiss();
    }
}
