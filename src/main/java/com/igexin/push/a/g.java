/*
 * Task that serializes k.x through core.a.f, transforms the bytes and stores them as the id 20
 * blob, writing nothing while k.x is null.
 */
package com.igexin.push.a;

class g extends com.igexin.push.c.d {
	final a configStore;

	g(a store) {
		configStore = store;
	}

	@Override
	public void a() {
		if (k.x != null) {
			byte[] value = com.igexin.a.a.a.a.b(com.igexin.push.core.a.f.a().b(k.x).getBytes(), com.igexin.push.core.g.D);
			configStore.a(c, 20, value);
		}
	}

}
