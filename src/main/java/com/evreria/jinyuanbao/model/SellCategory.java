/*
 * Selling category with a type and name, plus id, code and message from BaseObject.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

public class SellCategory extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("SellCategory");
	public String type,name;
	
}
