// Stand-in for the Baidu map SDK 2.x (a renderer): told when a PopupOverlay is tapped.
package com.baidu.mapapi.map;

public interface PopupClickListener {

    void onClickedPopup(int index);
}
