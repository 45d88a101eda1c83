/*
 * Wraps HTTP calls for the app's models on top of a Volley RequestQueue that each BaseModel
 * instance builds from its Context. The Volley-based request methods check connectivity, show a
 * progress dialog and queue a JSON or form request, most of them with the current app token in an
 * etoken header. Results go back through small listener interfaces as (result, null) or (null,
 * exception). Replies parsed as JSON are screened for a token-expired status: on that status a
 * message is shown, the stored and global tokens are cleared, the login screen is started, and the
 * caller's listener is skipped. downLoadFileGET fetches bytes through HttpRequest inside
 * PerformAsync and writes them under an external emobile/pdf folder. InputStreamVolleyRequest is a
 * byte[] request type that keeps the response headers.
 */
package com.telvelia.phonebase.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telvelia.phonebase.ScreenLogin;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HttpRequest;
import com.telvelia.phonebase.library.PerformAsync;
import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method except the two JsonRequestPOST overloads and downLoadFileGET is
 * package-private, so only code in com.telvelia.phonebase.model can call them.
 */
public class BaseModel {
    private static String TAG = "BaseModel";

    /**
     * queue is an instance field with no initializer, so the null test always passes here. Each
     * BaseModel instance therefore builds its own RequestQueue from ctx, and requests made through
     * different instances never share a queue.
     */
    public BaseModel(Context ctx) {
        if (queue == null)
            queue = Volley.newRequestQueue(ctx);
    }

    /**
     * Set only by the constructor and used by every Volley-based method to enqueue its request;
     * downLoadFileGET does not touch it.
     */
    RequestQueue queue;

    /**
     * Sends param as the JSON body of a DELETE and reports the parsed JSON reply, or an Exception,
     * through listener. On a token-expired status the listener is not called and the login flow
     * runs instead.
     */
    void JsonRequestDELETE(final Context context, String url, JSONObject param, final onJsonDELETEResponseListener listener) {

        Log.d(TAG, url);
        if (param != null)
            Log.d(TAG, param.toString());

        // A non-null string from Helper.checkConnection is taken as the failure text. The listener
        // is then called synchronously, before any dialog or request exists, and the method
        // returns.
        String err = Helper.checkConnection();
        if (err != null) {
            listener.onJsonDELETEResponsed(null, new Exception(err));
            return;
        }

        // Passes a label and the URL to Helper.senBroadCast; the reply text later goes the same
        // way under the label Response.
        Helper.senBroadCast(context, "URL Delete", url);
        // The user can cancel the dialog, but no cancel listener is attached. Closing it does not
        // cancel the queued request, so the callbacks below still fire.
        final ProgressDialog pd = Helper.progressDialog(context);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
        pd.show();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.DELETE, url,
                param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Helper.senBroadCast(context, "Response", response.toString());

                    Log.d(TAG, response.toString());

                    // Dismissing before reading status means the dialog is already closed if
                    // getInt or getString throws and the catch block runs.
                    pd.dismiss();
                    // status is compared with Const.STT_TOKEN_EXPIRED. On a match, the msg field
                    // is shown to the user and the reply is withheld from the listener.
                    if (response.getInt("status") == Const.STT_TOKEN_EXPIRED) {
                        Dialog.showMessage(context, response.getString("msg"), "OK", null, new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dialog, String string) {
                                dialog.dismiss();
                                // The token is cleared under the TOKEN_APP key and in Global
                                // before the login screen opens, so headers built for later
                                // requests read null instead of the expired token.
                                Helper.writeString("TOKEN_APP", null);
                                Global.tokenApp = null;
                                ScreenLogin.startActivity(context);
                            }
                        });
                        // Returning here skips the listener, so the caller of this request gets no
                        // callback at all.
                        return;
                    }
                    // This is reached only when "status" exists and is not 210. If the body has no
                    // integer "status" or no "msg", the listener gets the JSONException.
                    listener.onJsonDELETEResponsed(response, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onJsonDELETEResponsed(null, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();

                // In Volley, NoConnectionError is a subclass of NetworkError. Testing it first
                // gives it the timeout message rather than Network error, so this branch must stay
                // ahead of the NetworkError one.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    listener.onJsonDELETEResponsed(null, new Exception("Request time out or No connection"));
                } else if (error instanceof AuthFailureError) {
                    listener.onJsonDELETEResponsed(null, new Exception("Authentication failure"));
                } else if (error instanceof ServerError) {
                    listener.onJsonDELETEResponsed(null, new Exception("Server Error response"));
                } else if (error instanceof NetworkError) {
                    listener.onJsonDELETEResponsed(null, new Exception("Network error"));
                } else if (error instanceof ParseError) {
                    // A ParseError is reported as Unknown error. A VolleyError of any class not
                    // listed here matches no branch, and the listener is never called.
                    listener.onJsonDELETEResponsed(null, new Exception("Unknown error"));
                }

            }
        }) {

            // Volley calls getHeaders when it performs the request, so Global.tokenApp is read at
            // send time, not when JsonRequestDELETE was called.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("etoken", Global.tokenApp);

                return params;
            }

        };
        // Timeout is 60 * 1000 * 2 = 120000 ms (two minutes) with 0 retries, so the DELETE is
        // attempted once and is not resent after a timeout.
        req.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 2,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add returns at once. Every later listener call comes from Volley's response delivery,
        // which runs on the main thread for a queue built by Volley.newRequestQueue.
        queue.add(req);
    }

    /**
     * On success the call is (reply, null) and on failure (null, exception). A token-expired
     * reply, or an unmapped VolleyError, produces no call.
     */
    public interface onJsonDELETEResponseListener {
        void onJsonDELETEResponsed(JSONObject response, Exception e);
    }

    /**
     * Follows the same flow as JsonRequestDELETE, with the PUT method and the broadcast label URL
     * PUT: connection check, dialog, JSON body, token-expired screening and a single two-minute
     * attempt.
     */
    void JsonRequestPUT(final Context context, String url, JSONObject param, final onJsonPUTResponseListener listener) {

        Log.d(TAG, url);
        if (param != null)
            Log.d(TAG, param.toString());

        String err = Helper.checkConnection();
        if (err != null) {
            listener.onJsonPUTResponsed(null, new Exception(err));
            return;
        }

        Helper.senBroadCast(context, "URL PUT", url);
        final ProgressDialog pd = Helper.progressDialog(context);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
        pd.show();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.PUT, url,
                param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Helper.senBroadCast(context, "Response", response.toString());

                    Log.d(TAG, response.toString());

                    // Closed before status is read, so a JSONException below leaves no dialog
                    // open.
                    pd.dismiss();
                    // A token-expired status never reaches onJsonPUTResponsed; the caller gets no
                    // callback while the login screen opens.
                    if (response.getInt("status") == Const.STT_TOKEN_EXPIRED) {
                        Dialog.showMessage(context, response.getString("msg"), "OK", null, new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dialog, String string) {
                                dialog.dismiss();
                                Helper.writeString("TOKEN_APP", null);
                                Global.tokenApp = null;
                                ScreenLogin.startActivity(context);
                            }
                        });
                        return;
                    }
                    listener.onJsonPUTResponsed(response, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onJsonPUTResponsed(null, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();

                // As in the DELETE path, this first branch must stay ahead of the NetworkError
                // test to catch NoConnectionError.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    listener.onJsonPUTResponsed(null, new Exception("Request time out or No connection"));
                } else if (error instanceof AuthFailureError) {
                    listener.onJsonPUTResponsed(null, new Exception("Authentication failure"));
                } else if (error instanceof ServerError) {
                    listener.onJsonPUTResponsed(null, new Exception("Server Error response"));
                } else if (error instanceof NetworkError) {
                    listener.onJsonPUTResponsed(null, new Exception("Network error"));
                } else if (error instanceof ParseError) {
                    // Only the listed classes are mapped; any other VolleyError ends without a
                    // listener call.
                    listener.onJsonPUTResponsed(null, new Exception("Unknown error"));
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("etoken", Global.tokenApp);

                return params;
            }

        };
        // One attempt only, with the same 120000 ms timeout as DELETE and POST.
        req.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 2,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(req);
    }

    /**
     * Same contract as the DELETE listener: when it is called, exactly one argument is non-null.
     */
    public interface onJsonPUTResponseListener {
        void onJsonPUTResponsed(JSONObject response, Exception e);
    }

    /**
     * Shorthand that always shows the progress dialog by passing isShow as true.
     */
    void JsonRequestGET(final Context context, String url, JSONObject param, final onJsonGETResponseListener listener) {

        JsonRequestGET(context, url, param, true, listener);
    }

    /**
     * Unlike the other JSON methods, this one broadcasts the URL before the connection check, so
     * the broadcast is sent even when no request is queued.
     */
    void JsonRequestGET(final Context context, String url, JSONObject param, boolean isShow, final onJsonGETResponseListener listener) {
        Helper.senBroadCast(context, "URL GET", url);
        Log.d(TAG, url);
        if (param != null)
            Log.d(TAG, param.toString());

        String err = Helper.checkConnection();
        if (err != null) {
            listener.onJsonGETResponsed(null, new Exception(err));
            return;
        }

        // The dialog is always created and made cancellable; isShow only decides whether it is
        // displayed.
        final ProgressDialog pd = Helper.progressDialog(context);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
        if (isShow) {
            pd.show();
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,
                param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Helper.senBroadCast(context, "Response", response.toString());
                    Log.d(TAG, response.toString());
                    // Dismissed whatever isShow was, so a dialog that was never shown is dismissed
                    // as well.
                    pd.dismiss();
                    if (response.getInt("status") == Const.STT_TOKEN_EXPIRED) {
                        Dialog.showMessage(context, response.getString("msg"), "OK", null, new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dialog, String string) {
                                dialog.dismiss();
                                Helper.writeString("TOKEN_APP", null);
                                Global.tokenApp = null;
                                ScreenLogin.startActivity(context);
                            }
                        });
                        return;
                    }
                    listener.onJsonGETResponsed(response, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onJsonGETResponsed(null, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // The stack trace is printed for every failure before the mapping below.
                error.printStackTrace();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    listener.onJsonGETResponsed(null, new Exception("Request time out or No connection"));
                } else if (error instanceof AuthFailureError) {
                    listener.onJsonGETResponsed(null, new Exception("Authentication failure"));
                } else if (error instanceof ServerError) {
                    listener.onJsonGETResponsed(null, new Exception("Server Error response"));
                } else if (error instanceof NetworkError) {
                    listener.onJsonGETResponsed(null, new Exception("Network error"));
                } else if (error instanceof ParseError) {
                    // Unlike the write methods, a ParseError is passed to the listener unchanged,
                    // so its message and cause are Volley's own.
                    listener.onJsonGETResponsed(null, error);
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("etoken", Global.tokenApp);

                return params;
            }

        };
        // GET keeps Volley's default retry count and backoff multiplier. After a 120000 ms timeout
        // the request can be sent again with a longer timeout before TimeoutError is reported.
        req.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 2,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(req);
    }

    /**
     * Same contract as the other JSON listeners: (reply, null) or (null, exception), and no call
     * on a token-expired status.
     */
    public interface onJsonGETResponseListener {
        void onJsonGETResponsed(JSONObject response, Exception e);
    }


    /**
     * Shorthand with isShow true. It is public, so code outside the package can post JSON.
     */
    public void JsonRequestPOST(final Context context, String url, JSONObject param, final onJsonPOSTResponseListener listener) {

        JsonRequestPOST(context, url, param, true, listener);
    }

    /**
     * Posts param as a JSON body. isShow is final because the anonymous callbacks read it to
     * decide whether to dismiss the dialog.
     */
    public void JsonRequestPOST(final Context context, String url, JSONObject param, final boolean isShow, final onJsonPOSTResponseListener listener) {

        Log.d(TAG, url);
        if (param != null)
            Log.d(TAG, param.toString());

        String err = Helper.checkConnection();
        if (err != null) {
            listener.onJsonPOSTResponsed(null, new Exception(err));
            return;
        }

        Helper.senBroadCast(context, "URL POST", url);
        final ProgressDialog pd = Helper.progressDialog(context);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
        if (isShow) {
            pd.show();
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
                param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Helper.senBroadCast(context, "Response", response.toString());

                    Log.d(TAG, response.toString());
                    // Dismissed only when the dialog was shown, unlike JsonRequestGET, which
                    // dismisses unconditionally.
                    if (isShow) {
                        pd.dismiss();
                    }
                    if (response.getInt("status") == Const.STT_TOKEN_EXPIRED) {
                        Dialog.showMessage(context, response.getString("msg"), "OK", null, new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dialog, String string) {
                                dialog.dismiss();
                                Helper.writeString("TOKEN_APP", null);
                                Global.tokenApp = null;
                                ScreenLogin.startActivity(context);
                            }
                        });
                        return;
                    }
                    listener.onJsonPOSTResponsed(response, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onJsonPOSTResponsed(null, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isShow) {
                    pd.dismiss();
                }
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    listener.onJsonPOSTResponsed(null, new Exception("Request time out or No connection"));
                } else if (error instanceof AuthFailureError) {
                    listener.onJsonPOSTResponsed(null, new Exception("Authentication failure"));
                } else if (error instanceof ServerError) {
                    listener.onJsonPOSTResponsed(null, new Exception("Server Error response"));
                } else if (error instanceof NetworkError) {
                    listener.onJsonPOSTResponsed(null, new Exception("Network error"));
                } else if (error instanceof ParseError) {
                    listener.onJsonPOSTResponsed(null, new Exception("Unknown error"));
                }

            }
        }) {

            // IMMEDIATE is Volley's highest priority, so among requests waiting in this queue,
            // POSTs are taken ahead of ones at the default NORMAL priority, such as the GETs here.
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Read at send time like the other etoken headers. After a token-expired reply
                // this is null until a new token is stored in Global.
                params.put("etoken", Global.tokenApp);

                return params;
            }

        };
        // 120000 ms timeout and no retry, so Volley never resends a POST.
        req.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 2,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(req);
    }

    /**
     * Also used by code outside the package, since both JsonRequestPOST overloads are public.
     */
    public interface onJsonPOSTResponseListener {
        void onJsonPOSTResponsed(JSONObject response, Exception e);
    }


    /**
     * Posts param as form fields through getParams and hands the reply to the listener as the raw
     * string. The reply is parsed as JSON only to look for the token-expired status.
     */
    void StringRequestPOST(final Context context, String url, final Map<String, String> param, final onStringPOSTResponseListener listener) {

        Log.d(TAG, url);
        if (param != null)
            Log.d(TAG, param.toString());

        String err = Helper.checkConnection();
        if (err != null) {
            listener.onStringPOSTResponsed(null, new Exception(err));
            return;
        }
        Helper.senBroadCast(context, "URL POST", url);
        final ProgressDialog pd = Helper.progressDialog(context);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Helper.senBroadCast(context, "Response", response);

                            Log.d(TAG, response);

                            // Parsing comes before dismiss, so a non-JSON reply throws here while
                            // the dialog is still open; the catch block closes it.
                            JSONObject object = new JSONObject(response);
                            pd.dismiss();
                            if (object.getInt("status") == Const.STT_TOKEN_EXPIRED) {
                                Dialog.showMessage(context, object.getString("msg"), "OK", null, new Dialog.IShowMessage() {
                                    @Override
                                    public void onShowMessage(DialogInterface dialog, String string) {
                                        dialog.dismiss();
                                        Helper.writeString("TOKEN_APP", null);
                                        Global.tokenApp = null;
                                        ScreenLogin.startActivity(context);
                                    }
                                });
                                return;
                            }
                            // The listener receives the original text, not the JSONObject built
                            // above, so callers must parse it again.
                            listener.onStringPOSTResponsed(response, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Needed for replies that failed at new JSONObject. For replies that
                            // failed later, at getInt or getString, the dialog was already
                            // dismissed before the throw.
                            pd.dismiss();
                            listener.onStringPOSTResponsed(null, e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            listener.onStringPOSTResponsed(null, new Exception("Request time out or No connection"));
                        } else if (error instanceof AuthFailureError) {
                            listener.onStringPOSTResponsed(null, new Exception("Authentication failure"));
                        } else if (error instanceof ServerError) {
                            listener.onStringPOSTResponsed(null, new Exception("Server Error response"));
                        } else if (error instanceof NetworkError) {
                            listener.onStringPOSTResponsed(null, new Exception("Network error"));
                        } else if (error instanceof ParseError) {
                            listener.onStringPOSTResponsed(null, new Exception("Unknown error"));
                        }

                    }
                }
        ) {
            // StringRequest builds its form-encoded body from this map. A null or empty param
            // gives a request with no body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return param;
            }

            // The etoken header is sent alongside the form fields; the Content-Type comes from
            // StringRequest's own body type.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("etoken", Global.tokenApp);

                return params;
            }

        };
        // One attempt with a 120000 ms timeout, matching the JSON write methods.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 2,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Shared by StringRequestPOST and StringRequestPOSTencoded. response is the raw reply text,
     * never a parsed object.
     */
    public interface onStringPOSTResponseListener {
        void onStringPOSTResponsed(String response, Exception e);
    }

    /**
     * Same as StringRequestPOST, with its own broadcast label, no etoken header, and a catch-all
     * branch for unmatched errors.
     */
    void StringRequestPOSTencoded(final Context context, String url, final Map<String, String> param, final onStringPOSTResponseListener listener) {

        Log.d(TAG, url);
        if (param != null)
            Log.d(TAG, param.toString());

        String err = Helper.checkConnection();
        if (err != null) {
            listener.onStringPOSTResponsed(null, new Exception(err));
            return;
        }
        Helper.senBroadCast(context, "URL POST Encoded", url);
        final ProgressDialog pd = Helper.progressDialog(context);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Helper.senBroadCast(context, "Response", response);

                            Log.d(TAG, response);

                            // A reply that is not a JSON object throws here, and the catch below
                            // closes the dialog and reports the JSONException.
                            JSONObject object = new JSONObject(response);
                            pd.dismiss();
                            if (object.getInt("status") == Const.STT_TOKEN_EXPIRED) {
                                Dialog.showMessage(context, object.getString("msg"), "OK", null, new Dialog.IShowMessage() {
                                    @Override
                                    public void onShowMessage(DialogInterface dialog, String string) {
                                        dialog.dismiss();
                                        Helper.writeString("TOKEN_APP", null);
                                        Global.tokenApp = null;
                                        ScreenLogin.startActivity(context);
                                    }
                                });
                                return;
                            }
                            listener.onStringPOSTResponsed(response, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                            listener.onStringPOSTResponsed(null, e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            listener.onStringPOSTResponsed(null, new Exception("Request time out or No connection"));
                        } else if (error instanceof AuthFailureError) {
                            listener.onStringPOSTResponsed(null, new Exception("Authentication failure"));
                        } else if (error instanceof ServerError) {
                            listener.onStringPOSTResponsed(null, new Exception("Server Error response"));
                        } else if (error instanceof NetworkError) {
                            listener.onStringPOSTResponsed(null, new Exception("Network error"));
                        } else if (error instanceof ParseError) {
                            listener.onStringPOSTResponsed(null, new Exception("Unknown error"));
                        } else {
                            // Any VolleyError not matched above is passed through as is, so in
                            // this method every failure reaches the listener.
                            listener.onStringPOSTResponsed(null, error);
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return param;
            }

            // Returning this map replaces the request headers entirely. Only Content-Type is set,
            // so this request carries no etoken.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 2,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }


    /**
     * GETs url as text without a body, screens the reply for the token-expired status, then passes
     * it on as the raw string. No URL or reply broadcast is made.
     */
    void StringRequestGET(final Context context, String url, final boolean isShow, final onStringGETResponseListener listener) {

        Log.d(TAG, url);

        String err = Helper.checkConnection();
        if (err != null) {
            listener.onStringGETResponsed(null, new Exception(err));
            return;
        }
        // The cancel settings and show are applied only when isShow is true; otherwise the dialog
        // is created but never displayed.
        final ProgressDialog pd = Helper.progressDialog(context);
        if (isShow) {
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(true);
            pd.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(TAG, response);

                            JSONObject object = new JSONObject(response);
                            // Dismissed unconditionally on this path, while the error path below
                            // checks isShow first.
                            pd.dismiss();
                            if (object.getInt("status") == Const.STT_TOKEN_EXPIRED) {
                                Dialog.showMessage(context, object.getString("msg"), "OK", null, new Dialog.IShowMessage() {
                                    @Override
                                    public void onShowMessage(DialogInterface dialog, String string) {
                                        dialog.dismiss();
                                        Helper.writeString("TOKEN_APP", null);
                                        Global.tokenApp = null;
                                        ScreenLogin.startActivity(context);
                                    }
                                });
                                return;
                            }
                            listener.onStringGETResponsed(response, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached for a non-JSON reply, which threw before the dismiss above,
                            // so the dialog is closed here.
                            pd.dismiss();
                            listener.onStringGETResponsed(null, e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Skipped when isShow is false, since the dialog was never shown in that
                        // case.
                        if (isShow) {
                            pd.dismiss();
                        }
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            listener.onStringGETResponsed(null, new Exception("Request time out or No connection"));
                        } else if (error instanceof AuthFailureError) {
                            listener.onStringGETResponsed(null, new Exception("Authentication failure"));
                        } else if (error instanceof ServerError) {
                            listener.onStringGETResponsed(null, new Exception("Server Error response"));
                        } else if (error instanceof NetworkError) {
                            listener.onStringGETResponsed(null, new Exception("Network error"));
                        } else if (error instanceof ParseError) {
                            listener.onStringGETResponsed(null, new Exception("Unknown error"));
                        }

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // The etoken header is set here, as in JsonRequestGET, unlike StringRequestGETXML,
                // which sends none.
                params.put("etoken", Global.tokenApp);

                return params;
            }

        };
        // Default retry count with a 120000 ms first timeout, like JsonRequestGET.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 2,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Fetches url as text with no token handling: no etoken header, no JSON parsing and no
     * token-expired screening. Any body, XML or otherwise, is passed to the listener as received.
     */
    void StringRequestGETXML(final Context context, String url, final boolean isShow, final onStringGETResponseListener listener) {

        Log.d(TAG, url);

        String err = Helper.checkConnection();
        if (err != null) {
            listener.onStringGETResponsed(null, new Exception(err));
            return;
        }
        final ProgressDialog pd = Helper.progressDialog(context);
        if (isShow) {
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(true);
            pd.show();
        }
        // No getHeaders override, so only Volley's own headers go out with this request.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        if (isShow) {
                            pd.dismiss();
                        }
                        // Nothing is parsed here, so a successful response always reaches the
                        // listener and never turns into a JSONException.
                        listener.onStringGETResponsed(response, null);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isShow) {
                            pd.dismiss();
                        }
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            listener.onStringGETResponsed(null, new Exception("Request time out or No connection"));
                        } else if (error instanceof AuthFailureError) {
                            listener.onStringGETResponsed(null, new Exception("Authentication failure"));
                        } else if (error instanceof ServerError) {
                            listener.onStringGETResponsed(null, new Exception("Server Error response"));
                        } else if (error instanceof NetworkError) {
                            listener.onStringGETResponsed(null, new Exception("Network error"));
                        } else if (error instanceof ParseError) {
                            listener.onStringGETResponsed(null, new Exception("Unknown error"));
                        }

                    }
                }
        );
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 2,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Shared by StringRequestGET and StringRequestGETXML: (text, null) on success, (null,
     * exception) on a mapped failure.
     */
    public interface onStringGETResponseListener {
        void onStringGETResponsed(String response, Exception e);
    }

    /**
     * Called once per download, with either the written file or the exception that stopped the
     * download or the write.
     */
    public interface onFileDowloadedListener {
        void onFileDownloaded(File file, Exception e);
    }


    /**
     * Downloads url with HttpRequest.get inside PerformAsync, then saves the bytes under the
     * external emobile/pdf folder. Unlike the Volley methods, it makes no connection check and no
     * token-expired test.
     */
    public void downLoadFileGET(final Context context, final String url, final onFileDowloadedListener listener) {
        Helper.senBroadCast(context, "URL", url);

        final ProgressDialog pd = Helper.progressDialog(context);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
        pd.show();

        // onPerformAsyncBackground returns either an Exception or the byte array, and
        // onPerformAsyncResult tells them apart with instanceof on the output it receives.
        PerformAsync.run(null, new PerformAsync.IPerformAsync() {
            @Override
            public Object onPerformAsyncBackground(Object input) {

                // The token goes in an etoken query parameter here rather than a header;
                // appendQueryParameter encodes the value and joins it with ? or & as needed.
                String generatedURL = Uri.parse(url)
                        .buildUpon()
                        .appendQueryParameter("etoken", Global.tokenApp)
                        .build().toString();
                HttpRequest.Result result = HttpRequest.get(generatedURL);
                // The error is returned as the output object instead of being thrown, so the
                // result callback can report it.
                if (result.e != null) {
                    return result.e;
                }
                // Logs every byte of the body through Arrays.toString before returning it.
                Log.d(TAG, Arrays.toString(result.data));
                return result.data;
            }

            @Override
            public void onPerformAsyncResult(Object input, Object output) {
                // Dismissed first, so the dialog closes on both the error path and the save path.
                pd.dismiss();
                if (output instanceof Exception) {
                    listener.onFileDownloaded(null, (Exception) output);
                } else {
                    // The folder is created only when missing; mkdirs also creates any missing
                    // parent folders under the external path.
                    File pdfFolder = new File(Helper.getPathExternal() + "/emobile/pdf");

                    if (!pdfFolder.isDirectory()) {
                        pdfFolder.mkdirs();
                    }
                    // The file name is the text after the last slash: a url ending in
                    // /files/report.pdf gives report.pdf, and any query string after it stays in
                    // the name. A url with no slash gives the whole url, since lastIndexOf returns
                    // -1 and the start index becomes 0.
                    String name = url.substring(url.lastIndexOf('/') + 1, url.length());
                    File file = new File(Helper.getPathExternal() + "/emobile/pdf/" + name);

                    try {
                        // An existing file with the same name is deleted and recreated, so a new
                        // download replaces any earlier copy.
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // The finally block closes the stream even when write fails; that
                        // IOException then reaches the listener through the catch below.
                        try {
                            fileOutputStream.write((byte[]) output);
                        } finally {
                            fileOutputStream.close();
                        }
                        // The file is reported only after all bytes are written and the stream is
                        // closed.
                        listener.onFileDownloaded(file, null);

                    } catch (IOException e) {
                        listener.onFileDownloaded(null, e);
                    }
                }
            }
        });
    }

    /**
     * A Volley request whose result is the raw response body as bytes. It is an inner class, so
     * each instance needs an enclosing BaseModel.
     */
    class InputStreamVolleyRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> mListener;
        private Map<String, String> mParams;
        /**
         * Null until a response is parsed. It is public so the caller can read the headers;
         * parseNetworkResponse sets it before deliverResponse calls the listener.
         */
        public Map<String, String> responseHeaders;

        public InputStreamVolleyRequest(int method, String mUrl, Response.Listener<byte[]> listener,
                                        Response.ErrorListener errorListener, HashMap<String, String> params) {
            // The error listener goes to Request; the success listener is kept here because
            // Request has no field for it.
            super(method, mUrl, errorListener);
            // this request would never use cache.
            setShouldCache(false);
            mListener = listener;
            mParams = params;
        }

        /**
         * Volley reads this map for the form body. The map passed to the constructor is used as
         * is, without a copy.
         */
        @Override
        protected Map<String, String> getParams()
                throws com.android.volley.AuthFailureError {
            return mParams;
        }

        /**
         * Forwards the byte array to the listener given at construction.
         */
        @Override
        protected void deliverResponse(byte[] response) {
            mListener.onResponse(response);
        }

        /**
         * Returns the body bytes unchanged, with cache metadata parsed from the response headers,
         * although this request never stores anything in the cache.
         */
        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

            //Initialise local responseHeaders map with response headers received
            responseHeaders = response.headers;

            //Pass the response data here
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));

        }
    }
}
