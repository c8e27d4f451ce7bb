/*
 * A picture address with a checked flag that can be changed after construction; because it is
 * parcelled as JSON, the flag's current value travels with it.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class CheckMaterial extends BaseBean {
    public static final BeanCreator<CheckMaterial> CREATOR = new BeanCreator<>(CheckMaterial.class);
    private String image;
    private boolean check;

    public CheckMaterial(String image, boolean check) {
        this.image = image;
        this.check = check;
    }

    public String getImage() {
        return image;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
