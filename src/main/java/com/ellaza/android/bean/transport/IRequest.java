/*
 * Request abstraction that gives access to the method, URI, headers, body stream and query
 * parameters, with helpers that return the first value or all values of a parameter.
 */
package com.ellaza.android.bean.transport;

import java.io.InputStream;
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
public interface IRequest {
    InputStream getInputStream();

    /**
     * Returns this package's Method type rather than the HTTP server's own type.
     */
    Method getMethod();

    Map<String, List<String>> getParameters();

    Map<String, String> getParams();

    Map<String, String> getHeaders();

    String getUri();

    /**
     * 返回是否请求数据是否符合要求
     */
    boolean isValid();


    /**
     * 取得参数值，只会返回参数中第一个值即{@link #getParamValues(String)}\[0]
     * 
     * @param key
     */
    String getParamValue(String key);

    /**
     * 取得参数的值集合，不存在返回size<=0的list
     * 
     * @param key
     */
    List<String> getParamValues(String key);

}
