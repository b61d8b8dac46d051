/*
 * Specialises AbstractSpinerAdapter to String items; it adds only a constructor that passes the
 * context on.
 */
package com.telralin.custom.widget;

import android.content.Context;

/**
 * 普通的文本适配器，一般用于显示简单的只包含Text TextView
 * */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String>{


    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
