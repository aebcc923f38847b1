// Stand-in for the app's back-end servers (not to be had here): notices (bulletins).
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class NoticeApi {
    static final int PAGE = 20;

    static void register(Router r, Store s) {
        r.add("GET", "/api/v1/bulletin/users/{id}/list", c -> {
            s.user(c.me());
            List<JsonObject> sorted = new ArrayList<>(s.bulletins);
            sorted.sort(Store.newestFirst("createTime"));
            JsonArray list = new JsonArray();
            for (JsonObject b : sorted) {
                JsonObject item = new JsonObject();
                item.addProperty("bulletinId", Store.str(b, "bulletinId"));
                item.addProperty("bulletinTitle", Store.str(b, "bulletinTitle"));
                list.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("bulletinList", list);
            return out;
        });
        r.add("POST", "/api/v1/release/{rid}/users/{id}/visit", c -> {
            s.user(c.me());
            CommentApi.target(s, c.var("rid"));
            s.visits.merge(c.var("rid"), 1, Integer::sum);
            return "";
        });
        r.add("GET", "/api/v1/bulletin/users/{id}/details", c -> {
            long actor = s.actor(c.me());
            JsonObject b = CommentApi.target(s, c.query.getOrDefault("bulletinId", ""));
            if (!b.has("bulletinId")) throw ApiError.notFound("公告" + c.query.get("bulletinId"));
            String bid = Store.str(b, "bulletinId");
            JsonArray comments = CommentApi.views(s, bid, c.qLong("updateTime", 0), actor);
            int pageNo = (int) Math.max(1, c.qLong("pageNo", 1)), count = 0;
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * PAGE; i < Math.min(comments.size(), pageNo * PAGE); i++) page.add(comments.get(i));
            for (JsonObject o : s.comments) if (Store.str(o, "ascriptionId").equals(bid) && Store.num(o, "status") == 0) count++;
            JsonObject detail = new JsonObject(), status = new JsonObject(), out = new JsonObject();
            detail.addProperty("releaseId", bid);
            detail.addProperty("title", Store.str(b, "bulletinTitle"));
            detail.addProperty("ascriptionType", 2);
            detail.add("user", s.brief(Store.num(b, "userId")));
            detail.add("content", b.get("content"));
            detail.addProperty("createTime", Store.num(b, "createTime"));
            detail.addProperty("publishTime", Store.num(b, "createTime"));
            detail.addProperty("updateTime", Math.max(Store.num(b, "updateTime"), Store.num(b, "createTime")));
            detail.addProperty("praiseCount", s.praiseCount(bid));
            detail.addProperty("commentCount", count);
            status.addProperty("visitCount", s.visits.getOrDefault(bid, 0));
            status.addProperty("openComment", !b.has("openComment") || Store.flag(b, "openComment"));
            status.addProperty("praiseStatus", s.praises.contains(actor + ":" + bid) ? 1 : 0);
            CommentApi.standardFields(s, status, bid, actor);
            out.add("commentInfoListDtoList", page);
            out.addProperty("elementsCount", comments.size());
            out.addProperty("pageCount", Math.max(1, (comments.size() + PAGE - 1) / PAGE));
            out.add("releaseListResponse", detail);
            out.add("releasePraiseStatusResponse", status);
            return out;
        });
    }
}
