/*
 * Checks the HTML pages the server returns for three home-tab tiles. tilePage launches
 * MainActivity, clicks a tile, takes the "url" extra of the started intent and fetches it. Each
 * test first seeds the shared store with the logged-in shop and other shops made by otherShop,
 * plus alliance or product records, and then asserts on pieces of the page markup. link builds the
 * anchor expected for a shop, so the page must produce exactly that markup.
 */
package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pages of the home tab's market tiles (店铺联盟, 找货源, 妙店街), as the server serves them. */
public class HomeMarketPagesTest extends ServerTestBase {

	/** The page that the home tab's tile opens. */
	private String tilePage(int tile) throws Exception {
		// A fresh MainActivity is built on each call, so the tile reads the store as it was seeded
		// before the call.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tile).performClick();
		// The tile must start an activity that carries the page address in "url"; if nothing was
		// started, getNextStartedActivity returns null and this line throws.
		return fetch(shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}

	private Store.Shop otherShop(String mobile, String name) {
		// Each shop gets its own account under the given mobile with a fixed password, so the
		// mobiles must differ within one test.
		Store.Shop shop = store.newShop(store.newAccount(mobile, "123456").company);
		shop.info.addProperty("name", name);
		return shop;
	}

	private static String link(Store.Shop shop) {
		// The expected anchor is HOST plus "mall/" plus the shop id, with the shop's name as the
		// text, and the page must match it character for character.
		return "<a href=\"" + HostUtil.HOST + "mall/" + shop.id + "\">" + shop.info.get("name").getAsString() + "</a>";
	}

	@Test
	public void allianceListsTheUnansweredRequestsAndTheAlliedShops() throws Exception {
		Store.Shop mine = logIn();
		Store.Shop asking = otherShop("13900000001", "张记茶叶");
		Store.Shop accepted = otherShop("13900000002", "李家果园");
		Store.Shop acceptedMine = otherShop("13900000003", "王氏布艺");
		Store.Shop notYet = otherShop("13900000004", "赵家小馆");
		// The records differ by owner and status. A status "0" request owned by mine must show as
		// unanswered. A status "1" record counts as allied whichever side owns it. A status "0"
		// record owned by the other shop must not show at all.
		record(store, mine, "alliance", "shopweb_id", asking.id, "status", "0");
		record(store, mine, "alliance", "shopweb_id", accepted.id, "status", "1");
		record(store, acceptedMine, "alliance", "shopweb_id", mine.id, "status", "1");
		record(store, notYet, "alliance", "shopweb_id", mine.id, "status", "0");

		// The page is split on the heading "已结盟的店铺": page[0] holds the part before it and page[1]
		// the allied part after it. Without the heading the array has one element, and page[1]
		// throws.
		String[] page = tilePage(R.id.home_mall_alliance_layout).split("已结盟的店铺");
		assertTrue(page[0].contains("<title>店铺联盟</title>"));
		assertTrue(page[0].contains(link(asking)));
		assertFalse(page[0].contains(accepted.info.get("name").getAsString()));
		assertTrue(page[1].contains(link(accepted)));
		assertTrue(page[1].contains(link(acceptedMine)));
		assertFalse(page[1].contains(asking.info.get("name").getAsString()));
		// The shop whose request to mine is unanswered appears in neither part of the page.
		assertFalse(page[0].contains("赵家小馆") || page[1].contains("赵家小馆"));
	}

	@Test
	public void supplierPageListsTheOtherShopsAgencyGoodsOnSale() throws Exception {
		Store.Shop mine = logIn();
		Store.Shop supplier = otherShop("13900000001", "张记茶叶");
		// Only the supplier's product with isDistribution "1" and is_sale "1" should be listed.
		// The shop's own agency product, the supplier's non-agency one and its off-sale one must
		// all stay off the page.
		record(store, mine, "products", "name", "自家代销茶", "price", "9", "isDistribution", "1", "is_sale", "1");
		String offered = record(store, supplier, "products", "name", "明前龙井", "price", "88", "isDistribution", "1",
				"is_sale", "1").get("id").getAsString();
		record(store, supplier, "products", "name", "普洱饼", "price", "120", "isDistribution", "0", "is_sale", "1");
		record(store, supplier, "products", "name", "下架白茶", "price", "60", "isDistribution", "1", "is_sale", "0");
		// Every product of both shops gets empty "sku" and "mgc" arrays before any page is
		// fetched.
		for (String shop : new String[] {mine.id, supplier.id}) {
			for (JsonObject p : store.records(shop, "products")) {
				p.add("sku", new JsonArray());
				p.add("mgc", new JsonArray());
			}
		}

		String page = tilePage(R.id.home_goods_source_layout);
		String preview = HostUtil.HOST + "Shopwebpreview/goods/" + supplier.id + "/" + offered;
		// Each row reads as the linked product name, "¥ " and the price, then the supplier's shop
		// name, separated by single spaces.
		assertTrue(page.contains("<a href=\"" + preview + "\">明前龙井</a> ¥ 88 张记茶叶"));
		for (String absent : new String[] {"自家代销茶", "普洱饼", "下架白茶"}) {
			assertFalse(absent, page.contains(absent));
		}
		// The preview link itself must also resolve to a page titled with the product name.
		assertTrue(fetch(preview).contains("<title>明前龙井</title>"));
	}

	@Test
	public void streetListsTheNamedShopsLinkingToTheirHomes() throws Exception {
		Store.Shop mine = logIn();
		mine.info.addProperty("name", "我的小店");
		Store.Shop other = otherShop("13900000001", "张记茶叶");
		// two_domain_names replaces the id in the shop's link, giving "mall/zhangji" instead of
		// "mall/" plus the id.
		other.info.addProperty("two_domain_names", "zhangji");
		// A second, unnamed shop under the same company is expected to be left out, which is why
		// the list holds exactly two items.
		store.newShop(mine.company);

		String page = tilePage(R.id.home_weidianjie_layout);
		assertTrue(page.contains("<title>妙店街</title>"));
		// The greedy pattern keeps the span from the first "<ul>" to the last "</ul>". The
		// assertion therefore fixes the order (own shop first) and rules out any third item. Since
		// "." does not cross line breaks, the list must sit on a single line of the page.
		assertEquals("<ul><li>" + link(mine) + "</li><li><a href=\"" + HostUtil.HOST + "mall/zhangji\">张记茶叶</a></li></ul>",
				page.replaceAll(".*(<ul>.*</ul>).*", "$1"));
	}
}
