/*
 * One app notice as parsed from the server, with id, code and message inherited from BaseObject
 * and every field kept as a string.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

public class AppNotice extends BaseObject{
    /**
     * Fetched from the factory cache under "AppNotice" when the class is initialized.
     */
    private static final IJYBLog logger = JYBLogFactory.getLogger("AppNotice");
	public String title;
	public String description;
	public String picture;//如果picture为“”表示没有图片
	public String status;//0表示未读，1表示已读
	public String time;
	/*
	 * "id":"notice-1",
            "title":"app通知标题demo-1",
            "description":"app通知描述demo-1",
            "picture":"",
            "status":"0"
            "time":"app通知时间demo-1"
	 */
}
