/*
 * Task that writes k.i as id 16 through the store.
 */
package com.igexin.push.a;

class d extends com.igexin.push.c.d {

	final a configStore;

	d(a store) {
		configStore = store;
	}

	@Override
	public void a() {
		configStore.a(c, 16, String.valueOf(k.i));
	}
}
