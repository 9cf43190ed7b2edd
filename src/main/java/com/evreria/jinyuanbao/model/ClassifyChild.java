/*
 * Data holder for one child classification entry, adding only a name to what BaseObject provides.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;

public class ClassifyChild extends BaseObject{

    private static final ILogger logger = LoggerFactory.getLogger("ClassifyChild");
    
    public String name;
    
}
