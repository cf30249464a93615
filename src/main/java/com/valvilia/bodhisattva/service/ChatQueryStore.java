/*
 * Remote and cached queries for products, orders and members, plus product progress and purchase
 * orders, returning list job results or action responses.
 */
package com.valvilia.bodhisattva.service;

import com.caldenex.foundation.android.ui.view.listview.XBackgroundJobResult;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.model.Post;
import com.valvilia.bodhisattva.model.response.ActionResponse;

import java.util.List;

public interface ChatQueryStore {

	/**
	 * Reads locally held products without a page index, unlike the paged fetch methods.
	 */
	List<Post> loadCachedProducts();

	/**
	 * fetchProducts and fetchOrderList both take a page index.
	 */
	XBackgroundJobResult fetchProducts(int pageIndex);

	XBackgroundJobResult fetchOrderList(int pageIndex);

	/**
	 * Members are paged within a single product, given by its pid.
	 */
	XBackgroundJobResult fetchMembers(String pid, int pageIndex);

	ActionResponse fetchProductProgress(String pid);

	ActionResponse createPurchaseOrder(PaymentOrder paymentOrder);

}
