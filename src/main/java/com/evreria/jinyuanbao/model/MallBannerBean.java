/*
 * Holds the image of one mall banner. It does not extend BaseObject, so it has no id or code.
 */
package com.evreria.jinyuanbao.model;

/**
 * 美店banner类
 */
public class MallBannerBean{
    public String mallBannerImg;
}
