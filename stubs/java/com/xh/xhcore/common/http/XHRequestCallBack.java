// Stand-in for the maker's core library request callbacks (not served): result and failure hooks of the proxies.
package com.xh.xhcore.common.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public interface XHRequestCallBack {

    abstract class HttpCallBack<T> {
        private String httpMsg;
        private String businessErrorMsg;

        public abstract void success(T t);

        public abstract void failed(int code, String msg);

        public String getHttpMsg() {
            return httpMsg;
        }

        public void setHttpMsg(String httpMsg) {
            this.httpMsg = httpMsg;
        }

        public String getBusinessErrorMsg() {
            return businessErrorMsg;
        }

        public void setBusinessErrorMsg(String businessErrorMsg) {
            this.businessErrorMsg = businessErrorMsg;
        }

        /** The T a subclass binds, followed up the class chain; Object when it stays open. */
        public Type getResultType() {
            Map<TypeVariable<?>, Type> bound = new HashMap<>();
            for (Class<?> c = getClass(); c != null && c != HttpCallBack.class; c = c.getSuperclass()) {
                Type parent = c.getGenericSuperclass();
                if (!(parent instanceof ParameterizedType)) continue;
                Type[] args = ((ParameterizedType) parent).getActualTypeArguments();
                TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    bound.put(vars[i], bound.containsKey(args[i]) ? bound.get(args[i]) : args[i]);
                }
            }
            Type type = bound.get(HttpCallBack.class.getTypeParameters()[0]);
            return type == null || type instanceof TypeVariable ? Object.class : type;
        }
    }

    interface XHUploadCallBack {
        void success(int requestCode, String response);

        void failed(int requestCode, String msg);
    }

    interface XHDownloadCallBack {
        void success(String response);

        void failed(int requestCode, String msg);
    }
}
