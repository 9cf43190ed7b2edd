/*
 * Sends requests through the HttpManager singleton to the test server. One test checks that an
 * answer survives garbage collection before it is handled; the other checks that a form value
 * containing "=" arrives intact.
 */
package com.evreria.jinyuanbao.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.AppSearchListRequest;
import com.evreria.jinyuanbao.buisnessrequest.SendMessageRequest;
import com.evreria.jinyuanbao.fragment.MessageFragmentTest;
import com.evreria.jinyuanbao.model.SearchBean;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

public class HttpManagerTest extends ServerTestBase {

	/** loopj keeps a finished request's handler only weakly: a collection before the main thread runs must not lose the answer. */
	@Test
	public void answerOutlivesAGarbageCollectionBeforeItIsHandled() throws Exception {
		Store.Shop shop = logIn();
		// Only this local variable keeps the Answer alive. The request's own handler has to stay
		// reachable by other means for await to get a result.
		Answer answer = new Answer() {
		};
		HttpManager.getInstance().post(new AppSearchListRequest(context,
				params("shopwebId", shop.id, "searchStr", "茶", "type", "0", "pageNo", "1", "pageSize", "10"), answer, 0));
		// Twenty rounds of 100 ms sleep followed by System.gc give the request about two seconds
		// to finish and give collections a chance to run before the answer is read.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			System.gc();
		}
		// The seeded shop has no goods, so a successful search for 茶 returns an empty list instead
		// of failing.
		assertEquals(0, ((SearchBean) answer.await().success).shopGoods.size());
	}

	/** A value holding "=" reaches the server whole. */
	@Test
	public void valueWithAnEqualsSignReachesTheServerWhole() throws Exception {
		Store.Shop shop = logIn();
		MessageFragmentTest.fan(store, shop, "10001", "小明");
		// A null failure means the send succeeded. If the value were cut at "=", the stored
		// content would differ from the text sent.
		assertNull(post(l -> new SendMessageRequest(context, params("openid", "10001", "content", "满100=减10"), l, 0)).failure);
		List<JsonObject> messages = store.records(shop.id, "messages");
		// The message just sent is the last record in the shop's messages list.
		assertEquals("满100=减10", messages.get(messages.size() - 1).get("content").getAsString());
	}
}
