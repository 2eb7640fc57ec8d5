/*
 * Read DAO for Demo, using the same namespace as DemoDao (the Demo class name), so its statements
 * such as query resolve against the Demo mapper.
 */
package com.lc.ibps.base.db.example;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class DemoQueryDao extends MyBatisQueryDaoImpl<String, Demo> {
	private static final long serialVersionUID = 1L;

	@Override
	public String getNamespace() {
		return Demo.class.getName();
	}
}
