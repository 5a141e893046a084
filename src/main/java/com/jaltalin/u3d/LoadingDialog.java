/*
 * Modal loading dialog with the basedialog style; neither back nor an outside touch cancels it, so
 * only dismiss closes it.
 */
package com.jaltalin.u3d;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.u776.poke.android.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.basedialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            this.setContentView(R.layout.loading_dialog_layout);
            setCanceledOnTouchOutside(false);
            this.setCancelable(false);
    }
}
