/*
 * Defines one constant: the full permission name string ending in C2D_MESSAGE.
 */
package app.dordero.yuruyuruyuruyuru;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="app.dordero.yuruyuruyuruyuru.permission.C2D_MESSAGE";
    }
}
