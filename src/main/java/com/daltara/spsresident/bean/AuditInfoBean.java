/*
 * One audit record from JSON: date, remark, status, type and a list of operations, each with
 * content and status. Unlike most beans here it has setters for id, status, type and the operation
 * list, so code can build or change one before it is parcelled as JSON.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

public class AuditInfoBean extends BaseBean {
    public static final BeanCreator<AuditInfoBean> CREATOR = new BeanCreator<>(AuditInfoBean.class);
    private long auditdate;
    private int id;
    private List<Operation> operationlist;
    private String remark;
    private int status;
    private int type;

    public long getAuditdate() {
        return auditdate;
    }

    public int getId() {
        return id;
    }

    public List<Operation> getOperationlist() {
        return operationlist;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperationlist(List<Operation> operationlist) {
        this.operationlist = operationlist;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Not a BaseBean; operations travel inside the parent's JSON text.
     */
    public static class Operation {
        private String content;
        private int status;

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }
    }
}
