/*
 * Holds the name of the app's Getui push service permission as a string constant.
 */
package com.evreria.jinyuanbao;

public final class Manifest {
    public static final class permission {
        public static final String jinyuanbao = "getui.permission.GetuiService.com.evreria.jinyuanbao";
    }
}
