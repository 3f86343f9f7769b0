/*
 * Builds request parameters for a book-store server and parses its JSON replies into model
 * objects. Most list builders start from buildTaggedParams, and the JSON builders from
 * buildTaggedJson. Both take a device profile from InfoFacade, add "tag" and "user" entries, and
 * the caller then appends its own fields as BasicNameValuePair items or JSON keys. Parsers take a
 * reply string and return null for null input or for a failure caught by their outer handler;
 * otherwise they fill BookInfo, BookShelfInfo, ItemList, LinkInfo, TaskInfo or IntHolder. The
 * shared state is the public static fields: parseBookInfo overwrites bookStore, and parseUserInfo
 * compares against userTag. Many builders read ReadingJoyApp.iydApp, so it must be set before they
 * run.
 */
package com.miverel.sunshinereader.logo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.util.CommonUtils;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class without creating instances.
 */
public class BookApiParams {


    /**
     * Set as a side effect of parseBookInfo from the reply's top-level "bookStore" field.
     * optString stores an empty string when that field is absent. It starts empty, and each later
     * parse overwrites it.
     */
    public static String bookStore="";

    /**
     * Reads only the integer "feetype" from a JSON reply. Returns null when result is null, is not
     * valid JSON, or lacks a "feetype" that getInt can convert. For example {"feetype":2} and
     * {"feetype":"2"} both give an IntHolder with value 2.
     */
    public static IntHolder parseFeeInfo(String result) {
        IntHolder parsedInfo = null;


        if (result != null) {
            try {

                JSONObject obj = new JSONObject(result);
                IntHolder info = new IntHolder();
                info.value = obj.getInt("feetype");
                // Assigned only after getInt succeeds, so a failed read returns null rather than a
                // holder with a default value.
                parsedInfo = info;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return parsedInfo;
    }

    /**
     * Appends the parameters directly to clientUrl with no separator, so clientUrl must already
     * end in '?' or '&' if the result is used as a URL. A null clientUrl yields only the
     * parameters, starting with "cookie=". The cookie, merchant key, channel fields, app version,
     * build strings, profile value and install id pass through CommonUtils.encodeUrl. The user,
     * version, appid, screen sizes and the identifier values are appended as read.
     */
    static public String buildQueryString(Context context, String clientUrl) {

        // A new InfoFacade built from the caller's context supplies the identifier and screen
        // values. getAppVersion and getProfileValue below use ReadingJoyApp.iydApp instead of this
        // context.
        InfoFacade infoFacade = new InfoFacade(context);

        String imsi = infoFacade.getImsi();
        String simSerial = infoFacade.getSimSerial();

        String smsNumber = infoFacade.getSmsNumber();
        String serialNumber = infoFacade.getDefaultValue();

        // Index 0 and index 1 read two parallel slots, which are sent as imsi_1/sn_1 and
        // imsi_2/sn_2.
        String dataImsi1 = infoFacade.getDataValue(0);
        String dataSerial1 = infoFacade.getSecondaryValue(0);

        String dataImsi2 = infoFacade.getDataValue(1);
        String dataSerial2 = infoFacade.getSecondaryValue(1);

        StringBuffer sb = new StringBuffer((clientUrl == null) ? "" : clientUrl);

        sb.append("cookie=").append(CommonUtils.encodeUrl(UserSettings.getCookie()));
        sb.append("&user=").append(UserSettings.getUserKeyPrefix());
        sb.append("&version=").append(UserSettings.getCfgVersion());
        sb.append("&merchant_id=").append(CommonUtils.encodeUrl(BookPaths.getAppKey()));
        sb.append("&channel_type=").append(CommonUtils.encodeUrl(UserSettings.getChannelType()));
        sb.append("&channel_id=").append(CommonUtils.encodeUrl(UserSettings.getChannelId()));
        sb.append("&appid=").append(UserSettings.getDeviceId());
        // os_version carries the numeric SDK level here, for example 19, whereas buildCommonParams
        // sends the literal "android" under the same key.
        sb.append("&os_version=").append(Build.VERSION.SDK_INT);
        sb.append("&screenW=").append(infoFacade.getScreenWidth());
        sb.append("&screenH=").append(infoFacade.getScreenHeight());
        sb.append("&os=android");
        sb.append("&picType=jpg");
        sb.append("&clientVersion=").append(CommonUtils.encodeUrl(InfoFacade.getAppVersion(ReadingJoyApp.iydApp)));
        sb.append("&header=no");
        sb.append("&sys_imsi=").append(imsi);
        sb.append("&sys_sn=").append(simSerial);
        // The getSmsNumber value goes under the key "imsi" and the getImsi value under "sys_imsi".
        // buildRegisterParams uses the same key mapping.
        sb.append("&imsi=").append(smsNumber);
        sb.append("&serialnumber=").append(serialNumber);
        sb.append("&imsi_1=").append(dataImsi1);
        sb.append("&sn_1=").append(dataSerial1);
        sb.append("&imsi_2=").append(dataImsi2);
        sb.append("&sn_2=").append(dataSerial2);
        sb.append("&model_name=").append(CommonUtils.encodeUrl(Build.PRODUCT));
        sb.append("&brand=").append(CommonUtils.encodeUrl(Build.MANUFACTURER));
        sb.append("&model=").append(CommonUtils.encodeUrl(Build.MODEL));
        sb.append("&apn=").append(CommonUtils.encodeUrl(InfoFacade.getProfileValue(ReadingJoyApp.iydApp)));
        sb.append("&installId=").append(CommonUtils.encodeUrl(infoFacade.getInstallIdValue()));
        return sb.toString();
    }

    /**
     * Derives a packageType from the locally stored book's coverUrl. A URL containing "/epub/"
     * gives "iyde"; otherwise one containing ".iyd/" gives "iydt". An unknown id, a null coverUrl
     * or any other URL gives "". For example ".../epub/x.iyd/c.jpg" gives "iyde" because the epub
     * test runs first.
     */
    static public String getBookFormat(String id,Context context){
        // A null context returns "" before any BookDao access.
        if(context==null){
            return "";
        }
        BookDao bookdao=BookDao.getInstance(context);
        BookInfo2 book=bookdao.getBookById(id);
        String packageType="";
        if(book!=null&&book.coverUrl!=null){
            String coverUrl=book.coverUrl;
            if(coverUrl.contains("/epub/")){
                packageType="iyde";
            }
            else{
                if(coverUrl.contains(".iyd/")){
                    packageType="iydt";
                }
            }
        }

        return packageType;
    }

    /**
     * A tag "164" request with withoutCount fixed to the string "false".
     */
    public static List buildWithoutCountParams(){
        List params = buildTaggedParams("164");
        params.add(new BasicNameValuePair("withoutCount", "false"));
        return params;
    }

    /**
     * Sends two JSON documents as form fields. "data" holds a tag "45" page request with
     * pageIndex, pageNum (taken from nextPage) and resourceId; "data1" holds a tag "107" request
     * with only resourceId. Both sit on top of the profile JSON from buildTaggedJson.
     */
    public static List buildResourcePageParams(String bookId, int pageIndex, int nextPage) {
        JSONObject pageData=buildTaggedJson("45");
        // An exception here is ignored, and the object is sent with whatever keys were set before
        // it.
        try{
            pageData.put("pageIndex", pageIndex);
            pageData.put("pageNum", nextPage);
            pageData.put("resourceId", bookId);

        }catch(Exception e){

        }

        JSONObject resourceData=buildTaggedJson("107");
        try{
            resourceData.put("resourceId", bookId);

        }catch(Exception e){

        }



        // The list is created here rather than by buildTaggedParams, so the request body has only
        // these two fields. The profile and user values travel inside each JSON document.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("data", pageData.toString()));
        params.add(new BasicNameValuePair("data1", resourceData.toString()));

        return params;
    }

    /**
     * A tag "172" request carrying resourceId and mail after the profile, tag and user entries.
     */
    static public List buildMailParams(String resourceId,String mail){
        List params =buildTaggedParams("172");

        params.add(new BasicNameValuePair("resourceId", resourceId));
        params.add(new BasicNameValuePair("mail", mail));

        return params;
    }

    /**
     * Same two-document layout as buildResourcePageParams. "data" is a tag "151" chapter request
     * and "data1" the same tag "45" page request shape. withText goes in as a JSON boolean, while
     * directShipment is the string "false".
     */
    public static List buildChapterPageParams(String resourceId, String chapterId,int index,int pageSize) {
        JSONObject defaultOption = buildTaggedJson("151");

        try{

            defaultOption.put("cId",chapterId);
            defaultOption.put("bookId",resourceId);
            defaultOption.put("withText",true);
            defaultOption.put("directShipment","false");
            // packageType comes from a BookDao lookup by resourceId, so it is "" for a book not
            // stored locally.
            defaultOption.put("packageType",getBookFormat(resourceId,ReadingJoyApp.iydApp));
        }catch(Exception e){

        }

        JSONObject pageData=buildTaggedJson("45");
        try{
            pageData.put("pageIndex",index);
            pageData.put("pageNum",pageSize);
            pageData.put("resourceId",resourceId);

        }catch(Exception e){

        }


        List params = new ArrayList();
        params.add(new BasicNameValuePair("data", defaultOption.toString()));
        params.add(new BasicNameValuePair("data1", pageData.toString()));

        return params;
    }


    /**
     * Unlike most builders, this one starts from the raw profile list and adds user itself, so no
     * "tag" entry is sent. The same user value fills both "user" and "nickname", the comment text
     * goes under "commit", and isPublish is fixed at "0".
     */
    static public List buildCommentParams(String comment,String resourceId,String ratingValue){


        String user=UserSettings.getUserKeyPrefix();

        List params = InfoFacade.getProfileList(ReadingJoyApp.iydApp);

        params.add(new BasicNameValuePair("user",user));
        params.add(new BasicNameValuePair("commit", comment));
        params.add(new BasicNameValuePair("nickname",user));
        params.add(new BasicNameValuePair("resourceId",resourceId));
        params.add(new BasicNameValuePair("score",ratingValue));
        params.add(new BasicNameValuePair("isPublish","0"));


        return params;
    }


    /**
     * A tag "169" request. verifyNum is sent as its decimal string, for example 3 becomes "3".
     */
    static public List buildPaymentVerifyParams(String orderId, String receipt, final String rechargeType, int verifyNum) {

        List params = BookApiParams.buildTaggedParams("169");
        params.add(new BasicNameValuePair("orderId",orderId));
        params.add(new BasicNameValuePair("receipt", receipt));
        params.add(new BasicNameValuePair("rechargeType",rechargeType));
        params.add(new BasicNameValuePair("verifyNum",String.valueOf(verifyNum)));

        return params;
    }


    /**
     * Passes an empty tag, so buildTaggedParams takes its non-"8" branch and sends tag as "". The
     * argument named tag is sent as book_id, and user_id is sent as chapter_id.
     */
    static public List buildMessageParams(String tag,String user_id,String key,String message){
        List params = buildTaggedParams("");

        params.add(new BasicNameValuePair("book_id", tag));
        params.add(new BasicNameValuePair("chapter_id", user_id));
        params.add(new BasicNameValuePair("key",key));
        params.add(new BasicNameValuePair("message", message));
        return params;
    }


    /**
     * A tag "157" purchase request. ordercode is sent as packOrder and chapterId as dedChapters.
     * It sends the same keys as buildDownloadParams except that this one uses packOrder where that
     * one uses chapterId.
     */
    static public List buildBuyParams(String  resourceId,String ordercode,String chapterId,String devtoken,String privatefile){


        InfoFacade infoFacade = new InfoFacade(ReadingJoyApp.iydApp);
        String smsNumber = infoFacade.getSmsNumber();
        String serialNumber = infoFacade.getDefaultValue();

        // String.valueOf(157) is "157", which never equals "8", so the user is always
        // getUserKeyPrefix here.
        List params = buildTaggedParams(String.valueOf(157));

        params.add(new BasicNameValuePair("imsi", smsNumber));
        params.add(new BasicNameValuePair("serialnumber", serialNumber));

        params.add(new BasicNameValuePair("resourceId", resourceId));
        params.add(new BasicNameValuePair("fileType","0"));

        params.add(new BasicNameValuePair("packOrder", ordercode));
        params.add(new BasicNameValuePair("dedChapters", chapterId));
        params.add(new BasicNameValuePair("transid", UserSettings.getProductId()));
        params.add(new BasicNameValuePair("merchant_id", BookPaths.getAppKey()));
        params.add(new BasicNameValuePair("device_token", devtoken));
        params.add(new BasicNameValuePair("packageType",getBookFormat(resourceId,ReadingJoyApp.iydApp)));
        params.add(new BasicNameValuePair("v","2.1"));

        // The check is null-safe and case-sensitive: only the exact text "confirm" adds
        // confirmMode; "Confirm" or null do not.
        if (privatefile != null && privatefile.equals("confirm")) {
            params.add(new BasicNameValuePair("confirmMode", "confirm"));
        }
        params.add(new BasicNameValuePair("directShipment", "false"));

        return params;
    }

    /**
     * Encodes each id as {"bookId":id} inside a JSON array sent as queryData with tag "72". For
     * {"a","b"} the value is [{"bookId":"a"},{"bookId":"b"}]. A null array sends "[]". A null id
     * gives {}, because JSONObject.put with a null value removes the key.
     */
    static public List buildBookQueryParams(String[] bookIds){
        JSONArray array = new JSONArray();

        if(bookIds != null) {
            try {
                for (int i = 0; i < bookIds.length; i++) {
                    JSONObject book = new JSONObject();
                    book.put("bookId", bookIds[i]);
                    array.put(book);
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        List params = buildTaggedParams("72");
        params.add(new BasicNameValuePair("queryData", array.toString()));

        return params;
    }

    /**
     * Parses a book-detail reply. Scalar fields come from the nested "book" object, while
     * chapterMd5, bookStore and feetype come from the top level. Similar books and special
     * subjects go into parallel arrays. Most reads use getString or getInt, which throw on a
     * missing key. So an absent required field, including the "comments", "similarRecommBook" or
     * "specialSubject" arrays, reaches the outer catch and the method returns null. Only
     * commentSize, lastChapter, chapterMd5, bookStore and feetype tolerate absence.
     */
    public static BookInfo parseBookInfo(String result) {
        BookInfo info = null;

        if (result == null)
            return info;
        try {
            JSONObject object = new JSONObject(result);

            JSONObject object_book = object.getJSONObject("book");
            if (object_book != null) {
                info = new BookInfo();
                info.bookName = object_book.getString("bookName");
                info.author = object_book.getString("bookAuthor");
                info.bookId = object_book.getString("bookID");
                info.category = object_book.getString("bookCategory");
                info.summary = object_book.getString("summary");
                info.starLevel = object_book.getInt("starLevel");
                info.previewUrl = object_book.getString("previewUrl");
                info.updateTime = object_book.getString("updateTime");
                info.copyRight = object_book.getString("copyRight");

                info.incipit = object_book.getString("incipit");
                info.chapterMd5=object.optString("chapterMd5");
                // bookStore is written before the remaining required fields are read, so it keeps
                // the new value even when a later failure makes this method return null.
                bookStore = object.optString("bookStore");
                try {
                    // A missing or non-numeric commentSize becomes 0 instead of failing the parse.
                    // For example "12" gives 12, and "" gives 0.
                    info.commentSize = Integer.parseInt(object_book
                            .getString("commentSize"));
                } catch (Exception e) {
                    info.commentSize = 0;
                    e.printStackTrace();
                }

                // packSum is parsed without a guard, so a non-numeric value such as "" fails the
                // whole parse.
                info.packSum = Integer.valueOf(object_book.getString("packSum"));
                JSONObject lastChapter = object_book
                        .optJSONObject("lastChapter");
                if (lastChapter != null) {
                    // lastChapter may be absent, but when it is present its cName is required.
                    info.lastChapterName = lastChapter.getString("cName");

                }
                info.ticketsNum = object_book.getInt("ticketsNum");
                info.status = object_book.getString("status");

                info.recommendId = object_book.getString("bookRecommendID");
                // categoryName is filled from the same "bookCategory" key as category.
                info.categoryName = object_book.getString("bookCategory");

                JSONArray array_comment = object_book.getJSONArray("comments");

                // Builds one line per comment as nickName:content followed by a newline. For
                // example two comments give "a:hi\nb:ok\n". An empty array leaves comments as
                // BookInfo initialised it.
                String c = "";
                if (array_comment != null) {
                    for (int i = 0; i < array_comment.length(); i++) {

                        c = c + ((JSONObject) array_comment.get(i)).getString("nickName") + ":"
                                + ((JSONObject) array_comment.get(i)).getString("content") + '\n';


                    }
                    if (!c.equals("")) {

                        info.comments = c;
                    }
                }

                JSONArray array_book = object.getJSONArray("similarRecommBook");

                // The similar-book arrays are allocated only for a non-empty list. Index i of
                // every array describes the same book, so they must all stay the same length.
                if (array_book != null && array_book.length() > 0) {
                    info.similarBookIds = new String[array_book.length()];

                    info.similarBookNames = new String[array_book.length()];
                    info.similarPreviewUrls = new String[array_book.length()];
                    info.similarAuthors = new String[array_book.length()];
                    info.similarCategories = new String[array_book.length()];
                    info.similarStatuses = new String[array_book.length()];
                    info.similarStarLevels = new String[array_book.length()];
                    info.similarIncipits = new String[array_book.length()];
                    info.similarCommentSizes = new int[array_book.length()];
                    info.similarDownNums = new int[array_book.length()];
                    info.similarTicketsNums = new int[array_book.length()];

                    info.similarFees = new String[array_book.length()];

                    for (int i = 0; i < array_book.length(); i++) {

                        info.similarBookIds[i] = ((JSONObject) array_book.get(i)).getString("bookID");
                        info.similarBookNames[i] = ((JSONObject) array_book.get(i)).getString("bookName");
                        info.similarPreviewUrls[i] = ((JSONObject) array_book.get(i)).getString("previewUrl");
                        info.similarAuthors[i] = ((JSONObject) array_book.get(i)).getString("bookAuthor");
                        info.similarCategories[i] = ((JSONObject) array_book.get(i)).getString("bookCategory");
                        info.similarStatuses[i] = ((JSONObject) array_book.get(i)).getString("status");
                        // Similar books keep starLevel as a string, while the main book's
                        // starLevel is read with getInt.
                        info.similarStarLevels[i] = ((JSONObject) array_book.get(i)).getString("starLevel");
                        info.similarIncipits[i] = ((JSONObject) array_book.get(i)).getString("incipit");
                        info.similarCommentSizes[i] = ((JSONObject) array_book.get(i)).getInt("commentSize");
                        info.similarDownNums[i] = ((JSONObject) array_book.get(i)).getInt("downNum");
                        info.similarTicketsNums[i] = ((JSONObject) array_book.get(i)).getInt("ticketsNum");
                        info.similarFees[i] = ((JSONObject) array_book.get(i)).getString("fee");

                    }

                }

                JSONArray array_special = object.getJSONArray("specialSubject");

                // Same pattern for special subjects: six parallel arrays, allocated only when the
                // list is non-empty and indexed together.
                if (array_special != null && array_special.length() > 0) {

                    info.subjectIds = new String[array_special.length()];
                    info.subjectTitles = new String[array_special.length()];
                    info.subjectHrefs = new String[array_special.length()];

                    info.subjectDescs = new String[array_special.length()];
                    info.subjectPics = new String[array_special.length()];
                    info.subjectSizes = new int[array_special.length()];

                    for (int i = 0; i < array_special.length(); ++i) {

                        info.subjectIds[i] = ((JSONObject) array_special.get(i)).getString("id");
                        info.subjectTitles[i] = ((JSONObject) array_special.get(i)).getString("title");
                        info.subjectHrefs[i] = ((JSONObject) array_special.get(i)).getString("href");

                        info.subjectDescs[i] = ((JSONObject) array_special.get(i)).getString("desc");
                        info.subjectPics[i] = ((JSONObject) array_special.get(i)).getString("pic");
                        info.subjectSizes[i] = ((JSONObject) array_special.get(i)).getInt("size");

                    }

                }

            }
            if(info!=null){
                // optInt makes an absent or non-numeric "feetype" 0.
                info.feeType=object.optInt("feetype");
            }
        } catch (Exception e) {
            // Discards the partly filled object, so callers see either a complete result or null.
            info = null;
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Sends three values read from ReadingJoyApp.iydSys, each with "" passed as the default, under
     * the keys recomm, hot and all. They travel as one JSON string in the "md5" field of a tag
     * "160" request.
     */
    static public List buildMd5Params(){
        JSONObject jsonParam=new JSONObject();
        try{
            jsonParam.put("recomm", ReadingJoyApp.iydSys.getString("recommMd5", ""));
            jsonParam.put("hot", ReadingJoyApp.iydSys.getString("hotMd5", ""));
            jsonParam.put("all", ReadingJoyApp.iydSys.getString("searchMd5", ""));

        }catch(Exception e){
            e.printStackTrace();
        }

        List params = buildTaggedParams("160");
        params.add(new BasicNameValuePair("md5",jsonParam.toString()));
        return params;


    }

    /**
     * The flat form-field version of the tag "45" page request that buildResourcePageParams sends
     * as JSON. The numbers become strings by concatenation, for example index 2 gives "2".
     */
    static public List buildPageParams(String resourceId,int index,int size){
        List params = buildTaggedParams("45");

        params.add(new BasicNameValuePair("pageIndex",""+index));
        params.add(new BasicNameValuePair("pageNum",""+size));
        params.add(new BasicNameValuePair("resourceId",resourceId));

        return params;
    }

    /**
     * Same as buildPageParams plus cacheId. The first argument, resourseId, is sent as cacheId and
     * the second as resourceId, so callers must pass them in that order.
     */
    static public List buildCachePageParams(String resourseId,String resourceId,int index,int size){
        List params = buildTaggedParams("45");

        params.add(new BasicNameValuePair("pageIndex",""+index));
        params.add(new BasicNameValuePair("pageNum",""+size));
        params.add(new BasicNameValuePair("resourceId",resourceId));
        params.add(new BasicNameValuePair("cacheId",resourseId));

        return params;
    }



    /**
     * A tag "159" request with the same fields as buildBuyParams, except for the "chapterId" key.
     */
    static public List buildDownloadParams(String  resourceId,String ordercode,String chapterId,String devtoken,String privatefile){


        InfoFacade infoFacade = new InfoFacade(ReadingJoyApp.iydApp);
        String smsNumber = infoFacade.getSmsNumber();
        String serialNumber = infoFacade.getDefaultValue();

        List params = buildTaggedParams(String.valueOf(159));

        // The ordercode argument is sent under the "chapterId" key, while the chapterId argument
        // goes into dedChapters, as in buildBuyParams.
        params.add(new BasicNameValuePair("chapterId", ordercode));
        params.add(new BasicNameValuePair("imsi", smsNumber));
        params.add(new BasicNameValuePair("serialnumber", serialNumber));

        params.add(new BasicNameValuePair("resourceId", resourceId));
        params.add(new BasicNameValuePair("fileType","0"));

        params.add(new BasicNameValuePair("dedChapters", chapterId));
        params.add(new BasicNameValuePair("transid", UserSettings.getProductId()));
        params.add(new BasicNameValuePair("device_token", devtoken));
        params.add(new BasicNameValuePair("merchant_id", BookPaths.getAppKey()));
        params.add(new BasicNameValuePair("packageType",getBookFormat(resourceId,ReadingJoyApp.iydApp)));
        params.add(new BasicNameValuePair("v","2.1"));

        if (privatefile != null && privatefile.equals("confirm")) {
            params.add(new BasicNameValuePair("confirmMode", "confirm"));
        }
        params.add(new BasicNameValuePair("directShipment", "false"));

        return params;
    }



    static public int pageSize=32;

    /**
     * parseUserInfo compares the reply's "tag" against this value, and it equals the "8" tag that
     * buildRegisterParams sends.
     */
    static public int userTag=8;
    static public int rowCount=20;
    /**
     * Matches the "133" tag used by buildBookListParams.
     */
    static public int bookListTag=133;

    static public int freeFlag=1;
    static public int paidFlag=2;

    static public String zeroCode="0";

    static public String appCode="037000120";


    /**
     * Builds a Map of strings itself instead of extending an InfoFacade profile, and sends
     * "android" as os_version. Only clientVersion is URL-encoded. A null tag is stored as the text
     * "null" because of the "" + tag concatenation, while a null id is stored as a null fileId
     * value. HashMap keeps no key order.
     */
    static public Map buildCommonParams(String tag,String id) {
        Map params = new HashMap();
        params.put("tag",""+tag);
        params.put("version",  UserSettings.getCfgVersion());
        params.put("user",UserSettings.getUserKeyPrefix());
        params.put("apn", InfoFacade.getProfileValue(ReadingJoyApp.iydApp));
        params.put("channel_type",UserSettings.getChannelType());
        params.put("channel_id",UserSettings.getChannelId());
        params.put("appid",UserSettings.getDeviceId());
        params.put("model_name",android.os.Build.PRODUCT);
        params.put("brand", android.os.Build.MANUFACTURER);
        params.put("model",android.os.Build.MODEL);
        params.put("os_version", "android");
        params.put("screenW", "" + UserSettings.getDisplayWidth());
        params.put("screenH", "" + UserSettings.getDisplayHeight());
        params.put("picType", "jpg");
        params.put("other", "");
        params.put("fileId",id);
        params.put("clientVersion", CommonUtils.encodeUrl(InfoFacade.getAppVersion(ReadingJoyApp.iydApp)));

        return params;
    }



    /**
     * Returns its argument unchanged, including null.
     */
    static public String passThrough(String chapterId){
        return chapterId;
    }



    /**
     * Maps an order reply onto TaskInfo: flag to taskId, msg to taskDesc, price to taskStatus,
     * orderId to taskName, url to taskUrl, priceStr to taskIcon. flag and msg are required, and a
     * missing one returns null. The other fields default to 0 or "". The raw reply, or "null", is
     * printed to standard output with a fixed prefix before parsing.
     */
    static public TaskInfo parseOrderResult(String result){
        TaskInfo orderResult=null;
        System.out.println("dinggou_book:"+result);

        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);

                if(object!=null){
                    TaskInfo info=new TaskInfo();
                    info.taskId=object.getInt("flag");
                    info.taskDesc=object.getString("msg");
                    info.taskStatus=object.optInt("price");
                    info.taskName=object.optString("orderId");
                    info.taskUrl=object.optString("url");
                    info.taskIcon=object.optString("priceStr");
                    orderResult=info;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return orderResult;
    }

    /**
     * A tag "133" request with fixed values: pageIndex "0", pageNum "10", sortId and topId "-1",
     * topIndex "0".
     */
    static public List buildBookListParams(){
        List params = buildTaggedParams("133");
        params.add(new BasicNameValuePair("optType", "getbook"));
        params.add(new BasicNameValuePair("pageIndex", "0"));
        params.add(new BasicNameValuePair("pageNum", "10"));
        params.add(new BasicNameValuePair("sortId", "-1"));
        params.add(new BasicNameValuePair("topId", "-1"));
        params.add(new BasicNameValuePair("topIndex", "0"));
        return params;
    }

    /**
     * A tag "158" request with an empty device_token. When str is JSON, its "sms" array, "uuid"
     * and "promoToken" are appended in that order. A failure part way keeps the fields already
     * added: a missing uuid leaves sms in the list but not uuid or promoToken.
     */
    static public List buildPromoParams(String orderId,String str){


        List params =BookApiParams.buildTaggedParams(String.valueOf(158));
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("device_token", ""));
        params.add(new BasicNameValuePair("merchant_id", BookPaths.getAppKey()));

        params.add(new BasicNameValuePair("directShipment", "false"));

        if (str != null) {
            try {
                JSONObject object = new JSONObject(str);
                params.add(new BasicNameValuePair("sms", object.getJSONArray(
                        "sms").toString()));
                params.add(new BasicNameValuePair("uuid", object.getString("uuid")));
                params.add(new BasicNameValuePair("promoToken", object.getString(
                        "promoToken")));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return params;
    }

    /**
     * Parses one page of a book list into BookShelfInfo: pageIndex goes to version, pageSum to
     * count, and each "book" element becomes a BookInfo in entries. Unlike parseBookInfo,
     * lastChapter is required here, and fee and downNum are read. Any missing required field on
     * any book returns null for the whole page.
     */
    static public BookShelfInfo parseBookPage(String result){
        BookShelfInfo resultInfo = null;

        if(result == null)
            return resultInfo;

        try {
            JSONObject object = new JSONObject(result);

            resultInfo = new BookShelfInfo();

            // "webview" is optional. When it is absent, name is null.
            JSONObject nextPageUrl=object.optJSONObject("webview");
            if(nextPageUrl==null){
                resultInfo.name=null;
            }else{
                resultInfo.name=nextPageUrl.optString("url");
            }

            resultInfo.version = object.getInt("pageIndex");
            resultInfo.count = object.getInt("pageSum");

            JSONArray array_book = object.getJSONArray("book");
            if(array_book == null)
                return null;

            BookInfo bookInfos[] = new BookInfo[array_book.length()];
            for(int i=0;i<bookInfos.length;i++){
                bookInfos[i] = new BookInfo();

                bookInfos[i].bookName = array_book.getJSONObject(i).getString("bookName");
                bookInfos[i].author = array_book.getJSONObject(i).getString("bookAuthor");
                bookInfos[i].bookId = array_book.getJSONObject(i).getString("bookID");
                bookInfos[i].category = array_book.getJSONObject(i).getString("bookCategory");
                bookInfos[i].summary = array_book.getJSONObject(i).getString("summary");
                bookInfos[i].starLevel = array_book.getJSONObject(i).getInt("starLevel");
                bookInfos[i].previewUrl = array_book.getJSONObject(i).getString("previewUrl");
                bookInfos[i].updateTime = array_book.getJSONObject(i).getString("updateTime");
                // packSum arrives as a string and is converted with Integer.valueOf, so a
                // non-numeric value fails the page.
                bookInfos[i].packSum = Integer.valueOf(array_book.getJSONObject(i).getString("packSum"));
                JSONObject lastChapter = array_book.getJSONObject(i).getJSONObject("lastChapter");
                if(lastChapter != null){
                    bookInfos[i].lastChapterName = lastChapter.getString("cName");

                }
                bookInfos[i].fee = array_book.getJSONObject(i).getString("fee");
                bookInfos[i].downNum = array_book.getJSONObject(i).getInt("downNum");
                bookInfos[i].ticketsNum = array_book.getJSONObject(i).getInt("ticketsNum");
                bookInfos[i].status = array_book.getJSONObject(i).getString("status");

                bookInfos[i].commentSize = array_book.getJSONObject(i).getInt("commentSize");
                bookInfos[i].incipit=array_book.getJSONObject(i).getString("incipit");
                // The key is "feeType" here but "feetype" in parseBookInfo and parseFeeInfo.
                // optInt gives 0 when it is absent.
                bookInfos[i].feeType=array_book.getJSONObject(i).optInt("feeType");
            }

            resultInfo.entries = bookInfos;

        } catch (Exception e) {
            resultInfo = null;
            e.printStackTrace();
        }
        return resultInfo;
    }


    /**
     * Registration request with tag "8". buildTaggedParams therefore uses getNoImsiUser when the
     * stored registration text is exactly 15 characters long. The getSmsNumber value is saved via
     * UserSettings.setSimId before the list is built, so this side effect happens even if the
     * request is never sent.
     */
    static public List buildRegisterParams(){
        InfoFacade infoFacade = new InfoFacade(ReadingJoyApp.iydApp);

        String imsi = infoFacade.getImsi();
        String simSerial = infoFacade.getSimSerial();

        String smsNumber = infoFacade.getSmsNumber();
        String serialNumber = infoFacade.getDefaultValue();

        String dataImsi1 = infoFacade.getDataValue(0);
        String dataSerial1 = infoFacade.getSecondaryValue(0);

        String dataImsi2 = infoFacade.getDataValue(1);
        String dataSerial2 = infoFacade.getSecondaryValue(1);

        UserSettings.setSimId(smsNumber);

        List params =buildTaggedParams("8");
        params.add(new BasicNameValuePair("type","0"));
        params.add(new BasicNameValuePair("imsi",  smsNumber));
        params.add(new BasicNameValuePair("imei", UserSettings.getImei()));
        params.add(new BasicNameValuePair("serialnumber", serialNumber));

        params.add(new BasicNameValuePair("sys_imsi", imsi));
        params.add(new BasicNameValuePair("sys_sn", simSerial));

        params.add(new BasicNameValuePair("imsi_1", dataImsi1));
        params.add(new BasicNameValuePair("sn_1", dataSerial1));
        params.add(new BasicNameValuePair("imsi_2", dataImsi2));
        params.add(new BasicNameValuePair("sn_2", dataSerial2));
        // Only installId is URL-encoded in this list; the other values are added as read.
        params.add(new BasicNameValuePair("installId",  CommonUtils.encodeUrl(infoFacade.getInstallIdValue())));

        return params;
    }

    // Splits on a literal separator, not a regular expression.
    static public String[] splitString(String inputStr, String regex) {
        // Scans once, counting consecutive separator characters matched. A full match adds the
        // text since the last cut and resets the count. On a mismatch after a partial match, i
        // steps back so scanning resumes one past where that attempt began. For example "aab"
        // split on "ab" gives ["a", ""], "a,,b" on "," gives ["a", "", "b"], and "" gives [""]. A
        // null input or an empty separator with non-empty input throws.
        Vector values = new Vector();
        int from = 0;
        int matches = 0;
        int length = inputStr.length();
        for (int i = 0; i < length; i++) {
            if (inputStr.charAt(i) == regex.charAt(matches)) {
                if (++matches == regex.length()) {
                    values.addElement(inputStr.substring(from, i - regex.length()
                            + 1));
                    from = i + 1;
                    matches = 0;
                }
            } else {
                i -= matches;
                matches = 0;
            }
        }
        // The tail after the last separator is always added, so a trailing separator produces a
        // final empty element.
        values.addElement(inputStr.substring(from));
        String[] value_arr = new String[values.size()];
        for (int i = 0, len = value_arr.length; i < len; ++i) {
            value_arr[i] = (String) values.elementAt(i);
        }
        return value_arr;
    }

    /**
     * Maps a chapter-list reply onto ItemList and ItemInfo fields. pageSum goes to total,
     * pageIndex to pageCount, md5 to nextUrl, chargeunit to prevUrl. Per chapter, cId goes to
     * title, cName to subtitle, order to width, isFree to x, packOrder to y, price to scale.
     * Readers must use this mapping, not the field names.
     */
    static public ItemList parseChapterList(String result){
        ItemList resultInfo = null;

        if(result == null)
            return resultInfo;

        try {
            JSONObject object = new JSONObject(result);

            JSONArray array_chapter = object.getJSONArray("chapter");
            resultInfo=new ItemList();
            resultInfo.total=object.getInt("pageSum");
            resultInfo.pageCount = object.getInt("pageIndex");
            resultInfo.nextUrl = object.optString("md5");
            resultInfo.prevUrl = object.optString("chargeunit");
            // An absent or empty chargeunit is replaced by a fixed one-character default.
            if(TextUtils.isEmpty(resultInfo.prevUrl)){
                resultInfo.prevUrl = "点";
            }

            ItemInfo chapterInfos[] = new ItemInfo[array_chapter.length()];
            for(int i=0;i<chapterInfos.length;i++){
                chapterInfos[i] = new ItemInfo();

                chapterInfos[i].title = array_chapter.getJSONObject(i).getString("cId");
                chapterInfos[i].subtitle = array_chapter.getJSONObject(i).getString("cName");
                chapterInfos[i].width = array_chapter.getJSONObject(i).getInt("order");
                chapterInfos[i].x = array_chapter.getJSONObject(i).getInt("isFree");
                chapterInfos[i].y = array_chapter.getJSONObject(i).getInt("packOrder");
                // price arrives as a string. A non-numeric value becomes 0.0f for that chapter
                // only, while "0.5" gives 0.5f. A missing price key throws JSONException, which is
                // not caught here, so the whole list fails.
                try {
                    chapterInfos[i].scale = Float.parseFloat(array_chapter.getJSONObject(i).getString("price"));
                } catch (NumberFormatException e) {
                    chapterInfos[i].scale = 0.0f;
                    e.printStackTrace();
                }

            }
            resultInfo.items = chapterInfos;
        }catch(Exception e){
            resultInfo = null;
            e.printStackTrace();
        }

        return resultInfo;
    }

    /**
     * Returns null for null or unparsable input, a missing "tag", or a required field that fails
     * in the user branch. When tag equals userTag, it reads userId, uuid and pwd from
     * "miverelUser" and isSetPwd from the top level. It also updates activation, the phone number
     * and registration in UserSettings. The result maps userId to text, uuid to url, isSetPwd to
     * target, pwd to imageUrl.
     */
    static public LinkInfo parseUserInfo(String result){
        LinkInfo resultInfo=null;

        if (result != null) {
            JSONObject obj=null;
            try{
                obj=new JSONObject(result);
            }catch(Exception e){
                e.printStackTrace();
            }

            if (obj != null) {
                String user_id = null;
                String uuid=null;
                String isSetPwd = null;
                String pwd=null;

                int tag=0;
                try {
                    tag=obj.getInt("tag");
                    // Any other tag still yields a LinkInfo, with text, url, target and imageUrl
                    // all null. A missing required field inside this branch returns null instead.
                    if(tag==BookApiParams.userTag){
                        JSONObject objMiverel=obj.getJSONObject("miverelUser");
                        user_id = objMiverel.getString("userId");
                        uuid=objMiverel.getString("uuid");
                        isSetPwd = obj.getString("isSetPwd");
                        pwd=objMiverel.getString("pwd");
                        try {
                            // An activeStatus of 1 stores "true" and any other number stores
                            // "false". A missing or non-numeric value leaves the stored activation
                            // unchanged.
                            if(obj.getInt("activeStatus") == 1) {
                                UserSettings.setActivation("true");
                            } else {
                                UserSettings.setActivation("false");
                            }
                        }catch (Exception e){

                            e.printStackTrace();
                        }
                        // regChannel is required: if it is missing the method returns null, even
                        // though activation may already have been written.
                        JSONObject objChannel = obj.getJSONObject("regChannel");
                        try {
                            String smsTo = objChannel.getString("smsTo");
                            // Values of one character or less are ignored, so an empty smsTo does
                            // not replace the stored number.
                            if (smsTo != null && smsTo.length() > 1) {
                                UserSettings.setTelNumber(smsTo);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            String smsContent = objChannel.getString("smsContent");
                            // The registration text stored here is what buildTaggedParams,
                            // buildUserMap and buildTaggedJson measure for their 15-character
                            // check.
                            if (smsContent != null && smsContent.length() > 1) {

                                UserSettings.setRegistration(smsContent);
                            }
                        } catch (Exception e) {
                        }
                    }

                } catch (Exception e){
                    e.printStackTrace();
                    return resultInfo;
                }
                resultInfo=new LinkInfo();
                resultInfo.text=user_id;
                resultInfo.url=uuid;
                resultInfo.target=isSetPwd;
                resultInfo.imageUrl=pwd;


            }
        }

        return resultInfo;
    }

    /**
     * A tag "77" request carrying resourceId.
     */
    static public List buildResourceParams(String resourceId){
        List params =buildTaggedParams("77");
        params.add(new BasicNameValuePair("resourceId", resourceId));

        return params;
    }

    /**
     * A tag "41" request. The key here is "resourceID", with capital ID, unlike the "resourceId"
     * used elsewhere.
     */
    static public List buildResourceIdParams(String resourceId){
        List params = buildTaggedParams("41");
        params.add(new BasicNameValuePair("resourceID", resourceId));
        return params;
    }

    /**
     * Map version of buildTaggedParams, with the same choice of user. A null tag throws at
     * tag.equals.
     */
    static public Map buildUserMap(String tag){
        String user="";
        if(tag.equals("8")&& UserSettings.getRegistration().length()==15){
            user= UserSettings.getNoImsiUser();
        }else{
            user= UserSettings.getUserKeyPrefix();
        }
        Map params = InfoFacade.getProfileMap(ReadingJoyApp.iydApp);
        params.put("tag",tag);
        params.put("user",user);

        return params;
    }


    /**
     * The base for most list builders: it extends the InfoFacade profile list with tag and user.
     * For tag "8" with a stored registration exactly 15 characters long, user is getNoImsiUser;
     * otherwise it is getUserKeyPrefix, as with tag "8" and a 14-character registration. The same
     * choice appears in buildUserMap and buildTaggedJson, so a change to it must be made in all
     * three.
     */
    static public List buildTaggedParams(String tag){
        String user="";
        if(tag.equals("8")&& UserSettings.getRegistration().length()==15){
            user= UserSettings.getNoImsiUser();
        }else{
            user= UserSettings.getUserKeyPrefix();
        }
        // Callers keep appending to the returned list, so getProfileList must return a list that
        // accepts additions.
        List params = InfoFacade.getProfileList(ReadingJoyApp.iydApp);
        params.add(new BasicNameValuePair("tag",tag));
        params.add(new BasicNameValuePair("user",user));

        return params;
    }

    /**
     * JSON version of buildTaggedParams, with the same choice of user. If either put fails, the
     * error is ignored and the profile JSON is returned without the missing entry.
     */
    static public JSONObject buildTaggedJson(String tag){
        String user="";
        if(tag.equals("8")&& UserSettings.getRegistration().length()==15){
            user= UserSettings.getNoImsiUser();
        }else{
            user= UserSettings.getUserKeyPrefix();
        }
        JSONObject jsonParam = InfoFacade.getProfileJson(ReadingJoyApp.iydApp);

        try{
            jsonParam.put("tag",tag);
            jsonParam.put("user",user);
        }catch(Exception e){

        }
        return jsonParam;
    }

}
