package com.lc.ibps.base.datasource.constants;

public class DbConstant {
	/**
	 * @return 启动时在空库上执行的建表脚本所在的 classpath 目录：sql/&lt;dbType&gt;/ddl
	 */
	public static String getDirAutoDDLSQL(String dbType) {
		// Example: dbType postgres gives sql/postgres/ddl.
		return "sql/" + dbType + "/ddl";
	}

	/**
	 * @return 建表之后执行的数据脚本所在的 classpath 目录：sql/&lt;dbType&gt;/dml
	 */
	public static String getDirAutoDMLSQL(String dbType) {
		return "sql/" + dbType + "/dml";
	}
}
