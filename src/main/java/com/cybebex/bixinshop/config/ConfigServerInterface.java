/*
 * Builds every endpoint URL once for each server address. getIntances reads the address, rebuilds
 * the instance only when the address differs from the cached one, and returns it. A caller that
 * kept an older instance keeps that instance's URLs. The static constants are preference keys and
 * the WeChat id used by other classes, and currChat is mutable global state.
 */
package com.cybebex.bixinshop.config;

/**
 * The shop server's addresses. The server itself is a setting: the system property
 * "bixinshop.server" (an http URL ending in "/"), read whenever it changes; by default this machine.
 */
public class ConfigServerInterface {

    /** Preference key of the day the captcha counter was last reset ("Y-M-D"). */
    public static final String PhotoVALIDATION = "PhotoVALIDATION";
    /** Preference key of the count of code requests made today without a captcha. */
    public static final String NUMVALIDATION = "NUMVALIDATION";
    /** WeChat app id handed to the WeChat SDK. */
    public static final String WX_APP_ID = "wxbixinshop";
    /** The uid of the user the open chat is with. */
    public static int currChat;

    /**
     * The cached instance is replaced, never changed in place, so each instance's URLs always
     * match its own BASE_COM_URL.
     */
    private static ConfigServerInterface intances;

    public final String BASE_COM_URL;
    /** Address of the GET routes, chosen by their "s" parameter. */
    public final String RecordCollectionPath;
    /** Key mixed into the request signature. */
    public final String appKey = "bixinshop";
    /**
     * Each endpoint URL is final and set in the constructor, and each field's name matches its
     * path segment. Adding an endpoint therefore takes a field here and one line in the
     * constructor.
     */
    public final String ACCOUNTSLIST, ADDSHOP, APPEAL, AUTHENTICATION, AUTHSHOW, AUTOPHONE_INFO, AUTOPHONE_PAY_Z, AUTOPHONE_WXAPY, BALANCE, CHANFEPASSWORD, CITY_LIST, DELETEACCOUNTS, DELETE_ORDER, DELTETEGOOD, DJB, FORGETPWD, GETACCOUNTINFO, GETGOODSINFO, GETRECHARGE, GETRECHARGEORDER, GETSERVICECLASS, GOODLIST, GOODSSHELF, GYWM, MSGDETAILLIST, MyCenter, MyMoney, NEWMYORDERLIST, NOTICE, OPERATIONoRDER, ORDERDETAILS, PAY_Z, PHONEBINDING, PHOTO_VALIDATION, REGISTER, SAVEACCOUNTS, SAVEGOODS, SENDMSG, SFJY, SHHZ, SHNEHE, SHOPAGREEMENT, SUGGESTION_PAY, SYSTEMINFODETAILS, SYSTEMMSG, USERINFO, VERSION, WXAPY, YHXY, YSZC, ZPQR, addComment, agreement, businessUpDate, changeFollowStatus, contractInfo, currentFollowStatus, delComment, deleteNews, getShopExamine, get_shop_order_count, homePage, myFans, myFollow, newMyLike, newsDetail, newsDetailComment, newsLike, newsList, newsMessage, newsMessageCount, photoUpLoad, selfNews, sendNews, sendShopExamine, setShopState, shopSome, upLoadUserIcon, userLogin;

    /**
     * Private, so instances come only from getIntances. base is used as given: it isn't checked,
     * and no trailing slash is added.
     */
    private ConfigServerInterface(String base) {
        BASE_COM_URL = base;
        // index.php sits directly under the base, beside the api/ and page/ routes.
        RecordCollectionPath = BASE_COM_URL + "index.php";
        ACCOUNTSLIST = BASE_COM_URL + "api/ACCOUNTSLIST";
        ADDSHOP = BASE_COM_URL + "api/ADDSHOP";
        APPEAL = BASE_COM_URL + "api/APPEAL";
        AUTHENTICATION = BASE_COM_URL + "api/AUTHENTICATION";
        AUTHSHOW = BASE_COM_URL + "api/AUTHSHOW";
        AUTOPHONE_INFO = BASE_COM_URL + "api/AUTOPHONE_INFO";
        AUTOPHONE_PAY_Z = BASE_COM_URL + "api/AUTOPHONE_PAY_Z";
        AUTOPHONE_WXAPY = BASE_COM_URL + "api/AUTOPHONE_WXAPY";
        BALANCE = BASE_COM_URL + "api/BALANCE";
        CHANFEPASSWORD = BASE_COM_URL + "api/CHANFEPASSWORD";
        CITY_LIST = BASE_COM_URL + "api/CITY_LIST";
        DELETEACCOUNTS = BASE_COM_URL + "api/DELETEACCOUNTS";
        DELETE_ORDER = BASE_COM_URL + "api/DELETE_ORDER";
        DELTETEGOOD = BASE_COM_URL + "api/DELTETEGOOD";
        // DJB, GYWM, SFJY, SHHZ, SHOPAGREEMENT, YHXY, YSZC and ZPQR are built under page/. Apart
        // from RecordCollectionPath, all the other URLs are built under api/.
        DJB = BASE_COM_URL + "page/DJB";
        FORGETPWD = BASE_COM_URL + "api/FORGETPWD";
        GETACCOUNTINFO = BASE_COM_URL + "api/GETACCOUNTINFO";
        GETGOODSINFO = BASE_COM_URL + "api/GETGOODSINFO";
        GETRECHARGE = BASE_COM_URL + "api/GETRECHARGE";
        GETRECHARGEORDER = BASE_COM_URL + "api/GETRECHARGEORDER";
        GETSERVICECLASS = BASE_COM_URL + "api/GETSERVICECLASS";
        GOODLIST = BASE_COM_URL + "api/GOODLIST";
        GOODSSHELF = BASE_COM_URL + "api/GOODSSHELF";
        GYWM = BASE_COM_URL + "page/GYWM";
        MSGDETAILLIST = BASE_COM_URL + "api/MSGDETAILLIST";
        MyCenter = BASE_COM_URL + "api/MyCenter";
        MyMoney = BASE_COM_URL + "api/MyMoney";
        NEWMYORDERLIST = BASE_COM_URL + "api/NEWMYORDERLIST";
        NOTICE = BASE_COM_URL + "api/NOTICE";
        OPERATIONoRDER = BASE_COM_URL + "api/OPERATIONoRDER";
        ORDERDETAILS = BASE_COM_URL + "api/ORDERDETAILS";
        PAY_Z = BASE_COM_URL + "api/PAY_Z";
        PHONEBINDING = BASE_COM_URL + "api/PHONEBINDING";
        PHOTO_VALIDATION = BASE_COM_URL + "api/PHOTO_VALIDATION";
        REGISTER = BASE_COM_URL + "api/REGISTER";
        SAVEACCOUNTS = BASE_COM_URL + "api/SAVEACCOUNTS";
        SAVEGOODS = BASE_COM_URL + "api/SAVEGOODS";
        SENDMSG = BASE_COM_URL + "api/SENDMSG";
        SFJY = BASE_COM_URL + "page/SFJY";
        SHHZ = BASE_COM_URL + "page/SHHZ";
        SHNEHE = BASE_COM_URL + "api/SHNEHE";
        SHOPAGREEMENT = BASE_COM_URL + "page/SHOPAGREEMENT";
        SUGGESTION_PAY = BASE_COM_URL + "api/SUGGESTION_PAY";
        SYSTEMINFODETAILS = BASE_COM_URL + "api/SYSTEMINFODETAILS";
        SYSTEMMSG = BASE_COM_URL + "api/SYSTEMMSG";
        USERINFO = BASE_COM_URL + "api/USERINFO";
        VERSION = BASE_COM_URL + "api/VERSION";
        WXAPY = BASE_COM_URL + "api/WXAPY";
        YHXY = BASE_COM_URL + "page/YHXY";
        YSZC = BASE_COM_URL + "page/YSZC";
        ZPQR = BASE_COM_URL + "page/ZPQR";
        addComment = BASE_COM_URL + "api/addComment";
        agreement = BASE_COM_URL + "api/agreement";
        businessUpDate = BASE_COM_URL + "api/businessUpDate";
        changeFollowStatus = BASE_COM_URL + "api/changeFollowStatus";
        contractInfo = BASE_COM_URL + "api/contractInfo";
        currentFollowStatus = BASE_COM_URL + "api/currentFollowStatus";
        delComment = BASE_COM_URL + "api/delComment";
        deleteNews = BASE_COM_URL + "api/deleteNews";
        getShopExamine = BASE_COM_URL + "api/getShopExamine";
        get_shop_order_count = BASE_COM_URL + "api/get_shop_order_count";
        homePage = BASE_COM_URL + "api/homePage";
        myFans = BASE_COM_URL + "api/myFans";
        myFollow = BASE_COM_URL + "api/myFollow";
        newMyLike = BASE_COM_URL + "api/newMyLike";
        newsDetail = BASE_COM_URL + "api/newsDetail";
        newsDetailComment = BASE_COM_URL + "api/newsDetailComment";
        newsLike = BASE_COM_URL + "api/newsLike";
        newsList = BASE_COM_URL + "api/newsList";
        newsMessage = BASE_COM_URL + "api/newsMessage";
        newsMessageCount = BASE_COM_URL + "api/newsMessageCount";
        photoUpLoad = BASE_COM_URL + "api/photoUpLoad";
        selfNews = BASE_COM_URL + "api/selfNews";
        sendNews = BASE_COM_URL + "api/sendNews";
        sendShopExamine = BASE_COM_URL + "api/sendShopExamine";
        setShopState = BASE_COM_URL + "api/setShopState";
        shopSome = BASE_COM_URL + "api/shopSome";
        upLoadUserIcon = BASE_COM_URL + "api/upLoadUserIcon";
        userLogin = BASE_COM_URL + "api/userLogin";
    }

    public static String serverAddress() {
        // The default applies whenever the property is unset. The value is read on every call and
        // used without trimming, so the trailing slash must be part of the property itself.
        return System.getProperty("bixinshop.server", "http://127.0.0.1:8765/");
    }

    /**
     * Synchronized, so two threads that both see a new address can't each build an instance and
     * overwrite each other's field.
     */
    public static synchronized ConfigServerInterface getIntances() {
        String base = serverAddress();
        if (intances == null || !intances.BASE_COM_URL.equals(base)) {
            intances = new ConfigServerInterface(base);
        }
        return intances;
    }
}
