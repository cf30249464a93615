/*
 * Builds and runs a single HTTP GET or POST with the Apache HttpClient API. Chained With* setters
 * store the address, parameters, body, signing key, proxy, cookies and timeouts. The constructor
 * writes a user agent into the wrapped client's parameters, and also a proxy when SystemConnection
 * reports ctwap. Each execute method checks connectivity, the address and that WithConnectPriority
 * was called. It then picks the plain or SSL client through getDefaultHttpClient, sends the
 * request, rejects any status other than 200, passes the response to the callback, and finally
 * shuts down that client's connection manager.
 */
package com.caldenex.foundation.android.utils.net;

import com.caldenex.foundation.android.core.exception.HttpConnectException;
import com.caldenex.foundation.android.core.utils.MD5;
import com.caldenex.foundation.android.core.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 已过期
 */
@Deprecated
public class HttpUtils {
	
	public static final String LOG_TAG = HttpUtils.class.getName();
	
	private static final String proxyHost = "10.0.0.200";
	private static final int proxyPort = 80;
	
	private String md5Secret;
	private String md5KeyName;
	private String postBody;
	private boolean securityConnect;
	private String postAddress;
	private String acceptType;
	/**
	 * Parameters keep insertion order. Null values are never added, and a signed POST appends its
	 * signature entry here.
	 */
	private List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	private ConnectPriority connectPriority;
	private CookieStore cookieStore;
	private boolean compressionEnabled = true;
	private IHttpPostCallBack callBack;
	private HttpHost proxy;

	private HttpClient httpClient;

	/**
	 * The cast holds only when the constructor received a DefaultHttpClient; the no-argument
	 * constructor always supplies one.
	 */
	public DefaultHttpClient getHttpClient() {
		return (DefaultHttpClient)httpClient;
	}
	
	public HttpUtils(){
		this(new DefaultHttpClient());
	}
	
	public HttpUtils(HttpClient httpClient){
		this.httpClient = httpClient;
		this.setUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_6_8) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/24.0.1312.57 Safari/537.17");
		
		//在移动网络环境下使用的是ctwap的话,我们使用代理proxy
		if(SystemConnection.getInstance().isCtwap()){
			// The proxy becomes the client's DEFAULT_PROXY parameter, so it covers every request
			// through this client and also the SSL client, which copies these parameters.
			this.setDefaultProxy(new HttpHost(proxyHost, proxyPort));
		}
	}
	
	/**
	 * 设置发送地址
	 * 
	 * @param address
	 * @return
	 */
	public HttpUtils WithPostAddress(String address) {
		this.postAddress = address;
		return this;
	}

	/**
	 * 设置http代理
	 * 
	 * @param proxy
	 * @return
	 */
	public HttpUtils WithProxy(HttpHost proxy) {
		this.proxy = proxy;
		return this;
	}

	public HttpUtils WithUserAccept() {
		this.acceptType = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8";
		return this;
	}

	public HttpUtils WithCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	public HttpUtils WithParameter(String name, String value) {
		// Null values are dropped silently, so buildQueryString never has to encode a null.
		if (value == null) {
			return this;
		}
		parameters.add(new BasicNameValuePair(name, value));
		return this;
	}

	/**
	 * 是否支持GZip压缩
	 * 
	 * @param enabled
	 *            否支持GZip压缩
	 * @return
	 */
	public HttpUtils WithCompressionEnabled(boolean enabled) {
		this.compressionEnabled = enabled;
		return this;
	}

	/**
	 * 是否开启安全连接
	 * 
	 * @param enabled
	 *            是否开启安全连接
	 * @return
	 */
	public HttpUtils WithSecurityConnect(boolean enabled) {
		this.securityConnect = enabled;
		return this;
	}

	/**
	 * 设置MD5 参数签名
	 * 
	 * @param key
	 *            md5 签名参数名
	 * @param value
	 *            md5 签名密钥
	 * @return
	 */
	public HttpUtils WithMD5ParameterKey(String key, String value) {
		this.md5KeyName = key;
		this.md5Secret = value;
		return this;
	}

	public HttpUtils WithPostBody(String body) {
		this.postBody = body;
		return this;
	}

	/**
	 * 是否使用 KeepAlive 功能
	 * 
	 * @param enabled
	 *            是否开启
	 * @return
	 */
	public HttpUtils WithKeepAlive(boolean enabled) {
		this.setKeepAlive(enabled);
		return this;
	}

	/**
	 * 设置httpClient连接的优先级<br>
	 * 建议在移动网络环境下使用Low或者Middle,
	 * 在wifi或者有线网络环境下使用High,SuperHigh_Low,SuperHigh_Middle
	 * 
	 * @param connectPriority
	 *            设置优先级
	 * @return
	 */
	public HttpUtils WithConnectPriority(ConnectPriority connectPriority) {
		this.connectPriority = connectPriority;
		// The timeouts go straight into the wrapped client's parameters; getSecurityHttpClient
		// picks them up because it copies those parameters.
		this.setConnectionTimeout(connectPriority.connectionTimeout);
		this.setSocketTimeout(connectPriority.socketTimeout);
		return this;
	}

	/**
	 * 追加httpClient参数
	 * 比如您希望 isCallBack = true  这种样式
	 * name为isCallback value为true
	 * 
	 * @param name
	 *            参数名
	 * @param value
	 *            参数值
	 * @return
	 */
	public HttpUtils WithAppendHeader(String name, Object value) {
		// The value is stored as a parameter of the wrapped client under the given name.
		this.httpClient.getParams().setParameter(name, value);
		return this;
	}

	public HttpUtils WithHttpPostCallBack(IHttpPostCallBack callBack) {
		this.callBack = callBack;
		return this;
	}
	
	/**
	 * 生成query 串
	 * @param buildForParams 是否将md5签名加入到参数中
	 * @return 加入参数时返回md5签名, 否则返回query串
	 */
	private String buildQueryString(boolean buildForParams) throws UnsupportedEncodingException {
		StringBuilder queryStr = new StringBuilder();
		StringBuilder encodedQueryStr = new StringBuilder();
		String md5String = null;
		
		// The signature is over the values as they are, the returned query has them URL-encoded.
		// With a secret, the signature is the MD5 of the joined string plus the secret,
		// uppercased: a=1,b=2 signs "a=1&b=2"+secret and gives a=1&b=2&name=HASH. Without a
		// secret the result keeps a trailing '&'.
		if(parameters.size() > 0){
			
			for (NameValuePair nameValue : parameters) {
				// Names are appended as given; only the values are URL-encoded, in UTF-8.
				queryStr.append(nameValue.getName()).append("=").append(nameValue.getValue()).append("&");
				encodedQueryStr.append(nameValue.getName()).append("=").append(URLEncoder.encode(nameValue.getValue(), HTTP.UTF_8)).append("&");
			}
			
			if(StringUtils.isNotEmpty(md5Secret)){
				queryStr.deleteCharAt(queryStr.length()-1);
				md5String = MD5.crypt(queryStr.toString()+md5Secret);
				// For a POST the uppercased signature is added to parameters so the form entity
				// carries it, and the lowercase digest is returned. Each call adds one more entry.
				if(buildForParams){
					parameters.add(new BasicNameValuePair(md5KeyName,md5String.toUpperCase()));
					return md5String;
				}else{
					encodedQueryStr.append(md5KeyName).append("=").append(md5String.toUpperCase());
				}
			}
		}
		return encodedQueryStr.toString();
	}
	
	public HttpUtils executeHttpGet() throws Exception{
		
		if (!Connection.getInstance().isConnected()) {
			throw new HttpConnectException("无可用的网络连接,请修改网络连接属性!");
		}
		
		if (StringUtils.isEmpty(this.postAddress)) {
			throw new HttpConnectException("address can not null!");
		}
		
		// WithConnectPriority is the only setter of connectPriority, so it must be called before
		// either execute method.
		if(connectPriority == null){
			throw new HttpConnectException("have not choose connect priority!");
		}
		
		HttpClient httpClient = getDefaultHttpClient();
		
		try {
			
			//如果有参数,那么需要拼接参数列表
			if(parameters.size() > 0){
				// The query is joined with & when the address already contains ?, otherwise with
				// ?. The address field itself is rewritten, so /x with a=1 and no secret becomes
				// /x?a=1&.
				this.postAddress = this.postAddress+(this.postAddress.contains("?")?"&":"?");
				this.postAddress = this.postAddress+this.buildQueryString(false);
			}
			
			HttpGet httpget = new HttpGet(this.postAddress);
			
			if(StringUtils.isNotEmpty(this.acceptType)){
				httpget.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			}
			
			HttpResponse httpResponse = httpClient.execute(httpget);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();

			if (httpStatus != HttpStatus.SC_OK) {
				throw new HttpConnectException("current error status is:"+httpStatus);
			}
			
			// The callback runs only for status 200 and must have been set with
			// WithHttpPostCallBack beforehand.
			this.callBack.onHttpPostBackSuccess(httpResponse);
			
		} catch (Exception e) {
			throw e;
		} finally{
			// This runs after both success and failure; on the plain path the manager being shut
			// down belongs to the instance's own wrapped client.
			httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();
		}
		return this;
	}
	
	public void executeHttpPost() throws Exception {
		
		if (!Connection.getInstance().isConnected()) {
			throw new HttpConnectException("无可用的网络连接,请修改网络连接属性!");
		}
		
		if (StringUtils.isEmpty(this.postAddress)) {
			throw new HttpConnectException("address can not null!");
		}
		
		if(connectPriority == null){
			throw new HttpConnectException("have not choose connect priority!tt");
		}
		
		HttpClient httpClient = getDefaultHttpClient();
		HttpPost httppost = new HttpPost(this.postAddress);

		try {
			// Form parameters take precedence. The text/xml body is sent only when there are no
			// parameters, and getBytes() encodes it in the platform default charset.
			if (parameters.size() > 0) {
				// Called only so that the signature parameter is added; the returned value is
				// ignored.
				this.buildQueryString(true);
				httppost.setEntity(new UrlEncodedFormEntity(this.parameters, HTTP.UTF_8));
			}else{
				if (StringUtils.isNotBlank(postBody)){//如果需要发送报文字符串到接口上
					httppost.addHeader("Content-Type","text/xml");
					ByteArrayEntity byteEntity = new ByteArrayEntity(postBody.getBytes());
					httppost.setEntity(byteEntity);
				}
			}
			
			HttpResponse httpResponse = httpClient.execute(httppost);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();

			if (httpStatus != HttpStatus.SC_OK) {
				throw new HttpConnectException("server return status:"+httpStatus);
			}
			
			this.callBack.onHttpPostBackSuccess(httpResponse);
			
		} catch (Exception e) {
			throw e;
		} finally{
			httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();
		}
	}

	public HttpClient getDefaultHttpClient(){
		// With securityConnect set, each call builds a new client; otherwise the wrapped client is
		// reconfigured and returned.
		return securityConnect?getSecurityHttpClient():getNoramlHttpClient();
	}
	
	public HttpClient getNoramlHttpClient() {

		if (httpClient instanceof DefaultHttpClient) {
			DefaultHttpClient httpClient = (DefaultHttpClient) this.httpClient;
			// Removing the gzip interceptors before re-adding them keeps repeated calls from
			// stacking duplicates, and lets WithCompressionEnabled(false) take effect.
			httpClient.removeRequestInterceptorByClass(GzipRequestInterceptor.class);
			httpClient.removeResponseInterceptorByClass(GzipResponseInterceptor.class);
			if (compressionEnabled) {
				httpClient.addRequestInterceptor(GzipRequestInterceptor.getInstance());
				httpClient.addResponseInterceptor(GzipResponseInterceptor.getInstance());
			}
			if (cookieStore != null) {
				httpClient.setCookieStore(cookieStore);
			}
		}

		if (proxy != null) {
			// The proxy is written into the wrapped client's own parameters, so it stays set for
			// later requests.
			this.httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return this.httpClient;
	}

	public HttpClient getSecurityHttpClient() {
		HttpClient httpClient = null;
		try {
			// Each call builds a new client that carries over the parameters, cookie store, proxy
			// and gzip setting of this instance. On any setup failure a plain default client is
			// returned.
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			// Working on a copy keeps the HTTP version, charset and proxy set here out of the
			// wrapped client, while the timeouts and user agent set earlier carry over.
			HttpParams params = this.httpClient.getParams().copy();
			if (proxy != null) {
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			DefaultHttpClient client = new DefaultHttpClient(ccm, params);
			if (compressionEnabled) {
				client.addRequestInterceptor(GzipRequestInterceptor.getInstance());
				client.addResponseInterceptor(GzipResponseInterceptor.getInstance());
			}
			if (cookieStore != null) {
				client.setCookieStore(cookieStore);
			}
			httpClient = client;
		} catch (Exception e) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * 设置UserAgent
	 * 模拟浏览器 Mozilla/5.0 (Macintosh; Intel Mac OS X 10_6_8) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/24.0.1312.57 Safari/537.17
	 * @param userAgent
	 */
	public void setUserAgent(String userAgent){
		this.httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}
	
	/**
	 * 设置默认的HttpHost代理
	 * 当设置后,所有的httpGet,httpPost等请求都会走代理
	 * @param httpHost 代理
	 */
	public void setDefaultProxy(HttpHost httpHost){
		this.httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
	}
	
	/**
	 * 设置保持连接
	 * 
	 * @param alive
	 *            设置频繁的多次连接是否采用保持联系 <br>
	 *            设置true->keep-alive,false->close
	 */
	public void setKeepAlive(boolean alive) {
		if (alive) {
			// Either value is stored in the wrapped client's parameters under the name Connection.
			this.httpClient.getParams().setParameter("Connection", "keep-alive");
		} else {
			this.httpClient.getParams().setParameter("Connection", "close");
		}
	}

	/**
	 * 链接超时设置 http.connection.timeout
	 * 
	 * @param connectionTimeout
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		this.httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeout);
	}

	/**
	 * socket 超时（响应超时） http.socket.timeout
	 * 
	 * @param socketTimeout
	 */
	public void setSocketTimeout(int socketTimeout) {
		this.httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
	}

	/**
	 * 连接优先级(连接超时, socket超时,单位毫秒)
	 */
	public enum ConnectPriority {

		Low(5000, 6000),

		Middle(15000, 50000),

		High(30000, 80000),

		SuperHigh_Low(30000, 120000),
		
		SuperHigh_Middle(40000, 300000);

		private int connectionTimeout;
		private int socketTimeout;

		ConnectPriority(int connectionTimeout, int socketTimeout) {
			this.connectionTimeout = connectionTimeout;
			this.socketTimeout = socketTimeout;
		}

	}
}
