// Stand-in for the Baidu map SDK's InfoWindow: a pop-up shown over the map (the app only declares a field of this type).
package com.baidu.mapapi.map;

public class InfoWindow {
}
