// Stand-in for the Baidu map search SDK (a host service): the result of an address lookup, which
// nothing here asks for.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
