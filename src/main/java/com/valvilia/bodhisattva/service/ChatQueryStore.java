package com.valvilia.bodhisattva.service;

import com.caldenex.foundation.android.ui.view.listview.XBackgroundJobResult;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.model.Post;
import com.valvilia.bodhisattva.model.response.ActionResponse;

import java.util.List;

public interface ChatQueryStore {

	List<Post> listPosts();

	/**
	 * loadPosts and loadMorePosts both page from a start position.
	 */
	XBackgroundJobResult loadPosts(int startPos);

	XBackgroundJobResult loadMorePosts(int startPos);

	XBackgroundJobResult loadPostsByCategory(String categoryId, int startPos);

	ActionResponse fetchPostDetail(String postId);

	/**
	 * This returns an ActionResponse rather than throwing, like the fetch call above it.
	 */
	ActionResponse savePaymentOrder(PaymentOrder paymentOrder);

}
