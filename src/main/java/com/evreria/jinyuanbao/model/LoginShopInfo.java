/*
 * Shop data returned on login: micro_id, name, category, shopweb_id and logo picture, with the
 * result code inherited from BaseObject.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

/**
返回码	状态码	error
0	登录成功	无
1	用户不存在	用户不存在
 */
public class LoginShopInfo extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("LoginShopInfo");
	public String micro_id;
	public String name;
	public String category;
	public String shopweb_id;
    public String logo_pic;
	
}
