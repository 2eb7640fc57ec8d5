/*
 * Hands out numeric ids from an IdWorker built with the worker id and datacenter id read from the
 * properties "id.worker-id" and "id.datacenter-id", each defaulting to "0". String ids are the
 * decimal form of the numeric id. Spring builds the worker through afterPropertiesSet, and getUId
 * builds it on first use if that has not happened.
 */
package com.lc.ibps.base.db.id;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.core.util.AppUtil;

import java.io.Serializable;

import org.springframework.beans.factory.InitializingBean;

/**
 * 系统id生成器，用于获取主键ID。
 */
public class DefaultIdGenerator implements IdGenerator, InitializingBean, Serializable{
	private static final long serialVersionUID = 3405824291434808429L;

	/**
	 * Id worker.
	 */
	private IdWorker idWorker;
	
	@Override
	public String getId() {
		// Decimal text of the numeric id; e.g. 123 becomes "123".
		return getUId().toString();
	}
	
	@Override
	public Long getUId() {
		if(null == idWorker){
			init();
		}
		return idWorker.nextId();
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		init();
	}
	
	private void init(){
		// Long.parseLong throws NumberFormatException if either property holds non-numeric text.
		idWorker = new IdWorker(Long.parseLong(AppUtil.getProperty("id.worker-id", "0")), Long.parseLong(AppUtil.getProperty("id.datacenter-id", "0")));
	}
	
}
