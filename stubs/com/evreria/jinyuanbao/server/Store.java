/*
 * Replacement server (stubs/, the project's own code): everything it keeps, in memory. Accounts,
 * companies and shops are typed; all else is kept as records (gson JsonObjects) of a kind per shop,
 * so each area's module adds its own kinds without changing this class, and reads the others'.
 */
package com.evreria.jinyuanbao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {

	/** A login: the mobile number is the name. */
	public static final class Account {
		public String mobile;
		public String password;
		public final Company company;

		Account(String mobile, String password, Company company) {
			this.mobile = mobile;
			this.password = password;
			this.company = company;
		}
	}

	public static final class Company {
		public final String id;
		public final List<Shop> shops = new ArrayList<>();

		Company(String id) {
			this.id = id;
		}
	}

	public static final class Shop {
		public final String id;
		public final Company company;
		/** The shop's settings as the app reads them: name, logo_pic, category, micro_id, ... */
		public final JsonObject info = new JsonObject();

		Shop(String id, Company company) {
			this.id = id;
			this.company = company;
		}
	}

	/** By mobile number. */
	public final Map<String, Account> accounts = new HashMap<>();
	public final Map<String, Company> companies = new HashMap<>();
	public final Map<String, Shop> shops = new HashMap<>();
	/** The last code sent to a mobile number (registration, password reset, ...). */
	public final Map<String, String> codes = new HashMap<>();
	/** Uploaded files by id, served at upload/<id>. */
	public final Map<String, ApiRequest.Upload> uploads = new HashMap<>();

	private final Map<String, List<JsonObject>> records = new HashMap<>();
	private int lastId;

	/** A new id, unique in this store ("1", "2", ...). */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	public synchronized Account newAccount(String mobile, String password) {
		Company company = new Company(newId());
		companies.put(company.id, company);
		Account account = new Account(mobile, password, company);
		accounts.put(mobile, account);
		return account;
	}

	/** A shop without a name yet. */
	public synchronized Shop newShop(Company company) {
		Shop shop = new Shop(newId(), company);
		shop.info.addProperty("name", "");
		shop.info.addProperty("logo_pic", "");
		shop.info.addProperty("category", "");
		shop.info.addProperty("micro_id", "");
		company.shops.add(shop);
		shops.put(shop.id, shop);
		return shop;
	}

	/**
	 * The records of one kind that a shop has, oldest first (created empty on first use); shopId ""
	 * for records of the whole server. Kinds: products, pictures, categories, orders, customers,
	 * fans, messages, notices, promotions, income, withdrawals, visits, ...
	 */
	public synchronized List<JsonObject> records(String shopId, String kind) {
		return records.computeIfAbsent(shopId + "/" + kind, k -> new ArrayList<>());
	}

	/** A record's field as text, "" when absent (an array or object as its JSON). */
	public static String text(JsonObject record, String key) {
		JsonElement value = record.get(key);
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/** The first of the records whose field key is value, null if none. */
	public static JsonObject find(List<JsonObject> records, String key, String value) {
		for (JsonObject record : records) {
			if (text(record, key).equals(value)) {
				return record;
			}
		}
		return null;
	}

	/** The time now as records keep it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
