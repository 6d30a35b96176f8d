/*
 * Authentication request posted to "logistics/auth". setUserParams adds five form fields in the
 * order extra, type, photo, name, card, and the body keeps that order. Null values are omitted
 * from the body.
 */
package com.priritor.special.net;

import com.zhongsou.priritor.net.volley.BaseRequest;
import com.zhongsou.priritor.net.volley.IVolleyResponse;

public class LogisticsUserAuthReq extends BaseRequest {

    public LogisticsUserAuthReq(int id, IVolleyResponse callback) {
        super(id, callback, "logistics/auth");
    }

    public void setUserParams(String extra, String type, String photo, String name, String card) {
        addParam("extra", extra);
        addParam("type", type);
        addParam("photo", photo);
        addParam("name", name);
        addParam("card", card);
    }
}
