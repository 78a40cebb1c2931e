/*
 * Adapts a NanoHTTPD session to IRequest by handing most calls to the session. Per-key parameter
 * lists are cached in params on first lookup, and URIs are passed through FileUtils.fixSlashes.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *
 * 任务：
 * 封装Request
 *
 * </pre>
 */
public class TransportRequest implements IRequest {
    private NanoHTTPD.IHTTPSession mHTTPSession;
    private boolean isValid = true;
    private Map<String, List<String>> params = new HashMap<String, List<String>>();

    public TransportRequest(NanoHTTPD.IHTTPSession mHTTPSession) {
        this.mHTTPSession = mHTTPSession;
    }

    /**
     * Creates a request with no session, which only sets the validity flag. Any method that reads
     * the session needs the public constructor.
     */
    TransportRequest(boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * NanoHTTPD's parseBody reads the body and puts uploaded file entries into the given map, so
     * call it before reading body-derived parameters.
     */
    public void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException {
        mHTTPSession.parseBody(files);
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHTTPSession.getHeaders();
    }

    @Override
    public InputStream getInputStream() {
        return mHTTPSession.getInputStream();
    }

    /**
     * Converts the session's method to this package's Method by enum name.
     */
    @Override
    public Method getMethod() {
        return Method.lookup(mHTTPSession.getMethod().name());
    }

    @Override
    public Map<String, List<String>> getParameters() {
        return mHTTPSession.getParameters();
    }

    @Override
    public Map<String, String> getParams() {
        return mHTTPSession.getParms();
    }

    /**
     * Returns the first value, or null when the key has no values.
     */
    @Override
    public String getParamValue(String key) {
        List<String> values = getParamValues(key);
        if (values.size() > 0) {
            return values.get(0);
        }
        return null;
    }

    @Override
    public List<String> getParamValues(String key) {
        // The first lookup copies the session's values into a new list and caches it, even when it
        // is empty. Later calls return that same list and do not see changes to the session's
        // parameters.
        List<String> values = params.get(key);
        if (values != null) {
            return values;
        }
        values = new ArrayList<String>();
        List<String> parms = getParameters().get(key);
        if (parms != null) {
            for (String parm : parms) {
                values.add(parm);
            }
        }
        params.put(key, values);
        return values;
    }

    public String getQueryParameterString() {
        return mHTTPSession.getQueryParameterString();
    }

    @Override
    public String getUri() {
        return FileUtils.fixSlashes(mHTTPSession.getUri());
    }

}
