/*
 * Holds one permission name as a compile-time string constant that other code can reference.
 */
package com.galrovel.ClashTank.main;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garnedor.clashtank.permission.C2D_MESSAGE";
    }
}
