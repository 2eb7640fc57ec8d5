package com.lc.ibps.base.db.ognl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.Objects;

/**
 * <pre> 
 * 描述：自定义OGNL  封装到mybatis里面
 * </pre>
 */
public class Ognl {
	/**
	 * 判断是否为空
	 *
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(Object value) {
		return BeanUtils.isEmpty(value);
	}
	/**
	 * 判断是否非空
	 *
	 * @param value
	 * @return
	 */
	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}
	/**
	 * This overload is picked when the argument's static type is Long.
	 */
	public static boolean isNotEmpty(Long value) {
		return !isEmpty(value);
	}
	/**判断对象是否为数字*/
	public static boolean isNumber(Object val) {
		return BeanUtils.isNumber(val);
	}
	/**
	 * 是否相等
	 * @param o1
	 * @param o2
	 * @return
	 */
	public static boolean equals(Object o1,Object o2) {
		return Objects.equals(o1, o2);
	}
	/**
	 * 不等于
	 * @param o1
	 * @param o2
	 * @return
	 */
	public static boolean notEquals(Object o1,Object o2) {
		return !equals(o1, o2);
	}
	/* 为租户ID列追加表前缀
    * @param sql
    * @return
    */
   public static String repTatentIdAddPrefix(String sql,String POSITION_TABLE){
       // Null or empty sql is returned unchanged; otherwise every TENANT_ID_ gains the table
       // prefix, e.g. "TENANT_ID_ = ?" with "t" becomes "t.TENANT_ID_ = ?".
       return StringUtil.isEmpty(sql) ? sql :repSql(sql,"(TENANT_ID_)",POSITION_TABLE+".TENANT_ID_");
   }
   /**
    * 替换sql
    * @param sql
    * @param origin
    * @param target
    * @return
    */
   public static String repSql(String sql,String origin,String target) {
	   // origin is treated as a regular expression and target as a replacement string, so "(", "."
	   // or "$" in either carry regex meaning.
	   return sql.replaceAll(origin,target);
   }
	/**
	 * 排序字段，增加字段前缀
	 * @param sql
	 * @return
	 */
   public static String OrderByAddPrefix(String sql,String POSITION_TABLE){
	   // Each comma-separated term is prefixed, e.g. "NAME_ ASC, AGE_" with "t" gives "t.NAME_
	   // ASC,t.AGE_".
	   String[] orderBy = sql.split(",");
	   StringBuilder newOrderBy = new StringBuilder("");
	   for(String term : orderBy) {
		   newOrderBy.append(POSITION_TABLE).append(".").append(term.trim()).append(",");
	   }
	   // Only the trailing comma from the last term is removed.
	   if(newOrderBy.length() > 0) {
		   int index = newOrderBy.lastIndexOf(",");
		   newOrderBy.replace(index, index + 1, "");
	   }
       return newOrderBy.toString();
   }
}
