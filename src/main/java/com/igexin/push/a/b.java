/*
 * Task that writes k.e and k.f as ids 1 and 2.
 */
package com.igexin.push.a;

class b extends com.igexin.push.c.d {

	final a configStore;

	b(a store) {
		configStore = store;
	}

	@Override
	public void a() {
		configStore.a(c, 1, String.valueOf(k.e));
		configStore.a(c, 2, String.valueOf(k.f));
	}
}
