package com.dalvenia.xyy.expressdelivery.model;

/**
 * Declared as a field of HomeViewPagerFragment, which reads none of its members, so it carries
 * none.
 */
public class SYDataModel {

}
