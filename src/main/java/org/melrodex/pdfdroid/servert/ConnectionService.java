/*
 * Sends HTTP and HTTPS requests and turns their outcomes into strings. Some helpers use Apache
 * HttpClient for simple GET and POST calls that return a body or a raw response. The others use
 * HttpURLConnection to POST a byte body and map the outcome to short codes: "1", "2", "3", "4" or
 * "TIMEOUT". The connection helpers share the static fields urlConn (selector 1, plain HTTP) and
 * conn (selector 2, HTTPS). openServertConnection opens and sends on one of them, a reader method
 * then reads the same field, and the caller disconnects it. Because that state is static,
 * overlapping calls overwrite each other's connection.
 */
package org.melrodex.pdfdroid.servert;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.melrodex.pdfdroid.analysis.AES;
import org.melrodex.pdfdroid.analysis.Xmlread;

public class ConnectionService {
	private static final String READTIMEOUT = "1";
	/**
	 * Has the same value "1" as READTIMEOUT, so a caller comparing a result with "1" cannot tell
	 * the two apart.
	 */
	private static final String SC_FAIL = "1";
	private static final String SC_BAD_REQUEST = "2";
	private static final String SC_INTERNAL_SERVER_ERROR="3";
	private static final String ERROR = "4";
	/**
	 * The starting result of the connection helpers; it stays in place whenever no other outcome
	 * replaces it.
	 */
	private static final String TIMEOUT = "TIMEOUT";
	protected static final int UPDATE_TEXT = 0;
	protected static final int RETURN_RESULT = 1;
	/**
	 * Read once when the class loads and set on every HTTPS connection opened here.
	 */
	private static final HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	/**
	 * Holds the most recent plain HTTP connection opened by openServertConnection; the reader
	 * methods and the disconnect calls go through this field rather than a local.
	 */
	static HttpURLConnection urlConn;

	/**
	 * HTTPS counterpart of urlConn; the locals named conn in getOutputStream1 and
	 * getHttpURLConnection hide it.
	 */
	static HttpsURLConnection conn;

	/**
	 * Set to 1 by getOutputStreamexternal, or to 2 or 3 by getIntentFile, and then passed on as
	 * the filter mode of getServertConnectionBackData.
	 */
	private static int isDecodeOrEncrypt;

	private Handler handler1;
	private Handler handler2;
	private Handler handler3;

	public static HttpGet getHttpGet(String url) {
		HttpGet httpGet = new HttpGet(url);
		return httpGet;
	}

	public static HttpPost getHttpPost(String url) {
		HttpPost httpPost = new HttpPost(url);
		return httpPost;
	}

	public static HttpResponse getHttpResponse(HttpGet httpGet)
			throws ClientProtocolException, IOException {
		// Each call builds a new DefaultHttpClient, so no cookies or pooled connections carry over
		// between requests.
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
		return httpResponse;
	}

	public static HttpResponse getHttpResponse(HttpPost httpPost)
			throws ClientProtocolException, IOException {
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
		return httpResponse;
	}

	/**
	 * Returns the body only for status 200; any other status, or a protocol or I/O error, gives
	 * null after printing the stack trace.
	 */
	public static String qureyStringForGet(String baseUrl) {
		String result = null;
		HttpGet request = ConnectionService.getHttpGet(baseUrl);
		HttpResponse response;
		try {
			System.out.println("bbbbbbbbbbbbbbbbbb");
			response = ConnectionService.getHttpResponse(request);
			System.out.println(response.getStatusLine().getStatusCode());// ---------返回状态码------------
			if (response.getStatusLine().getStatusCode() == 200) {
				System.out.println(response.getStatusLine().getStatusCode());
				result = EntityUtils.toString(response.getEntity());//-----------返回值----------------
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns a stream over the body on status 200, or null otherwise.
	 */
	public static InputStream getIconGet(String baseUrl) {
		InputStream in = null;
		HttpGet request = ConnectionService.getHttpGet(baseUrl);
		HttpResponse response;
		try {
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaa");
			response = ConnectionService.getHttpResponse(request);
			System.out.println(response.getStatusLine().getStatusCode());// ---------返回状态码------------
			if (response.getStatusLine().getStatusCode() == 200) {
				System.out.println(response.getStatusLine().getStatusCode());
				// Buffers the entity so getContent can be called a second time for the logging
				// reader after in has been taken.
				HttpEntity entity = new BufferedHttpEntity(response.getEntity());
				in = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String data = null;
				while ((data = br.readLine()) != null) {
					System.out.println(data);
				}
				data = sb.toString();
				System.out.println(data+"::aaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return in;

	}

	/**
	 * Sends a POST with no body and decodes at most 2 MiB of the response with the platform
	 * default charset.
	 */
	public static String qureyStringForPost(String url) {
		String result = null;
		HttpPost request = ConnectionService.getHttpPost(url);
		HttpResponse response;
		try {
			response = ConnectionService.getHttpResponse(request);
			System.out.println(response.getStatusLine().getStatusCode());// ---------返回状态码------------
			if (response.getStatusLine().getStatusCode() == 200) {
				System.out.println(response.getStatusLine().getStatusCode());
				InputStream inputStream = response.getEntity().getContent();
				// 1024 * 1024 * 2 = 2,097,152 bytes; a 3 MB response is cut to its first 2,097,152
				// bytes.
				byte[] buf = new byte[1024 * 1024 * 2];
				int len = 0, n;
				// Stops when the buffer is full or read returns -1 at end of stream; each pass
				// fills only the space still free after len.
				while (len < buf.length && (n = inputStream.read(buf, len, buf.length - len)) > 0) {
					len += n;
				}
				result = new String(buf, 0, len);

				System.out.println("post------------>" + result);
				
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据传递的url发送请求得到结果数据
	 * @param url
	 * @return
	 */
	public static HttpResponse phpweb(String url){
		// Returns the raw response, or null if building or executing the request throws; getData
		// turns the result into a string.
		HttpResponse httpResponse = null;
		try {
			HttpGet request = ConnectionService.getHttpGet(url);
			System.out.println("bbbbbbbbbbbbbbbbbb");
			httpResponse = ConnectionService.getHttpResponse(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResponse;
	}

	/**
	 * 从得到的httpResponse获取结果数据
	 * @param httpResponse
	 * @return
	 */
	public static String getData(HttpResponse httpResponse){
		// A null response makes getEntity throw, and the empty catch turns that into a null
		// result.
		String resultStr = null;
		try {
			System.out.println("qqqqqqqqqqqqqqq");
			resultStr = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
		}
		return resultStr;
	}

	/**
	 * Opens a fresh local connection, so the shared fields are left alone. On 200 it returns the
	 * trimmed body; an empty body or any other status keeps "TIMEOUT", and an IOException gives
	 * "4".
	 */
	public static String getOutputStream1(String logo, byte[] date) {
		String returnStr = TIMEOUT;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(logo);
			conn = (HttpURLConnection) url.openConnection();

			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// 3 * 60 * 1000 = 180,000 ms, a three-minute limit for both connecting and each read.
			conn.setConnectTimeout(3 * 60 * 1000);
			conn.setReadTimeout(3 * 60 * 1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.connect();
			// A null or empty body still sends a POST, just with nothing written.
			if (null != date && date.length > 0) {
				OutputStream os = conn.getOutputStream();
				os.write(date);
				os.flush();
				os.close();
			}
			int states = conn.getResponseCode();
			if (states == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				StringBuffer sb = new StringBuffer();
				String line = null;
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				if (sb.length() != 0) {
					returnStr = new String(sb).trim();
				}
				br.close();
				in.close();
			}
		} catch (IOException e) {
			returnStr = ERROR;
		} finally {
			conn.disconnect();
		}
		return returnStr;

	}

	/**
	 * Tries up to three times to open a plain connection until one returns 200, then tries up to
	 * three reads in mode 1 with "symmetry". It gives the data, "1" if the third read is null,
	 * "TIMEOUT" for 404 and "4" for 0. Any other status also leaves "TIMEOUT".
	 */
	public static String getOutputStreamexternal(String logo, byte[] date) {
		String returnStr = TIMEOUT;
		try {
			int isreurnState = HttpURLConnection.HTTP_BAD_REQUEST;

			isDecodeOrEncrypt = 1;
			URL url = new URL(logo);
			for (int i = 0; i < 3; i++) {
				// Each attempt replaces urlConn with a new connection, so the finally block
				// disconnects only the last one.
				isreurnState = openServertConnection(url, date, 1);
				if (isreurnState == HttpURLConnection.HTTP_OK) {
					break;
				}
			}
			if (isreurnState == HttpURLConnection.HTTP_OK) {
				for (int i = 0; i < 3; i++) {
					String data = getServertConnectionBackData(1,
							isDecodeOrEncrypt, "symmetry");
					if (!(null == data || data.length() == 0)) {
						returnStr = data;
						break;
					}
					// A read that comes back as an empty but non-null string on the last pass
					// leaves "TIMEOUT" instead of "1".
					if (null == data && i == 2) {
						returnStr = SC_FAIL;
					}
				}
			} else if (isreurnState == HttpURLConnection.HTTP_NOT_FOUND) {
				returnStr = TIMEOUT;
			} else if (0 == isreurnState) {
				returnStr = ERROR;
			}
		} catch (IOException e) {
			returnStr = ERROR;
		} finally {

			urlConn.disconnect();

		}

		return returnStr;

	}

	// 判断是否加密或者解密
	public static String getIntentFile(String logo, byte[] date,
			boolean decodeStatu, String xuanchuanStatu, int isConnectState) {
		// decodeStatu picks mode 3 (true) or 2 (false); both modes keep any non-empty body, so
		// xuanchuanStatu does not change the result here. isConnectState picks the connection for
		// both sending and reading, and there is a single attempt with no retry.
		String returnStr = TIMEOUT;
		try {
			int isreurnState = HttpURLConnection.HTTP_BAD_REQUEST;
			if (decodeStatu) {
				isDecodeOrEncrypt = 3;
			} else {
				isDecodeOrEncrypt = 2;
			}
			URL url = new URL(logo);
			isreurnState = openServertConnection(url, date, isConnectState);
			if (isreurnState == HttpURLConnection.HTTP_OK) {
				String data = getServertConnectionBackData(isConnectState,
						isDecodeOrEncrypt, xuanchuanStatu);
				if (!(null == data || data.length() == 0)) {
					returnStr = data;
				} else {
					if (null == data) {
						returnStr = SC_FAIL;
					}
				}
			} else if (isreurnState == HttpURLConnection.HTTP_NOT_FOUND) {
				returnStr = TIMEOUT;
			} else if (0 == isreurnState) {
				returnStr = ERROR;
			}

		} catch (IOException e) {
			returnStr = ERROR;
		}
		(isConnectState == 2 ? conn : urlConn).disconnect();

		return returnStr;
	}

	/**
	 * Returns the HTTP status, or 0 when anything throws, including a ClassCastException when an
	 * http URL is given with selector 2. A selector other than 1 or 2 opens nothing and returns 0.
	 */
	private static int openServertConnection(URL url, byte[] date,
			int isOpenServerState) {
		try {					
			int states = 0;
			switch (isOpenServerState) {
			case 1:
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setUseCaches(false);
				urlConn.setRequestMethod("POST");
				urlConn.setConnectTimeout(3 * 60 * 1000);
				urlConn.setReadTimeout(3 * 60 * 1000);
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestProperty("Charset", "utf-8");
				urlConn.setRequestProperty("connection", "keep-alive");
				urlConn.connect();
				if (null != date && date.length > 0) {
					OutputStream os = urlConn.getOutputStream();
					os.write(date);
					os.flush();
					os.close();
				}
				states = urlConn.getResponseCode();
				break;
			case 2:
				conn = (HttpsURLConnection) url.openConnection();
			        if(conn instanceof HttpsURLConnection){  
			        	 SSLContext sslContext = SSLContext.getInstance("TLS");  
			            // An empty KeyManager array means no client certificate is offered in the
			            // TLS handshake.
			            sslContext.init(new KeyManager[0], xtmArray, new SecureRandom());  
			            SSLSocketFactory socketFactory = sslContext.getSocketFactory();        
			            conn.setSSLSocketFactory(socketFactory); 
			            conn.setHostnameVerifier(HOSTNAME_VERIFIER);
			        }
			       
			        conn.setUseCaches(true);
			        conn.setRequestMethod("POST");
			        // Only the connect timeout is set for HTTPS; reads use the connection's
			        // default read timeout.
			        conn.setConnectTimeout(1*60*1000);
			        conn.setDoOutput(true);
			        conn.setDoInput(true);
			        conn.setRequestProperty("Charset", "utf-8");
					conn.setRequestProperty("connection", "keep-alive");			
			        
					if (null != date && date.length > 0) {
						// The body is decoded to a String with the platform charset, passed
						// through AES.jiami, and the bytes of that result are what get sent.
						String params = AES.jiami(new String(date));
						byte[] dates = params.getBytes();
						OutputStream os = conn.getOutputStream();
						os.write(dates);
						os.flush();
						os.close();
					}
					
				
				// No explicit connect() is called on this branch; getResponseCode opens the
				// connection and sends the request.
				states = conn.getResponseCode();				
				break;
			}
			return states;
		} catch (Exception e) {
			return 0;
		}
	}
    private static X509TrustManager[] xtmArray = null; // null: SSLContext.init takes the platform's trust managers

	/*
	 * 服务器连接，接收返回数据，再处理
	 */
	private static String getServertConnectionBackData(int isOpenServerState,
			int isDecodeOrEncrypt, String xuanchuanStatu) {
		String returnStr = null;
		try {
			InputStream in = null;
			switch (isOpenServerState) {
			case 1:
				in = urlConn.getInputStream();
				break;
			case 2:
				in = conn.getInputStream();
				break;
			}
			StringBuffer sb = new StringBuffer();
			String line = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			
			if (sb.length() != 0) {
				returnStr = new String(sb).trim();
				// Modes 2 and 3 always keep the data, but mode 1 keeps it only with "symmetry";
				// mode 1 with any other value returns null even when the body is non-empty.
				if (((isDecodeOrEncrypt == 1) && "symmetry"
						.equals(xuanchuanStatu))
						|| (isDecodeOrEncrypt == 2) || (isDecodeOrEncrypt == 3)) {
					// 保留返回数据
				} else {
					returnStr = null;
				}
			}
			br.close();
			in.close();
		} catch (IOException e) {

		}
		return returnStr;
	}

	/*
	 * 以下为判断是否连接后台是否可以连接
	 */
	static boolean istime = false;

	/**
	 * Uses selector 1, plain HTTP.
	 */
	public static boolean isConnByHttp(String url) {
		return isConnByHttp(url, 1);
	}

	/*
	 * isOpen，判断以何种方式连接，2表示以https,1以http
	 */
	public static boolean isConnByHttp(String url, int isOpen) {
		boolean isOk = false;
		try {
			int isreurnState = HttpURLConnection.HTTP_BAD_REQUEST;
			URL tempUrl = new URL(url);
			for (int i = 0; i < 3; i++) {
				isreurnState = openServertConnection(tempUrl, isOpen);
				if (isreurnState == HttpURLConnection.HTTP_OK) {
					break;
				}
			}
			if (isreurnState == HttpURLConnection.HTTP_OK) {
				boolean isOkState ;
				for (int i = 0; i < 3; i++) {
					isOkState = pingServertConnectionBackData(isOpen);
					if (isOkState) {
						isOk = isOkState;
						break;
					}
				}
			}
		} catch (IOException e) {
		}
		return isOk;
	}
	
	/**
	 * Opens without sending a body. Selector 1 uses one-minute connect and read timeouts with
	 * caching on; selector 2 uses a 30 s connect timeout and sets no headers. It returns the
	 * status, or 0 on any exception.
	 */
	private static int openServertConnection(URL url,
			int isOpenServerState) {
		try {					
			int states = 0;
			switch (isOpenServerState) {
			case 1:
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setUseCaches(true);
				urlConn.setRequestMethod("POST");
				urlConn.setConnectTimeout(1*60*1000);
				urlConn.setReadTimeout(1*60*1000);
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestProperty("Charset", "utf-8");
				urlConn.setRequestProperty("connection", "keep-alive");
				urlConn.connect();
				
				states = urlConn.getResponseCode();
				
				break;
			case 2:
				conn = (HttpsURLConnection) url.openConnection();
			        if(conn instanceof HttpsURLConnection){  
			        	 SSLContext sslContext = SSLContext.getInstance("TLS");  
			            sslContext.init(new KeyManager[0], xtmArray, new SecureRandom());  
			            SSLSocketFactory socketFactory = sslContext.getSocketFactory();        
			            conn.setSSLSocketFactory(socketFactory); 
			            conn.setHostnameVerifier(HOSTNAME_VERIFIER);
			        }
			       
			        conn.setUseCaches(true);
			        conn.setRequestMethod("POST");
			        conn.setConnectTimeout(30*1000);
			        conn.setDoOutput(true);
			        conn.setDoInput(true);
					states = conn.getResponseCode();
				break;
			}
			return states;
		} catch (Exception e) {
			return 0;
		}
	}
	
	/*
	 * 服务器连接，接收返回数据，再处理
	 */
	private static boolean pingServertConnectionBackData(int isOpenServerState) {
		boolean isOK = false;

		try {
			StringBuffer sb = new StringBuffer();
			InputStream in = null;
			switch (isOpenServerState) {
			case 1:
				in = urlConn.getInputStream();
				break;
			case 2:
				in = conn.getInputStream();
				break;
			}
			String line = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			if (sb.length() != 0) {
				String result = new String(sb).trim();
				System.out.println("判断是否连接后台服务 "+result);
				String strdata = Xmlread.lianjieAnalysis(result);
				if (SC_FAIL.equals(strdata)) {
					isOK = true;
				}
			}
		} catch (IOException e) {
			return isOK;
		}
		return isOK;
	}

	/**
	 * Uses a local connection that has a three-minute connect timeout. On 200 it returns the
	 * trimmed body, which can be an empty string. It gives "2" for 400, "3" for 500 and "4" on an
	 * IOException; any other status returns null.
	 */
	public static String getHttpURLConnection(String logo, byte[] date) {
		String returnStr = null;
		
		HttpURLConnection conn = null;
		try {

			// The timestamps feed only the start and end log lines around the request.
			String timestr = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ")
					.format(new Date(System.currentTimeMillis()));
			System.out.println("访问后台服务所用开始时间" + timestr);
			URL url = new URL(logo);
			conn = (HttpURLConnection) url.openConnection();

			conn.setUseCaches(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(3 * 60 * 1000);
			// A read timeout of 0 means reads wait with no time limit.
			conn.setReadTimeout(0);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.connect();
			if (null != date && date.length > 0) {
				OutputStream os = conn.getOutputStream();
				os.write(date);
				os.flush();
				os.close();
			}
			// The response code is read once from the server; later getResponseCode calls on this
			// connection return that same cached value.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				System.out.println(conn.getResponseCode());
				StringBuffer sb = new StringBuffer();
				InputStream in = conn.getInputStream();
				String line = null;
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				if (sb.length() < 0) {
					returnStr = SC_FAIL;
				} else {
					returnStr = new String(sb).trim();
				}
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
				returnStr = SC_BAD_REQUEST;
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				returnStr = SC_INTERNAL_SERVER_ERROR;
			}

			timestr = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ")
					.format(new Date(System.currentTimeMillis()));
			System.out.println("访问后台服务结束时间" + timestr);
		} catch (IOException e) {
			returnStr = ERROR;
		} finally {
			conn.disconnect();
		}
		return returnStr;
	}
}
