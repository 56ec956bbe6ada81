/*
 * Nested permission holder with one custom permission name scoped to this package.
 */
package com.mitador.vxplayer;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.mitador.vxplayer.permission.C2D_MESSAGE";
    }
}
