/*
 * Profile of a chat user: login and creation times, remark, avatar URL, nickname, sex and location
 * fields.
 */
package com.evreria.jinyuanbao.model;

public class UserInfo extends BaseObject{
	public String last_login_time, user_id, ctime, remark;
	public String headimgurl; 
	public String nickname; 
	public String sex;
	public String province;
	public String city;
	public String area;
}
