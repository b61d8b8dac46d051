/*
 * A Dialog whose content layout is given as a resource id at construction and set in onCreate;
 * that layout must contain a view with id to_open_tv, and clicking it shows a short toast. With
 * the one-argument constructor layoutRes stays 0, so the dialog gets no content.
 */
package com.telralin.poputil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.norbemex.R;

public class ErrorCustomDialog extends Dialog{

    Context context;
    int layoutRes;

    public ErrorCustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ErrorCustomDialog(Context context,int resLayout){
        super(context);
        this.context = context;
        layoutRes = resLayout;
    }

    public ErrorCustomDialog(Context context, int theme,int resLayout) {
        super(context, theme);
        this.context = context;
        layoutRes = resLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero means no layout was supplied, so neither the content nor the click listener is set.
        if (layoutRes == 0) {
            return;
        }
        this.setContentView(layoutRes);
        this.findViewById(R.id.to_open_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "少年出来。你的钱包上缴", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
