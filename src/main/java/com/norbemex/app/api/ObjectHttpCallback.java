/*
 * Turns the info object of a successful response into typed beans with Gson. With no node name,
 * handleResponse parses info itself and tells SimpleHttpCallback the response is consumed. With a
 * node name, it declines, so the base class calls the final onSuccess(JSONObject), which picks
 * that node out of info. Both routes end in parseJson, which reports a JSON array through
 * onSuccess(List) and any other value through onSuccess(T).
 */
package com.norbemex.app.api;

import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norbemex.R;
import com.norbemex.app.bean.BaseBean;
import com.norbemex.app.utils.gson.GsonNullStringToEmptyAdapterFactory;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.PPApplication;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * object 请求
 */
@SuppressWarnings({"unused", "ConstantConditions", "unchecked"})
public class ObjectHttpCallback<T extends BaseBean> extends SimpleHttpCallback {
    // Key read out of info; when it is null or empty, the whole info object is parsed instead.
    private String nodeName;

    public ObjectHttpCallback() {

    }

    public ObjectHttpCallback(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    protected boolean handleResponse(JSONObject jo) {
        //指定了节点名称时交给onSuccess按节点解析，否则直接解析info
        if (!TextUtils.isEmpty(nodeName)) {
            return false;
        }
        parseJson(jo);
        return true;
    }

    @Override
    public final void onSuccess(JSONObject info) {
        Object value = info == null ? null : info.opt(nodeName);
        parseJson(value);
    }

    private void parseJson(Object value) {
        // A missing info or node calls both hooks with null, so a subclass overriding either one
        // still sees the empty case.
        if (value == null) {
            //无数据时两个回调都通知
            this.onSuccess((T) null);
            this.onSuccess((List<T>) null);
            return;
        }
        Type superclass = this.getClass().getGenericSuperclass();
        // The bean type comes from the generic superclass, so the callback must be created as a
        // subclass with a concrete type argument, such as new ObjectHttpCallback<OrderBean>()
        // {...}. On a plain instance, the superclass is a Class and this cast throws.
        Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        //使用null字符串适配器
        GsonBuilder gsonb = new GsonBuilder();
        GsonNullStringToEmptyAdapterFactory<T> factory = new GsonNullStringToEmptyAdapterFactory<>();
        gsonb.registerTypeAdapterFactory(factory);
        Gson gson = gsonb.create();
        // Only the node-name route reaches this branch, because info itself is always a
        // JSONObject. Example: for {"info":{"list":[{...},{...}]}} with node name list, each
        // element is parsed to T and one two-item list is delivered.
        if (value instanceof JSONArray) {
            List<T> mList = null;
            try {
                List<T> parsed = new ArrayList<T>();
                JSONArray jarray = (JSONArray) value;
                int length = jarray.length();
                for (int i = 0; i < length; i++) {
                    String jsonStr = jarray.getString(i);
                    parsed.add((T) gson.fromJson(jsonStr, type));
                }
                mList = parsed;
            } catch (JSONException e) {
                Logger.e(e);
                // On a bad element, no list is delivered; the failure goes through failureHandle
                // with -1004 instead.
                failureHandle(-1004, PPApplication.getInstance().getString(R.string.error_json));
            }
            if (mList != null) {
                this.onSuccess(mList);
            }
        } else {
            String jsonStr = value.toString();
            T object = gson.fromJson(jsonStr, type);
            this.onSuccess(object);
        }
    }

    @CallSuper
    protected void onSuccess(T data) {
    }

    @CallSuper
    protected void onSuccess(List<T> data) {
    }
}
