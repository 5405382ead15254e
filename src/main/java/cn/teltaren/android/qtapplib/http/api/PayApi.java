/*
 * Declares the payment request that Retrofit turns into a call against the server base URL.
 */
package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.pay.ChargeOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.pay.PayOrderResp;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * 支付相关接口
 */
public interface PayApi {

    /**
     * Posts the order with the user's token in the token header, and Gson parses the answer's
     * bizData into PayOrderResp.
     */
    @POST("pay/chargeOrder")
    Call<ResponseT<PayOrderResp>> chargeOrder(@Header("token") String token, @Body BaseRequestT<ChargeOrderReq> req);
}
