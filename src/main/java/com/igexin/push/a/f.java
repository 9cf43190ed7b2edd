/*
 * Task that writes most fields of k in one run through the store. Ids 4–15, 3, 17–19 and 23 are
 * written as text, so null fields become "null". Ids 21 and 22 are written as byte arrays from
 * com.igexin.a.a.a.a.b, matching the loader, which reads ids 20–22 as blobs.
 */
package com.igexin.push.a;

class f extends com.igexin.push.c.d {

	final a configStore;

	f(a store) {
		configStore = store;
	}

	@Override
	public void a() {
		configStore.a(c, 4, String.valueOf(k.j));
		configStore.a(c, 5, String.valueOf(k.k));
		configStore.a(c, 6, String.valueOf(k.l));
		configStore.a(c, 7, String.valueOf(k.m));
		configStore.a(c, 8, String.valueOf(k.n));
		configStore.a(c, 9, String.valueOf(k.o));
		configStore.a(c, 10, String.valueOf(k.r));
		configStore.a(c, 11, String.valueOf(k.s));
		configStore.a(c, 12, String.valueOf(k.t));
		configStore.a(c, 13, String.valueOf(k.p));
		configStore.a(c, 14, String.valueOf(k.q));
		configStore.a(c, 15, String.valueOf(k.h));
		configStore.a(c, 3, String.valueOf(k.g));
		configStore.a(c, 17, String.valueOf(k.u));
		configStore.a(c, 18, String.valueOf(k.v));
		configStore.a(c, 19, String.valueOf(k.w));
		// k.y and k.z must be non-null; a null throws here, before id 23 is written.
		configStore.a(c, 21, com.igexin.a.a.a.a.b(k.y.getBytes(), com.igexin.push.core.g.D));
		configStore.a(c, 22, com.igexin.a.a.a.a.b(k.z.getBytes(), com.igexin.push.core.g.D));
		configStore.a(c, 23, String.valueOf(k.A));
	}
}
