/*
 * Collects phone numbers and names from the device contacts provider and from a second content
 * provider into one static map keyed by number. It then flattens that map into "number|name" pairs
 * joined by commas. Only numbers accepted by isNumberVaild are kept, so each number string appears
 * once, and the source read later wins on a clash. The other entry points flatten Sina and Renren
 * friend lists the same way, without touching the map. Every builder returns "" when there are no
 * entries and strips only the final comma.
 */
package com.orange.geobell.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.renren.api.connect.android.friends.FriendsGetFriendsResponseBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddFriendUtil {

    /**
     * Filled by getPhoneContracts and getSimCardContracts, in that order. Keys are the numbers
     * exactly as read, spacing included, so "138 1234 5678" and "13812345678" become two entries.
     * getPhoneList empties the map after each build.
     */
    private static HashMap<String, String> contractInfos = new HashMap<String, String>();

    // 获得组装在一起的电话本联系人列表
    public static String getPhoneList(Activity context) {
        StringBuilder stringBuilder = new StringBuilder();
        // 获取联系人信息
        getPhoneContracts(context);
        // Runs after the contacts query, so when both sources hold the same number string, the
        // name read here overwrites the earlier one.
        getSimCardContracts(context);

        // 循环遍历
        Iterator<Map.Entry<String, String>> it = contractInfos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String number = entry.getKey();
            String contactName = entry.getValue();
            stringBuilder.append(number).append("|").append(contactName).append(",");
        }

        // 去掉最后的逗号
        if (stringBuilder.length() > 0 && ',' == stringBuilder.charAt(stringBuilder.length() - 1)) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        // Emptying the static map here keeps one call's numbers from reappearing in the next
        // call's result.
        contractInfos.clear();

        return stringBuilder.toString();
    }

    // 获取手机里通讯录内容
    private static void getPhoneContracts(Activity context) {

        Uri conURI = ContactsContract.Contacts.CONTENT_URI;
        String[] PROJECTION = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER}; // 取得联系人数据需要的数据

        // Leaves out contacts without numbers, so the per-contact phone query below runs only for
        // contacts that have one.
        String SELECTION = ContactsContract.Contacts.HAS_PHONE_NUMBER + "='1'";// 查询出所有有电话号码的联系人

        Cursor cursor = context.getContentResolver().query(conURI, PROJECTION, SELECTION, null, null);
        try {
            if (cursor != null) {
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);// 取得联系人名字
                    int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);// 取得id字段
                    String id = cursor.getString(idIndex);
                    String name = cursor.getString(nameIndex);

                    // 取出电话
                    Cursor phones = null;
                    Uri phoneuri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    String[] PHONES_PROJECTION = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                    // Restricts phone rows to this contact; the sort puts the super-primary number
                    // first, though every valid number is stored.
                    String PHONE_SELECTION = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id;
                    try {
                        phones = context.getContentResolver().query(phoneuri, PHONES_PROJECTION, PHONE_SELECTION, null,
                                ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC");

                        // getCount() > 0 skips contacts whose phone query returns no rows.
                        if (phones != null && !phones.isClosed() && phones.getCount() > 0) {
                            while (!phones.isClosed() && phones.moveToNext()) {
                                String phoneNumber = phones.getString(0);
                                // Validation works on a cleaned copy, but the raw string is what
                                // becomes the map key.
                                if (isNumberVaild(phoneNumber)) {
                                    contractInfos.put(phoneNumber, name);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // 忽略该联系人的查询异常，继续下一个
                    } finally {
                        // Each phone cursor is closed before the next contact. An exception for
                        // one contact skips only that contact.
                        if (phones != null) {
                            phones.close();
                            phones = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 查询异常时放弃读取
        } finally {
            // An exception in the outer loop stops reading, but numbers already in the map stay
            // there and are still returned by getPhoneList.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 获取SIM里通讯录内容
    private static void getSimCardContracts(Activity context) {
        // Asks this fixed content URI for "name" and "number" columns; a null cursor adds nothing.
        Uri contactUri = Uri.parse("content://icc/adn");

        Cursor cursor = context.getContentResolver().query(contactUri, new String[]{"name", "number"}, null, null,
                " DESC");

        // With no catch here, a failure while reading propagates to getPhoneList's caller once the
        // cursor is closed.
        try {
            if (cursor != null) {
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    String contName = cursor.getString(cursor.getColumnIndex("name"));
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    if (isNumberVaild(number)) {
                        contractInfos.put(number, contName);
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Removes spaces, underscores and hyphens, then accepts only the listed prefix and length
     * shapes; dots or parentheses remain and make the length checks fail. For example, "+86
     * 138-1234-5678" becomes "+8613812345678", which has length 14 and '1' at index 3, so it is
     * accepted. "0612345678" has length 10 and starts "06", so it is accepted. null or "" returns
     * false.
     */
    private static boolean isNumberVaild(String phoneNumber) {

        boolean isVaild = false;

        if (!TextUtils.isEmpty(phoneNumber)) {
            // 清除空格及分隔符
            String tel = phoneNumber.replace(" ", "").replace("_", "").replace("-", "");

            if (tel.startsWith("+86") && tel.length() == 14 && '1' == tel.charAt(3)) { // 中国手机
                isVaild = true;
            } else if (tel.startsWith("0086") && tel.length() == 15 && '1' == tel.charAt(4)) { // 中国手机
                isVaild = true;
            } else if (tel.startsWith("+33")) { // 法国手机
                if ((tel.length() == 13 && tel.startsWith("06", 3))) {
                    isVaild = true;
                } else if (tel.length() == 12 && '6' == tel.charAt(3)) {
                    isVaild = true;
                }
            } else if (tel.startsWith("0033")) {
                if (tel.length() == 14 && tel.startsWith("06", 4)) {
                    isVaild = true;
                } else if (tel.length() == 13 && '6' == tel.charAt(4)) {
                    isVaild = true;
                }

            } else if (tel.length() == 11 && tel.startsWith("1")) { // 中国手机
                isVaild = true;
            } else if (tel.length() == 10 && tel.startsWith("06")) { // 法国手机
                isVaild = true;
            }
        }

        return isVaild;

    }

    /**
     * Needs a stored Sina user, because its uid is passed straight through to fetch the friend
     * list.
     */
    public static String getSnsidlist(Context context) {
        List<SinaUtil.SinaUserInfo> useInfos = SinaUtil.getFriendInfo(context, UserInfoUtil.getSinaUserInfo(context).uid);
        return getSnsidlist(context, useInfos);
    }

    /**
     * Two friends give "1|A,2|B" and an empty list gives "". A null list throws
     * NullPointerException in the for-each.
     */
    public static String getSnsidlist(Context context, List<SinaUtil.SinaUserInfo> useInfos) {
        StringBuilder friLiStringBuilder = new StringBuilder();
        for (SinaUtil.SinaUserInfo userInfo : useInfos) {
            friLiStringBuilder.append(userInfo.uid).append("|").append(userInfo.name).append(",");
        }
        int length = friLiStringBuilder.length();
        if (friLiStringBuilder.length() > 0
                && ',' == friLiStringBuilder.charAt(friLiStringBuilder.length() - 1)) {
            friLiStringBuilder.deleteCharAt(length - 1);
        }
        return friLiStringBuilder.toString();
    }

    /**
     * Same as getSnsidlist with a third field, giving "uid|name|headurl" pairs such as
     * "7|A|u,8|B|v".
     */
    public static String getRenrenlist(Context context, List<FriendsGetFriendsResponseBean.Friend> useInfos) {
        StringBuilder friLiStringBuilder = new StringBuilder();
        for (FriendsGetFriendsResponseBean.Friend userInfo : useInfos) {
            friLiStringBuilder.append(userInfo.getUid()).append("|")
                    .append(userInfo.getName()).append("|")
                    .append(userInfo.getHeadurl()).append(",");
        }
        int length = friLiStringBuilder.length();
        if (friLiStringBuilder.length() > 0
                && ',' == friLiStringBuilder.charAt(friLiStringBuilder
                .length() - 1)) {
            friLiStringBuilder.deleteCharAt(length - 1);
        }
        return friLiStringBuilder.toString();
    }

}
