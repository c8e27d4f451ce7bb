package com.daltara.spsresident.request;

import com.b.a.o;
import com.daltara.spsresident.bean.DonateNewsBean;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.PointsRankList;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.bean.WhereBean;

import d.c.c_2;
import d.c.e;
import d.c.f;
import d.c.i;
import d.c.t;

import io.reactivex.f_2;

import java.util.List;

/**
 * Endpoint declarations for the resident app. Each method ties one server path to a set of named
 * keys. The key strings inside the annotations are what reaches the server, so they must stay
 * spelled exactly as written, even where the Java parameter name differs. Only listLevelDepts,
 * getUserInfo, fetchSession, login, listPupils, listCurePupils, listDonationNews and
 * getDonationRank declare a typed Entity result. Every other call yields o, so this interface does
 * not fix the shape of those responses.
 */
public interface ResidentApi {

    @f(a = "auth/getLevelDeptList.action")
    f_2<Entity<List<WhereBean>>> listLevelDepts(@t(a = "parentid") int id);

    /**
     * listPositions and listUserTypesByUnit call the same path. This one leaves the unitValue key
     * out entirely rather than sending it empty.
     */
    @f(a = "auth/getUserTypeListByRelation.action")
    f_2<o> listPositions(@t(a = "zoneCode") int zoneCode, @t(a = "unitType") int unitType);

    @f(a = "auth/getUserTypeListByRelation.action")
    f_2<o> listUserTypesByUnit(@t(a = "zoneCode") int zoneCode, @t(a = "unitType") int unitType, @t(a = "unitValue") String unitValue);

    /**
     * saveCase and saveNewCase both post to user/saveCaseInfo.action. This variant sends an id key
     * and saveNewCase omits it; that absent key is the only difference between the two requests.
     */
    @e
    @d.c.o(a = "user/saveCaseInfo.action")
    f_2<o> saveCase(@c_2(a = "id") int id, @c_2(a = "pupilid") int pupilid,
                              @c_2(a = "title") String title, @c_2(a = "content") String content,
                              @c_2(a = "images") String images, @c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "user/removeCaseInfo.action")
    f_2<o> removeCase(@c_2(a = "id") int id, @c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "AuthToken/updateAuthToken.action")
    f_2<o> updateAuthToken(@c_2(a = "id") int id, @c_2(a = "tokenid") String tokenId,
                                         @c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "user/saveCaseInfo.action")
    f_2<o> saveNewCase(@c_2(a = "pupilid") int pupilid,
                                              @c_2(a = "title") String title, @c_2(a = "content") String content,
                                              @c_2(a = "images") String images, @c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "user/addCaseVisit.action")
    f_2<o> addCaseVisit(@c_2(a = "caseid") int caseid,
                                              @c_2(a = "atoken") String atoken, @c_2(a = "content") String content,
                                              @c_2(a = "images") String images, @c_2(a = "voices") String voices, @c_2(a = "videos") String videos);

    @e
    @d.c.o(a = "sign/getOrderList.action")
    f_2<o> listOrders(@c_2(a = "atoken") String atoken);

    /**
     * Five methods share content/news.action and add keys step by step. listNews sends type only,
     * getNews adds id, listNewsPage adds page and pageSize, listNewsByStatus adds status, and
     * listNewsByStatusAndUser adds uid. In every one of them the Java parameter cid is sent under
     * the key type.
     */
    @e
    @d.c.o(a = "content/news.action")
    f_2<o> listNews(@c_2(a = "atoken") String atoken, @c_2(a = "type") int cid);

    @e
    @d.c.o(a = "content/news.action")
    f_2<o> getNews(@c_2(a = "atoken") String atoken, @c_2(a = "type") int cid, @c_2(a = "id") int id);

    @e
    @d.c.o(a = "content/news.action")
    f_2<o> listNewsPage(@c_2(a = "atoken") String atoken, @c_2(a = "type") int cid,
                                             @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSie);

    @e
    @d.c.o(a = "content/news.action")
    f_2<o> listNewsByStatus(@c_2(a = "atoken") String atoken, @c_2(a = "type") int cid,
                                                   @c_2(a = "status") int status,
                                                   @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSie);

    @e
    @d.c.o(a = "content/news.action")
    f_2<o> listNewsByStatusAndUser(@c_2(a = "atoken") String atoken,
                                                          @c_2(a = "type") int cid,
                                                          @c_2(a = "status") int status, @c_2(a = "uid") int uid,
                                                          @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSie);

    /**
     * The score keys use the spelling apprasie while appraiseReason uses appraise. Both spellings
     * are sent verbatim and must match the server's keys as they stand.
     */
    @e
    @d.c.o(a = "residence/appraise.action")
    f_2<o> submitAppraisal(@c_2(a = "atoken") String atoken, @c_2(a = "id") int id,
                                                     @c_2(a = "apprasieAttitude") int apprasieAttitude, @c_2(a = "apprasieDate") int apprasieDate,
                                                     @c_2(a = "apprasieDressing") int apprasieDressing, @c_2(a = "apprasieTotal") int apprasieTotal,
                                                     @c_2(a = "advice") String advice, @c_2(a = "appraiseReason") String appraiseReason,
                                                     @c_2(a = "policeCard") String policeCard);

    /**
     * submitSign, submitTableSign and submitPupilSign all post to sign/submit.action. They differ
     * only in which keys accompany type. This one sends activityid and orderid, submitTableSign
     * sends tableid plus the media and remark keys, and submitPupilSign sends the media and remark
     * keys without tableid.
     */
    @e
    @d.c.o(a = "sign/submit.action")
    f_2<o> submitSign(@c_2(a = "atoken") String atoken,
                                 @c_2(a = "type") int type, @c_2(a = "activityid") int activityid,
                                 @c_2(a = "pupilid") int pupilid, @c_2(a = "orderid") int orderid,
                                 @c_2(a = "location") String location);

    /**
     * createDonation and createDonationByType share donate/create.action; only this variant sends
     * cellphone.
     */
    @e
    @d.c.o(a = "donate/create.action")
    f_2<o> createDonation(@c_2(a = "atoken") String atoken, @c_2(a = "agentid") int agentid,
                                                 @c_2(a = "activityid") int activityid,
                                                 @c_2(a = "donatescore") int donatescore, @c_2(a = "cellphone") String cellphone,
                                                 @c_2(a = "type") int type);

    @e
    @d.c.o(a = "sign/submit.action")
    f_2<o> submitTableSign(@c_2(a = "atoken") String atoken,
                                 @c_2(a = "type") int type, @c_2(a = "tableid") int tableid,
                                 @c_2(a = "pupilid") int pupilid, @c_2(a = "location") String location,
                                 @c_2(a = "locName") String locName,
                                 @c_2(a = "imgs") String imgs, @c_2(a = "videos") String videos, @c_2(a = "remark") String remark);

    /**
     * alertId is an int here and in takeAlertAction, but a String in triggerAlert and
     * processAlert, although the key name is the same.
     */
    @e
    @d.c.o(a = "alert/forward.action")
    f_2<o> forwardAlert(@c_2(a = "atoken") String atoken, @c_2(a = "alertid") int alertId,
                                               @c_2(a = "forward") int forward, @c_2(a = "uids") String uids,
                                               @c_2(a = "message") String message);

    @e
    @d.c.o(a = "sign/submit.action")
    f_2<o> submitPupilSign(@c_2(a = "atoken") String atoken,
                                           @c_2(a = "type") int type, @c_2(a = "pupilid") int pupilid,
                                          @c_2(a = "location") String location, @c_2(a = "locName") String locName,
                                          @c_2(a = "imgs") String imgs, @c_2(a = "videos") String videos, @c_2(a = "remark") String remark);

    /**
     * tableid is a long here and in the other cure, registerapply and coupon-style calls, but an
     * int in submitTableSign and auditContent. An id above 2147483647 can only be passed through
     * the long variants.
     */
    @e
    @d.c.o(a = "cure/auditSubmit.action")
    f_2<o> auditCure(@c_2(a = "atoken") String accessToken, @c_2(a = "status") int status,
                                     @c_2(a = "tableid") long tableid, @c_2(a = "remark") String remark);

    @e
    @d.c.o(a = "sign/preorder.action")
    f_2<o> preorderSign(@c_2(a = "atoken") String accessToken, @c_2(a = "id") int activityId,
                                       @c_2(a = "pupilIds") String pupilIds);

    /**
     * The Java name number is sent under nums and userType under type.
     */
    @e
    @d.c.o(a = "cure/save.action")
    f_2<o> saveCure(@c_2(a = "name") String name, @c_2(a = "type") int userType, @c_2(a = "idcard") String idCard,
                                  @c_2(a = "registeraddr") String registerAddr, @c_2(a = "gender") int gender,
                                  @c_2(a = "addr") String addr, @c_2(a = "nums") String number, @c_2(a = "atoken") String accessToken,
                                  @c_2(a = "head_img") String headImg,
                                  @c_2(a = "imgs") String imgs,
                                  @c_2(a = "age") int age, @c_2(a = "tableid") long tableid);

    @e
    @d.c.o(a = "residence/appointment.action")
    f_2<o> makeAppointment(@c_2(a = "atoken") String accessToken, @c_2(a = "id") int id,
                                          @c_2(a = "appointmentDate") String appointmentDate, @c_2(a = "appointmentTime") String appointmentTime,
                                          @c_2(a = "changeCode") String changeCode);

    /**
     * submitRegisterApply and saveRegisterApply declare the same fourteen keys and differ only in
     * path, submit.action versus save.action.
     */
    @e
    @d.c.o(a = "registerapply/submit.action")
    f_2<o> submitRegisterApply(@c_2(a = "name") String name, @c_2(a = "type") int userType,
                                              @c_2(a = "atoken") String accessToken, @c_2(a = "idcard") String idCard,
                                              @c_2(a = "relationship") String relationship, @c_2(a = "registeraddr") String registerAddr,
                                              @c_2(a = "gender") int gender, @c_2(a = "communityid") long communityId, @c_2(a = "addr") String addr,
                                              @c_2(a = "head_img") String headImage, @c_2(a = "age") int age, @c_2(a = "tableid") long tableid,
                                              @c_2(a = "nums") String phoneNum, @c_2(a = "imgs") String imgs);

    /**
     * saveResidence and updateResidence share residence/createAndUpdate.action. This one sends an
     * id key and updateResidence omits it; otherwise the keys are identical.
     */
    @e
    @d.c.o(a = "residence/createAndUpdate.action")
    f_2<o> saveResidence(@c_2(a = "atoken") String accessToken, @c_2(a = "id") int id,
                                     @c_2(a = "name") String name, @c_2(a = "idcard") String idCard,
                                     @c_2(a = "cellphone") String cellPhone, @c_2(a = "catelogCode") String catelogCode,
                                     @c_2(a = "subCatelogCode") String subCatelogCode,
                                     @c_2(a = "applyCatelogCode") String applyCatelogCode,
                                     @c_2(a = "applyMaterials") String applyMaterials, @c_2(a = "stationCode") int stationCode);

    @e
    @d.c.o(a = "alert/user_trigger.action")
    f_2<o> triggerAlert(@c_2(a = "atoken") String accessToken, @c_2(a = "type") int type,
                                     @c_2(a = "alertid") String alertId, @c_2(a = "location") String location,
                                     @c_2(a = "address") String address, @c_2(a = "images") String images,
                                     @c_2(a = "voices") String voices, @c_2(a = "videos") String videos,
                                     @c_2(a = "title") String title, @c_2(a = "description") String description);

    /**
     * The Java name tableId is sent under the key gift_id.
     */
    @e
    @d.c.o(a = "coupon/create.action")
    f_2<o> createCoupon(@c_2(a = "atoken") String accessToken, @c_2(a = "gift_id") long tableId);

    @e
    @d.c.o(a = "salegoods/updateOrder.action")
    f_2<o> updateGoodsOrder(@c_2(a = "atoken") String accessToken, @c_2(a = "id") long id,
                                          @c_2(a = "status") int status, @c_2(a = "remark") String remark);

    @e
    @d.c.o(a = "salegoods/buy.action")
    f_2<o> buyGoods(@c_2(a = "atoken") String accessToken, @c_2(a = "goodsid") long goodsId,
                                @c_2(a = "buyid") long buyId, @c_2(a = "buynum") int buyNumber,
                                @c_2(a = "buyscore") int buyScore, @c_2(a = "type") int type,
                                @c_2(a = "addr") String addr, @c_2(a = "status") int status, @c_2(a = "remark") String remark);

    @e
    @d.c.o(a = "dictionary/getSubDictionaryList.action")
    f_2<o> listSubDictionary(@c_2(a = "atoken") String accessToken, @c_2(a = "code") String code);

    @e
    @d.c.o(a = "salegoods/list.action")
    f_2<o> listGoods(@c_2(a = "atoken") String accessToken, @c_2(a = "uid") String uid, @c_2(a = "type") int type);

    /**
     * listCommunityEntities, listManagerCommunityEntities and listMapCommunityEntities take
     * identical keys and differ only in path.
     */
    @f(a = "community/entities.action")
    f_2<o> listCommunityEntities(@t(a = "atoken") String accessToken,
                                              @t(a = "deviceid") String deviceId, @t(a = "apptype") int appType,
                                              @t(a = "fields") int fields);

    /**
     * submitQuestion and submitPupilQuestion share the path; only the pupil variant adds pupilid.
     */
    @e
    @d.c.o(a = "question/questionSubmit.action")
    f_2<o> submitQuestion(@c_2(a = "atoken") String accessToken,
                                       @c_2(a = "answers") String answers, @c_2(a = "type") int type,
                                      @c_2(a = "subtype") int subtype, @c_2(a = "score") int score);

    @e
    @d.c.o(a = "question/questionSubmit.action")
    f_2<o> submitPupilQuestion(@c_2(a = "atoken") String accessToken,
                                       @c_2(a = "answers") String answers, @c_2(a = "type") int type,
                                      @c_2(a = "subtype") int subtype, @c_2(a = "score") int score, @c_2(a = "pupilid") int pupilid);

    @e
    @d.c.o(a = "registerapply/auditSubmit.action")
    f_2<o> auditRegisterApply(@c_2(a = "atoken") String accessToken, @c_2(a = "remark") String remark,
                                      @c_2(a = "tableid") long tableid, @c_2(a = "status") int status);

    @e
    @d.c.o(a = "registerapply/delegate.action")
    f_2<o> delegateRegisterApply(@c_2(a = "atoken") String accessToken, @c_2(a = "remark") String remark,
                                          @c_2(a = "delegateid") long delegateId, @c_2(a = "tableid") long tableid, @c_2(a = "status") int status);

    /**
     * getUserInfo and fetchSession declare the same path, keys and result type. apptype is a
     * String here and in login, but an int in every other call that carries it.
     */
    @e
    @d.c.o(a = "user/info.action")
    f_2<Entity<Session>> getUserInfo(@c_2(a = "atoken") String accessToken,
                                                    @c_2(a = "deviceid") String deviceId,
                                                    @c_2(a = "apptype") String appType);

    /**
     * No atoken is sent. This call, login, registerAccount, the vcode requests and changePassword
     * work from account, token or device identifiers instead. type is a byte, so only values from
     * -128 to 127 can be passed.
     */
    @e
    @d.c.o(a = "AuthToken/saveAuthToken.action")
    f_2<o> saveAuthToken(@c_2(a = "tokenid") String tokenId, @c_2(a = "headimg") String headImg,
                                    @c_2(a = "nikeName") String nikeName, @c_2(a = "type") byte type,
                                    @c_2(a = "deviceid") String deviceId, @c_2(a = "apptype") int appType);

    @e
    @d.c.o(a = "pointresidence/add.action")
    f_2<o> addPointResidence(@c_2(a = "atoken") String accessToken, @c_2(a = "uname") String uname,
                                        @c_2(a = "idcard") String idCard, @c_2(a = "uid") int uid,
                                        @c_2(a = "zTotalScore") int zTotalScore, @c_2(a = "fTotalScore") int fTotalScore);

    /**
     * pushId is sent under getui_cid, the same key that login and updateUser use for their cid
     * argument.
     */
    @e
    @d.c.o(a = "auth/register.action")
    f_2<o> registerAccount(@c_2(a = "account") String account, @c_2(a = "passwd") String passwd,
                                      @c_2(a = "deviceid") String deviceId, @c_2(a = "apptype") int appType,
                                      @c_2(a = "usertype") int userType,
                                      @c_2(a = "useridentity") int userIdentity, @c_2(a = "getui_cid") String pushId,
                                      @c_2(a = "vcode") String vcode, @c_2(a = "communityid") int communityId,
                                      @c_2(a = "dept") int dept, @c_2(a = "salt") String salt);

    @e
    @d.c.o(a = "cure/submit.action")
    f_2<o> submitCure(@c_2(a = "atoken") String accessToken, @c_2(a = "illness") String illness,
                                  @c_2(a = "hospital") String hospital, @c_2(a = "pupilid") int pupilid,
                                  @c_2(a = "tableid") long tableid, @c_2(a = "workunit") String workUnit);

    @e
    @d.c.o(a = "cure/drugSubmit.action")
    f_2<o> submitDrugCure(@c_2(a = "atoken") String accessToken, @c_2(a = "illness") String illness,
                                  @c_2(a = "hospital") String hospital, @c_2(a = "pupilid") int pupilid,
                                  @c_2(a = "tableid") long tableid, @c_2(a = "workunit") String workUnit,
                                  @c_2(a = "curemonth") int curemonth);

    /**
     * roomId and roomidStr travel as two separate keys, roomid and roomidstr, on every invite.
     */
    @e
    @d.c.o(a = "meeting/invite.action")
    f_2<o> inviteMeeting(@c_2(a = "atoken") String accessToken, @c_2(a = "inviter") String inviter,
                                        @c_2(a = "topic") String topic, @c_2(a = "time") long time,
                                        @c_2(a = "roomid") int roomId, @c_2(a = "roomidstr") String roomidStr,
                                        @c_2(a = "roomname") String roomName, @c_2(a = "password") String password,
                                        @c_2(a = "uids") String uids, @c_2(a = "message") String message);

    @e
    @d.c.o(a = "user/updateCellphone.action")
    f_2<o> updateCellphone(@c_2(a = "atoken") String accessToken,
                                    @c_2(a = "cellphone") String cellphone, @c_2(a = "deviceid") String deviceId,
                                    @c_2(a = "vcode") String vcode);

    @e
    @d.c.o(a = "salegoods/addOrUpdate.action")
    f_2<o> saveGoods(@c_2(a = "atoken") String accessToken, @c_2(a = "id") String id,
                                   @c_2(a = "name") String name, @c_2(a = "description") String description,
                                   @c_2(a = "score") int score, @c_2(a = "number") int number,
                                   @c_2(a = "images") String images, @c_2(a = "type") int type,
                                   @c_2(a = "supplyid") String supplyId, @c_2(a = "applyid") String applyId,
                                   @c_2(a = "remark") String remark);

    /**
     * searchLocal and updateDataRecord use paths without the .action suffix and send key rather
     * than atoken, unlike the rest of this interface.
     */
    @e
    @d.c.o(a = "datasearch/local")
    f_2<o> searchLocal(@c_2(a = "key") String key,
                                       @c_2(a = "tableid") String tableId, @c_2(a = "keywords") String keywords, @c_2(a = "city") String city,
                                       @c_2(a = "filter") String filter, @c_2(a = "limit") int limit);

    @e
    @d.c.o(a = "content/addHealthPost.action")
    f_2<o> addHealthPost(@c_2(a = "atoken") String accessToken, @c_2(a = "title") String title,
                                          @c_2(a = "content") String content, @c_2(a = "brief") String brief,
                                          @c_2(a = "img") String img, @c_2(a = "videourl") String videoUrl);

    @e
    @d.c.o(a = "alert/alert_process.action")
    f_2<o> processAlert(@c_2(a = "atoken") String accessToken, @c_2(a = "alertid") String alertId,
                                   @c_2(a = "result") String result, @c_2(a = "resultimgs") String resultImgs,
                                   @c_2(a = "resultvoices") String resultVoices, @c_2(a = "resultvideos") String resultVideos,
                                   @c_2(a = "points") int points);

    /**
     * userAgent is attached under the name User-Agent through annotation i, not through c_2 like
     * the other arguments.
     */
    @e
    @d.c.o(a = "auth/login.action")
    f_2<Entity<Session>> login(@c_2(a = "account") String accounts,
                                                 @c_2(a = "passwd") String passwords, @c_2(a = "salt") String salt,
                                                 @c_2(a = "deviceid") String deviceId, @c_2(a = "getui_cid") String cid,
                                                 @c_2(a = "apptype") String apptype,
                                                 @i(a = "User-Agent") String userAgent);

    @e
    @d.c.o(a = "residence/createAndUpdate.action")
    f_2<o> updateResidence(@c_2(a = "atoken") String accessToken,
                                     @c_2(a = "name") String name, @c_2(a = "idcard") String idCard,
                                     @c_2(a = "cellphone") String cellPhone, @c_2(a = "catelogCode") String catelogCode,
                                     @c_2(a = "subCatelogCode") String subCatelogCode,
                                     @c_2(a = "applyCatelogCode") String applyCatelogCode,
                                     @c_2(a = "applyMaterials") String applyMaterials, @c_2(a = "stationCode") int stationCode);

    /**
     * gender is a byte here, which limits it to -128 to 127. communityid and buildingid are ints.
     */
    @e
    @d.c.o(a = "user/update.action")
    f_2<o> updateUser(@c_2(a = "atoken") String accessToken, @c_2(a = "getui_cid") String cid,
                                  @c_2(a = "icon") String icon, @c_2(a = "location") String location,
                                  @c_2(a = "name") String name, @c_2(a = "address") String address,
                                  @c_2(a = "position") String position, @c_2(a = "idcard") String idcard,
                                  @c_2(a = "birthday") String birthday, @c_2(a = "number") String number,
                                  @c_2(a = "gender") byte gender, @c_2(a = "avdroomid") String avdroomId,
                                  @c_2(a = "communityid") int communityId, @c_2(a = "buildingid") int buildingId);

    @e
    @d.c.o(a = "user/submit_verification.action")
    f_2<o> submitVerification(@c_2(a = "atoken") String accessToken,
                                   @c_2(a = "usertype") String usertype, @c_2(a = "useridentity") String useridentity,
                                   @c_2(a = "name") String name, @c_2(a = "idcard") String idcard,
                                   @c_2(a = "idcard_img1") String idcardImg1, @c_2(a = "idcard_img2") String idcardImg2,
                                   @c_2(a = "description") String description, @c_2(a = "icon") String icon,
                                   @c_2(a = "address") String address, @c_2(a = "position") String position,
                                   @c_2(a = "number") String number, @c_2(a = "communityid") int communityid,
                                   @c_2(a = "dept") int dept);

    @e
    @d.c.o(a = "auth/getPositionList.action")
    f_2<o> listPositionsByRole(@c_2(a = "type") int type, @c_2(a = "role") int role);

    @e
    @d.c.o(a = "cure/pupillist.action")
    f_2<Entity<List<PupilInfoBean>>> listPupils(@c_2(a = "atoken") String accessToken);

    @e
    @d.c.o(a = "content/addReadNum.action")
    f_2<o> addReadCount(@c_2(a = "atoken") String accessToken, @c_2(a = "id") int id);

    @e
    @d.c.o(a = "sign/cancelOrder.action")
    f_2<o> cancelSignOrder(@c_2(a = "atoken") String accessToken, @c_2(a = "activityid") int activityid, @c_2(a = "recordid") int recordid);

    @e
    @d.c.o(a = "donate/create.action")
    f_2<o> createDonationByType(@c_2(a = "atoken") String accessToken, @c_2(a = "agentid") int agentid,
                                          @c_2(a = "activityid") int activityid,
                                          @c_2(a = "donatescore") int donatescore, @c_2(a = "type") int type);

    @e
    @d.c.o(a = "residence/myQuery.action")
    f_2<o> queryMyResidence(@c_2(a = "atoken") String accessToken, @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize, @c_2(a = "sortby") String sortBy, @c_2(a = "keyword") String keyword);

    @e
    @d.c.o(a = "cure/auditDrugSubmit.action")
    f_2<o> auditDrugCure(@c_2(a = "atoken") String accessToken, @c_2(a = "status") int status, @c_2(a = "tableid") long tableid, @c_2(a = "remark") String remark);

    @e
    @d.c.o(a = "content/addComment.action")
    f_2<o> addComment(@c_2(a = "atoken") String accessToken, @c_2(a = "contentid") int contentid, @c_2(a = "content") String content);

    /**
     * Same fourteen keys as submitRegisterApply; only the path differs.
     */
    @e
    @d.c.o(a = "registerapply/save.action")
    f_2<o> saveRegisterApply(@c_2(a = "name") String name, @c_2(a = "type") int userType, @c_2(a = "atoken") String accessToken, @c_2(a = "idcard") String idCard, @c_2(a = "relationship") String relationship, @c_2(a = "registeraddr") String registerAddr, @c_2(a = "gender") int gender, @c_2(a = "communityid") long communityId, @c_2(a = "addr") String addr, @c_2(a = "head_img") String headImage, @c_2(a = "age") int age, @c_2(a = "tableid") long tableid, @c_2(a = "nums") String phoneNum, @c_2(a = "imgs") String imgs);

    @e
    @d.c.o(a = "salegoods/delete.action")
    f_2<o> deleteGoods(@c_2(a = "atoken") String accessToken, @c_2(a = "id") long id);

    @f(a = "salegoods/verify.action")
    f_2<o> verifyGoods(@t(a = "atoken") String accessToken, @t(a = "id") long id, @t(a = "status") int status, @t(a = "remark") String remark);

    @e
    @d.c.o(a = "auth/findpwd_vcode.action")
    f_2<o> requestFindPasswordCode(@c_2(a = "account") String phoneNum, @c_2(a = "deviceid") String deviceId);

    @f(a = "salegoods/verifylist.action")
    f_2<o> listGoodsVerification(@t(a = "atoken") String accessToken,
                                              @t(a = "uid") String uid, @t(a = "status") int status);

    @f(a = "community/entities_jingli.action")
    f_2<o> listManagerCommunityEntities(@t(a = "atoken") String accessToken,
                                                     @t(a = "deviceid") String deviceId, @t(a = "apptype") int appType,
                                                     @t(a = "fields") int fields);

    @e
    @d.c.o(a = "user/info.action")
    f_2<Entity<Session>> fetchSession(@c_2(a = "atoken") String accessToken,
                                   @c_2(a = "deviceid") String deviceId,
                                   @c_2(a = "apptype") String appType);

    @e
    @d.c.o(a = "auth/chpwd.action")
    f_2<o> changePassword(@c_2(a = "deviceid") String deviceId, @c_2(a = "account") String phone_num,
                                        @c_2(a = "vcode") String vcode, @c_2(a = "newpwd") String newPassword);

    @f(a = "auth/getSubDictionaryList.action")
    f_2<o> listSubDictionaryByCode(@t(a = "code") String code);

    @e
    @d.c.o(a = "content/addLike.action")
    f_2<o> addLike(@c_2(a = "atoken") String accessToken, @c_2(a = "contentid") int contentId);

    @e
    @d.c.o(a = "Pay/payChannel.action")
    f_2<o> createPayChannel(@c_2(a = "atoken") String accessToken, @c_2(a = "price") int price,
                                         @c_2(a = "type") int type);

    @e
    @d.c.o(a = "auth/register_vcode.action")
    f_2<o> requestRegisterCode(@c_2(a = "account") String phoneNumber, @c_2(a = "deviceid") String deviceId);

    @f(a = "community/entities_jingli_map.action")
    f_2<o> listMapCommunityEntities(@t(a = "atoken") String accessToken,
                                                 @t(a = "deviceid") String deviceId, @t(a = "apptype") int appType,
                                                 @t(a = "fields") int fields);

    /**
     * The path segment invaild, here and in verifyForgetCode, is sent verbatim and has to match
     * the server's path as it stands.
     */
    @e
    @d.c.o(a = "auth/register_vcode_invaild.action")
    f_2<o> verifyRegisterCode(@c_2(a = "account") String phoneNumber, @c_2(a = "deviceid") String deviceId,
                                           @c_2(a = "vcode") String vcode);

    @e
    @d.c.o(a = "user/change_pwd.action")
    f_2<o> changePasswordWithOld(@c_2(a = "atoken") String accessToken, @c_2(a = "oldpwd") String oldPassword,
                                               @c_2(a = "newpwd") String newPassword, @c_2(a = "salt") String salt);

    @e
    @d.c.o(a = "donate/homelist.action")
    f_2<Entity<List<DonateNewsBean>>> listDonationNews(@c_2(a = "atoken") String accessToken);

    @e
    @d.c.o(a = "content/deleteComment.action")
    f_2<o> deleteComment(@c_2(a = "atoken") String accessToken, @c_2(a = "commentid") int commentid);

    /**
     * alert/alert_list.action is declared three times. listAlerts uses annotation f with t
     * arguments. listAlertsPosted uses e and d.c.o with c_2 arguments and the same three keys.
     * listAlertsByType uses the latter style but sends no status key.
     */
    @f(a = "alert/alert_list.action")
    f_2<o> listAlerts(@t(a = "atoken") String accessToken, @t(a = "status") int status, @t(a = "type") int type);

    @e
    @d.c.o(a = "auth/sendChgPhoneVcode.action")
    f_2<o> sendPhoneChangeCode(@c_2(a = "account") String accounts, @c_2(a = "deviceid") String deviceId);

    @e
    @d.c.o(a = "ServiceGuide/QueryGuideList.action")
    f_2<o> queryServiceGuides(@c_2(a = "atoken") String accessToken, @c_2(a = "subjectids") String subjectIds, @c_2(a = "index") int index, @c_2(a = "pageSize") int pageSize);

    @e
    @d.c.o(a = "auth/forget_vcode_invaild.action")
    f_2<o> verifyForgetCode(@c_2(a = "account") String phone_num, @c_2(a = "deviceid") String deviceId,
                                           @c_2(a = "vcode") String vcode);

    @e
    @d.c.o(a = "residence/residenceMaterialsQuery.action")
    f_2<o> queryResidenceMaterials(@c_2(a = "atoken") String accessToken, @c_2(a = "applyCode") String applyCode,
                                             @c_2(a = "sortby") String sortBy, @c_2(a = "keyword") String keyword);

    @e
    @d.c.o(a = "Pay/payChannelList.action")
    f_2<o> listPayChannels(@c_2(a = "atoken") String accessToken);

    @e
    @d.c.o(a = "content/deleteHealthPost.action")
    f_2<o> deleteHealthPost(@c_2(a = "atoken") String accessToken, @c_2(a = "id") int id);

    @e
    @d.c.o(a = "alert/alert_list.action")
    f_2<o> listAlertsPosted(@c_2(a = "atoken") String accessToken, @c_2(a = "status") int status, @c_2(a = "type") int type);

    @e
    @d.c.o(a = "donate/activityList.action")
    f_2<o> listDonationActivities(@c_2(a = "atoken") String accessToken, @c_2(a = "activityid") String activityid);

    @e
    @d.c.o(a = "user/reseach.action")
    f_2<o> searchUsers(@c_2(a = "atoken") String accessToken, @c_2(a = "keyword") String keyword, @c_2(a = "type") int type, @c_2(a = "checktype") int checktype);

    @e
    @d.c.o(a = "meeting/refuse_p2p.action")
    f_2<o> refuseP2pMeeting(@c_2(a = "atoken") String accessToken, @c_2(a = "toid") String toid,
                                      @c_2(a = "roomid") String roomid);

    /**
     * The id to cancel is a String here and goes out together with sortby and keyword.
     */
    @e
    @d.c.o(a = "residence/cancel.action")
    f_2<o> cancelResidence(@c_2(a = "atoken") String accessToken, @c_2(a = "id") String id, @c_2(a = "sortby") String sortby, @c_2(a = "keyword") String keyword);

    @e
    @d.c.o(a = "donate/list.action")
    f_2<o> listDonations(@c_2(a = "atoken") String accessToken);

    @e
    @d.c.o(a = "ServiceGuide/ServiceGuideList.action")
    f_2<o> listServiceGuides(@c_2(a = "atoken") String accessToken, @c_2(a = "subjectid") int subjectId);

    @f(a = "content/audit.action")
    f_2<o> auditContent(@t(a = "atoken") String accessToken,
                                  @t(a = "tableid") int tableid, @t(a = "status") int status);

    @e
    @d.c.o(a = "meeting/invite_p2p_xiaoyu.action")
    f_2<o> invitePeerMeeting(@c_2(a = "atoken") String accessToken, @c_2(a = "toid") String toid);

    @e
    @d.c.o(a = "datamanage/data/update")
    f_2<o> updateDataRecord(@c_2(a = "key") String key,
                                          @c_2(a = "tableid") String tableId, @c_2(a = "data") String dataJson);

    @e
    @d.c.o(a = "gift/list.action")
    f_2<o> listGifts(@c_2(a = "atoken") String accessToken);

    @e
    @d.c.o(a = "question/getQuestionRecordList.action")
    f_2<o> listQuestionRecords(@c_2(a = "atoken") String accessToken,
                                          @c_2(a = "type") int type);

    @f(a = "question/loadquestion.action")
    f_2<o> loadQuestion(@t(a = "atoken") String accessToken,
                                  @t(a = "type") int type, @t(a = "subtype") int subType);

    @e
    @d.c.o(a = "meeting/invitation_list.action")
    f_2<o> listMeetingInvitations(@c_2(a = "atoken") String accessToken, @c_2(a = "uid") String uid);

    @e
    @d.c.o(a = "user/updateCid.action")
    f_2<o> updateCid(@c_2(a = "atoken") String accessToken, @c_2(a = "getui_cid") String cid, @c_2(a = "uid") String uid);

    @e
    @d.c.o(a = "coupon/list.action")
    f_2<o> listCoupons(@c_2(a = "atoken") String accessToken);

    @e
    @d.c.o(a = "alert/actionAlertinfo.action")
    f_2<o> takeAlertAction(@c_2(a = "atoken") String accessToken, @c_2(a = "alertid") int alertid);

    @e
    @d.c.o(a = "pointresidence/paper.action")
    f_2<o> listPaperResidence(@c_2(a = "atoken") String accessToken, @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize);

    @e
    @d.c.o(a = "meeting/delete_notice.action")
    f_2<o> deleteMeetingNotice(@c_2(a = "atoken") String accessToken, @c_2(a = "mids") String mids);

    @e
    @d.c.o(a = "residence/residenceCatelogQuery.action")
    f_2<o> queryResidenceCatalog(@c_2(a = "atoken") String accessToken, @c_2(a = "sortby") String sortBy, @c_2(a = "keyword") String keyword);

    @e
    @d.c.o(a = "donate/rank.action")
    f_2<Entity<PointsRankList>> getDonationRank(@c_2(a = "atoken") String accessToken);

    @e
    @d.c.o(a = "alert/alert_list.action")
    f_2<o> listAlertsByType(@c_2(a = "atoken") String accessToken, @c_2(a = "type") int type);

    @e
    @d.c.o(a = "pointresidence/onlineRank.action")
    f_2<o> listOnlineRank(@c_2(a = "atoken") String accessToken, @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize);

    @e
    @d.c.o(a = "residence/allQuery.action")
    f_2<o> queryResidencesByIds(@c_2(a = "atoken") String accessToken, @c_2(a = "residenceIds") String residenceIds);

    @e
    @d.c.o(a = "user/rank.action")
    f_2<o> getUserRank(@c_2(a = "atoken") String accessToken);

    @f(a = "sign/getSignList.action")
    f_2<o> listSigns(@t(a = "atoken") String accessToken,
                                @t(a = "type") int type);

    /**
     * listPupils, listCurePupils, listPupilList and listPupilsSimple all call
     * cure/pupillist.action with only atoken. The first two declare a typed list result and the
     * last two yield o.
     */
    @e
    @d.c.o(a = "cure/pupillist.action")
    f_2<Entity<List<PupilInfoBean>>> listCurePupils(@c_2(a = "atoken") String accessToken);

    /**
     * This repeats the path and keys of listQuestionRecords, declared with annotation f and t
     * arguments instead of e, d.c.o and c_2.
     */
    @f(a = "question/getQuestionRecordList.action")
    f_2<o> listQuestionRecordsGet(@t(a = "atoken") String accessToken, @t(a = "type") int type);

    @e
    @d.c.o(a = "meeting/room_list_xy.action")
    f_2<o> listXyRooms(@c_2(a = "atoken") String accessToken);

    /**
     * listOwnRegisters and listOwnRegistersAll share the path; the All variant leaves apptype out.
     */
    @e
    @d.c.o(a = "registerapply/ownRegisterList.action")
    f_2<o> listOwnRegisters(@c_2(a = "atoken") String accessToken, @c_2(a = "apptype") int apptype);

    @e
    @d.c.o(a = "Subject/Subjectlist.action")
    f_2<o> listSubjects(@c_2(a = "atoken") String accessToken);

    @e
    @d.c.o(a = "user/keeperlist.action")
    f_2<o> listKeepers(@c_2(a = "atoken") String accessToken,
                                 @c_2(a = "pupilid") int pupilid);

    @f(a = "user/scorelist.action")
    f_2<o> listScores(@t(a = "atoken") String accessToken);

    @e
    @d.c.o(a = "user/signlist.action")
    f_2<o> listSignsByPupil(@c_2(a = "atoken") String accessToken,
                                @c_2(a = "pupilid") int pupilid);

    @e
    @d.c.o(a = "alert/deptQueryForFullUserInfo.action")
    f_2<o> queryDeptUsers(@c_2(a = "atoken") String accessToken);

    @e
    @d.c.o(a = "user/questionlist.action")
    f_2<o> listQuestionsByPupil(@c_2(a = "atoken") String accessToken,
                                    @c_2(a = "pupilid") int pupilid);

    @e
    @d.c.o(a = "alert/police_alert_list.action")
    f_2<o> listPoliceAlerts(@c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "user/caselist.action")
    f_2<o> listCases(@c_2(a = "atoken") String accessToken,
                               @c_2(a = "pupilid") int pupilid);

    @e
    @d.c.o(a = "registerapply/ownRegisterList.action")
    f_2<o> listOwnRegistersAll(@c_2(a = "atoken") String accessToken);

    /**
     * listOwnCures and listOwnCuresAll share the path; the All variant leaves apptype out.
     */
    @e
    @d.c.o(a = "cure/ownCureList.action")
    f_2<o> listOwnCures(@c_2(a = "atoken") String accessToken, @c_2(a = "apptype") int apptype);

    @e
    @d.c.o(a = "system/community/list.action")
    f_2<o> listCommunities(@c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "residence/queryAppointmentDate.action")
    f_2<o> queryAppointmentDates(@c_2(a = "atoken") String atoken, @c_2(a = "stationCode") int stationCode);

    @e
    @d.c.o(a = "cure/pupillist.action")
    f_2<o> listPupilList(@c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "pointresidence/rank.action")
    f_2<o> getResidenceRank(@c_2(a = "atoken") String atoken, @c_2(a = "uid") int uid);

    @e
    @d.c.o(a = "user/gridadminlist.action")
    f_2<o> listGridAdmins(@c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "cure/ownCureList.action")
    f_2<o> listOwnCuresAll(@c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "cure/pupillist.action")
    f_2<o> listPupilsSimple(@c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "policeaddress/findall.action")
    f_2<o> listPoliceAddresses(@c_2(a = "atoken") String atoken);

    @e
    @d.c.o(a = "auth/getFuncDesc.action")
    f_2<o> getFuncDesc(@c_2(a = "atoken")String atoken);
}
