/*
 * Shared base of the model classes: id, numeric result code and message, all Serializable.
 */
package com.evreria.jinyuanbao.model;

import java.io.Serializable;

/**
 * 基础数据信息
 * 将常用数据的信息，放置到基础数据信息中
 *
 */
public class BaseObject implements Serializable{
	public String id;
	public int code;
	public String message;
}
