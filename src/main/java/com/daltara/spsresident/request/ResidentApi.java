/*
 * Declares the client's HTTP calls as a Retrofit interface: each method pairs a relative path and
 * verb with the keys its arguments travel under, and returns an RxJava 2 Observable of the parsed
 * reply. GET methods put their @Query arguments in the URL, and @FormUrlEncoded POST methods put
 * their @Field arguments in a form body. Retrofit builds the implementation at runtime and
 * resolves each path, written without a leading slash, against the configured base URL. No request
 * is made when a method is called; it is made on subscribe, once per subscription, and a non-2xx
 * status reaches the subscriber as an HttpException in onError. A String argument passed as null
 * is left out of the request, while int, long and byte arguments are always sent as decimal text.
 */
package com.daltara.spsresident.request;

import com.google.gson.JsonObject;
import com.daltara.spsresident.bean.DonateNewsBean;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.PointsRankList;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.bean.WhereBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

import java.util.List;

/**
 * Endpoint declarations for the resident app. Each method ties one server path to a set of named
 * keys. The key strings inside the annotations are what reaches the server, so they must stay
 * spelled exactly as written, even where the Java parameter name differs. Only getWhereList,
 * getUserInfo, getSession, login, listPupils, listCurePupils, getDonateNews and
 * getScoreDonateRank declare a typed Entity result. Every other call yields JsonObject, so this
 * interface does not fix the shape of those responses.
 */
public interface ResidentApi {

    /**
     * Sends parentid as a URL query, so an id of 12 yields
     * auth/getLevelDeptList.action?parentid=12. The call carries no atoken, and its reply is
     * converted into Entity<List<WhereBean>> by the converter registered with Retrofit.
     */
    @GET("auth/getLevelDeptList.action")
    Observable<Entity<List<WhereBean>>> getWhereList(@Query("parentid") int id);

    /**
     * Both getUserTypes overloads call the same path. This one leaves the unitValue key out
     * entirely rather than sending it empty.
     */
    @GET("auth/getUserTypeListByRelation.action")
    Observable<JsonObject> getUserTypes(@Query("zoneCode") int zoneCode, @Query("unitType") int unitType);

    /**
     * unitValue is a String, so passing null here also drops the key and sends the same URL as the
     * two-argument overload. zoneCode and unitType are ints and are always present.
     */
    @GET("auth/getUserTypeListByRelation.action")
    Observable<JsonObject> getUserTypes(@Query("zoneCode") int zoneCode, @Query("unitType") int unitType, @Query("unitValue") String unitValue);

    /**
     * updateCase and addCase both post to user/saveCaseInfo.action. This variant sends an id key
     * and addCase omits it; that absent key is the only difference between the two requests.
     */
    @FormUrlEncoded
    @POST("user/saveCaseInfo.action")
    Observable<JsonObject> updateCase(@Field("id") int id, @Field("pupilid") int pupilid,
                              @Field("title") String title, @Field("content") String content,
                              @Field("images") String images, @Field("atoken") String atoken);

    /**
     * Posts only id and atoken. Each subscription to the returned Observable sends the request
     * again.
     */
    @FormUrlEncoded
    @POST("user/removeCaseInfo.action")
    Observable<JsonObject> deleteCase(@Field("id") int id, @Field("atoken") String atoken);

    /**
     * The tokenId parameter goes out under the lowercase key tokenid, the same key thirdLogin
     * sends. id and atoken travel beside it in the form body.
     */
    @FormUrlEncoded
    @POST("AuthToken/updateAuthToken.action")
    Observable<JsonObject> bindUser(@Field("id") int id, @Field("tokenid") String tokenId,
                                         @Field("atoken") String atoken);

    /**
     * The parameters match updateCase without its leading id, so the compiler tells the two apart
     * only by name. A null images String drops that key from the body.
     */
    @FormUrlEncoded
    @POST("user/saveCaseInfo.action")
    Observable<JsonObject> addCase(@Field("pupilid") int pupilid,
                                              @Field("title") String title, @Field("content") String content,
                                              @Field("images") String images, @Field("atoken") String atoken);

    /**
     * caseid names the case, and images, voices and videos each carry one String. How several
     * items are combined into one of those values is up to the caller; this declaration fixes
     * nothing about it.
     */
    @FormUrlEncoded
    @POST("user/addCaseVisit.action")
    Observable<JsonObject> publicReturn(@Field("caseid") int caseid,
                                              @Field("atoken") String atoken, @Field("content") String content,
                                              @Field("images") String images, @Field("voices") String voices, @Field("videos") String videos);

    @FormUrlEncoded
    @POST("sign/getOrderList.action")
    Observable<JsonObject> getMyOrderedList(@Field("atoken") String atoken);

    /**
     * Five methods share content/news.action and add keys step by step. queryCommunityHot sends
     * type only, getContents with three arguments adds id, getContents with four adds page and
     * pageSize, getHealthTipsList adds status, and getHealthPlan adds uid.
     */
    @FormUrlEncoded
    @POST("content/news.action")
    Observable<JsonObject> queryCommunityHot(@Field("atoken") String atoken, @Field("type") int type);

    /**
     * Java chooses between the getContents overloads by argument count. With three arguments the
     * final int goes out as id; with four, the last two ints go out as page and pageSize. Because
     * every argument after atoken is an int, calling the wrong overload compiles and silently
     * sends an id where a page was meant, or the reverse.
     */
    @FormUrlEncoded
    @POST("content/news.action")
    Observable<JsonObject> getContents(@Field("atoken") String atoken, @Field("type") int type, @Field("id") int id);

    /**
     * For getContents(token, 2, 1, 20) the form body holds atoken, then type=2, page=1 and
     * pageSize=20, in parameter order. Page numbering is not fixed here, so 0- versus 1-based
     * paging depends on the server.
     */
    @FormUrlEncoded
    @POST("content/news.action")
    Observable<JsonObject> getContents(@Field("atoken") String atoken, @Field("type") int type,
                                             @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * status sits between type and page, and all four are ints. Swapping two of them compiles and
     * sends each value under the other's key.
     */
    @FormUrlEncoded
    @POST("content/news.action")
    Observable<JsonObject> getHealthTipsList(@Field("atoken") String atoken, @Field("type") int type,
                                                   @Field("status") int status,
                                                   @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Five ints follow atoken in the order type, status, uid, page, pageSize. None can be omitted,
     * so a zero uid is sent as uid=0 rather than left out.
     */
    @FormUrlEncoded
    @POST("content/news.action")
    Observable<JsonObject> getHealthPlan(@Field("atoken") String atoken,
                                                          @Field("type") int type,
                                                          @Field("status") int status, @Field("uid") int uid,
                                                          @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * The four rating ints are always sent. advice, appraiseReason and policeCard are Strings and
     * drop out of the body when null. Parameter names repeat the keys as spelled, which keeps each
     * argument next to the key it fills.
     */
    @FormUrlEncoded
    @POST("residence/appraise.action")
    Observable<JsonObject> submitSettleEvaluate(@Field("atoken") String atoken, @Field("id") int id,
                                                     @Field("apprasieAttitude") int apprasieAttitude, @Field("apprasieDate") int apprasieDate,
                                                     @Field("apprasieDressing") int apprasieDressing, @Field("apprasieTotal") int apprasieTotal,
                                                     @Field("advice") String advice, @Field("appraiseReason") String appraiseReason,
                                                     @Field("policeCard") String policeCard);

    /**
     * postSignInfo, submitTableSign and submitPupilSign all post to sign/submit.action. They differ
     * only in which keys accompany type. This one sends activityid and orderid, submitTableSign
     * sends tableid plus the media and remark keys, and submitPupilSign sends the media and remark
     * keys without tableid.
     */
    @FormUrlEncoded
    @POST("sign/submit.action")
    Observable<JsonObject> postSignInfo(@Field("atoken") String atoken,
                                 @Field("type") int type, @Field("activityid") int activityid,
                                 @Field("pupilid") int pupilid, @Field("orderid") int orderid,
                                 @Field("location") String location);

    /**
     * donateScore and donatePoints share donate/create.action; only this variant sends
     * cellphone.
     */
    @FormUrlEncoded
    @POST("donate/create.action")
    Observable<JsonObject> donateScore(@Field("atoken") String atoken, @Field("agentid") int agentid,
                                                 @Field("activityid") int activityid,
                                                 @Field("donatescore") int donatescore, @Field("cellphone") String cellphone,
                                                 @Field("type") int type);

    /**
     * Here tableid is an int, so values beyond 2147483647 cannot be passed even though the cure
     * calls use long. locName goes beside location, and the imgs, videos and remark Strings are
     * each omitted when null.
     */
    @FormUrlEncoded
    @POST("sign/submit.action")
    Observable<JsonObject> submitTableSign(@Field("atoken") String atoken,
                                 @Field("type") int type, @Field("tableid") int tableid,
                                 @Field("pupilid") int pupilid, @Field("location") String location,
                                 @Field("locName") String locName,
                                 @Field("imgs") String imgs, @Field("videos") String videos, @Field("remark") String remark);

    /**
     * alertId is an int here and in getAlarmDetail, but a String in callPolice and
     * submitDealResult, although the key name is the same.
     */
    @FormUrlEncoded
    @POST("alert/forward.action")
    Observable<JsonObject> assignAlarm(@Field("atoken") String atoken, @Field("alertid") int alertId,
                                               @Field("forward") int forward, @Field("uids") String uids,
                                               @Field("message") String message);

    /**
     * The argument list is submitTableSign's without tableid. Both methods share one path, so the
     * server can tell the two requests apart only by whether tableid is present.
     */
    @FormUrlEncoded
    @POST("sign/submit.action")
    Observable<JsonObject> submitPupilSign(@Field("atoken") String atoken,
                                           @Field("type") int type, @Field("pupilid") int pupilid,
                                          @Field("location") String location, @Field("locName") String locName,
                                          @Field("imgs") String imgs, @Field("videos") String videos, @Field("remark") String remark);

    /**
     * tableid is a long here and in the other cure, registerapply and coupon-style calls, but an
     * int in submitTableSign and auditHealthTips. An id above 2147483647 can only be passed through
     * the long variants.
     */
    @FormUrlEncoded
    @POST("cure/auditSubmit.action")
    Observable<JsonObject> cureCheck(@Field("atoken") String accessToken, @Field("status") int status,
                                     @Field("tableid") long tableid, @Field("remark") String remark);

    /**
     * The activityId parameter is sent under the plain key id. Several pupils go in one String
     * under the camel-case key pupilIds, unlike the lowercase pupilid the other calls use.
     */
    @FormUrlEncoded
    @POST("sign/preorder.action")
    Observable<JsonObject> orderRecovery(@Field("atoken") String accessToken, @Field("id") int activityId,
                                       @Field("pupilIds") String pupilIds);

    /**
     * This submitCureApply overload posts to cure/save.action. The six-argument overload of the
     * same name posts to cure/submit.action, so the argument count alone decides which endpoint is
     * hit. Parameter names differ from their keys: userType goes out as type, number as nums,
     * headImg as head_img.
     */
    @FormUrlEncoded
    @POST("cure/save.action")
    Observable<JsonObject> submitCureApply(@Field("name") String name, @Field("type") int userType, @Field("idcard") String idCard,
                                  @Field("registeraddr") String registerAddr, @Field("gender") int gender,
                                  @Field("addr") String addr, @Field("nums") String number, @Field("atoken") String accessToken,
                                  @Field("head_img") String headImg,
                                  @Field("imgs") String imgs,
                                  @Field("age") int age, @Field("tableid") long tableid);

    /**
     * appointmentDate and appointmentTime are plain Strings; no format is enforced on the client
     * side. changeCode is omitted when null, which sends only atoken, id and the two time fields.
     */
    @FormUrlEncoded
    @POST("residence/appointment.action")
    Observable<JsonObject> makeAppointment(@Field("atoken") String accessToken, @Field("id") int id,
                                          @Field("appointmentDate") String appointmentDate, @Field("appointmentTime") String appointmentTime,
                                          @Field("changeCode") String changeCode);

    /**
     * commitSelfRegister and saveRegisterApply declare the same fourteen keys and differ only in
     * path, submit.action versus save.action.
     */
    @FormUrlEncoded
    @POST("registerapply/submit.action")
    Observable<JsonObject> commitSelfRegister(@Field("name") String name, @Field("type") int userType,
                                              @Field("atoken") String accessToken, @Field("idcard") String idCard,
                                              @Field("relationship") String relationship, @Field("registeraddr") String registerAddr,
                                              @Field("gender") int gender, @Field("communityid") long communityId, @Field("addr") String addr,
                                              @Field("head_img") String headImage, @Field("age") int age, @Field("tableid") long tableid,
                                              @Field("nums") String phoneNum, @Field("imgs") String imgs);

    /**
     * resubmitSettleApply and submitSettleApply share residence/createAndUpdate.action. This one
     * sends an id key and submitSettleApply omits it; otherwise the keys are identical. The longer
     * settle forms further down post to the same path with more keys.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> resubmitSettleApply(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("name") String name, @Field("idcard") String idCard,
                                     @Field("cellphone") String cellPhone, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials, @Field("stationCode") int stationCode);

    /**
     * alertId is a String here, so a null value drops alertid from the body entirely. An int
     * overload would always send it. The images, voices and videos Strings follow the same rule.
     */
    @FormUrlEncoded
    @POST("alert/user_trigger.action")
    Observable<JsonObject> callPolice(@Field("atoken") String accessToken, @Field("type") int type,
                                     @Field("alertid") String alertId, @Field("location") String location,
                                     @Field("address") String address, @Field("images") String images,
                                     @Field("voices") String voices, @Field("videos") String videos,
                                     @Field("title") String title, @Field("description") String description);

    /**
     * The tableId parameter is sent under gift_id as a long. An id of 3000000000 therefore goes
     * out as gift_id=3000000000 without overflow.
     */
    @FormUrlEncoded
    @POST("coupon/create.action")
    Observable<JsonObject> exchangeGift(@Field("atoken") String accessToken, @Field("gift_id") long tableId);

    /**
     * id is a long and status an int, so both are always sent. remark is the only key that can be
     * dropped, by passing null.
     */
    @FormUrlEncoded
    @POST("salegoods/updateOrder.action")
    Observable<JsonObject> updateOrderGoods(@Field("atoken") String accessToken, @Field("id") long id,
                                          @Field("status") int status, @Field("remark") String remark);

    /**
     * goodsid and buyid are longs, while buynum, buyscore, type and status are ints; all six are
     * always sent. Only addr and remark can be left out, by passing null.
     */
    @FormUrlEncoded
    @POST("salegoods/buy.action")
    Observable<JsonObject> buyGoods(@Field("atoken") String accessToken, @Field("goodsid") long goodsId,
                                @Field("buyid") long buyId, @Field("buynum") int buyNumber,
                                @Field("buyscore") int buyScore, @Field("type") int type,
                                @Field("addr") String addr, @Field("status") int status, @Field("remark") String remark);

    /**
     * This two-argument queryDictionary posts to dictionary/getSubDictionaryList.action. The
     * one-argument overload posts to Subject/Subjectlist.action, and getDictionary reaches
     * auth/getSubDictionaryList.action by GET with no atoken. These are three different endpoints
     * despite the shared wording.
     */
    @FormUrlEncoded
    @POST("dictionary/getSubDictionaryList.action")
    Observable<JsonObject> queryDictionary(@Field("atoken") String accessToken, @Field("code") String code);

    /**
     * uid is a String here, while getHealthPlan and getUserRanking send uid as an int. Passing
     * null drops uid; type is always sent.
     */
    @FormUrlEncoded
    @POST("salegoods/list.action")
    Observable<JsonObject> getSaleGoodsList(@Field("atoken") String accessToken, @Field("uid") String uid, @Field("type") int type);

    /**
     * getSites, getPoliceForces and getPoliceListResource take identical keys and differ only in
     * path.
     */
    @GET("community/entities.action")
    Observable<JsonObject> getSites(@Query("atoken") String accessToken,
                                              @Query("deviceid") String deviceId, @Query("apptype") int appType,
                                              @Query("fields") int fields);

    /**
     * Both postQuestionAnswers overloads share the path; only the pupil variant adds pupilid.
     */
    @FormUrlEncoded
    @POST("question/questionSubmit.action")
    Observable<JsonObject> postQuestionAnswers(@Field("atoken") String accessToken,
                                       @Field("answers") String answers, @Field("type") int type,
                                      @Field("subtype") int subtype, @Field("score") int score);

    /**
     * The extra pupilid int is the only difference from the five-argument overload. Calling with
     * six arguments always sends it, including pupilid=0.
     */
    @FormUrlEncoded
    @POST("question/questionSubmit.action")
    Observable<JsonObject> postQuestionAnswers(@Field("atoken") String accessToken,
                                       @Field("answers") String answers, @Field("type") int type,
                                      @Field("subtype") int subtype, @Field("score") int score, @Field("pupilid") int pupilid);

    /**
     * tableid is a long and status an int, so both are always present. remark drops out when null.
     */
    @FormUrlEncoded
    @POST("registerapply/auditSubmit.action")
    Observable<JsonObject> auditSelfRegister(@Field("atoken") String accessToken, @Field("remark") String remark,
                                      @Field("tableid") long tableid, @Field("status") int status);

    /**
     * delegateid and tableid are longs. The path is registerapply/delegate.action, not the
     * auditSubmit path used by auditSelfRegister.
     */
    @FormUrlEncoded
    @POST("registerapply/delegate.action")
    Observable<JsonObject> auditWithGridPeople(@Field("atoken") String accessToken, @Field("remark") String remark,
                                          @Field("delegateid") long delegateId, @Field("tableid") long tableid, @Field("status") int status);

    /**
     * getUserInfo and getSession declare the same path, keys and result type. apptype is a
     * String here and in login, but an int in every other call that carries it.
     */
    @FormUrlEncoded
    @POST("user/info.action")
    Observable<Entity<Session>> getUserInfo(@Field("atoken") String accessToken,
                                                    @Field("deviceid") String deviceId,
                                                    @Field("apptype") String appType);

    /**
     * No atoken is sent. This call, login, register, the vcode requests and findPassword
     * work from account, token or device identifiers instead. type is a byte, so only values from
     * -128 to 127 can be passed.
     */
    @FormUrlEncoded
    @POST("AuthToken/saveAuthToken.action")
    Observable<JsonObject> thirdLogin(@Field("tokenid") String tokenId, @Field("headimg") String headImg,
                                    @Field("nikeName") String nikeName, @Field("type") byte type,
                                    @Field("deviceid") String deviceId, @Field("apptype") int appType);

    /**
     * uid, zTotalScore and fTotalScore are ints and always sent. uname and idcard are Strings and
     * can be dropped with null.
     */
    @FormUrlEncoded
    @POST("pointresidence/add.action")
    Observable<JsonObject> submitPointsTest(@Field("atoken") String accessToken, @Field("uname") String uname,
                                        @Field("idcard") String idCard, @Field("uid") int uid,
                                        @Field("zTotalScore") int zTotalScore, @Field("fTotalScore") int fTotalScore);

    /**
     * pushId is sent under getui_cid, the same key that login and updateUserInfo use for their cid
     * argument.
     */
    @FormUrlEncoded
    @POST("auth/register.action")
    Observable<JsonObject> register(@Field("account") String account, @Field("passwd") String passwd,
                                      @Field("deviceid") String deviceId, @Field("apptype") int appType,
                                      @Field("usertype") int userType,
                                      @Field("useridentity") int userIdentity, @Field("getui_cid") String pushId,
                                      @Field("vcode") String vcode, @Field("communityid") int communityId,
                                      @Field("dept") int dept, @Field("salt") String salt);

    /**
     * This overload posts to cure/submit.action, unlike the twelve-argument submitCureApply, which
     * posts to cure/save.action. It names the person by the pupilid int and the form by the
     * tableid long.
     */
    @FormUrlEncoded
    @POST("cure/submit.action")
    Observable<JsonObject> submitCureApply(@Field("atoken") String accessToken, @Field("illness") String illness,
                                  @Field("hospital") String hospital, @Field("pupilid") int pupilid,
                                  @Field("tableid") long tableid, @Field("workunit") String workUnit);

    /**
     * The keys are those of the six-argument submitCureApply plus the curemonth int, posted to
     * cure/drugSubmit.action. drugCureCheck posts to cure/auditDrugSubmit.action, while cureCheck
     * posts to cure/auditSubmit.action.
     */
    @FormUrlEncoded
    @POST("cure/drugSubmit.action")
    Observable<JsonObject> submitCureApplyWithDrugTime(@Field("atoken") String accessToken, @Field("illness") String illness,
                                  @Field("hospital") String hospital, @Field("pupilid") int pupilid,
                                  @Field("tableid") long tableid, @Field("workunit") String workUnit,
                                  @Field("curemonth") int curemonth);

    /**
     * time is a long, so a millisecond count such as 1700000000000 fits; the unit is not fixed
     * here. roomid is sent as an int and roomidstr as a String, both on the same request, and uids
     * is a single String.
     */
    @FormUrlEncoded
    @POST("meeting/invite.action")
    Observable<JsonObject> publishVideoMeeting(@Field("atoken") String accessToken, @Field("inviter") String inviter,
                                        @Field("topic") String topic, @Field("time") long time,
                                        @Field("roomid") int roomId, @Field("roomidstr") String roomidStr,
                                        @Field("roomname") String roomName, @Field("password") String password,
                                        @Field("uids") String uids, @Field("message") String message);

    /**
     * The new number goes under cellphone together with deviceid and vcode. The code is not
     * checked on the client before this call.
     */
    @FormUrlEncoded
    @POST("user/updateCellphone.action")
    Observable<JsonObject> modifyCellphone(@Field("atoken") String accessToken,
                                    @Field("cellphone") String cellphone, @Field("deviceid") String deviceId,
                                    @Field("vcode") String vcode);

    /**
     * id is a String here, while the other salegoods calls send a long id. Passing null drops the
     * id key from the body. score, number and type are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("salegoods/addOrUpdate.action")
    Observable<JsonObject> postGoods(@Field("atoken") String accessToken, @Field("id") String id,
                                   @Field("name") String name, @Field("description") String description,
                                   @Field("score") int score, @Field("number") int number,
                                   @Field("images") String images, @Field("type") int type,
                                   @Field("supplyid") String supplyId, @Field("applyid") String applyId,
                                   @Field("remark") String remark);

    /**
     * searchPoliceList and updateDataRecord use paths without the .action suffix and send key rather
     * than atoken, unlike the rest of this interface.
     */
    @FormUrlEncoded
    @POST("datasearch/local")
    Observable<JsonObject> searchPoliceList(@Field("key") String key,
                                       @Field("tableid") String tableId, @Field("keywords") String keywords, @Field("city") String city,
                                       @Field("filter") String filter, @Field("limit") int limit);

    /**
     * title, content, brief, img and videourl are all Strings, so any of them can be dropped with
     * null. The videoUrl parameter is sent under the lowercase key videourl.
     */
    @FormUrlEncoded
    @POST("content/addHealthPost.action")
    Observable<JsonObject> publishHealthTips(@Field("atoken") String accessToken, @Field("title") String title,
                                          @Field("content") String content, @Field("brief") String brief,
                                          @Field("img") String img, @Field("videourl") String videoUrl);

    /**
     * points is an int and is always sent. The result text and the three media Strings drop out
     * when null, and alertid, a String here, does too.
     */
    @FormUrlEncoded
    @POST("alert/alert_process.action")
    Observable<JsonObject> submitDealResult(@Field("atoken") String accessToken, @Field("alertid") String alertId,
                                   @Field("result") String result, @Field("resultimgs") String resultImgs,
                                   @Field("resultvoices") String resultVoices, @Field("resultvideos") String resultVideos,
                                   @Field("points") int points);

    /**
     * userAgent is attached under the name User-Agent through @Header, not through @Field like
     * the other arguments.
     */
    @FormUrlEncoded
    @POST("auth/login.action")
    Observable<Entity<Session>> login(@Field("account") String account,
                                                 @Field("passwd") String password, @Field("salt") String salt,
                                                 @Field("deviceid") String deviceId, @Field("getui_cid") String cid,
                                                 @Field("apptype") String apptype,
                                                 @Header("User-Agent") String userAgent);

    /**
     * submitSettleApply is overloaded with the eighteen-String company form further down. Java
     * separates them by argument count: nine here, ending in the int stationCode, against eighteen
     * Strings there.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> submitSettleApply(@Field("atoken") String accessToken,
                                     @Field("name") String name, @Field("idcard") String idCard,
                                     @Field("cellphone") String cellPhone, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials, @Field("stationCode") int stationCode);

    /**
     * gender is a byte sent as decimal, so (byte) 2 becomes gender=2. communityid and buildingid
     * are ints and are sent even when 0. Every String here, including getui_cid, is dropped when
     * null.
     */
    @FormUrlEncoded
    @POST("user/update.action")
    Observable<JsonObject> updateUserInfo(@Field("atoken") String accessToken, @Field("getui_cid") String cid,
                                  @Field("icon") String icon, @Field("location") String location,
                                  @Field("name") String name, @Field("address") String address,
                                  @Field("position") String position, @Field("idcard") String idcard,
                                  @Field("birthday") String birthday, @Field("number") String number,
                                  @Field("gender") byte gender, @Field("avdroomid") String avdroomId,
                                  @Field("communityid") int communityId, @Field("buildingid") int buildingId);

    /**
     * usertype and useridentity are Strings here but ints in register, under the same keys.
     * communityid and dept are ints and always present. Each image and text String is omitted when
     * null.
     */
    @FormUrlEncoded
    @POST("user/submit_verification.action")
    Observable<JsonObject> authenticate(@Field("atoken") String accessToken,
                                   @Field("usertype") String usertype, @Field("useridentity") String useridentity,
                                   @Field("name") String name, @Field("idcard") String idcard,
                                   @Field("idcard_img1") String idcardImg1, @Field("idcard_img2") String idcardImg2,
                                   @Field("description") String description, @Field("icon") String icon,
                                   @Field("address") String address, @Field("position") String position,
                                   @Field("number") String number, @Field("communityid") int communityid,
                                   @Field("dept") int dept);

    /**
     * Sends type and role only, with no atoken, as form fields on a POST.
     */
    @FormUrlEncoded
    @POST("auth/getPositionList.action")
    Observable<JsonObject> getPositions(@Field("type") int type, @Field("role") int role);

    /**
     * The reply is converted into Entity<List<PupilInfoBean>> by the converter registered with
     * Retrofit. A reply that does not match that shape fails in conversion and reaches the
     * subscriber through onError.
     */
    @FormUrlEncoded
    @POST("cure/pupillist.action")
    Observable<Entity<List<PupilInfoBean>>> listPupils(@Field("atoken") String accessToken);

    /**
     * Posts atoken and the content id. Each subscription sends the request again.
     */
    @FormUrlEncoded
    @POST("content/addReadNum.action")
    Observable<JsonObject> addReadNum(@Field("atoken") String accessToken, @Field("id") int id);

    /**
     * activityid and recordid are ints and always sent. Both are needed, so a call cannot name the
     * record alone.
     */
    @FormUrlEncoded
    @POST("sign/cancelOrder.action")
    Observable<JsonObject> cancelOrder(@Field("atoken") String accessToken, @Field("activityid") int activityid, @Field("recordid") int recordid);

    /**
     * The keys are donateScore's without cellphone. Because cellphone there is a String, calling
     * donateScore with a null cellphone sends the same body as this method.
     */
    @FormUrlEncoded
    @POST("donate/create.action")
    Observable<JsonObject> donatePoints(@Field("atoken") String accessToken, @Field("agentid") int agentid,
                                          @Field("activityid") int activityid,
                                          @Field("donatescore") int donatescore, @Field("type") int type);

    /**
     * page and pageSize are always sent. sortby and keyword are Strings and are omitted when null,
     * so (t, 1, 20, null, null) posts only atoken, page and pageSize.
     */
    @FormUrlEncoded
    @POST("residence/myQuery.action")
    Observable<JsonObject> getSettleApplyList(@Field("atoken") String accessToken, @Field("page") int page, @Field("pageSize") int pageSize, @Field("sortby") String sortBy, @Field("keyword") String keyword);

    /**
     * The keys match cureCheck (status int, tableid long, remark String). Only the path differs:
     * cure/auditDrugSubmit.action.
     */
    @FormUrlEncoded
    @POST("cure/auditDrugSubmit.action")
    Observable<JsonObject> drugCureCheck(@Field("atoken") String accessToken, @Field("status") int status, @Field("tableid") long tableid, @Field("remark") String remark);

    /**
     * contentid is an int and content a String. A null content drops the key, and the request is
     * still posted.
     */
    @FormUrlEncoded
    @POST("content/addComment.action")
    Observable<JsonObject> addComment(@Field("atoken") String accessToken, @Field("contentid") int contentid, @Field("content") String content);

    /**
     * Same fourteen keys as commitSelfRegister; only the path differs.
     */
    @FormUrlEncoded
    @POST("registerapply/save.action")
    Observable<JsonObject> saveRegisterApply(@Field("name") String name, @Field("type") int userType, @Field("atoken") String accessToken, @Field("idcard") String idCard, @Field("relationship") String relationship, @Field("registeraddr") String registerAddr, @Field("gender") int gender, @Field("communityid") long communityId, @Field("addr") String addr, @Field("head_img") String headImage, @Field("age") int age, @Field("tableid") long tableid, @Field("nums") String phoneNum, @Field("imgs") String imgs);

    /**
     * id is a long, matching updateOrderGoods, though postGoods sends id as a String.
     */
    @FormUrlEncoded
    @POST("salegoods/delete.action")
    Observable<JsonObject> deleteSaleGoods(@Field("atoken") String accessToken, @Field("id") long id);

    /**
     * As a GET, all four values travel in the URL query string, percent-encoded. A long remark
     * therefore lengthens the URL, and null drops remark from it.
     */
    @GET("salegoods/verify.action")
    Observable<JsonObject> verifySaleGoods(@Query("atoken") String accessToken, @Query("id") long id, @Query("status") int status, @Query("remark") String remark);

    /**
     * The phoneNum parameter is sent under the key account. No atoken is sent.
     */
    @FormUrlEncoded
    @POST("auth/findpwd_vcode.action")
    Observable<JsonObject> getFindPwdVcode(@Field("account") String phoneNum, @Field("deviceid") String deviceId);

    /**
     * GET with uid as a String query parameter; null uid drops it from the URL. status is always
     * present.
     */
    @GET("salegoods/verifylist.action")
    Observable<JsonObject> listGoodsVerification(@Query("atoken") String accessToken,
                                              @Query("uid") String uid, @Query("status") int status);

    /**
     * Same keys as getSites; only the path, community/entities_jingli.action, differs. All four
     * are URL query parameters.
     */
    @GET("community/entities_jingli.action")
    Observable<JsonObject> getPoliceForces(@Query("atoken") String accessToken,
                                                     @Query("deviceid") String deviceId, @Query("apptype") int appType,
                                                     @Query("fields") int fields);

    /**
     * The reply is converted into Entity<Session> in the same way as getUserInfo's. Each
     * subscription posts the request again.
     */
    @FormUrlEncoded
    @POST("user/info.action")
    Observable<Entity<Session>> getSession(@Field("atoken") String accessToken,
                                   @Field("deviceid") String deviceId,
                                   @Field("apptype") String appType);

    /**
     * The phone_num parameter goes out as account and newPassword as newpwd. Unlike login,
     * register and updatePassword, this call sends no salt key.
     */
    @FormUrlEncoded
    @POST("auth/chpwd.action")
    Observable<JsonObject> findPassword(@Field("deviceid") String deviceId, @Field("account") String phone_num,
                                        @Field("vcode") String vcode, @Field("newpwd") String newPassword);

    /**
     * GET with code as the only query parameter and no atoken. The path is
     * auth/getSubDictionaryList.action, not the dictionary/ path used by queryDictionary.
     */
    @GET("auth/getSubDictionaryList.action")
    Observable<JsonObject> getDictionary(@Query("code") String code);

    /**
     * The contentId parameter is sent under contentid. Each subscription posts a new request.
     */
    @FormUrlEncoded
    @POST("content/addLike.action")
    Observable<JsonObject> supportContent(@Field("atoken") String accessToken, @Field("contentid") int contentId);

    /**
     * price is an int, so only whole numbers can be sent. type is an int beside it, and both are
     * always present.
     */
    @FormUrlEncoded
    @POST("Pay/payChannel.action")
    Observable<JsonObject> getPayOrder(@Field("atoken") String accessToken, @Field("price") int price,
                                         @Field("type") int type);

    /**
     * phoneNumber is sent as account together with deviceid. register sends a vcode key of its
     * own.
     */
    @FormUrlEncoded
    @POST("auth/register_vcode.action")
    Observable<JsonObject> getVcode(@Field("account") String phoneNumber, @Field("deviceid") String deviceId);

    /**
     * Same keys as getSites and getPoliceForces, sent as GET query parameters, to
     * community/entities_jingli_map.action.
     */
    @GET("community/entities_jingli_map.action")
    Observable<JsonObject> getPoliceListResource(@Query("atoken") String accessToken,
                                                 @Query("deviceid") String deviceId, @Query("apptype") int appType,
                                                 @Query("fields") int fields);

    /**
     * The path segment invaild, here and in checkFindPwdVcode, is sent verbatim and has to match
     * the server's path as it stands.
     */
    @FormUrlEncoded
    @POST("auth/register_vcode_invaild.action")
    Observable<JsonObject> checkVcode(@Field("account") String phoneNumber, @Field("deviceid") String deviceId,
                                           @Field("vcode") String vcode);

    /**
     * oldpwd and newpwd go with salt in the form body. A null salt drops that key, since every
     * value here is a String except none.
     */
    @FormUrlEncoded
    @POST("user/change_pwd.action")
    Observable<JsonObject> updatePassword(@Field("atoken") String accessToken, @Field("oldpwd") String oldPassword,
                                               @Field("newpwd") String newPassword, @Field("salt") String salt);

    /**
     * The reply is converted into Entity<List<DonateNewsBean>> by the registered converter. atoken
     * is the only field sent.
     */
    @FormUrlEncoded
    @POST("donate/homelist.action")
    Observable<Entity<List<DonateNewsBean>>> getDonateNews(@Field("atoken") String accessToken);

    /**
     * Takes the commentid int, while addComment takes the contentid int. The two calls name
     * different ids.
     */
    @FormUrlEncoded
    @POST("content/deleteComment.action")
    Observable<JsonObject> deleteComment(@Field("atoken") String accessToken, @Field("commentid") int commentid);

    /**
     * alert/alert_list.action is declared three times. getAlarmList uses @GET with @Query
     * arguments. listAlertsPosted uses @FormUrlEncoded and @POST with @Field arguments and the same
     * three keys. getAlertList uses the latter style but sends no status key.
     */
    @GET("alert/alert_list.action")
    Observable<JsonObject> getAlarmList(@Query("atoken") String accessToken, @Query("status") int status, @Query("type") int type);

    /**
     * account and deviceid go to auth/sendChgPhoneVcode.action. modifyCellphone sends a vcode key
     * alongside deviceid.
     */
    @FormUrlEncoded
    @POST("auth/sendChgPhoneVcode.action")
    Observable<JsonObject> getVerifyCode(@Field("account") String account, @Field("deviceid") String deviceId);

    /**
     * This getContentList posts to ServiceGuide/QueryGuideList.action with a subjectids String and
     * an index int. The two-argument overload posts to ServiceGuide/ServiceGuideList.action with a
     * subjectid int. Argument count decides the endpoint.
     */
    @FormUrlEncoded
    @POST("ServiceGuide/QueryGuideList.action")
    Observable<JsonObject> getContentList(@Field("atoken") String accessToken, @Field("subjectids") String subjectIds, @Field("index") int index, @Field("pageSize") int pageSize);

    /**
     * The phone_num parameter is sent as account, as in findPassword. The path is
     * auth/forget_vcode_invaild.action.
     */
    @FormUrlEncoded
    @POST("auth/forget_vcode_invaild.action")
    Observable<JsonObject> checkFindPwdVcode(@Field("account") String phone_num, @Field("deviceid") String deviceId,
                                           @Field("vcode") String vcode);

    /**
     * applyCode, sortby and keyword are Strings, each dropped when null. atoken is then the only
     * key certain to be present.
     */
    @FormUrlEncoded
    @POST("residence/residenceMaterialsQuery.action")
    Observable<JsonObject> getSettleMaterials(@Field("atoken") String accessToken, @Field("applyCode") String applyCode,
                                             @Field("sortby") String sortBy, @Field("keyword") String keyword);

    /**
     * Posts only atoken to Pay/payChannelList.action, next to getPayOrder's Pay/payChannel.action.
     */
    @FormUrlEncoded
    @POST("Pay/payChannelList.action")
    Observable<JsonObject> getUserDonateRecord(@Field("atoken") String accessToken);

    /**
     * The int id goes to content/deleteHealthPost.action; publishHealthTips posts to
     * content/addHealthPost.action.
     */
    @FormUrlEncoded
    @POST("content/deleteHealthPost.action")
    Observable<JsonObject> deleteHealthTips(@Field("atoken") String accessToken, @Field("id") int id);

    /**
     * Posts the same three keys as getAlarmList, but in a form body instead of the URL. status and
     * type are ints and always sent.
     */
    @FormUrlEncoded
    @POST("alert/alert_list.action")
    Observable<JsonObject> listAlertsPosted(@Field("atoken") String accessToken, @Field("status") int status, @Field("type") int type);

    /**
     * activityid is a String here but an int in donateScore and donatePoints. A null value drops
     * the key.
     */
    @FormUrlEncoded
    @POST("donate/activityList.action")
    Observable<JsonObject> getActivityDonateRecord(@Field("atoken") String accessToken, @Field("activityid") String activityid);

    /**
     * type and checktype are ints and always present. keyword is dropped when null.
     */
    @FormUrlEncoded
    @POST("user/reseach.action")
    Observable<JsonObject> searchArchives(@Field("atoken") String accessToken, @Field("keyword") String keyword, @Field("type") int type, @Field("checktype") int checktype);

    /**
     * roomid is a String here but an int in publishVideoMeeting, under the same key. toid is also
     * a String.
     */
    @FormUrlEncoded
    @POST("meeting/refuse_p2p.action")
    Observable<JsonObject> leaveMeeting(@Field("atoken") String accessToken, @Field("toid") String toid,
                                      @Field("roomid") String roomid);

    /**
     * id is a String here and an int in makeAppointment. sortby and keyword are dropped when null.
     */
    @FormUrlEncoded
    @POST("residence/cancel.action")
    Observable<JsonObject> cancelAppointmentDate(@Field("atoken") String accessToken, @Field("id") String id, @Field("sortby") String sortby, @Field("keyword") String keyword);

    /**
     * Sends atoken only, to donate/list.action.
     */
    @FormUrlEncoded
    @POST("donate/list.action")
    Observable<JsonObject> getCommunityDonateRecord(@Field("atoken") String accessToken);

    /**
     * Takes a single subjectid int. The four-argument getContentList sends subjectids as a String
     * instead.
     */
    @FormUrlEncoded
    @POST("ServiceGuide/ServiceGuideList.action")
    Observable<JsonObject> getContentList(@Field("atoken") String accessToken, @Field("subjectid") int subjectId);

    /**
     * GET with tableid as an int, whereas the registerapply and cure audits send tableid as a
     * long. All three values appear in the URL.
     */
    @GET("content/audit.action")
    Observable<JsonObject> auditHealthTips(@Query("atoken") String accessToken,
                                  @Query("tableid") int tableid, @Query("status") int status);

    /**
     * Sends atoken and the toid String only.
     */
    @FormUrlEncoded
    @POST("meeting/invite_p2p_xiaoyu.action")
    Observable<JsonObject> sendVideoInvite(@Field("atoken") String accessToken, @Field("toid") String toid);

    /**
     * dataJson is sent under the key data as one form field. Form encoding escapes braces and
     * quotes on the wire, and the server receives the original text after decoding.
     */
    @FormUrlEncoded
    @POST("datamanage/data/update")
    Observable<JsonObject> updateDataRecord(@Field("key") String key,
                                          @Field("tableid") String tableId, @Field("data") String dataJson);

    /**
     * Posts atoken to gift/list.action; exchangeGift sends a gift_id long to coupon/create.action.
     */
    @FormUrlEncoded
    @POST("gift/list.action")
    Observable<JsonObject> getMallList(@Field("atoken") String accessToken);

    /**
     * Posts atoken and type in a form body. listQuestionRecordsGet sends the same two keys in the
     * URL.
     */
    @FormUrlEncoded
    @POST("question/getQuestionRecordList.action")
    Observable<JsonObject> getMyQuestionRecords(@Field("atoken") String accessToken,
                                          @Field("type") int type);

    /**
     * GET with the subType parameter under the lowercase key subtype, as postQuestionAnswers sends
     * it.
     */
    @GET("question/loadquestion.action")
    Observable<JsonObject> getQuestions(@Query("atoken") String accessToken,
                                  @Query("type") int type, @Query("subtype") int subType);

    /**
     * uid is a String and is dropped when null.
     */
    @FormUrlEncoded
    @POST("meeting/invitation_list.action")
    Observable<JsonObject> getNotifyList(@Field("atoken") String accessToken, @Field("uid") String uid);

    /**
     * The cid argument goes out under getui_cid beside a String uid. Both are omitted when null,
     * leaving only atoken.
     */
    @FormUrlEncoded
    @POST("user/updateCid.action")
    Observable<JsonObject> uploadClientId(@Field("atoken") String accessToken, @Field("getui_cid") String cid, @Field("uid") String uid);

    /**
     * Sends atoken only, to coupon/list.action.
     */
    @FormUrlEncoded
    @POST("coupon/list.action")
    Observable<JsonObject> getMyExchange(@Field("atoken") String accessToken);

    /**
     * alertid is an int here. Every value is therefore sent, unlike callPolice, where a null
     * String alertid is dropped.
     */
    @FormUrlEncoded
    @POST("alert/actionAlertinfo.action")
    Observable<JsonObject> getAlarmDetail(@Field("atoken") String accessToken, @Field("alertid") int alertid);

    /**
     * page and pageSize are ints and always sent, to pointresidence/paper.action.
     */
    @FormUrlEncoded
    @POST("pointresidence/paper.action")
    Observable<JsonObject> getUserRankings(@Field("atoken") String accessToken, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Several ids go in the one mids String. A null value drops the key and leaves only atoken.
     */
    @FormUrlEncoded
    @POST("meeting/delete_notice.action")
    Observable<JsonObject> deleteNotify(@Field("atoken") String accessToken, @Field("mids") String mids);

    /**
     * sortby and keyword are dropped when null, exactly as in getSettleMaterials.
     */
    @FormUrlEncoded
    @POST("residence/residenceCatelogQuery.action")
    Observable<JsonObject> getNetcomCatelogs(@Field("atoken") String accessToken, @Field("sortby") String sortBy, @Field("keyword") String keyword);

    /**
     * The reply is converted into Entity<PointsRankList>, a single object rather than a List as in
     * the other typed calls.
     */
    @FormUrlEncoded
    @POST("donate/rank.action")
    Observable<Entity<PointsRankList>> getScoreDonateRank(@Field("atoken") String accessToken);

    /**
     * Posts atoken and type without status to alert/alert_list.action.
     */
    @FormUrlEncoded
    @POST("alert/alert_list.action")
    Observable<JsonObject> getAlertList(@Field("atoken") String accessToken, @Field("type") int type);

    /**
     * The same page and pageSize keys as getUserRankings, sent to pointresidence/onlineRank.action
     * instead.
     */
    @FormUrlEncoded
    @POST("pointresidence/onlineRank.action")
    Observable<JsonObject> getUserRantingsList(@Field("atoken") String accessToken, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Several ids travel in the one residenceIds String, under that camel-case key.
     */
    @FormUrlEncoded
    @POST("residence/allQuery.action")
    Observable<JsonObject> querySettleApply(@Field("atoken") String accessToken, @Field("residenceIds") String residenceIds);

    /**
     * Posts only atoken to user/rank.action, with no paging keys.
     */
    @FormUrlEncoded
    @POST("user/rank.action")
    Observable<JsonObject> getScoreRank(@Field("atoken") String accessToken);

    /**
     * GET with atoken and the type int as query parameters.
     */
    @GET("sign/getSignList.action")
    Observable<JsonObject> getSignList(@Query("atoken") String accessToken,
                                @Query("type") int type);

    /**
     * listPupils, listCurePupils, getPupilList and listPupilsSimple all call
     * cure/pupillist.action with only atoken. The first two declare a typed list result and the
     * last two yield JsonObject.
     */
    @FormUrlEncoded
    @POST("cure/pupillist.action")
    Observable<Entity<List<PupilInfoBean>>> listCurePupils(@Field("atoken") String accessToken);

    /**
     * This repeats the path and keys of getMyQuestionRecords, declared with @GET and @Query
     * arguments instead of @FormUrlEncoded, @POST and @Field.
     */
    @GET("question/getQuestionRecordList.action")
    Observable<JsonObject> listQuestionRecordsGet(@Query("atoken") String accessToken, @Query("type") int type);

    /**
     * Sends atoken only, to meeting/room_list_xy.action.
     */
    @FormUrlEncoded
    @POST("meeting/room_list_xy.action")
    Observable<JsonObject> getMeetingRooms(@Field("atoken") String accessToken);

    /**
     * Both querySelfRegisterList overloads share the path; the one-argument overload leaves
     * apptype out.
     */
    @FormUrlEncoded
    @POST("registerapply/ownRegisterList.action")
    Observable<JsonObject> querySelfRegisterList(@Field("atoken") String accessToken, @Field("apptype") int apptype);

    /**
     * This one-argument queryDictionary posts to Subject/Subjectlist.action, not to the
     * dictionary/ path of the two-argument overload.
     */
    @FormUrlEncoded
    @POST("Subject/Subjectlist.action")
    Observable<JsonObject> queryDictionary(@Field("atoken") String accessToken);

    /**
     * This getArchiveList posts to user/keeperlist.action with a pupilid int. The one-argument
     * overload posts to user/archivelist.action, so argument count chooses the endpoint.
     */
    @FormUrlEncoded
    @POST("user/keeperlist.action")
    Observable<JsonObject> getArchiveList(@Field("atoken") String accessToken,
                                 @Field("pupilid") int pupilid);

    /**
     * GET with atoken as the only query parameter.
     */
    @GET("user/scorelist.action")
    Observable<JsonObject> getPointsDetail(@Query("atoken") String accessToken);

    /**
     * pupilid is an int and always sent, to user/signlist.action.
     */
    @FormUrlEncoded
    @POST("user/signlist.action")
    Observable<JsonObject> getSignRecordList(@Field("atoken") String accessToken,
                                @Field("pupilid") int pupilid);

    /**
     * Sends atoken only, to alert/deptQueryForFullUserInfo.action.
     */
    @FormUrlEncoded
    @POST("alert/deptQueryForFullUserInfo.action")
    Observable<JsonObject> getAssignerList(@Field("atoken") String accessToken);

    /**
     * Takes the same keys as getSignRecordList and getCaseList, sent to user/questionlist.action.
     */
    @FormUrlEncoded
    @POST("user/questionlist.action")
    Observable<JsonObject> getHealthList(@Field("atoken") String accessToken,
                                    @Field("pupilid") int pupilid);

    /**
     * Sends atoken only, to alert/police_alert_list.action.
     */
    @FormUrlEncoded
    @POST("alert/police_alert_list.action")
    Observable<JsonObject> getDeviceAlertList(@Field("atoken") String atoken);

    /**
     * pupilid is an int and always sent, to user/caselist.action.
     */
    @FormUrlEncoded
    @POST("user/caselist.action")
    Observable<JsonObject> getCaseList(@Field("atoken") String accessToken,
                               @Field("pupilid") int pupilid);

    /**
     * With only atoken, this overload leaves the apptype key out entirely.
     */
    @FormUrlEncoded
    @POST("registerapply/ownRegisterList.action")
    Observable<JsonObject> querySelfRegisterList(@Field("atoken") String accessToken);

    /**
     * queryNetWorkList and getNetWorkList share the path; getNetWorkList leaves apptype out.
     */
    @FormUrlEncoded
    @POST("cure/ownCureList.action")
    Observable<JsonObject> queryNetWorkList(@Field("atoken") String accessToken, @Field("apptype") int apptype);

    /**
     * The path has an extra system/ segment in front of community/list.action. It is still
     * resolved against the base URL.
     */
    @FormUrlEncoded
    @POST("system/community/list.action")
    Observable<JsonObject> getCommunityList(@Field("atoken") String atoken);

    /**
     * stationCode is an int and always sent, matching the int stationCode of the settle forms.
     */
    @FormUrlEncoded
    @POST("residence/queryAppointmentDate.action")
    Observable<JsonObject> getAppointmentDate(@Field("atoken") String atoken, @Field("stationCode") int stationCode);

    /**
     * Same path and key as listPupils, but the reply is left as a JsonObject instead of being
     * converted.
     */
    @FormUrlEncoded
    @POST("cure/pupillist.action")
    Observable<JsonObject> getPupilList(@Field("atoken") String atoken);

    /**
     * uid is an int here, while getSaleGoodsList and uploadClientId send uid as a String.
     */
    @FormUrlEncoded
    @POST("pointresidence/rank.action")
    Observable<JsonObject> getUserRanking(@Field("atoken") String atoken, @Field("uid") int uid);

    /**
     * Sends atoken only, to user/gridadminlist.action.
     */
    @FormUrlEncoded
    @POST("user/gridadminlist.action")
    Observable<JsonObject> getGridPeople(@Field("atoken") String atoken);

    /**
     * Leaves apptype out, where queryNetWorkList always sends it as an int.
     */
    @FormUrlEncoded
    @POST("cure/ownCureList.action")
    Observable<JsonObject> getNetWorkList(@Field("atoken") String atoken);

    /**
     * Sends the same single atoken key as listPupils, but yields a JsonObject.
     */
    @FormUrlEncoded
    @POST("cure/pupillist.action")
    Observable<JsonObject> listPupilsSimple(@Field("atoken") String atoken);

    /**
     * Sends atoken only, to policeaddress/findall.action.
     */
    @FormUrlEncoded
    @POST("policeaddress/findall.action")
    Observable<JsonObject> getSettleAddresses(@Field("atoken") String atoken);

    /**
     * Sends atoken only, to auth/getFuncDesc.action.
     */
    @FormUrlEncoded
    @POST("auth/getFuncDesc.action")
    Observable<JsonObject> getFunctionDesc(@Field("atoken")String atoken);

    /**
     * The settle forms below post to residence/createAndUpdate.action like submitSettleApply and
     * resubmitSettleApply above, each with the keys of its own form. The keys are the field names of
     * bean.SettleBean, which the server sends back for the same record. Every resubmit variant adds
     * id and, except the one above and the first one here, statusCode.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> postSettleApply(@Field("atoken") String accessToken,
                                     @Field("name") String name, @Field("idcard") String idCard,
                                     @Field("cellphone") String cellPhone, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials,
                                     @Field("parentSerialNumber") String parentSerialNumber, @Field("stationCode") int stationCode);

    /**
     * Two eleven-argument resubmitSettleApply overloads exist, told apart only by where the int
     * falls. Here stationCode comes last, after parentSerialNumber. In the next overload
     * stationCode is second to last and the String statusCode is last. A call ending (..., "P1",
     * 5) selects this one, while (..., 5, "2") selects the other.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> resubmitSettleApply(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("name") String name, @Field("idcard") String idCard,
                                     @Field("cellphone") String cellPhone, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials,
                                     @Field("parentSerialNumber") String parentSerialNumber, @Field("stationCode") int stationCode);

    /**
     * statusCode comes last here, after stationCode, whereas the longer resubmit overloads place
     * statusCode right after id. Every key is otherwise the same as in the nine-field resubmit
     * near the top.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> resubmitSettleApply(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("name") String name, @Field("idcard") String idCard,
                                     @Field("cellphone") String cellPhone, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials, @Field("stationCode") int stationCode,
                                     @Field("statusCode") String statusCode);

    /**
     * The personal sunshine form: applicant, address, census and service address.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> postSettleApply(@Field("atoken") String accessToken, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials,
                                     @Field("name") String name, @Field("idcard") String idCard,
                                     @Field("cellphone") String cellPhone, @Field("address") String address,
                                     @Field("census") String census, @Field("serviceAddress") String serviceAddress,
                                     @Field("stationCode") int stationCode);

    /**
     * The first three arguments are atoken, id and statusCode, and then the personal form's
     * twelve-key order follows. That order puts catelogCode before name, unlike the short forms,
     * which start with name. All these are Strings, so a misordered call compiles and sends each
     * value under the wrong key.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> resubmitSettleApply(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("statusCode") String statusCode, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials,
                                     @Field("name") String name, @Field("idcard") String idCard,
                                     @Field("cellphone") String cellPhone, @Field("address") String address,
                                     @Field("census") String census, @Field("serviceAddress") String serviceAddress,
                                     @Field("stationCode") int stationCode);

    /**
     * The personal form sent on someone else's behalf adds the applicant's own four keys.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> postSettleApply(@Field("atoken") String accessToken, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials,
                                     @Field("name") String name, @Field("idcard") String idCard,
                                     @Field("cellphone") String cellPhone, @Field("address") String address,
                                     @Field("census") String census, @Field("serviceAddress") String serviceAddress,
                                     @Field("stationCode") int stationCode,
                                     @Field("applyName") String applyName, @Field("applyIdcard") String applyIdcard,
                                     @Field("applyCellphone") String applyCellphone,
                                     @Field("applyRelation") String applyRelation);

    /**
     * This is the on-behalf personal form with id and statusCode added after atoken. The four
     * apply Strings are dropped when null, and the body then matches the resubmit overload above.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> resubmitSettleApply(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("statusCode") String statusCode, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials,
                                     @Field("name") String name, @Field("idcard") String idCard,
                                     @Field("cellphone") String cellPhone, @Field("address") String address,
                                     @Field("census") String census, @Field("serviceAddress") String serviceAddress,
                                     @Field("stationCode") int stationCode,
                                     @Field("applyName") String applyName, @Field("applyIdcard") String applyIdcard,
                                     @Field("applyCellphone") String applyCellphone,
                                     @Field("applyRelation") String applyRelation);

    /**
     * The foreign-affairs form: the unit (deptName, deptAddress, deptPhone), its manager (name,
     * idcard, cellphone) and the number of people to settle (residencePeople). This overload takes
     * only Strings; the personal form of the same length ends in an int stationCode.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> postSettleApply(@Field("atoken") String accessToken, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials,
                                     @Field("deptName") String deptName, @Field("name") String name,
                                     @Field("idcard") String idCard, @Field("cellphone") String cellPhone,
                                     @Field("deptAddress") String deptAddress, @Field("deptPhone") String deptPhone,
                                     @Field("residencePeople") String residencePeople);

    /**
     * This resubmit of the foreign-affairs form carries its own method name. A resubmitSettleApply
     * overload with the same fourteen-position shape (String, int, then twelve Strings) already
     * exists for the personal form. Everything after id is a String here, including
     * residencePeople.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> postSettleReapply(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("statusCode") String statusCode, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials,
                                     @Field("deptName") String deptName, @Field("name") String name,
                                     @Field("idcard") String idCard, @Field("cellphone") String cellPhone,
                                     @Field("deptAddress") String deptAddress, @Field("deptPhone") String deptPhone,
                                     @Field("residencePeople") String residencePeople);

    /**
     * The company form: the company, its legal person, its police station, the account manager
     * and the number of people to settle.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> submitSettleApply(@Field("atoken") String accessToken, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials,
                                     @Field("deptName") String deptName, @Field("deptCode") String deptCode,
                                     @Field("deptAddress") String deptAddress, @Field("deptPro") String deptPro,
                                     @Field("deptPeople") String deptPeople, @Field("deptPhone") String deptPhone,
                                     @Field("corporateName") String corporateName,
                                     @Field("corporatePhone") String corporatePhone,
                                     @Field("policeStation") String policeStation,
                                     @Field("accountName") String accountName, @Field("accountIdcard") String accountIdcard,
                                     @Field("accountPhone") String accountPhone,
                                     @Field("residencePeople") String residencePeople);

    /**
     * This is the company form with id and statusCode added after atoken, twenty arguments in all.
     * id is the only non-String, so the compiler cannot catch two Strings swapped.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.action")
    Observable<JsonObject> resubmitSettleApply(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("statusCode") String statusCode, @Field("catelogCode") String catelogCode,
                                     @Field("subCatelogCode") String subCatelogCode,
                                     @Field("applyCatelogCode") String applyCatelogCode,
                                     @Field("applyMaterials") String applyMaterials,
                                     @Field("deptName") String deptName, @Field("deptCode") String deptCode,
                                     @Field("deptAddress") String deptAddress, @Field("deptPro") String deptPro,
                                     @Field("deptPeople") String deptPeople, @Field("deptPhone") String deptPhone,
                                     @Field("corporateName") String corporateName,
                                     @Field("corporatePhone") String corporatePhone,
                                     @Field("policeStation") String policeStation,
                                     @Field("accountName") String accountName, @Field("accountIdcard") String accountIdcard,
                                     @Field("accountPhone") String accountPhone,
                                     @Field("residencePeople") String residencePeople);

    /**
     * Checks a company's serial number for the given sub-catalog before its staff may apply.
     */
    @FormUrlEncoded
    @POST("residence/checkSerialNumber.action")
    Observable<JsonObject> checkSerialNumber(@Field("atoken") String accessToken,
                                     @Field("serialNumber") String serialNumber,
                                     @Field("subCatelogCode") String subCatelogCode);

    /**
     * Sends atoken only, to residence/sunshineCatelogQuery.action.
     */
    @FormUrlEncoded
    @POST("residence/sunshineCatelogQuery.action")
    Observable<JsonObject> getSunshineExpressCatelogs(@Field("atoken") String accessToken);

    /**
     * The police lists of settle, netcom and sunshine records. statusCode carries the list's
     * filter, one status or several joined by commas.
     */
    @FormUrlEncoded
    @POST("residence/settleManageQuery.action")
    Observable<JsonObject> getSettleManageList(@Field("atoken") String accessToken, @Field("statusCode") String filter,
                                     @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * This matches getSettleManageList key for key, posted to residence/netcomManageQuery.action.
     */
    @FormUrlEncoded
    @POST("residence/netcomManageQuery.action")
    Observable<JsonObject> getNetcomManageList(@Field("atoken") String accessToken, @Field("statusCode") String filter,
                                     @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * subStatus sits between the filter and the paging ints, and it is dropped when null.
     */
    @FormUrlEncoded
    @POST("residence/sunshineManageQuery.action")
    Observable<JsonObject> getSunshineManageList(@Field("atoken") String accessToken, @Field("statusCode") String filter,
                                     @Field("subStatus") String subStatus,
                                     @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * all is an int and is always sent, so 0 goes out as all=0 rather than being omitted.
     */
    @FormUrlEncoded
    @POST("residence/sunshineManageAllQuery.action")
    Observable<JsonObject> getSunshineManageListAll(@Field("atoken") String accessToken, @Field("statusCode") String filter,
                                     @Field("all") int all,
                                     @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * The staff records filed under one company record, whose serial number is their
     * parentSerialNumber.
     */
    @FormUrlEncoded
    @POST("residence/employeeQuery.action")
    Observable<JsonObject> getPoliceManageList(@Field("atoken") String accessToken,
                                     @Field("parentSerialNumber") String serialNumber,
                                     @Field("statusCode") String statusCode,
                                     @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * The police decisions on one record. status 0 passes it and 1 sends it back; the reject
     * calls add the reason code, the selected materials and the free text.
     */
    @FormUrlEncoded
    @POST("residence/settleManage.action")
    Observable<JsonObject> postSettleManage(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("status") int status);

    /**
     * Takes the same three keys as postSettleManage, sent to residence/proveManage.action.
     */
    @FormUrlEncoded
    @POST("residence/proveManage.action")
    Observable<JsonObject> postProveManage(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("status") int status);

    /**
     * Takes the same three keys as postSettleManage, sent to residence/sunshineManage.action.
     */
    @FormUrlEncoded
    @POST("residence/sunshineManage.action")
    Observable<JsonObject> submitPoliceManage(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("status") int status);

    /**
     * Adds policeCard and images to the three decision keys. Both are Strings and are dropped when
     * null.
     */
    @FormUrlEncoded
    @POST("residence/foreignManage.action")
    Observable<JsonObject> postPoliceManage(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("status") int status, @Field("policeCard") String policeCard,
                                     @Field("images") String images);

    /**
     * rejectCode, rejectSelect and rejectReason are Strings, each dropped when null. id and status
     * are always sent.
     */
    @FormUrlEncoded
    @POST("residence/checkReject.action")
    Observable<JsonObject> submitCheckReject(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("status") int status, @Field("rejectCode") String rejectCode,
                                     @Field("rejectSelect") String rejectSelect, @Field("rejectReason") String rejectReason);

    /**
     * Takes the same six keys as submitCheckReject, sent to residence/dealReject.action.
     */
    @FormUrlEncoded
    @POST("residence/dealReject.action")
    Observable<JsonObject> submitDealReject(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("status") int status, @Field("rejectCode") String rejectCode,
                                     @Field("rejectSelect") String rejectSelect, @Field("rejectReason") String rejectReason);

    /**
     * Takes the same six keys as submitCheckReject, sent to residence/authReject.action.
     */
    @FormUrlEncoded
    @POST("residence/authReject.action")
    Observable<JsonObject> submitAuthReject(@Field("atoken") String accessToken, @Field("id") int id,
                                     @Field("status") int status, @Field("rejectCode") String rejectCode,
                                     @Field("rejectSelect") String rejectSelect, @Field("rejectReason") String rejectReason);

    /**
     * The foreign-related units: their names, optionally of one catalog or matching a keyword, and
     * the records of one unit.
     */
    @FormUrlEncoded
    @POST("residence/foreignUnitQuery.action")
    Observable<JsonObject> getArchiveListByCatelog(@Field("atoken") String accessToken,
                                     @Field("catelogCode") String catelogCode);

    /**
     * Posts atoken and keyword only. A null keyword leaves just atoken in the body.
     */
    @FormUrlEncoded
    @POST("residence/foreignUnitQuery.action")
    Observable<JsonObject> searchArchiveList(@Field("atoken") String accessToken, @Field("keyword") String keyword);

    /**
     * Because null Strings are dropped, calling this with a null keyword sends the same body as
     * getArchiveListByCatelog. With a null catelogCode, it sends the same body as
     * searchArchiveList.
     */
    @FormUrlEncoded
    @POST("residence/foreignUnitQuery.action")
    Observable<JsonObject> searchArchiveListByCatelog(@Field("atoken") String accessToken,
                                     @Field("catelogCode") String catelogCode, @Field("keyword") String keyword);

    /**
     * The unitName parameter is sent under the key deptName, the same key the settle forms use for
     * the unit name.
     */
    @FormUrlEncoded
    @POST("residence/foreignUnitDetail.action")
    Observable<JsonObject> getShewaiDetailList(@Field("atoken") String accessToken, @Field("deptName") String unitName);

    /**
     * The ward archives of the signed-in user; searchArchives narrows them by keyword.
     */
    @FormUrlEncoded
    @POST("user/archivelist.action")
    Observable<JsonObject> getArchiveList(@Field("atoken") String accessToken);
}
