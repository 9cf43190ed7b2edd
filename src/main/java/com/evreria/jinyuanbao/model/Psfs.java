/*
 * Named entry extending BaseObject that holds just a display name.
 */
package com.evreria.jinyuanbao.model;

public class Psfs extends BaseObject{

    public String name;//名称
}
