/*
 * Real-name verification data: an owner id and the payee name of the payment method.
 */
package com.evreria.jinyuanbao.model;

/**
 * 实名认证信息（由Gson从result填充）
 */
public class VerifyInfo extends BaseObject {
	public String owner_id;
	public Payway payway;

	public static class Payway {
		public String card_name;//收款人姓名
	}
}
