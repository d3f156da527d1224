/*
 * Holds the permission string declared for cloud-to-device messages.
 */
package com.renrolix.tv.entertainment.live;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renrolix.tv.entertainment.live.permission.C2D_MESSAGE";
    }
}
