/*
 * Turns a Volley request error into a short Chinese message for the user. getMessage tests the
 * error against timeout, server, network and parse types in that order and returns the text for
 * the first match. Anything else, including null or a non-Volley object, gets the unknown-error
 * text.
 */
package com.belnerel.newproductdytt.httputils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
    /**
     * 详细解析Volley框架错误
     *
     * @param error 具体错误是怎样的
     * @return 错误信息
     */
    public static String getMessage(Object error) {

        if (error instanceof TimeoutError) {
            return "连接超时";
        }else if (isServerProblem(error)) {
            return handleServerError(error);
        }else if(isNetworkProblem(error)){
            return "您的网络无法连接";
        }else if(error instanceof ParseError){
            return "数据格式错误";
        }
        return "未知错误";
    }

    /**是否是网络异常错误*/
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);

    }

    /**
     * 服务错误信息判断提示
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);

    }

    /**
     * 服务错误处理
     */
    private static String handleServerError(Object error) {

        // The cast holds because getMessage calls this only after isServerProblem has matched
        // ServerError or AuthFailureError, both of which are VolleyError types.
        VolleyError er = (VolleyError) error;
        NetworkResponse response = er.networkResponse;
        // Without a response there is no status code, so the error is reported as a connection
        // error; every status code gets the same server-error text.
        if (response != null) {
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    return "服务器出错";
                    default:
                    return "服务器出错";
            }
        }else{
            return "连接错误";
        }

    }
}
