/*
 * Receives a finished request, either on success or on error.
 */
package com.zhongsou.priritor.net.volley;

public interface IVolleyResponse {

    void onHttpResponse(IRequest request);

    void onHttpError(IRequest request);
}
