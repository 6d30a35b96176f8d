/*
 * Error reported to a request callback, exposing only a message.
 */
package com.zhongsou.priritor.net.volley;

public interface IHttpError {

    String getmErrorMessage();
}
