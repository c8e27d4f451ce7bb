/*
 * Extends MapEntity, so each instance also carries poiId and indexInPois. It adds many string
 * properties: user and contact details, type images and names, department, position and sign-in
 * state. It also has a community id and a set of underscore-prefixed fields for id, location,
 * name, address, create and update times, province, city, district and an image list. Every
 * property is a plain getter and setter pair with no checks or conversion. A BeanCreator for
 * Police is exposed as CREATOR and hides the one inherited from MapEntity.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

import java.util.List;

public class Police extends MapEntity {
    /**
     * Declared again because a static field is looked up by name on the class. Without it,
     * Police.CREATOR would resolve to MapEntity's creator, which is typed for MapEntity.
     */
    public static final BeanCreator<Police> CREATOR = new BeanCreator<>(Police.class);
    private String userid;
    private String img;
    private String typeimage;
    private String typeimage2;
    private String number;
    private String type;
    private String deptname;
    private String typename;
    private String cellphone;
    private String _id;
    /**
     * The location is kept as a single string and is not parsed here.
     */
    private String _location;
    private String _name;
    private String _address;
    /**
     * Both timestamps are strings and are neither parsed nor compared here.
     */
    private String _createtime;
    private String _updatetime;
    private String _province;
    private String _city;
    private String _district;
    private String position;
    /**
     * The image list is stored and returned by reference and is null until set.
     */
    private List<String> _image;
    /**
     * Held as a string rather than a boolean; this class defines no accepted values.
     */
    private String issign;//是否已签到
    private String deptid;
    /**
     * The only int among Police's own fields; deptid, userid and _id are strings.
     */
    private int communityid;


    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_location() {
        return _location;
    }

    public void set_location(String _location) {
        this._location = _location;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_address() {
        return _address;
    }

    public void set_address(String _address) {
        this._address = _address;
    }


    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTypeimage2() {
        return typeimage2;
    }

    public void setTypeimage2(String typeimage2) {
        this.typeimage2 = typeimage2;
    }

    public String getIssign() {
        return issign;
    }

    public void setIssign(String issign) {
        this.issign = issign;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public int getCommunityid() {
        return communityid;
    }

    public void setCommunityid(int communityid) {
        this.communityid = communityid;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTypeimage() {
        return typeimage;
    }

    public void setTypeimage(String typeimage) {
        this.typeimage = typeimage;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String get_createtime() {
        return _createtime;
    }

    public void set_createtime(String _createtime) {
        this._createtime = _createtime;
    }

    public String get_updatetime() {
        return _updatetime;
    }

    public void set_updatetime(String _updatetime) {
        this._updatetime = _updatetime;
    }

    public String get_province() {
        return _province;
    }

    public void set_province(String _province) {
        this._province = _province;
    }

    public String get_city() {
        return _city;
    }

    public void set_city(String _city) {
        this._city = _city;
    }

    public String get_district() {
        return _district;
    }

    public void set_district(String _district) {
        this._district = _district;
    }

    public List<String> get_image() {
        return _image;
    }

    public void set_image(List<String> _image) {
        this._image = _image;
    }
}
