/*
 * A Volley request that sends the params map as its form body and turns the response bytes into an
 * instance of clazz with Gson. Volley calls getHeaders and getParams while building the request,
 * then parseNetworkResponse, then deliverResponse with the parsed object. Decoding or JSON errors
 * come back as a ParseError, which Volley hands to the error listener passed to the superclass.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends params as a form body and parses the response body with Gson into clazz.
 */
public class GsonPostParamsRequest<T> extends Request<T> {

	private final Gson						gson	= new Gson();

	/** Extra request headers; null keeps Volley's own */
	private final Map<String, String>		headers;

	private final Response.Listener<T>		listener;

	private final Class<T>					clazz;

	private final Map<String, String>		params;

	public GsonPostParamsRequest(int method, String url, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener, Class<T> clazz,
			Map<String, String> params) {
		super(method, url, errorListener);
		this.headers = headers;
		this.listener = listener;
		this.clazz = clazz;
		this.params = params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A non-null map replaces Volley's default headers entirely rather than adding to them.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes this map into the request body; a null or empty map gives no body.
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header of the response, or Volley's default
			// when none is named.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The parsed cache headers decide how Volley caches this reply.
			return Response.success(gson.fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name and malformed JSON both become a ParseError for the error
			// listener.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

}
