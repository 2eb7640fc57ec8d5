/*
 * Works out the database type, either from the db.dbType property or from the metadata of a live
 * connection.
 */
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.base.core.util.AppUtil;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DbUtil {
	/**
	 * @return 配置的数据库类型 db.dbType，默认 mysql
	 */
	public static String getCurDBtype() {
		return AppUtil.getProperty("db.dbType", "mysql");
	}

	/**
	 * 由连接的元数据得出数据源的数据库类型：MySQL、MariaDB 为 mysql，PostgreSQL 为 postgres，其他为产品名的小写。
	 */
	public static String getDbTypeByDataSource(DataSource dataSource) throws SQLException {
		// Try-with-resources closes the connection once the product name is read; a product name
		// of "MariaDB" yields "mysql", and "Oracle" yields "oracle".
		try (Connection connection = dataSource.getConnection()) {
			String product = connection.getMetaData().getDatabaseProductName().toLowerCase();
			if (product.contains("mysql") || product.contains("mariadb")) {
				return "mysql";
			}
			return product.contains("postgres") ? "postgres" : product;
		}
	}
}
