/*
 * Builds the parameters for each shop API call and hands them to OkHttpUtils, with an endpoint
 * taken from the ConfigServerInterface singleton. POST calls fill HttpParams as form fields. GET
 * calls flatten alternating key/value strings into a query URL through getGetString. Most calls
 * attach the uid read from PreferenceHelper at call time, so it must already be stored when they
 * run. The methods up to bindPhone need a NetFactoryUtils instance and the rest are static; each
 * forwards its JsonCallBack to OkHttpUtils unchanged.
 */
package com.cybebex.bixinshop.net;

import android.content.Context;
import android.net.Uri;

import com.lzy.okgo.model.HttpParams;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.utils.ImageUtils;
import com.cybebex.bixinshop.utils.Md5Util;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import java.util.TreeMap;

public class NetFactoryUtils {

    /**
     * Sends the version string with the stored uid under the key shop_uid; isShowDialog is passed
     * straight to OkHttpUtils.
     */
    public void getVersion(boolean isShowDialog, Context context, String version, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        params.put("version", version);
        params.put("shop_uid", PreferenceHelper.getString("uid", ""));
        OkHttpUtils.postRequest(isShowDialog, context, ConfigServerInterface.getIntances().VERSION, params, jsonCallBack);
    }

    //获取系统消息
    public void getSystemMsg(boolean isShowDialog, Context context, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        params.put("uid", PreferenceHelper.getString("uid", ""));
        OkHttpUtils.postRequest(isShowDialog, context, ConfigServerInterface.getIntances().SYSTEMMSG, params, jsonCallBack);
    }

    //消息列表
    public void getMsgList(boolean isShowDialog, Context context, String op, int page_no, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        params.put("uid", PreferenceHelper.getString("uid", ""));
        params.put("op", op);
        params.put("n", page_no);
        // Page size is fixed at 20 and sent as a string, while the page number n comes from the
        // caller as an int.
        params.put("per", "20");
        OkHttpUtils.postRequest(isShowDialog, context, ConfigServerInterface.getIntances().MSGDETAILLIST, params, jsonCallBack);
    }

    //获取个人信息
    public void getUserInfo(boolean siShowDialog, Context context, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        // Identifies the user by the stored api_token rather than by the uid the other calls send.
        params.put("api_token", PreferenceHelper.getString("api_token", ""));
        OkHttpUtils.postRequest(siShowDialog, context, ConfigServerInterface.getIntances().MyMoney, params, jsonCallBack);
    }

    /**
     * Same fields and endpoint as the static getOrderList, except that the caller decides whether
     * the dialog shows.
     */
    public void getOrderList(boolean siShowDialog, Context context, String type, int page_no, String page_num, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        params.put("uid", PreferenceHelper.getString("uid", ""));
        params.put("type", type);
        params.put("page_no", page_no);
        params.put("page_num", page_num);
        OkHttpUtils.postRequest(siShowDialog, context, ConfigServerInterface.getIntances().NEWMYORDERLIST, params, jsonCallBack);
    }

    //修改密码
    public void changePassword(boolean isShowDialog, Context context, String oldPassword, String newPassword, String confirmPassword, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        //已登录
        params.put("uid", PreferenceHelper.getString("uid", ""));
        // There is no check here that newPassword equals confirmPassword; all three values are
        // posted as given.
        params.put("originalCipher", oldPassword);
        params.put("newPassword", newPassword);
        params.put("confirmPassword", confirmPassword);
        OkHttpUtils.postRequest(isShowDialog, context, ConfigServerInterface.getIntances().CHANFEPASSWORD, params, jsonCallBack);
    }

    //发送验证码
    public void sendSmsCode(boolean isShowDialog, Context context, String phoneNum, String type, JsonCallBack jsonCallBack) {
        // TreeMap keeps the keys sorted, mobile before type, so the signer sees them in a fixed
        // order. The same two values are then posted beside the sign, so this map and the params
        // below must change together.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("mobile", phoneNum);
        treeMap.put("type", type);
        //签名
        String sign = Md5Util.newInterfaceSign(treeMap);
        HttpParams params = new HttpParams();
        params.put("mobile", phoneNum);
        params.put("type", type);
        params.put("sign", sign);
        OkHttpUtils.postRequest(isShowDialog, context, ConfigServerInterface.getIntances().SENDMSG, params, jsonCallBack);
    }

    //绑定手机号
    public void bindPhone(boolean isShowDialog, Context context, String mobile, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        params.put("uid", PreferenceHelper.getString("uid", ""));
        params.put("mobile", mobile);
    }


    /**
     * 确认接单
     * @param isShowDialog
     * @param context
     * @param id   订单id
     * @param jsonCallBack
     */
    public static void agree(boolean isShowDialog, Context context, String id, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        //已登录
        params.put("op","1");
        params.put("uid", PreferenceHelper.getString("uid", ""));
        params.put("id", id);
        OkHttpUtils.postRequest(isShowDialog, context, ConfigServerInterface.getIntances().OPERATIONoRDER, params, jsonCallBack);
    }


    /**
     *获取认证信息
     * @param isShowDialog
     * @param context
     * @param jsonCallBack
     */
    public static void getAuthInfo(boolean isShowDialog, Context context, JsonCallBack jsonCallBack){
        HttpParams params = new HttpParams();
        //已登录
        params.put("op","1");
        params.put("uid", PreferenceHelper.getString("uid", ""));
        OkHttpUtils.postRequest(isShowDialog, context, ConfigServerInterface.getIntances().ADDSHOP, params, jsonCallBack);
    }

    /**
     *保存个人信息
     * @param isShowDialog
     * @param context
     * @param op
     * @param name   姓名(个人使用)   商户名称(商户使用)
     * @param realname   真实姓名(个人使用)   法人名(商户使用)
     * @param phone_num  手机号(个人使用)
     * @param ids_num  身份证号(个人使用)
     * @param province_code  省
     * @param city_code  市
     * @param area_code  区
     * @param address  详细地址
     * @param examine_status
     * @param sex  性别(个人使用)
     * @param p_c_a 服务所在地
     * @param cover   身份证证明
     * @param reverse
     * @param positive
     * @param side
     * @param business   营业执照
     * @param classId
     * @param jsonCallBack
     */
    public static void saveAuthInfo(boolean isShowDialog, Context context, String authType,String op, String name, String realname,
                                    String phone_num, String ids_num, String province_code, String city_code,
                                    String area_code, String address, String examine_status,
                                    String sex, String p_c_a,
                                    String cover, String reverse, String positive, String side,String business,
                                    String classId, JsonCallBack jsonCallBack){

        HttpParams params = new HttpParams();
        //已登录
        params.put("op",op);
        params.put("uid", PreferenceHelper.getString("uid", ""));
        params.put("name", name);
        params.put("realname", realname);
        // op must not be null, since equals is called on it. op "2" sends sex, p_c_a and s_type 0
        // and omits phone. Any other value sends phone and s_type 1 and omits sex and p_c_a.
        // Example: op "1" posts phone with s_type=1 and no sex field.
        if (op.equals("2")) {
            params.put("sex", sex);
            params.put("p_c_a", p_c_a);
            params.put("s_type", "0");
        } else {
            params.put("phone", phone_num);
            params.put("s_type", "1");
        }
        params.put("ids", ids_num);
        params.put("province", province_code);
        params.put("city", city_code);
        params.put("area", area_code);
        params.put("address",address);
        // Longitude and latitude are read from preferences when the call runs, not passed in by
        // the caller.
        params.put("lng", PreferenceHelper.getString("longitude", ""));
        params.put("lat", PreferenceHelper.getString("latitude", ""));
        params.put("distinguish", classId);
        params.put("examine_status", examine_status);
        // Merges the five image fields built by getImage into these params. Each image argument
        // must be non-null, because getImage calls contains on it.
        params.put(getImage(cover, reverse, positive, side, business));
        OkHttpUtils.postRequest(isShowDialog, context, ConfigServerInterface.getIntances().ADDSHOP, params, jsonCallBack);
    }


    public static void getRecordCollection(Boolean isShowDialog, Context context, String year, String month, JsonCallBack jsonCallBack) {
        // Produces
        // RecordCollectionPath?s=/Home/Shop/get_shop_proceed&shop_uid=<uid>&year=<year>&month=<month>,
        // with every value URL-encoded except for slashes.
        String url = getGetString(ConfigServerInterface.getIntances().RecordCollectionPath, "s", "/Home/Shop/get_shop_proceed",
                "shop_uid", PreferenceHelper.getString("uid", ""), "year", year, "month", month);
        OkHttpUtils.getRequest(isShowDialog, context, url, jsonCallBack);
    }

    public static void getWithdrawRecord(Boolean isShowDialog, Context context, String year, String month, String status, JsonCallBack jsonCallBack) {
        // Same query as getRecordCollection against the withdraw route, plus state carrying the
        // caller's status filter.
        String url = getGetString(ConfigServerInterface.getIntances().RecordCollectionPath, "s", "/Home/Shop/get_shop_withdraw",
                "shop_uid", PreferenceHelper.getString("uid", ""), "year", year, "month", month, "state", status);
        OkHttpUtils.getRequest(isShowDialog, context, url, jsonCallBack);
    }


    public static void getWithdrawRecordInfo(Boolean isShowDialog, Context context, String withdrawId, JsonCallBack jsonCallBack) {
        // Only the withdrawal id is sent; this query attaches no uid.
        String url = getGetString(ConfigServerInterface.getIntances().RecordCollectionPath, "s", "Home/Shop/get_shop_withdraw_detail",
                "id", withdrawId);
        OkHttpUtils.getRequest(isShowDialog, context, url, jsonCallBack);
    }

    public static void getOrderCount() {

    }

    /**
     * 获取用户头像、昵称接口
     *
     * @param isShowDialog
     * @param context
     * @param jsonCallBack
     */
    public static void getUserNikeAndIcon(Boolean isShowDialog, Context context, JsonCallBack jsonCallBack) {
        // Sends only the stored uid as shop_uid; the response comes back through jsonCallBack.
        String path = getGetString(ConfigServerInterface.getIntances().RecordCollectionPath, "s", "Home/Shop/get_shop_user",
                "shop_uid", PreferenceHelper.getString("uid", ""));
        OkHttpUtils.getRequest(isShowDialog, context, path, jsonCallBack);
    }

    /**
     * 上传头像
     *
     * @param context
     * @param facePath
     * @param jsonCallBack
     */
    public static void UpLoadUserImage(Context context, String facePath, JsonCallBack jsonCallBack) {
        HttpParams httpParams = new HttpParams();
        // facePath goes out as the plain string field file_data, and the dialog is always shown.
        httpParams.put("file_data", facePath);
        OkHttpUtils.postRequest(true, context, ConfigServerInterface.getIntances().upLoadUserIcon, httpParams, jsonCallBack);
    }

    public static void saveShopCertification(Context context, JsonCallBack jsonCallBack, HttpParams httpParams) {
        // The caller builds the whole parameter set; nothing is added here, not even the uid.
        OkHttpUtils.postRequest(true, context, ConfigServerInterface.getIntances().ADDSHOP, httpParams, jsonCallBack);
    }

    /**
     * 修改用户昵称
     *
     * @param context
     */
    public static void changeUserName(Context context, JsonCallBack jsonCallBack, String... args) {

        // args[0] is sent as cover_id and args[1] as name. Fewer than two arguments throws
        // ArrayIndexOutOfBoundsException before any request is made.
        String url = getGetString(ConfigServerInterface.getIntances().RecordCollectionPath, "s", "Home/Shop/upload_shop_user", "shop_uid", PreferenceHelper.getString("uid", ""),
                "cover_id", args[0], "name", args[1]);
        OkHttpUtils.getRequest(true, context, url, jsonCallBack);
    }

    /**
     * 获取协议
     *
     * @param context
     */
    public static void getAgreementBySign(Context context, JsonCallBack jsonCallBack) {
        // Joined by hand on BASE_COM_URL instead of through getGetString, so this query carries no
        // uid and no encoding step.
        String url = ConfigServerInterface.getIntances().BASE_COM_URL + "index.php?s=Home/Shop/get_shop_agreement";
        OkHttpUtils.getRequest(true, context, url, jsonCallBack);
    }

    /**
     * 同意协议
     *
     * @param context
     */
    public static void setAgreementBySign(Context context, JsonCallBack jsonCallBack, String... args) {
        // args[0] becomes is_agreement; an empty args array throws before the request.
        String url = getGetString(ConfigServerInterface.getIntances().RecordCollectionPath, "s", "/Home/Shop/set_shop_agreement",
                "shop_uid", PreferenceHelper.getString("uid", ""), "is_agreement", args[0]);
        OkHttpUtils.getRequest(true, context, url, jsonCallBack);
    }

    public static void getNoticeDetail(Context context, JsonCallBack jsonCallBack, String... args){
        // args[0] is sent as notice_id together with the stored uid.
        String url = getGetString(ConfigServerInterface.getIntances().RecordCollectionPath, "s", "/Home/Shop/get_notice_detail",
                "shop_uid", PreferenceHelper.getString("uid", ""), "notice_id", args[0]);
        OkHttpUtils.getRequest(true, context, url, jsonCallBack);
    }
    /**
     * 获取公告列表
     *
     * @param context
     * @param jsonCallBack
     * @param args
     */
    public static void getNoticeList(Context context, JsonCallBack jsonCallBack, String... args) {
        // args[0] is sent as page and args[1] as limit, both as strings; fewer than two arguments
        // throws.
        String url = getGetString(ConfigServerInterface.getIntances().RecordCollectionPath, "s", "/Home/Shop/get_notice_list",
                "shop_uid", PreferenceHelper.getString("uid", ""), "page", args[0], "limit", args[1]);
        OkHttpUtils.getRequest(true, context, url, jsonCallBack);
    }


    /**
     * 删除订单
     *
     * @param context
     * @param jsonCallBack
     * @param orderId
     */
    public static void deleteOrder(Context context, JsonCallBack jsonCallBack, String orderId) {
        // Posts the stored uid and the order id, with the dialog always shown.
        HttpParams params = new HttpParams();
        params.put("uid", PreferenceHelper.getString("uid", ""));
        params.put("id", orderId);
        OkHttpUtils.postRequest(true, context, ConfigServerInterface.getIntances().DELETE_ORDER, params, jsonCallBack);
    }

    /**
     * 获取列表
     *
     * @param context
     * @param jsonCallBack
     */
    public static void getOrderList(Context context, String type, int pageNo, String per, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        params.put("uid", PreferenceHelper.getString("uid", ""));
        params.put("type", type);
        params.put("page_no", pageNo);
        params.put("page_num", per);
        OkHttpUtils.postRequest(true, context, ConfigServerInterface.getIntances().NEWMYORDERLIST, params, jsonCallBack);
    }

    /**
     * Sends the same four fields as getOrderList, but to get_shop_order_count and with the dialog
     * off.
     */
    public static void getOrderCount(Context context, String type, int pageNo, String per, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        params.put("uid", PreferenceHelper.getString("uid", ""));
        params.put("type", type);
        params.put("page_no", pageNo);
        params.put("page_num", per);
        OkHttpUtils.postRequest(false, context, ConfigServerInterface.getIntances().get_shop_order_count, params, jsonCallBack);
    }

    public static void getShopExamine(Context context, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        // The stored uid goes under shop_uid here, but under uid in sendShopExanine.
        params.put("shop_uid", PreferenceHelper.getString("uid", ""));
        OkHttpUtils.postRequest(true, context, ConfigServerInterface.getIntances().getShopExamine, params, jsonCallBack);
    }

    public static void sendShopExanine(Context context, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        params.put("uid", PreferenceHelper.getString("uid", ""));
        OkHttpUtils.postRequest(true, context, ConfigServerInterface.getIntances().sendShopExamine, params, jsonCallBack);
    }

    public static void setShopState(Context context, String is_open, JsonCallBack jsonCallBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("shop_uid", PreferenceHelper.getString("uid", ""));
        // is_open is forwarded exactly as the caller passes it, alongside the stored uid as
        // shop_uid.
        httpParams.put("is_open", is_open);
        OkHttpUtils.postRequest(true, context, ConfigServerInterface.getIntances().setShopState, httpParams, jsonCallBack);

    }


    public static void getServiceItem(Context context, String s_type, JsonCallBack jsonCallBack) {
        HttpParams params = new HttpParams();
        params.put("shop_uid", PreferenceHelper.getString("uid", ""));
        // s_type is forwarded unchanged with the stored uid as shop_uid.
        params.put("s_type", s_type);
        OkHttpUtils.postRequest(true, context, ConfigServerInterface.getIntances().GETSERVICECLASS, params, jsonCallBack);
    }

    /**
     *  method desc：上传图片
     *
     * @param cover      身份证照片(正)
     * @param reverse    身份证照片(反)
     * @param positive  半身照片(个人使用)
     * @param side 门店照片(商户使用)
     * @param business  营业执照照片
     * @return com.lzy.okgo.model.HttpParams
     */
    private static HttpParams getImage(String cover, String reverse, String positive, String side, String business) {
        HttpParams params = new HttpParams();
        if (cover.contains("http://") || cover.contains("https://")) {
            params.put("cover", cover);
        } else {
            params.put("cover", "data:image/png;base64," + ImageUtils.bitmapToString(cover));
        }
        if (reverse.contains("http://") || reverse.contains("https://")) {
            params.put("reverse", reverse);
        } else {
            params.put("reverse", "data:image/png;base64," + ImageUtils.bitmapToString(reverse));
        }
        if (positive.contains("http://") || positive.contains("https://")) {
            params.put("positive", positive);
        } else {
            params.put("positive", "data:image/png;base64," + ImageUtils.bitmapToString(positive));
        }
        if (side.contains("http://") || side.contains("https://")) {
            params.put("side", side);
        } else {
            params.put("side", "data:image/png;base64," + ImageUtils.bitmapToString(side));
        }
        if (business.contains("http://") || business.contains("https://")) {
            params.put("business", business);
        } else {
            params.put("business", "data:image/png;base64," + ImageUtils.bitmapToString(business));
        }
        return params;
    }

    /**
     * 拼接成get路径
     *
     * @param path
     * @param args
     * @return
     */
    private static String getGetString(String path, String... args) {
        // args alternate key and value: even indexes are followed by =, odd ones by &. Example:
        // (p, s, /a, id, 7) gives p?s=/a&id=7. Keys are inserted as given, values URL-encoded
        // (all but /), so a value's &, =, # or space stays in the value.
        StringBuilder stringBuilder = new StringBuilder(path);
        //拼接s=ys&h=asdsa
        stringBuilder.append("?");
        for (int i = 0; i < args.length; i++) {
            //向stringBuilder中添加一个字符串;
            stringBuilder.append(i % 2 == 0 ? args[i] : Uri.encode(args[i], "/"));
            if (i % 2 == 0) {
                stringBuilder.append("=");
            } else {
                stringBuilder.append("&");
            }
        }

        // Drops the last character: the trailing & after a value, or the = after a lone final key
        // when args has odd length. With no args it drops the ? and returns the path alone.
        // Example: (p, a) builds p?a= and returns p?a.
        return (String) stringBuilder.subSequence(0, stringBuilder.length() - 1);
    }
}
