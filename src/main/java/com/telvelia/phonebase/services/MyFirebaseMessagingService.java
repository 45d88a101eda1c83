/*
 * Receives Firebase Cloud Messaging push messages and turns the ones meant for the signed-in user
 * into stored records and system notifications that open a matching screen. onMessageReceived
 * passes any message with a data payload to handleNow. handleNow sends a payload that has a
 * "group" key to handleNewNotif, and otherwise picks a branch by the "Notif_Type" key. Both paths
 * check the payload against the user's groups, read from Helper under "notif_group", and some
 * branches also compare a recipient key with the stored user id. Several branches first load the
 * document through a model class callback and notify only when it is found. Records are written
 * through simpanNotif into NotifLocal, and sendNotification posts the notifications, with a static
 * counter as the notification id.
 */
package com.telvelia.phonebase.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telvelia.phonebase.ETAApproval;
import com.telvelia.phonebase.PutawayPickingListDetail;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.ScreenBMBDetail;
import com.telvelia.phonebase.ScreenBPBListDetail;
import com.telvelia.phonebase.ScreenBPBTempListDetail;
import com.telvelia.phonebase.ScreenCustomerRejectDetail;
import com.telvelia.phonebase.ScreenDownPaymentDetail;
import com.telvelia.phonebase.ScreenEtollDetail;
import com.telvelia.phonebase.ScreenMain2;
import com.telvelia.phonebase.ScreenMaterialComplainDetail;
import com.telvelia.phonebase.ScreenPODetail;
import com.telvelia.phonebase.ScreenPRApproval;
import com.telvelia.phonebase.ScreenProjectApproval;
import com.telvelia.phonebase.ScreenRealisasiGroup;
import com.telvelia.phonebase.ScreenReimbursementDetail;
import com.telvelia.phonebase.ScreenReturDetail;
import com.telvelia.phonebase.ScreenSO;
import com.telvelia.phonebase.ScreenSODetail;
import com.telvelia.phonebase.ScreenSPBDetail;
import com.telvelia.phonebase.ScreenSPKCylinderDetail;
import com.telvelia.phonebase.ScreenSalesCommission;
import com.telvelia.phonebase.ScreenWorkOrderDetail;
import com.telvelia.phonebase.database.NotifLocal;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BMB;
import com.telvelia.phonebase.model.BPBTemp;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.model.Notif;
import com.telvelia.phonebase.model.Production;
import com.telvelia.phonebase.model.SPB;
import com.telvelia.phonebase.model.SPK;
import com.telvelia.phonebase.model.Sales;
import com.telvelia.phonebase.model.Transaction;
import com.telvelia.phonebase.model.WorkOrder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The system calls onMessageReceived on this FirebaseMessagingService for data messages; apart
 * from the static counter below, the class keeps no state between messages.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Notification id counter shared by every call of sendNotification in the process; it is
     * raised before each notify, so the first id is 1. It starts again from 0 when the process
     * restarts.
     */
    private static int numberNotification;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Any exception thrown while handling the payload, including one from inside
            // handleNow's switch, is caught here and dropped, so one bad message ends only its own
            // handling and the service keeps running.
            try {
                handleNow(remoteMessage);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Picks between the two payload formats and, for the older one, between branches keyed by the
     * string in Notif_Type; an unknown type matches no case and produces nothing.
     */
    private void handleNow(RemoteMessage remoteMessage) {
        Log.d(TAG, "Short lived task is done.");

        if (remoteMessage.getData().size() > 0) {
            // If Notif_Type is absent, type is null and the switch below throws
            // NullPointerException, which reaches the catch in onMessageReceived.
            String type = remoteMessage.getData().get("Notif_Type");
            String group = remoteMessage.getData().get("group");

            // Any value of "group", even an empty one, sends the message down the newer path,
            // which reads group, status, message and docno from the payload.
            if (group != null) {
                handleNewNotif(remoteMessage);
                return;
            }

            // The user's stored notification groups; without a stored list no message in the older
            // format is shown. Cases 3, 7 and 8 use this list to decide which groups receive a
            // notification.
            final List<String> myGroup = Helper.readStringArray("notif_group");
            if (myGroup == null) return;

            switch (type) {
                case "0": //SPK Putaway
                    // Loads SPK details for the id in "body", with "%" as the second argument; the
                    // result arrives later in the callback, so the switch has already finished
                    // when it runs. This case does not consult the group list.
                    SPK.getDetailSPK(remoteMessage.getData().get("body"), "%", MyFirebaseMessagingService.this, false, new SPK.OnGetDetailSPKListener() {
                        @Override
                        public void OnGetDetailSPKData(List<SPK.Item> objects, Exception e) {
                            // An empty result without an error shows nothing; an error is shown as
                            // a short toast from this service's context.
                            if (e == null && objects.size() > 0) {
                                for (SPK.Item item : objects) {
                                    // Only the item whose id equals body exactly is stored and
                                    // notified, and the break stops at the first such item, so
                                    // duplicates in the result give one notification.
                                    if (item.id.equals(remoteMessage.getData().get("body"))) {
                                        simpanNotif("SPK Putaway", "New", remoteMessage.getData().get("title"), item.id);
                                        // Opens PutawayPickingListDetail for the matched item with
                                        // the literal "A" as its last argument.
                                        Intent intent = PutawayPickingListDetail.startActivityNewTasFlag(MyFirebaseMessagingService.this, item, "A");
                                        sendNotification(remoteMessage.getData().get("title"), "Notifikasi SPK Putaway : " + item.id, null, intent);
                                        break;
                                    }
                                }
                            } else if (e != null) {
                                Toast.makeText(MyFirebaseMessagingService.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case "3": // PROC, BPB, ECOM
                    if (myGroup == null) return;
                    // The groups are checked in stored order and the first of PROC, BPB or ECOM
                    // found wins, then the loop breaks, so a user in several of them gets one
                    // notification. For example, a list [BPB, PROC] opens the BPB detail and never
                    // the ETA screen.
                    for (String grp : myGroup) {
                        Log.d(TAG, grp);
                        if (grp.equals("PROC")) {
                            simpanNotif(grp, "New", remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
                            // For PROC the body string is used directly as the document number
                            // handed to ETAApproval.
                            Intent intent = ETAApproval.startActivityNewTasFlag(MyFirebaseMessagingService.this, remoteMessage.getData().get("body"));
                            sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), null, intent);
                            break;
                        } else if (grp.equals("BPB")) {
                            String docno = remoteMessage.getData().get("body");
                            simpanNotif(grp, "New", remoteMessage.getData().get("title"), docno);
                            Intent intent = ScreenBPBListDetail.startActivityNewTasFlag(MyFirebaseMessagingService.this, docno);
                            sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), null, intent);
                            break;
                        } else if (grp.equals("ECOM")) {
                            String docno = remoteMessage.getData().get("body");
                            simpanNotif(grp, "New", remoteMessage.getData().get("title"), docno);
                            // ECOM opens the SO screen with the literal "ZN" rather than a
                            // document, though the record still stores body as its docno.
                            Intent intent = ScreenSO.startActivityNewTasFlag(MyFirebaseMessagingService.this, "ZN");
                            sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), null, intent);
                            break;
                        }
                    }
                    break;

                case "4": // Uang Muka
                    try {
                        String result = remoteMessage.getData().get("body");
                        JSONArray resultsArray;
                        final Finance.Item item;
                        // The body JSON comes in three shapes: an object, an array of objects, or
                        // an array whose first element is itself an array of objects. Only the
                        // first object is parsed. For example, "[[{a},{b}]]" is unwrapped to the
                        // inner array and object {a} is used; "[{a}]" uses {a} directly. Cases 5
                        // to 8 repeat this unwrapping.
                        if (result.startsWith("[")) {
                            if (result.startsWith("[[")) {
                                resultsArray = new JSONArray(result);
                                resultsArray = resultsArray.getJSONArray(0);
                            } else {
                                resultsArray = new JSONArray(result);
                            }
                            item = Finance.getItem(resultsArray.getJSONObject(0));
                        } else {
                            item = Finance.getItem(new JSONObject(result));
                        }
                        // Fills the parsed item with the stored department, level (99 when none is
                        // stored) and user id, so the detail screen opened below gets the current
                        // user's values along with the document.
                        item.dept2 = Helper.readString("SHARED_USER_DEPT", "");
                        item.level2 = Helper.readInt("SHARED_USER_LEVEL", 99);
                        item.me = Helper.readString("SHARED_USER_ID", "");

                        // "key" names the intended recipient. The notification is shown only when
                        // it equals the stored user id after both are lower-cased and trimmed, so
                        // " User1 " and "user1" match. Nothing is shown if either value is null or
                        // empty.
                        final String userId = remoteMessage.getData().get("key");
                        Log.d(TAG, "DATA  --> " + result);
                        Log.d(TAG, "TO    --> " + userId);
                        if (userId != null && !userId.equals("") && item.me != null && !item.me.equals("")) {
                            String me = item.me.toLowerCase().trim();
                            String tto = userId.toLowerCase().trim();

                            Log.d(TAG, "TO    -->" + me + "|");
                            Log.d(TAG, "ME    -->" + tto + "|");
                            // The empty check still matters after the earlier one: ids made only
                            // of spaces both trim to "" and would otherwise count as a match.
                            if (me.equals(tto) && !tto.equals("")) {
                                simpanNotif("Uang Muka", "New", remoteMessage.getData().get("title"), item.id);
                                Intent intent = ScreenDownPaymentDetail.startActivityNewTasFlag(MyFirebaseMessagingService.this, item);
                                sendNotification("Request Uang Muka", remoteMessage.getData().get("title"), remoteMessage.getData().get("title"), intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Uses the same parse and recipient check as case 4, but only the user id is
                // filled into the item.
                case "5": // Realisasi Uang Muka
                    try {
                        String result = remoteMessage.getData().get("body");
                        JSONArray resultsArray;
                        final Finance.RealisasiDetail item;
                        if (result.startsWith("[")) {
                            if (result.startsWith("[[")) {
                                resultsArray = new JSONArray(result);
                                resultsArray = resultsArray.getJSONArray(0);
                            } else {
                                resultsArray = new JSONArray(result);
                            }
                            item = Finance.RealisasiDetailItem(resultsArray.getJSONObject(0));
                        } else {
                            item = Finance.RealisasiDetailItem(new JSONObject(result));
                        }
                        item.me = Helper.readString("SHARED_USER_ID", "");

                        final String userId = remoteMessage.getData().get("key");
                        Log.d(TAG, "DATA  --> " + result);
                        Log.d(TAG, "TO    -->" + userId + "|");
                        Log.d(TAG, "ME    -->" + item.me + "|");

                        if (userId != null && !userId.equals("") && item.me != null && !item.me.equals("")) {
                            String me = item.me.toLowerCase().trim();
                            String tto = userId.toLowerCase().trim();

                            Log.d(TAG, "TO    -->" + me + "|");
                            Log.d(TAG, "ME    -->" + tto + "|");
                            if (me.equals(tto) && !tto.equals("")) {
                                // The record keeps down_payment_id as parsed, while the screen is
                                // opened with the trimmed value.
                                simpanNotif("Realisasi Uang Muka", "New", remoteMessage.getData().get("title"), item.down_payment_id);
                                Intent intent = ScreenRealisasiGroup.startActivityNewTasFlag(MyFirebaseMessagingService.this, item.down_payment_id.trim());
                                sendNotification("Realisasi Uang Muka", remoteMessage.getData().get("title"), remoteMessage.getData().get("title"), intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Follows the same parse and recipient flow as case 4. item.id is stored in the
                // record and the whole parsed item is passed to the detail screen.
                case "6": //Reimbursement
                    try {
                        String result = remoteMessage.getData().get("body");
                        JSONArray resultsArray;
                        final Finance.Reimbursement item;
                        if (result.startsWith("[")) {
                            if (result.startsWith("[[")) {
                                resultsArray = new JSONArray(result);
                                resultsArray = resultsArray.getJSONArray(0);
                            } else {
                                resultsArray = new JSONArray(result);
                            }
                            item = Finance.ReimbursementItem(resultsArray.getJSONObject(0));
                        } else {
                            item = Finance.ReimbursementItem(new JSONObject(result));
                        }
                        item.me = Helper.readString("SHARED_USER_ID", "");

                        final String userId = remoteMessage.getData().get("key");
                        Log.d(TAG, "DATA  --> " + result);
                        Log.d(TAG, "TO    --> " + userId);
                        if (userId != null && !userId.equals("") && item.me != null && !item.me.equals("")) {
                            String me = item.me.toLowerCase().trim();
                            String tto = userId.toLowerCase().trim();

                            Log.d(TAG, "TO    -->" + me + "|");
                            Log.d(TAG, "ME    -->" + tto + "|");
                            if (me.equals(tto) && !tto.equals("")) {
                                simpanNotif("Reimbursment", "New", remoteMessage.getData().get("title"), item.id);
                                Intent intent = ScreenReimbursementDetail.startActivityNewTasFlag(MyFirebaseMessagingService.this, item);
                                sendNotification("Reimbursement", remoteMessage.getData().get("title"), remoteMessage.getData().get("title"), intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // No recipient key is checked here. Instead, each CARD_IN or CARD_OUT entry in the
                // user's groups produces its own record and notification, so a user in both groups
                // gets two notifications for the same document, each opening ScreenEtollDetail
                // with the same item and docType.
                case "7": //eToll
                    try {
                        String result = remoteMessage.getData().get("body");
                        JSONArray resultsArray;
                        JSONObject json;
                        if (result.startsWith("[")) {
                            if (result.startsWith("[[")) {
                                resultsArray = new JSONArray(result);
                                resultsArray = resultsArray.getJSONArray(0);
                            } else {
                                resultsArray = new JSONArray(result);
                            }
                            json = resultsArray.getJSONObject(0);
                        } else {
                            json = new JSONObject(result);
                        }
                        // docType is read from the raw JSON, separately from the card parsing, and
                        // is passed to the screen alongside the parsed item.
                        String docType = Helper.jsonString("docType", json);
                        final Finance.Card item = Finance.parsingCard(json);

                        Log.d(TAG, json.toString());

                        for (String s : myGroup) {
                            if (s.equals("CARD_IN")) {
                                simpanNotif(s, "New", "Topup Etoll membutuhkan approval anda", item.docNo);
                                String body = "Topup Etoll membutuhkan approval anda.";
                                Intent intent = ScreenEtollDetail.startActivityNewTasFlag(MyFirebaseMessagingService.this, item, docType);
                                sendNotification("Card Management", body, body, intent);
                            } else if (s.equals("CARD_OUT")) {
                                simpanNotif(s, "New", "Realisasi Etoll membutuhkan approval anda", item.docNo);
                                String body = "Realisasi Etoll membutuhkan approval anda.";
                                Intent intent = ScreenEtollDetail.startActivityNewTasFlag(MyFirebaseMessagingService.this, item, docType);
                                sendNotification("Card Management", body, body, intent);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "Error", e);
                    }
                    break;

                case "8": //sales comission
                    try {
                        String result = remoteMessage.getData().get("body");
                        JSONArray resultsArray;
                        JSONObject json;
                        if (result.startsWith("[")) {
                            if (result.startsWith("[[")) {
                                resultsArray = new JSONArray(result);
                                resultsArray = resultsArray.getJSONArray(0);
                            } else {
                                resultsArray = new JSONArray(result);
                            }
                            json = resultsArray.getJSONObject(0);
                        } else {
                            json = new JSONObject(result);
                        }
                        // The payload status is shifted up by one. Raw 1 becomes 2 and reaches
                        // KOMISI_APP, raw 2 becomes 3 and reaches KOMISI_CLS, and raw 9 becomes
                        // 10, which is mapped to 1 for KOMISI_CNF. Raw 0 becomes 1 and is dropped
                        // by the status > 1 test.
                        final int status = Helper.jsonInt("status", json) + 1;
                        Intent intent;
                        if (status > 1) {
                            final int statusSPB;
                            if (status == 10) {
                                statusSPB = 1;
                            } else {
                                statusSPB = status;
                            }
                            // Each matching group in the list gets its own record and
                            // notification. The record's docno is empty because this payload
                            // supplies no document number, and the screen receives statusSPB.
                            for (String commGroup : myGroup) {
                                if (commGroup.equals("KOMISI_APP") && statusSPB == 2) { //Perlu Approval
                                    simpanNotif(commGroup, "New", "Komisi dari penjualan ke customer, membutuhkan approval anda.", "");
                                    intent = ScreenSalesCommission.startActivityNewTasFlag(MyFirebaseMessagingService.this, statusSPB);
                                    sendNotification("Sales Commission", "Komisi dari penjualan ke customer, membutuhkan approval anda.", null, intent);
                                } else if (commGroup.equals("KOMISI_CLS") && statusSPB == 3) { //Sudah di approve
                                    simpanNotif(commGroup, "New", "Komisi dari penjualan ke customer, sudah di approve.", "");
                                    intent = ScreenSalesCommission.startActivityNewTasFlag(MyFirebaseMessagingService.this, statusSPB);
                                    sendNotification("Sales Commission", "Komisi dari penjualan ke customer, sudah di approve.", null, intent);
                                } else if (commGroup.equals("KOMISI_CNF") && statusSPB == 1) { //Perlu Confirm
                                    simpanNotif(commGroup, "New", "Komisi dari penjualan ke customer, membutuhkan konfirmasi anda.", "");
                                    intent = ScreenSalesCommission.startActivityNewTasFlag(MyFirebaseMessagingService.this, statusSPB);
                                    sendNotification("Sales Commission", "Komisi dari penjualan ke customer, membutuhkan konfirmasi anda.", null, intent);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "Error", e);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a topic key from group and status: each is lower-cased, its spaces are removed, and
     * the two are joined, so group "Work Order" with status "New" becomes "workordernew". The
     * message is stored and routed only when that key is among the user's groups, normalised the
     * same way.
     */
    private void handleNewNotif(RemoteMessage remoteMessage) {
        Log.d(TAG, "SUBKIIIIIII");
        final String group = remoteMessage.getData().get("group").toLowerCase().replace(" ", "").trim();
        final String status = remoteMessage.getData().get("status").toLowerCase().replace(" ", "").trim();
        final String topic = group + status.replace(" ", "").trim();

        List<String> myGroup = Helper.readStringArray("notif_group");
        if (myGroup == null) {
            Log.d(TAG, "MYGROUP NULL");
            return;
        }

        // Normalises the stored group names in place with the topic's rule, so a stored "BPB Temp
        // New" matches "bpbtempnew". Because set is used, the returned list must be mutable.
        for (int x = 0; x < myGroup.size(); x++) {
            String ress = myGroup.get(x).toLowerCase().replace(" ", "").trim();
            Log.d(TAG, ress);
            myGroup.set(x, ress);
        }

        Log.d(TAG, "KEY : " + topic);
        if (!myGroup.contains(topic)) {
            Log.d(TAG, "KEY GAK KETEMU");
            return;
        }
        Log.d(TAG, "SUBKIIIIIII2");
        // Each topic that passes the group check is stored here, before any lookup, so a record
        // exists even when the lookup below finds nothing or the topic has no case that notifies.
        simpanNotif(remoteMessage);

        // docno is needed for every topic in this format. In several cases its suffix decides the
        // document kind passed to the lookup or the screen.
        final String docno = remoteMessage.getData().get("docno").trim();

        switch (topic) {
            case "bpbtempnew":
            case "bpbtempconfirmed":
                // The status argument is "0" for new and "1" for confirmed. A docno ending in RM
                // selects "A" and any other suffix selects "B"; the same choice is repeated for
                // the screen.
                BPBTemp.getListBPBTemp(this, topic.equals("bpbtempnew") ? "0" : "1", (docno.endsWith("RM") ? "A" : "B"), 0, docno, new BPBTemp.onGetListBPBTempListener() {
                    @Override
                    public void onGetListBPBTemp(List<BPBTemp.BPBTempHeader> objects, Exception e) {
                        if (e == null && objects.size() > 0) {
                            int currStatus = 0;
                            // currStatus is 1 only for a new document that does not end in RM. For
                            // example, "001SP" on bpbtempnew gives type "B" with currStatus 1,
                            // while "001RM" gives "A" with 0.
                            if (!docno.endsWith("RM") && topic.equals("bpbtempnew")) {
                                currStatus = 1;
                            }

                            sendNotification(group, remoteMessage.getData().get("message"), null, ScreenBPBTempListDetail.startActivityNewTaskFlag(MyFirebaseMessagingService.this, (docno.endsWith("RM") ? "A" : "B"), objects.get(0), false, currStatus, topic.equals("bpbtempnew") ? 0 : 1));
                        }
                    }
                });
                break;
            case "workordernew":
            case "workorderapproved":
                // Looks up the work order by docno and opens the first result with "B"; an error
                // or empty result shows nothing.
                WorkOrder.getWorkOrder(0, 1, docno, "All", MyFirebaseMessagingService.this, new WorkOrder.onGetWorkOrderListener() {
                    @Override
                    public void onGetWorkOrder(List<WorkOrder.Item> objects, Exception e) {
                        if (e == null && objects.size() > 0) {
                            sendNotification(group, remoteMessage.getData().get("message"), null, ScreenWorkOrderDetail.startActivityNewTaskFlag(MyFirebaseMessagingService.this, "B", objects.get(0)));
                        }
                    }
                });
                break;
            case "prnew":
            case "prapproved":
                // The docno suffix picks the type passed to ScreenPRApproval: RM gives A, SP gives
                // B, CY gives E and UM gives F. Any other suffix leaves the type empty. No lookup
                // is made, and the screen opens on the type rather than on the document.
                String typeSelected = "";
                if (docno.endsWith("RM")) {
                    typeSelected = "A";
                } else if (docno.endsWith("SP")) {
                    typeSelected = "B";
                } else if (docno.endsWith("CY")) {
                    typeSelected = "E";
                } else if (docno.endsWith("UM")) {
                    typeSelected = "F";
                }
                sendNotification(group, remoteMessage.getData().get("message"), null, ScreenPRApproval.startActivityNewTaskFlag(MyFirebaseMessagingService.this, typeSelected));
                break;
            // Every PO creation topic, with or without a letter-and-digit suffix, opens the same
            // PO detail by docno without a lookup.
            case "ponew":
            case "ponewa1":
            case "ponewa2":
            case "ponewa3":
            case "ponewa4":
            case "ponewb1":
            case "ponewb2":
            case "ponewb3":
            case "ponewb4":
            case "ponewc1":
            case "ponewc2":
            case "ponewc3":
            case "ponewc4":
            case "ponewd1":
            case "ponewd2":
            case "ponewd3":
            case "ponewd4":
            case "ponewe1":
            case "ponewe2":
            case "ponewe3":
            case "ponewe4":
            case "ponewf1":
            case "ponewf2":
            case "ponewf3":
            case "ponewf4":
                sendNotification(group, remoteMessage.getData().get("message"), null, ScreenPODetail.startActivityNewTaskFlag(MyFirebaseMessagingService.this, docno));
                break;
            // Approved POs open the same detail screen as new ones, also directly by docno.
            case "poapproved":
                sendNotification(group, remoteMessage.getData().get("message"), null, ScreenPODetail.startActivityNewTaskFlag(this, docno));
                break;

            // ETA topics open ETAApproval by docno, the same screen the PROC group uses in
            // handleNow.
            case "poetaapproved":
            case "poetanew":
                sendNotification(group, remoteMessage.getData().get("message"), null, ETAApproval.startActivityNewTasFlag(MyFirebaseMessagingService.this, docno));
                break;
            case "bpbnew":
            case "bpbapproved":
                sendNotification(group, remoteMessage.getData().get("message"), null, ScreenBPBListDetail.startActivityNewTasFlag(this, docno));
                break;
            case "spbapproved":
                // Queries SPB with 9 and 0, filtered by docno. The first result opens with "close"
                // when its statusSPB is 0 and "open" otherwise.
                SPB.getSPBList(9, 0, MyFirebaseMessagingService.this, docno, new SPB.onGetSPBListListener() {
                    @Override
                    public void OnGetSPBList(List<SPB.Item> objects, Exception e) {
                        if (e == null && objects.size() > 0) {
                            sendNotification(
                                    group,
                                    remoteMessage.getData().get("message"),
                                    null,
                                    ScreenSPBDetail.startActivityNewTaskFlag(
                                            MyFirebaseMessagingService.this,
                                            objects.get(0),
                                            objects.get(0).statusSPB == 0 ? "close" : "open")
                            );
                        }
                    }
                });
                break;
            case "sonew":
            case "sonewa1":
            case "sonewa2":
            case "sonewa3":
            case "sonewa4":
            case "sonewb1":
            case "sonewb2":
            case "sonewb3":
            case "sonewb4":
            case "sonewc1":
            case "sonewc2":
            case "sonewc3":
            case "sonewc4":
            case "sonewd1":
            case "sonewd2":
            case "sonewd3":
            case "sonewd4":
            case "sonewe1":
            case "sonewe2":
            case "sonewe3":
            case "sonewe4":
            case "sonewf1":
            case "sonewf2":
            case "sonewf3":
            case "sonewf4":
                // SO creation topics query with 0, and soapproved below queries with 1; in both
                // cases the first match by docno opens in the SO detail.
                Sales.getSOList(this, 0, "All", 0, docno, new Sales.onGetListSOListener() {
                    @Override
                    public void onGetSOList(List<Sales.SOItem> objects, Exception e) {
                        if (e == null && objects.size() > 0) {
                            sendNotification(group, remoteMessage.getData().get("message"), null, ScreenSODetail.startActivityNewTaskFlag(MyFirebaseMessagingService.this, objects.get(0)));
                        }
                    }
                });
                break;
            case "soapproved":
                Sales.getSOList(this, 1, "All", 0, docno, new Sales.onGetListSOListener() {
                    @Override
                    public void onGetSOList(List<Sales.SOItem> objects, Exception e) {
                        if (e == null && objects.size() > 0) {
                            sendNotification(group, remoteMessage.getData().get("message"), null, ScreenSODetail.startActivityNewTaskFlag(MyFirebaseMessagingService.this, objects.get(0)));
                        }
                    }
                });
                break;
            // Project topics ignore docno and open the approval screen with "B".
            case "projectapproved":
            case "projectnew":
                sendNotification(group, remoteMessage.getData().get("message"), null, ScreenProjectApproval.startActivityNewTaskFlag(MyFirebaseMessagingService.this, "B"));
                break;
            case "materialcomplaintchecked":
            case "materialcomplaintconfirm":
            case "materialcomplaintnew":
                // The last screen argument is 1 for a new complaint, 2 for confirm and 0 for
                // checked.
                Production.getListMatComplain(this, 0, 0, docno, new Production.onGetMatCompListListener() {
                    @Override
                    public void onGetListMatComplain(List<Production.MatComplain> objects, Exception e) {
                        if (e == null && objects.size() > 0) {
                            sendNotification(
                                    group,
                                    remoteMessage.getData().get("message"),
                                    null,
                                    ScreenMaterialComplainDetail.startActivityNewTaskFlag(
                                            MyFirebaseMessagingService.this,
                                            objects.get(0),
                                            "A",
                                            topic.equals("materialcomplaintnew") ?
                                                    1 : topic.equals("materialcomplaintconfirm") ?
                                                    2 : 0)
                            );
                        }
                    }
                });
                break;
            case "bmbapproved":
            case "bmbconfirmed":
            case "bmbnew":
                // statusbmb is 0 for new and 8 for approved; confirmed keeps the starting value 9.
                int statusbmb = 9;
                if (topic.equals("bmbnew")) {
                    statusbmb = 0;
                } else if (topic.equals("bmbapproved")) {
                    statusbmb = 8;
                }
                // The BMB query takes no docno, so it returns every BMB of that status and the
                // callback picks out the matching one.
                BMB.getBMBList(statusbmb, 0, MyFirebaseMessagingService.this, new BMB.OnGetBMBListListener() {
                    @Override
                    public void OnGetBMBList(List<BMB.Item> objects, Exception e) {
                        if (e == null && objects.size() > 0) {
                            // The list holds every BMB of that status: only the one whose DocNo is
                            // docno is notified.
                            for (BMB.Item bmb : objects) {
                                if (docno.equals(bmb.DocNo)) {
                                    sendNotification(
                                            group,
                                            remoteMessage.getData().get("message"),
                                            null,
                                            ScreenBMBDetail.startActivityNewTaskFlag(MyFirebaseMessagingService.this, bmb)
                                    );
                                }
                            }
                        }
                    }

                    @Override
                    public void OnGetBMBDetail(List<BMB.ItemDetail> objects, Exception e) {

                    }
                });
                break;
            case "returcustomernew":
            case "returcustomerapproved":
                // The first argument is 0 for new and 1 for approved, and "RC" is passed as the
                // document kind. The first match opens with 0.
                Transaction.getReturDocument(topic.equals("returcustomernew") ? 0 : 1, "RC", 0, docno, MyFirebaseMessagingService.this, new Transaction.OnGetReturListener() {
                    @Override
                    public void onGetList(List<Transaction.Item> objects, Exception e) {
                        if (e == null && objects.size() > 0) {
                            sendNotification(
                                    group,
                                    remoteMessage.getData().get("message"),
                                    null,
                                    ScreenReturDetail.startActivityNewTaskFlag(
                                            MyFirebaseMessagingService.this,
                                            objects.get(0),
                                            0
                                    )
                            );
                        }
                    }
                });
                break;
            case "customerrejectnew":
            case "customerrejectapproved":
                // Uses the same lookup as the retur case but with "RV", and opens the reject
                // detail screen instead.
                Transaction.getReturDocument(topic.equals("customerrejectnew") ? 0 : 1, "RV", 0, docno, MyFirebaseMessagingService.this, new Transaction.OnGetReturListener() {
                    @Override
                    public void onGetList(List<Transaction.Item> objects, Exception e) {
                        if (e == null && objects.size() > 0) {
                            sendNotification(
                                    group,
                                    remoteMessage.getData().get("message"),
                                    null,
                                    ScreenCustomerRejectDetail.startActivityNewTaskFlag(
                                            MyFirebaseMessagingService.this,
                                            objects.get(0),
                                            0
                                    )
                            );
                        }
                    }
                });
                break;
            case "spkcylindernew":
            case "spkcylinderapproved":
                // 0 selects new and 1 selects approved cylinder SPKs; the first match by docno
                // opens in the detail screen.
                SPK.getSPKCylinderList(topic.equals("spkcylindernew") ?
                                0 : 1,
                        0,
                        docno,
                        MyFirebaseMessagingService.this,
                        new SPK.onGetSPKCylinderListListener() {
                            @Override
                            public void onGetSPKCylList(List<SPK.spkCylinder> objects, Exception e) {
                                if (e == null && objects.size() > 0) {
                                    sendNotification(
                                            group,
                                            remoteMessage.getData().get("message"),
                                            null,
                                            ScreenSPKCylinderDetail.startActivityNewTaskFlag(
                                                    MyFirebaseMessagingService.this,
                                                    objects.get(0)));
                                }
                            }
                        });
                break;
            // The smp topics are already stored above but produce no system notification.
            case "smpnew":
                break;
            case "smpapprove":
                break;
            case "smpconfirm":
                break;
            default:
                // Any topic that gets this far already passed the group check, so this test holds
                // and the user gets a notification that opens ScreenMain2.
                if (myGroup.contains(topic)) {
                    sendNotification(group, remoteMessage.getData().get("message"), null, ScreenMain2.startActivityNewTasFlag(MyFirebaseMessagingService.this));
                }
                break;
        }


    }

    /**
     * Stores the payload's group and status exactly as sent, not normalised, as a record marked
     * "stt_new". notif_id and datetime each hold the current time in milliseconds as text, from
     * two separate clock reads.
     */
    private void simpanNotif(RemoteMessage data) {
        Notif.Item item = new Notif.Item();
        item.notif_id = "" + System.currentTimeMillis();
        item.group = data.getData().get("group");
        item.tipe = data.getData().get("status");
        item.message = data.getData().get("message");
        item.docno = data.getData().get("docno");
        item.status = "stt_new";
        item.datetime = "" + System.currentTimeMillis();
        new NotifLocal(MyFirebaseMessagingService.this).insertNotif(item);
    }

    /**
     * Builds the same kind of record from explicit values; handleNow always passes "New" as the
     * type.
     */
    private void simpanNotif(String group, String tipe, String message, String docno) {
        Notif.Item item = new Notif.Item();
        item.notif_id = "" + System.currentTimeMillis();
        item.group = group;
        item.tipe = tipe;
        item.message = message;
        item.docno = docno;
        item.status = "stt_new";
        item.datetime = "" + System.currentTimeMillis();
        new NotifLocal(MyFirebaseMessagingService.this).insertNotif(item);
    }

    /**
     * Removes only the notification posted with id 0.
     */
    private void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }

    /**
     * Builds and posts one notification that starts intent when tapped. The PendingIntent request
     * code is the current time cast to int, so each call gets its own PendingIntent instead of
     * reusing an earlier one that holds a different intent. FLAG_ONE_SHOT lets it be sent only
     * once.
     */
    private void sendNotification(String title, String body, @Nullable String action, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

        // The sound is a raw resource, addressed by an android.resource URI built from the package
        // name and the resource id.
        Uri defaultSoundUri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://"
                        + this.getApplicationContext().getPackageName()
                        + "/" + R.raw.badboy);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_emobile);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Both branches set the same small icon; API 21 and above also set the accent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryLightTrans));
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        // From Android O, sound, lights and vibration come from the channel rather than the
        // builder, so they are set here. The channel is created on every call; recreating an
        // existing channel can change only its name and description, and the description here is
        // the current body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "emobile_epack_channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String description = "Channel human readable title";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, description, importance);
            // USAGE_ALARM plays the channel sound on the alarm stream.
            AudioAttributes att = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
            notificationChannel.setSound(defaultSoundUri, att);
            notificationChannel.setDescription(body);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        // Vibration uses the system default. Before Android O the light blinks red, 1000 ms on and
        // 500 ms off.
        notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        notificationBuilder.setLights(0xffff0000, 1000, 500);
        Notification notification = notificationBuilder.build();
        // Assigning flags replaces whatever flags the builder set, leaving only show-lights and
        // auto-cancel.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        // The counter is raised before use, so each call posts a separate notification instead of
        // replacing the last one; for example, the third call in a process posts id 3.
        numberNotification++;
        notificationManager.notify(numberNotification, notification);
    }
}
