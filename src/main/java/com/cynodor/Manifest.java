/*
 * Exposes the app's JPush message permission name as a string constant.
 */
package com.cynodor;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.cynodor.permission.JPUSH_MESSAGE";
    }
}
