// Stand-in for the Baidu map SDK's MapPoi: a point of interest tapped on the map; the plain map stand-in shows none.
package com.baidu.mapapi.map;

public class MapPoi {
}
