/*
 * Holds a single count as a string. It does not extend BaseObject, so it has no id or code.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

public class UnAcceptNum {
    private static final IJYBLog logger = JYBLogFactory.getLogger("UnAcceptNum");
	public String unAcceptNum;

}
