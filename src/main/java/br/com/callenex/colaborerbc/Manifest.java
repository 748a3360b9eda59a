/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package br.com.callenex.colaborerbc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.callenex.colaborerbc.permission.C2D_MESSAGE";
    }
}
