/*
 * Retrofit declarations for the platform. Each call posts its parameters as a form and gets back
 * the ObjectBean envelope, with the payload type set per call. Relative paths resolve against the
 * base URL set in RetrofitUtils.
 */
package com.obsalio.net.retrofit;

import com.google.gson.JsonObject;
import com.obsalio.bean.AdsBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 平台接口
 */
public interface HttpServer {
    /**
     * The path is relative, so it is joined to the base URL; every map entry becomes one form
     * field.
     */
    @FormUrlEncoded
    @POST("sdk/ads")
    Call<ObjectBean<AdsBean>> getAdsInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("sdk/userinfo")
    Call<ObjectBean<UserInfoBean>> getUserInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("sdk/paystatus")
    Call<ObjectBean<CfgBean>> getPaystatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("sdk/upgrade")
    Call<ObjectBean<UpdateBean>> getUpgradeInfo(@FieldMap Map<String, String> params);

    /**
     * 页面请求: a form post to one of ApiManager's URLs
     */
    @FormUrlEncoded
    @POST
    Call<ObjectBean<JsonObject>> post(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Takes a full or relative URL and returns the body raw, without the Gson converter; the
     * caller must close it after reading.
     */
    @GET
    Call<ResponseBody> get(@Url String url);
}
