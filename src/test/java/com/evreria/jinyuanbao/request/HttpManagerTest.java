package com.evreria.jinyuanbao.request;

import static org.junit.Assert.assertEquals;

import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.AppSearchListRequest;
import com.evreria.jinyuanbao.model.SearchBean;
import com.evreria.jinyuanbao.server.Store;

import org.junit.Test;

public class HttpManagerTest extends ServerTestBase {

	/** loopj keeps a finished request's handler only weakly: a collection before the main thread runs must not lose the answer. */
	@Test
	public void answerOutlivesAGarbageCollectionBeforeItIsHandled() throws Exception {
		Store.Shop shop = logIn();
		Answer answer = new Answer() {
		};
		HttpManager.getInstance().post(new AppSearchListRequest(context,
				params("shopwebId", shop.id, "searchStr", "茶", "type", "0", "pageNo", "1", "pageSize", "10"), answer, 0));
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			System.gc();
		}
		assertEquals(0, ((SearchBean) answer.await().success).shopGoods.size());
	}
}
