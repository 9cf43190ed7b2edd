/*
 * Task that writes k.g as id 3 through the store.
 */
package com.igexin.push.a;

class e extends com.igexin.push.c.d {

	final a configStore;

	e(a store) {
		configStore = store;
	}

	@Override
	public void a() {
		configStore.a(c, 3, String.valueOf(k.g));
	}
}
