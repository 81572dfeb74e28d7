/*
 * Exposes one permission name string as a constant in a nested class.
 */
package com.velneren.logistics.driver;

public final class Manifest {
    public static final class permission {
        public static final String driver="getui.permission.GetuiService.com.velneren.logistics.driver";
    }
}
