package com.amap.api.navi.model;

/**
 * Stand-in for the navigation SDK's model class, which BaseNaviView.setNaviInfo only names. No
 * member of it is called, so it has none.
 */
public class InnerNaviInfo {
}
