/*
 * Talks to the remote shop service for purchase orders, supporter lists, funding progress, order
 * history and the product list, and keeps a local copy of the product list in the all_products
 * table. Each request method creates a result object, gives the Volley builder a listener that
 * fills that same object from the JSON reply, and returns the object. All replies share one shape:
 * result 0 means success, message carries text, and lists arrive in datas together with
 * totalCount. Money is sent as integer hundredths and divided by 100 when read back. fetchProducts
 * writes the cache that loadCachedProducts reads.
 */
package com.valvilia.bodhisattva.account;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.volley.Response;
import com.android.volley.toolbox.MixResult;
import com.android.volley.toolbox.Volley;
import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.core.utils.MD5;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.sqlite.CursorTemplate;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJobResult;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.ChatConstants;
import com.valvilia.bodhisattva.service.ChatQueryStore;
import com.valvilia.bodhisattva.model.FundingProgress;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.model.Post;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.model.response.ActionResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductService extends MessageNotifier implements ChatQueryStore {

	@Override
	public ActionResponse createPurchaseOrder(PaymentOrder order) {
		// The object is final so the anonymous listener can write into the same object that is
		// returned.
		final ActionResponse response = new ActionResponse();
		String mid = StringUtils.trimToEmpty(getAccountKey());
		
		// Without an account key no request is sent, and the caller gets a response carrying only
		// the login-request message.
		if(StringUtils.isBlank(mid)){
			response.setMessage(context.getString(R.string.message_request_login));
			return response;
		}
		
		// The amount is sent in hundredths, so 25 becomes 2500. The long multiplier makes the
		// product a long.
		long amount = order.getAmount()*100L;
		
		// request signature: the parameters followed by the shared signing secret
		String reqSource = new StringBuilder()
		.append("mid=").append(mid)
		.append("&pid=").append(order.getPid())
		.append("&channel=").append(order.getChannel())
		.append("&amount=").append(amount)
		.append("<SIGN_SECRET>")
		.toString();
		
		// signBody is the upper-case MD5 of reqSource. The mid, pid, channel and amount inside
		// reqSource are the values also sent as parameters, so a change to any of them has to be
		// made in both places.
		String signBody = MD5.crypt(reqSource).toUpperCase();

		Volley.instance().newBuilder().setPostAddress("http://api.service.example:7788/pay/order")
		.setParameter("mid", StringUtils.trimToEmpty(mid))
		.setParameter("pid", StringUtils.trimToEmpty(order.getPid()))
		.setParameter("channel", StringUtils.trimToEmpty(order.getChannel()))
		.setParameter("amount", String.valueOf(amount))
		.setParameter("modifyTime", ChatConstants.DateFormats.DATE_TIME_FORMAT.format(new Date()))
		.setParameter("subject", StringUtils.trimToEmpty(order.getTitle()))
		.setParameter("extra", StringUtils.trimToEmpty(order.getExtra()))
		.setParameter("client_ip", "10.1.1.1")
		.setParameter("signBody", signBody)
		
		.setCallbackListener(new Response.Listener<MixResult>() {

			@Override
			public void onResponse(MixResult r) throws Exception {
				logger.info("@purchase@ "+r.getJson());
				if(r.isResponseOK()){
					JSONObject json = new JSONObject(r.getJson());
					
					// A missing result field defaults to 1, so a reply without it counts as a
					// failure.
					response.setSuccess(json.optInt("result", 1)==0);
					response.setMessage(json.optString("message"));
					
					// optString yields an empty string when charge is absent, and that empty
					// string becomes the target.
					String charge = json.optString("charge");
					response.setTarget(charge);
				}
			}

				

		}).buildPost();
		
		return response;
	}

	@Override
	public XBackgroundJobResult fetchMembers(String pid,final int pageIndex) {
		// Both objects are final so the listener can fill them. The list is attached to the result
		// only when the reply reports success.
		final XBackgroundJobResult jobResult = new XBackgroundJobResult();
		final List<PaymentOrder> orders = new ArrayList<PaymentOrder>();
		
		Volley.instance().newBuilder().setPostAddress("http://api.service.example:7788/product/members")
		.setParameter("pid", StringUtils.trimToEmpty(pid))
		.setParameter("pageIndex", String.valueOf(pageIndex))
		.setParameter("pageSize", String.valueOf(10))
		
		.setCallbackListener(new Response.Listener<MixResult>() {

			@Override
			public void onResponse(MixResult r) throws Exception {
				logger.info("@XBackgroundJobResult findOrderSupports@" + r.getJson());

				if (r.isResponseOK()) {
					JSONObject json = new JSONObject(r.getJson());
					boolean success = json.optInt("result", 1) == 0;
					String message = json.optString("message");
					int totalCount = json.optInt("totalCount");

					jobResult.setSuccess(success);
					jobResult.setMessage(message);
					jobResult.setPageIndex(pageIndex);
					jobResult.setTotalCount(totalCount);

					if (success) {
						JSONArray datas = json.getJSONArray("datas");

						for (int i = 0; i < datas.length(); i++) {
							JSONObject order = datas.getJSONObject(i);
							
							String photo = order.optString("avatar");
							
							if(StringUtils.isNotBlank(photo)){
								// A non-blank avatar path is made absolute against the service
								// base, while an empty one stays empty.
								photo = "http://api.service.example:7788/" + photo;
							}
							
							String mid = order.optString("mid");
							String nickName = order.optString("nickName");
							int orderStatus = order.optInt("payStatus");
							// Integer division drops the remainder, so 2599 becomes 25.
							int amount =  order.optInt("amount")/100;
							long payTime = order.optLong("payTime");

							User user = new User();
							user.setMid(mid);
							user.setIconPath(photo);

							user.setNickName(nickName);

							PaymentOrder torder = new PaymentOrder();
							torder.setUser(user);
							
							// A payStatus of 1 maps to paid, 0 maps to waiting, and any other
							// value maps to closed. A missing field reads as 0 and so counts as
							// waiting.
							torder.setOrderStatus(orderStatus == 1 ? PaymentOrder.PayStatus.PAY_SUCCESS : (orderStatus == 0 ? PaymentOrder.PayStatus.PAY_WAITING : PaymentOrder.PayStatus.PAY_CLOSE));
							torder.setAmount(amount);
							torder.setOrderTime(new Date(payTime));
							torder.setPayTime(new Date(payTime));

							orders.add(torder);

						}
						jobResult.setResults(orders);
					}
				}
			}

		}).buildPost();
		
		return jobResult;
	}

	@Override
	public ActionResponse fetchProductProgress(String pid) {
		final ActionResponse response = new ActionResponse();
		
		// Unlike the other requests, this one is built as a GET.
		Volley.instance().newBuilder().setPostAddress("http://api.service.example:7788/product/progress")
		.setParameter("pid", StringUtils.trimToEmpty(pid))
		
		.setCallbackListener(new Response.Listener<MixResult>() {

			@Override
			public void onResponse(MixResult r) throws Exception {
				logger.info("@findProductProgress@ "+r.getJson());
				if(r.isResponseOK()){
					JSONObject json = new JSONObject(r.getJson());
					
					response.setSuccess(json.optInt("result", 1)==0);
					response.setMessage(json.optString("message"));
					
					FundingProgress progress = new FundingProgress();
					progress.setSupportCount(json.optInt("supportCount"));
					// Amounts come back in hundredths, and integer division turns 150000 into
					// 1500.
					progress.setTargetAmount(json.optInt("targetAmount")/100);
					progress.setCurrentAmount(json.optInt("supportAmount")/100);
					progress.setCountdown(json.optInt("countdown"));
					progress.setExtroInfo(json.optString("extra"));
					
					// optString can return the text "null" for a JSON null, so both that text and
					// a blank value fall back to a default notice that embeds the target amount.
					if(StringUtils.isBlank(progress.getExtroInfo())||StringUtils.equals(progress.getExtroInfo(), "null")){
						progress.setExtroInfo("该项目须在发起一个月内达到"+progress.getTargetAmount()+"元目标才算成功，否则已支持订单将取消；订单取消时已支持金额将自动退还到您的个人账户。");
					}
					
					response.setTarget(progress);
				}
			}

		}).buildGet();
		return response;
	}

	@Override
	public XBackgroundJobResult fetchOrderList(final int pageIndex) {
		final XBackgroundJobResult jobResult = new XBackgroundJobResult();
		final List<PaymentOrder> orders = new ArrayList<PaymentOrder>();
		
		// The account key is trimmed and sent as mid even when it is blank; no login check is made
		// here.
		Volley.instance().newBuilder().setPostAddress("http://api.service.example:7788/pay/order_list")
		.setParameter("mid", StringUtils.trimToEmpty(getAccountKey()))
		.setParameter("pageIndex", String.valueOf(pageIndex))
		.setParameter("pageSize", String.valueOf(10))
		
		.setCallbackListener(new Response.Listener<MixResult>() {

			@Override
			public void onResponse(MixResult r) throws Exception {
				logger.info("@XBackgroundJobResult findOrderList@" + r.getJson());

				if (r.isResponseOK()) {
					JSONObject json = new JSONObject(r.getJson());
					boolean success = json.optInt("result", 1) == 0;
					String message = json.optString("message");
					int totalCount = json.optInt("totalCount");

					jobResult.setSuccess(success);
					jobResult.setMessage(message);
					jobResult.setPageIndex(pageIndex);
					jobResult.setTotalCount(totalCount);

					if (success) {
						JSONArray datas = json.getJSONArray("datas");

						for (int i = 0; i < datas.length(); i++) {
							JSONObject order = datas.getJSONObject(i);

							String orderNo = order.optString("orderNo");
							order.optString("photo");
							String title = order.optString("title");
							String extra = order.optString("extra");
							String channel = order.optString("channel");
							int orderStatus = order.optInt("payStatus");
							int amount =  order.optInt("amount")/100;
							long orderTime = order.optLong("orderTime");
							long payTime = order.optLong("payTime");

							PaymentOrder torder = new PaymentOrder();
							torder.setOrderNo(orderNo);
							torder.setTitle(title);
							torder.setExtra(extra);
							torder.setChannel(channel);
							// The status mapping is the same as in fetchMembers: 1 is paid, 0 or
							// missing is waiting, and anything else is closed.
							torder.setOrderStatus(orderStatus == 1 ? PaymentOrder.PayStatus.PAY_SUCCESS : (orderStatus == 0 ? PaymentOrder.PayStatus.PAY_WAITING : PaymentOrder.PayStatus.PAY_CLOSE));
							torder.setAmount(amount);
							torder.setOrderTime(new Date(orderTime));
							torder.setPayTime(new Date(payTime));

							orders.add(torder);

						}
						jobResult.setResults(orders);
					}
				}
			}

		}).buildPost();
		
		return jobResult;
	
	}

	@Override
	public XBackgroundJobResult fetchProducts(final int pageIndex) {
		final XBackgroundJobResult jobResult = new XBackgroundJobResult();
		final List<Post> products = new ArrayList<Post>();
		
		// The random rd value makes every URL distinct, so an earlier cached copy is not reused.
		// The page number travels in the query string because the request is built as a GET.
		Volley.instance().newBuilder().setPostAddress("http://api.service.example:7788/static/update/product_list.xml"+"?rd="+Math.random()+"&pageIndex="+pageIndex)
		.setCallbackListener(new Response.Listener<MixResult>() {

			@Override
			public void onResponse(MixResult r) throws Exception {
				logger.info("@XBackgroundJobResult findProducts@" + r.getJson());

				if (r.isResponseOK()) {
					JSONObject json = new JSONObject(r.getJson());
					boolean success = json.optInt("result", 1) == 0;
					String message = json.optString("message");
					int totalCount = json.optInt("totalCount");

					jobResult.setSuccess(success);
					jobResult.setMessage(message);
					jobResult.setPageIndex(pageIndex);
					jobResult.setTotalCount(totalCount);

					if (success) {
						JSONArray datas = json.getJSONArray("datas");

						for (int i = 0; i < datas.length(); i++) {
							JSONObject p = datas.getJSONObject(i);
							
							// createTime is applied only when it is positive, so a missing value,
							// which reads as 0, leaves the post without a create time.
							long updatetime = p.optLong("createTime");
							
							Post tpost = new Post();
							tpost.setPid(p.optString("pid"));
							tpost.setSenderDetail(p.optString("poster"));
							tpost.setTitle(p.optString("title"));
							// The server's displayTitle fills the digest, and the server's digest
							// fills the content.
							tpost.setDigest(p.optString("displayTitle"));
							tpost.setContent(p.optString("digest"));
							tpost.setPicture(p.optString("picture"));
							
							if (updatetime>0L) tpost.setCreateTime(new Date(updatetime));

							products.add(tpost);
						}
						jobResult.setResults(products);
						// the first page replaces the local product cache
						if(pageIndex==1) clearCachedProducts();
						// Pages after the first are appended to whatever page 1 left, so the cache
						// grows as further pages load.
						cacheProducts(products);
					}
				}
			}

		}).buildGet();
		
		return jobResult;
	}

	@Override
	public List<Post> loadCachedProducts() {
		final List<Post> results = new ArrayList<Post>();
		// An empty table gives an empty list, never null. Each row is turned into a Post through
		// Post.fromCursor.
		Cursor c = database.query("select * from all_products order by _id DESC", null);
		CursorTemplate.each(c, new Closure<Cursor>() {

			@Override
			public void execute(Cursor c) {
				Post p = Post.fromCursor(c);
				results.add(p);
			}
		});
		return results;
	}
	
	private void clearCachedProducts(){
		database.delete("all_products", null, null);
	}
	

	private void cacheProducts(List<Post> products){
		// A null or empty list returns before any database call, so no empty bulk insert is
		// issued.
		if(products == null || products.isEmpty())return;
		
		List<ContentValues> datas = new ArrayList<ContentValues>();
		
		for (Post p : products) {
			ContentValues values = new ContentValues();
			
			// The sender columns are written only when a sender is set, and my_attention is stored
			// as 1 or 0.
			if (p.getSender()!=null) {
				values.put("mid", p.getSender().getMid());
				values.put("author", p.getSender().getNickName());
				values.put("my_attention", p.getSender().isAttention() ? 1 : 0);
			}

			values.put("author_detail", StringUtils.trimToEmpty(p.getSenderDetail()));
			values.put("pid", p.getPid());
			values.put("title", StringUtils.trimToEmpty(p.getTitle()));
			values.put("content", StringUtils.trimToEmpty(p.getContent()));
			values.put("picture", StringUtils.trimToEmpty(p.getPicture()));
			// createtime is stored as epoch milliseconds in text form, and it is left out when the
			// post has no create time.
			if (p.getCreateTime() != null) values.put("createtime", String.valueOf(p.getCreateTime().getTime()));
			values.put("my_praise", p.isPraise() ? 1 : 0);
			values.put("commentcount", p.getCommentCount());
			values.put("praisecount", p.getPraiseCount());

			datas.add(values);
		}
		
		database.bulkInsert("all_products", datas);
	}

}
