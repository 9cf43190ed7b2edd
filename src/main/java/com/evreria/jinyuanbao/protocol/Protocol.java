/*
 * Central server settings: HOST starts equal to FINALHOST and, being non-final, can be reassigned,
 * while PAGESIZE fixes the page length.
 */
package com.evreria.jinyuanbao.protocol;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;

public class Protocol {
    private static final ILogger logger = LoggerFactory.getLogger("===[Protocol]===");
    
    public static String FINALHOST = "http://www.mallserver.example/index.php/";
    public static String HOST = FINALHOST;
    
    public static final int PAGESIZE = 20;
    
}
