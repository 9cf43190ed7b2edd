/*
 * Declares an empty class with no members or behaviour.
 */
package com.evreria.jinyuanbao.im;

public class IMListHelper {
}
