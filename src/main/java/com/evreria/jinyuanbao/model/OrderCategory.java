/*
 * Pairs an order category name with its count, and both are kept as strings.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;

public class OrderCategory extends BaseObject {
    
    private static final ILogger logger = LoggerFactory.getLogger("OrderCategory");
    
    public String name;
    public String num;
    
}
