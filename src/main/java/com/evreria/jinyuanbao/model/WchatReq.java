/*
 * Plain data holder of five public string fields, with no behaviour beyond what BaseObject
 * provides.
 */
package com.evreria.jinyuanbao.model;

public class WchatReq extends BaseObject {

	public String logo_pic;
	public String name;
	public String content;
	public String url;
	public String company_id;

}
