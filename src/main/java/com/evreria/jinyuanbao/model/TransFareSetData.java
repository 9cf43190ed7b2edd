package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

public class TransFareSetData extends BaseObject{

    /**
     * Values are "1", "2" or "3" as text. fare is used only for "1".
     */
    public String is_free;// 1:同一值 2:根据市进行区分，3:根据区进行区分
    public String fare;// is_free为1时
	public ArrayList<CustomerFare> list;//fare_setting
	public String start_price;//设置免运费门槛
	/**
	 * A non-static inner class: each instance holds its enclosing TransFareSetData and is not
	 * Serializable.
	 */
	public class CustomerFare{//fare_setting
		public String id;
		public String num;//第一数量
		public String fare;//第一数量价格
		public String inc_num;//max 第二数量
		public String inc_fare;//第二数量价格
		/**
		 * A city or district code, depending on is_free.
		 */
		public String district;//市：310100或区：310111
	}
}
