// Stand-in for the Baidu map SDK (a renderer): a point of interest of the base map; this map has none.
package com.baidu.mapapi.map;

public class MapPoi {
}
