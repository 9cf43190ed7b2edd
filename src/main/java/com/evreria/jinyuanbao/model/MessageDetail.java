/*
 * A list of Message entries plus a micro_type string.
 */
package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

public class MessageDetail extends BaseObject{
	public ArrayList<Message> messages;
	public String micro_type;
}
