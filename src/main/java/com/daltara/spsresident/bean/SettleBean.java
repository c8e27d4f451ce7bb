/*
 * Carries one station settlement application: station, catalog, applicant, account, department and
 * appraisal fields, timestamps, a materials list, and serial and expiry strings. Two methods read
 * the booking: isFistAppointment tests dateNumber, and is24HoursAgo builds a start time from
 * appointmentDate and appointmentTime, converts it through DateUtils.dateToLong and compares it
 * with the device clock. Most fields have plain getter and setter pairs, while processType,
 * submitManNumber, serialNumber, parentSerialNumber and the two expiration strings have getters
 * only. The nested MaterialsBean describes one material with a name, code, demo image string,
 * submit type and an images list.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import com.daltara.spsresident.utils.DateUtils;

import java.util.List;

/**
 * 入住车站Bean
 **/

public class SettleBean extends BaseBean{

    /**
     * Declared as BeanCreator; Android's Parcel looks up a public static field named CREATOR, so
     * the name and modifiers must not change.
     */
    public static final BeanCreator<SettleBean> CREATOR = new BeanCreator<>(SettleBean.class);

    /**
     * stationCode is an int while stationName and stationAddress are strings; other codes in this
     * class, such as catelogCode and statusCode, are strings instead.
     */
    private int stationCode;
    /**
     * createTime and updateTime are longs, while appointmentDate, appointmentTime and the
     * expiration dates are strings, so the two groups need different handling when shown or
     * compared.
     */
    private long createTime;
    private String rejectCode;
    /**
     * The catelog, subCatelog and applyCatelog code and name pairs match the field names used by
     * SettleBusinessBean and SubCatelogBean, but here they are flat strings with no link to those
     * objects.
     */
    private String subCatelogName;
    private String subCatelogCode;
    private String cellphone;
    /**
     * Status is kept as a String code, not a number, so comparisons against it must use equals
     * rather than ==.
     */
    private String statusCode;
    private String applyCatelogCode;
    /**
     * apprasieTotal, apprasieDate, apprasieAttitude and apprasieDressing are ints that default to
     * 0 when never set, so a zero cannot be told apart from a missing value; appraiseReason, which
     * spells the prefix differently, holds the text.
     */
    private int apprasieTotal;
    private long updateTime;
    /**
     * is24HoursAgo expects the text before the first '-' to be an hours-and-minutes start, e.g.
     * "09:00-10:00" yields "09:00", and then appends ":00" for seconds.
     */
    private String appointmentTime;
    private String applyCatelogName;
    /**
     * idcard, cellphone and name sit beside separate applyIdcard, applyCellphone and applyName
     * fields; nothing here copies one set into the other.
     */
    private String idcard;
    private int doUserid;
    private String name;
    private int apprasieDate;
    /**
     * Joined with a single space to the start time in is24HoursAgo, so its format has to be one
     * that DateUtils.dateToLong accepts together with that time part.
     */
    private String appointmentDate;
    private String stationName;
    private String stationAddress;
    private int creatorId;
    private String catelogCode;
    /**
     * Read by isFistAppointment; it is 0 until set, which makes that method return false.
     */
    private int dateNumber;
    private int apprasieAttitude;
    private String policeCard;
    private String advice;
    private int id;
    private int apprasieDressing;
    private String invalidReason;
    /**
     * Holds nested MaterialsBean entries; it stays null until setMaterials is called, and
     * getMaterials hands back this same list, not a copy.
     */
    private List<MaterialsBean> materials;
    private String appraiseReason;
    private String catelogName;
    private int updaterId;
    private String rejectReason;
    /**
     * rejectCode, rejectReason and rejectSelect are independent strings; nothing here derives one
     * from another.
     */
    private String rejectSelect;
    /**
     * The account, apply, corporate and dept fields are separate flat strings with no shared
     * object; each has its own accessor pair and none is validated.
     */
    private String accountIdcard;
    private String accountName;
    private String accountPhone;
    private String address;
    private String applyCellphone;
    private String applyIdcard;
    private String applyName;
    private String applyRelation;
    private String census;
    private String corporateName;
    private String corporatePhone;
    private String deptAddress;
    private String deptCode;
    private String deptName;
    private String deptPeople;
    private String deptPhone;
    private String deptPro;
    private String policeStation;
    private String residencePeople;
    private String serviceAddress;
    private int passManNumber;
    /**
     * processType and submitManNumber have getters but no setters here, so callers can read them
     * but not assign them through this class.
     */
    private int processType;
    private int submitManNumber;
    /**
     * serialNumber, parentSerialNumber and the two expiration dates are likewise read-only through
     * this class, and all four are kept as text.
     */
    private String serialNumber;
    private String parentSerialNumber;
    private String submitExpirationDate;
    private String waitExpirationDate;

    /**
     * Returns true only when dateNumber equals 1; 0, 2 or any other value gives false.
     */
    public boolean isFistAppointment(){
        return dateNumber == 1;
    }

    //距预约开始时间是否还有24小时以上
    public boolean is24HoursAgo(){
        // Takes the part of appointmentTime before the first '-' and adds seconds, e.g.
        // "14:30-15:30" becomes "14:30:00"; a value with no '-' is used whole, and a null
        // appointmentTime throws NullPointerException here.
        String time = appointmentTime.split("-")[0] + ":00";
        // Milliseconds from now until the appointment start; DateUtils.dateToLong receives
        // appointmentDate, a space and the time, and a start already passed gives a negative
        // value.
        long difValue = DateUtils.dateToLong(appointmentDate + " " + time) - System.currentTimeMillis();
        // 24 * 3600 * 1000 is 86,400,000 ms, one day, which fits in an int before widening; a
        // start exactly one day away returns true because of >=.
        return difValue >= (24 * 3600 * 1000);
    }


    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public void setInvalidReason(String invalidReason) {
        this.invalidReason = invalidReason;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getApplyCatelogCode() {
        return applyCatelogCode;
    }

    public void setApplyCatelogCode(String applyCatelogCode) {
        this.applyCatelogCode = applyCatelogCode;
    }

    public String getApplyCatelogName() {
        return applyCatelogName;
    }

    public void setApplyCatelogName(String applyCatelogName) {
        this.applyCatelogName = applyCatelogName;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getAppraiseReason() {
        return appraiseReason;
    }

    public void setAppraiseReason(String appraiseReason) {
        this.appraiseReason = appraiseReason;
    }

    public int getApprasieAttitude() {
        return apprasieAttitude;
    }

    public void setApprasieAttitude(int apprasieAttitude) {
        this.apprasieAttitude = apprasieAttitude;
    }

    public int getApprasieDate() {
        return apprasieDate;
    }

    public void setApprasieDate(int apprasieDate) {
        this.apprasieDate = apprasieDate;
    }

    public int getApprasieDressing() {
        return apprasieDressing;
    }

    public void setApprasieDressing(int apprasieDressing) {
        this.apprasieDressing = apprasieDressing;
    }

    public int getApprasieTotal() {
        return apprasieTotal;
    }

    public void setApprasieTotal(int apprasieTotal) {
        this.apprasieTotal = apprasieTotal;
    }

    public String getCatelogCode() {
        return catelogCode;
    }

    public void setCatelogCode(String catelogCode) {
        this.catelogCode = catelogCode;
    }

    public String getCatelogName() {
        return catelogName;
    }

    public void setCatelogName(String catelogName) {
        this.catelogName = catelogName;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getDoUserid() {
        return doUserid;
    }

    public void setDoUserid(int doUserid) {
        this.doUserid = doUserid;
    }

    public int getDateNumber() {
        return dateNumber;
    }

    public void setDateNumber(int dateNumber) {
        this.dateNumber = dateNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoliceCard() {
        return policeCard;
    }

    public void setPoliceCard(String policeCard) {
        this.policeCard = policeCard;
    }

    public String getRejectCode() {
        return rejectCode;
    }

    public void setRejectCode(String rejectCode) {
        this.rejectCode = rejectCode;
    }



    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getRejectSelect() {
        return rejectSelect;
    }

    public void setRejectSelect(String rejectSelect) {
        this.rejectSelect = rejectSelect;
    }

    public int getStationCode() {
        return stationCode;
    }

    public void setStationCode(int stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getSubCatelogCode() {
        return subCatelogCode;
    }

    public void setSubCatelogCode(String subCatelogCode) {
        this.subCatelogCode = subCatelogCode;
    }

    public String getSubCatelogName() {
        return subCatelogName;
    }

    public void setSubCatelogName(String subCatelogName) {
        this.subCatelogName = subCatelogName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUpdaterId() {
        return updaterId;
    }

    public void setUpdaterId(int updaterId) {
        this.updaterId = updaterId;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    public void setMaterials(List<MaterialsBean> materials) {
        this.materials = materials;
    }

    public String getAccountIdcard() {
        return accountIdcard;
    }

    public void setAccountIdcard(String accountIdcard) {
        this.accountIdcard = accountIdcard;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountPhone() {
        return accountPhone;
    }

    public void setAccountPhone(String accountPhone) {
        this.accountPhone = accountPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApplyCellphone() {
        return applyCellphone;
    }

    public void setApplyCellphone(String applyCellphone) {
        this.applyCellphone = applyCellphone;
    }

    public String getApplyIdcard() {
        return applyIdcard;
    }

    public void setApplyIdcard(String applyIdcard) {
        this.applyIdcard = applyIdcard;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyRelation() {
        return applyRelation;
    }

    public void setApplyRelation(String applyRelation) {
        this.applyRelation = applyRelation;
    }

    public String getCensus() {
        return census;
    }

    public void setCensus(String census) {
        this.census = census;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public String getCorporatePhone() {
        return corporatePhone;
    }

    public void setCorporatePhone(String corporatePhone) {
        this.corporatePhone = corporatePhone;
    }

    public String getDeptAddress() {
        return deptAddress;
    }

    public void setDeptAddress(String deptAddress) {
        this.deptAddress = deptAddress;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptPeople() {
        return deptPeople;
    }

    public void setDeptPeople(String deptPeople) {
        this.deptPeople = deptPeople;
    }

    public String getDeptPhone() {
        return deptPhone;
    }

    public void setDeptPhone(String deptPhone) {
        this.deptPhone = deptPhone;
    }

    public String getDeptPro() {
        return deptPro;
    }

    public void setDeptPro(String deptPro) {
        this.deptPro = deptPro;
    }

    public String getPoliceStation() {
        return policeStation;
    }

    public void setPoliceStation(String policeStation) {
        this.policeStation = policeStation;
    }

    public String getResidencePeople() {
        return residencePeople;
    }

    public void setResidencePeople(String residencePeople) {
        this.residencePeople = residencePeople;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public int getPassManNumber() {
        return passManNumber;
    }

    public void setPassManNumber(int passManNumber) {
        this.passManNumber = passManNumber;
    }

    public int getProcessType() {
        return processType;
    }

    public int getSubmitManNumber() {
        return submitManNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getParentSerialNumber() {
        return parentSerialNumber;
    }

    public String getSubmitExpirationDate() {
        return submitExpirationDate;
    }

    public String getWaitExpirationDate() {
        return waitExpirationDate;
    }

    /**
     * Plain static nested class: unlike the outer class it does not extend BaseBean and declares
     * no CREATOR, and here it is referenced only through the materials list.
     */
    public static class MaterialsBean {

        private String applyMaterialsName;
        private String applyMaterialsCode;
        /**
         * demoImages is a single string while images is a list of strings; the two are set
         * independently.
         */
        private String demoImages;
        /**
         * luohusubmittype is a free string whose values this class never checks.
         */
        private String luohusubmittype;
        private List<String> images;

        public String getDemoImages() {
            return demoImages;
        }

        public void setDemoImages(String demoImages) {
            this.demoImages = demoImages;
        }

        public String getLuohusubmittype() {
            return luohusubmittype;
        }

        public void setLuohusubmittype(String luohusubmittype) {
            this.luohusubmittype = luohusubmittype;
        }

        public String getApplyMaterialsName() {
            return applyMaterialsName;
        }

        public void setApplyMaterialsName(String applyMaterialsName) {
            this.applyMaterialsName = applyMaterialsName;
        }

        public String getApplyMaterialsCode() {
            return applyMaterialsCode;
        }

        public void setApplyMaterialsCode(String applyMaterialsCode) {
            this.applyMaterialsCode = applyMaterialsCode;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }

}
