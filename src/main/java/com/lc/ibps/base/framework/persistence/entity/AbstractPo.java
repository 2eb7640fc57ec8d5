/*
 * Plain base for persistent objects, holding the id and the audit, IP, tenant and database-type
 * fields, all null until set. It has no logic of its own, so whatever fills these values lives in
 * its callers.
 */
package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 持久化对象基类：主键、审计字段、租户与数据库类型。
 */
public abstract class AbstractPo<PK extends Serializable> implements PO<PK> {
	/**
	 * Serialisable because PO extends Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Typed by the PK parameter, matching the PO interface.
	 */
	private PK id;
	private String createBy;
	private Date createTime;
	private String updateBy;
	private Date updateTime;
	private String ip;
	/**
	 * Tenant the record belongs to.
	 */
	private String tenantId;
	private String dbtype;

	public PK getId() {
		return id;
	}

	public void setId(PK id) {
		this.id = id;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getDbtype() {
		return dbtype;
	}

	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}
}
