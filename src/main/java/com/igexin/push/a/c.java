/*
 * Task that writes k.h as id 15 through the store.
 */
package com.igexin.push.a;

class c extends com.igexin.push.c.d {

	final a configStore;

	c(a store) {
		configStore = store;
	}

	@Override
	public void a() {
		configStore.a(c, 15, String.valueOf(k.h));
	}
}
