/*
 * What a callback can read from a finished request: its id, response and error.
 */
package com.zhongsou.priritor.net.volley;

public interface IRequest {

    int getmId();

    Object getResponse();

    IHttpError getVolleyError();
}
