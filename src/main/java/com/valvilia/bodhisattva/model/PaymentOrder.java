/*
 * Holds one payment order: who paid, the order and item identifiers, the amount, the payment
 * channel, the status and the order and payment times. It implements Serializable, so serializing
 * an order also requires the referenced User to be serializable. fromCursor only unwraps items
 * that a ListCursor already holds.
 */
package com.valvilia.bodhisattva.model;

import android.database.Cursor;

import com.caldenex.foundation.android.sqlite.ListCursor;

import java.io.Serializable;
import java.util.Date;

public class PaymentOrder implements Serializable {
	
	/**
	 * Each payment state carries its own display label.
	 */
	public enum PayStatus {
		PAY_WAITING("未支付"), 
		PAY_SUCCESS("支付成功"), 
		PAY_CLOSE("交易关闭");
		
		private String label;
		
		private PayStatus(String label) {
			this.label = label;
		}
		
		public String getLabel() {
			return label;
		}
	}
	
	private User user;
	private String orderNo;
	private String pid;
	private String title;
	private String extra; // 带回
	private String payResult; // 支付结果
	
	private String channel; // 支付渠道
	/**
	 * Kept as a long; the unit is not fixed in this class.
	 */
	private long amount; // 交易金额
	private PayStatus orderStatus; // 交易状态
	private Date orderTime; // 交易时间
	private Date payTime; // 支付时间
	
	/**
	 * Only a ListCursor yields an order, namely the item it already holds. Any other cursor
	 * returns null because no column mapping exists here.
	 */
	public static PaymentOrder fromCursor(Cursor cursor) {
		if (cursor instanceof ListCursor) {
			return (PaymentOrder) ((ListCursor) cursor).getItem();
		}
		return null;
	}
	
	public boolean isPaySuccess() {
		// False when the status is unset and for PAY_WAITING or PAY_CLOSE.
		return this.orderStatus != null && this.orderStatus == PayStatus.PAY_SUCCESS;
	}
	
	public String getPayResult() {
		return payResult;
	}
	
	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}
	
	public User getUser() {
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
	public String getOrderNo() {
		return orderNo;
	}
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public String getPid() {
		return pid;
	}
	
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public String getChannel() {
		return channel;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public long getAmount() {
		return amount;
	}
	
	public void setAmount(long amount) {
		this.amount = amount;
	}
	
	public PayStatus getOrderStatus() {
		return orderStatus;
	}
	
	public void setOrderStatus(PayStatus orderStatus) {
		this.orderStatus = orderStatus;
	}
	
	public Date getOrderTime() {
		return orderTime;
	}
	
	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}
	
	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}
	
}
