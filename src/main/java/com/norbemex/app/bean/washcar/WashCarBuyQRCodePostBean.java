package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;

/**
 * The Postone pay note shown on the wash ticket screen.
 */
public class WashCarBuyQRCodePostBean extends BaseBean {

    /**
     * Read-only title and text of the note, shown as given.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
