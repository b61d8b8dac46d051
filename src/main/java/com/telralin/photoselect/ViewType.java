package com.telralin.photoselect;

/** 
 * @type Normal 普通选择图片界面
 * @type Select 已选图片预览界面
 * */
public enum ViewType {
    /**
     * Normal is the picker screen, Select previews chosen images.
     */
    Normal,Select;
    public static enum OpertorType{
        Normal,Delete;
    }
}
