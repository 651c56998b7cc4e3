/*
 * Singleton that fetches the house structure for one pro_code through NetDataTask and folds the
 * returned flat list of Stru entries into the orderInfo map, which it then hands to the caller's
 * DataCallBack. getHouseStru passes through two private overloads, and the second sets showDialog
 * to true. On success the callback receives orderInfo. When headInfo reports failure or is null,
 * the callback receives null and an error toast is shown. orderInfo is state shared through the
 * single instance: each successful response replaces it, and cleanOrderInfo empties it.
 */
package com.lorrilio.backgroudTask;

import android.content.Context;
import android.text.TextUtils;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.HouseStruResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.imp.DataCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class FindHouseStru {

    /**
     * Created eagerly, so every caller of getInstance shares this object and its orderInfo.
     */
    private static FindHouseStru ourInstance = new FindHouseStru();

    public static FindHouseStru getInstance() {
        return ourInstance;
    }

    /**
     * Maps the key "group" to the current_codes of entries whose type is "group", and maps every
     * other entry's parent_code to its children's current_codes. Each list keeps response order
     * and holds no duplicates. The field stays null until the first successful parse.
     */
    public HashMap<String, ArrayList<String>> orderInfo;

    public void getHouseStru(final Context context, String pro_code,
                             final DataCallBack callBack) {
        requestHouseStru(context, pro_code, callBack);
    }

    private void requestHouseStru(final Context context, String pro_code,
                                  final DataCallBack callBack) {
        requestHouseStru(context, pro_code, true, callBack);
    }

    private void requestHouseStru(final Context context, String pro_code,
                                  boolean showDialog, final DataCallBack callBack) {

        HashMap<String, String> update = new HashMap<>();
        update.put("pro_code", pro_code);
        // The request carries only pro_code. The Command callback runs once the task finishes,
        // with either parsed netData or an exception.
        new NetDataTask(context, showDialog, NetBuilder.getInstance()
                .getNetData(NetConst.URL_TARGET.FIND_HOUSE_STRU, update),
                new Command() {

                    @Override
                    public void requestCallback(NetData netData, Exception e) {
                        // When headInfo is null, the toast is built from the exception e rather
                        // than from a server message.
                        if (netData.headInfo != null) {
                            if (netData.headInfo.isSuccess()) {
                                HouseStruResult result = (HouseStruResult) netData.getExtraObject();
                                // orderInfo is rebuilt before the callback runs, so the callback
                                // receives the fresh map, which is the same object as the field.
                                orderInfo(result.info);
                                if (callBack != null) {
                                    callBack.netDataCallBack(orderInfo);
                                }
                            } else {
                                if (callBack != null) {
                                    // On failure the callback gets null, and orderInfo keeps
                                    // whatever the last successful response built.
                                    callBack.netDataCallBack(null);
                                }
                                ExceptionHandler.toastException(context, netData.headInfo.msg);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.netDataCallBack(null);
                            }
                            ExceptionHandler.toastException(context, e);
                        }
                    }
                }).execute();
    }

    /**
     * Builds a new map on each call rather than merging into the old one, and a null info leaves
     * the previous map untouched. Example: (type group, current A), (parent A, current B), (parent
     * A, current C) and (parent A, current B) give {"group":[A], "A":[B, C]}.
     */
    public void orderInfo(ArrayList<HouseStruResult.Stru> info) {
        if (info != null) {
            orderInfo = new HashMap<>();

            int count = info.size();
            for (int i = 0; i < count; i++) {
                HouseStruResult.Stru stru = info.get(i);
                if (TextUtils.equals(stru.type, "group")) {
                    if (!orderInfo.containsKey("group")) {
                        orderInfo.put("group", new ArrayList<String>());
                    }

                    ArrayList<String> values = orderInfo.get("group");
                    String value = stru.current_code;
                    // indexOf is a linear scan, and it is what keeps each list free of duplicate
                    // codes.
                    int index = values.indexOf(value);
                    if (index < 0) {
                        orderInfo.get("group").add(value);
                    }
                } else {
                    String parent = stru.parent_code;
                    if (!orderInfo.containsKey(parent)) {
                        orderInfo.put(parent, new ArrayList<String>());
                    }

                    ArrayList<String> values = orderInfo.get(parent);
                    String value = stru.current_code;
                    int index = values.indexOf(value);
                    if (index < 0) {
                        orderInfo.get(parent).add(value);
                    }
                }
            }
        }
    }

    /**
     * Clears the map in place rather than replacing it, so any map already handed to a callback
     * empties too.
     */
    public void cleanOrderInfo() {
        if (orderInfo != null) {
            orderInfo.clear();
        }
    }
}
