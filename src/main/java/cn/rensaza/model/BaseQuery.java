/*
 * Runs a server query as a fixed sequence that subclasses fill in. addParameters, validate and
 * buildRequest prepare requestParameters and requestSettings, and HttpHelper.request sends them.
 * The reply comes through requestCallback into onResponse, which parses it into responseParts, and
 * onFinished runs last in every case.
 */
package cn.rensaza.model;

import android.content.Context;

import cn.rensaza.model.message.MessagePart;
import cn.rensaza.net.DataBuffer;
import cn.rensaza.net.HttpHelper;
import cn.vellavex.android.exception.VellavexException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A query to the map data server: parameters, the request, and the reply's message parts.
 * statusCode is the HTTP status, or -1 when the query could not be sent.
 */
public abstract class BaseQuery {
	protected final Context context;
	protected final String queryType, queryVersion;
	protected ListRequestParameters requestParameters;
	protected HttpHelper.RequestSettings requestSettings;
	/**
	 * Replaced only when a reply is parsed, so after a failed query it still holds the earlier
	 * parts.
	 */
	protected List responseParts = new ArrayList();
	protected int statusCode;
	protected boolean waitRefresh;
	protected final HttpHelper.RequestCallback requestCallback = new HttpHelper.RequestCallback() {
		public void onResponse(DataBuffer response) throws IOException {
			BaseQuery.this.onResponse(response);
		}
	};

	protected BaseQuery(Context context, String queryType, String queryVersion) {
		this.context = context;
		this.queryType = queryType;
		this.queryVersion = queryVersion;
	}

	protected abstract void validate() throws VellavexException;

	protected abstract void buildRequest();

	protected abstract void addParameters();

	protected abstract void onFinished();

	protected void initParameters() {
		// The subclass must assign requestParameters before the first query, because this clears
		// it in place.
		requestParameters.clear();
	}

	protected void addParameter(String key, String value) {
		requestParameters.add(key, value);
	}

	public void setup(int x, int z) {
	}

	protected void onResponse(DataBuffer response) throws IOException {
		responseParts = MessagePart.parse(response);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public synchronized void query() {
		try {
			addParameters();
			validate();
			buildRequest();
			// A non-200 status is stored as is, and no reply is parsed. Any exception, including
			// one thrown from onResponse, becomes -1.
			statusCode = HttpHelper.request(requestSettings);
		} catch (Exception e) {
			statusCode = -1;
		} finally {
			onFinished();
		}
	}
}
