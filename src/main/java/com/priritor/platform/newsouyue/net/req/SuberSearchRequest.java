/*
 * Search request posted to the "search" path. Only keyword becomes a body parameter, and a null
 * keyword is left out of the body.
 */
package com.priritor.platform.newsouyue.net.req;

import com.zhongsou.priritor.net.volley.BaseRequest;
import com.zhongsou.priritor.net.volley.IVolleyResponse;

public class SuberSearchRequest extends BaseRequest {

    public SuberSearchRequest(int id, IVolleyResponse callback) {
        super(id, callback, "search");
    }

    public void setParams(String first, String keyword) {
        addParam("keyword", keyword);
    }
}
