/*
 * Base of every HTTP request: it stores an id, a callback, a path and form parameters. CMainHttp
 * builds the body with getBody and stores the outcome with setResult on a worker thread. It then
 * calls deliver on the main thread, which picks the callback.
 */
package com.zhongsou.priritor.net.volley;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequest implements IRequest {

    private final int mId;
    private final IVolleyResponse mCallback;
    private final String mPath;
    /**
     * LinkedHashMap keeps insertion order. Adding a key again replaces its value but keeps its
     * first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private Object mResponse;
    private IHttpError mVolleyError;

    public BaseRequest(int id, IVolleyResponse callback, String path) {
        mId = id;
        mCallback = callback;
        mPath = path;
    }

    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getBody() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if (param.getValue() == null) {
                // Null values are left out entirely rather than sent empty.
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            // Form-encoded as UTF-8. Example: keyword "a b" with a null first value gives
            // "keyword=a+b".
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return body.toString().getBytes("UTF-8");
    }

    void setResult(Object response, IHttpError volleyError) {
        mResponse = response;
        mVolleyError = volleyError;
    }

    void deliver() {
        // Any non-null error object selects onHttpError, whatever its message.
        if (mVolleyError == null) {
            mCallback.onHttpResponse(this);
        } else {
            mCallback.onHttpError(this);
        }
    }

    @Override
    public int getmId() {
        return mId;
    }

    @Override
    public Object getResponse() {
        return mResponse;
    }

    @Override
    public IHttpError getVolleyError() {
        return mVolleyError;
    }
}
