package com.evreria.jinyuanbao.buisnessrequest;

/**
 * 订单请求的日志名：UpdateOrderRequest（和GetOrderRequest）的日志以它命名；没有别的成员被调用。
 */
public class DeleteOrderRequest {
}
