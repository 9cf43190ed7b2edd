/*
 * Callback that receives the Drawable loaded for a given URL.
 */
package com.evreria.jinyuanbao.weiquan.util;

import android.graphics.drawable.Drawable;

public interface ImageCallBack {

	public void imageLoad(String url, Drawable bitmap);

}
