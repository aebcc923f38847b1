// Stand-in for the app's back-end servers (not to be had here): a failed call, answered as a UniversalErrorBean body.
package com.xh.backend;

import com.google.gson.JsonObject;

class ApiError extends RuntimeException {
    final int status;
    final long code;

    ApiError(int status, long code, String msg) {
        super(msg);
        this.status = status;
        this.code = code;
    }

    static ApiError notFound(String what) {
        return new ApiError(404, 404, what + "不存在");
    }

    static ApiError bad(String msg) {
        return new ApiError(400, 400, msg);
    }

    JsonObject body() {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("type", 0);
        o.addProperty("title", "");
        o.addProperty("msg", getMessage());
        return o;
    }
}
