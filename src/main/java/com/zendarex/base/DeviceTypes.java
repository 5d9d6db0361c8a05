/*
 * Three device size categories: extra large, large and normal.
 */
package com.zendarex.base;

public enum DeviceTypes {
    XLARGE,LARGE,NORMAL;
}
