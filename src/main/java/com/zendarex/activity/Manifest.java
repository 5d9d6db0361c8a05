/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.zendarex.activity;

public final class Manifest {
    public static final class permission {
        public static final String activity="getui.permission.GetuiService.com.zendarex.activity";
}
}
