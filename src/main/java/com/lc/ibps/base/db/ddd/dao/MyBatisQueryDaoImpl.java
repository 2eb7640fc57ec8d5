/*
 * Runs MyBatis statements for one entity type by joining the subclass's namespace, a dot and a
 * statement key into a statement id, then calling selectOne or selectList on the injected
 * SqlSessionTemplate. Fixed keys such as get, find, countAll and query cover the common cases,
 * while the ByKey, findList and query overloads accept any key in the namespace. The QueryFilter
 * paths first fill the filter's parameter map with the database type, a tenant restriction, the
 * combined where text and the order-by text, and only then run the statement. Paged calls pass
 * bounds built from the page's start index and page size.
 */
package com.lc.ibps.base.db.ddd.dao;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.model.DefaultQueryField;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.base.framework.persistence.dao.AbstractQueryDao;
import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.ibatis.session.RowBounds;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Subclasses supply getNamespace(), so the mapper must declare matching statement ids, such as
 * find, query or countAll, under that namespace.
 */
public abstract class MyBatisQueryDaoImpl<PK extends Serializable, P extends PO<PK>> extends AbstractQueryDao<PK, P> implements Serializable {

	/**
	 * Every statement runs through this template, so all query methods need it injected.
	 */
	@Resource
	protected SqlSessionTemplate sqlSessionTemplate;
    /**
     * The tenant id helpers check this for null, but find() and the QueryFilter methods call it
     * directly in tenant mode.
     */
    @Resource
    protected CurrentContext currentContext;


	/**
	 * Returns null when no CurrentContext was injected; otherwise it returns whatever the context
	 * reports.
	 */
	protected String getTenantId(){
		String tenantId = null;
		if(null!=currentContext) {
			tenantId = currentContext.getCurrentTenantId();
		}
		return tenantId;
	}
	/**
	 * Returns null when the context is absent or the id string is blank.
	 */
	protected List<String> getTenantIds(){
		String tenantIds = null;
		if(null!=currentContext) {
			tenantIds = currentContext.getCurrentTenantIds();
		}
		List<String> tenantIdArr=null;
		if(StringUtil.isNotBlank(tenantIds)) {
			// Splits on commas without trimming, so "a,b" gives ["a","b"] but "a, b" gives "a" and
			// " b". Arrays.asList returns a fixed-size list, so callers cannot add or remove
			// entries.
			tenantIdArr =  Arrays.asList(tenantIds.split(","));
		}
		return tenantIdArr;
	}

	/**
	 * 获取DAO对应的命名空间。
	 * 
	 * @return 返回命名空间名称
	 */
	public abstract String getNamespace();
	
	/**
	 * Statement keys appended to the namespace; the mapper must declare each key that some method
	 * here uses.
	 */
	protected static final String OP_GET = "get";
	
	protected static final String OP_GET_LAST = "getLast";

	protected static final String OP_COUNT_ALL = "countAll";
	
	protected static final String OP_FIND_BY_IDS = "findByIds";
	
	protected static final String OP_FIND = "find";
	
	protected static final String OP_FIND_IDS = "findIds";
	
	protected static final String OP_QUERY = "query";
	
	protected static final String OP_QUERY_IDS = "queryIds";

	@Override
	public P get(PK id) {
		return getByKey(OP_GET, id);
	}

	@Override
	public P getLast() {
		return this.getByKey(OP_GET_LAST);
	}
	
	@Override
	public P getByKey(String sqlKey) {
		return sqlSessionTemplate.selectOne(getNamespace() + "." + sqlKey);
	}

	@Override
	public P getByKey(String sqlKey, Object params) {
		return sqlSessionTemplate.selectOne(getNamespace() + "." + sqlKey, params);
	}
	
	/**
	 * Both countAll and count run the countAll statement; count only adds a parameter object.
	 */
	public Integer countAll() {
		return sqlSessionTemplate.selectOne(getNamespace() + "." + OP_COUNT_ALL);
	}

	public Integer count(Object params) {
		return sqlSessionTemplate.selectOne(getNamespace() + "." + OP_COUNT_ALL, params);
	}

	public Integer countByKey(String sqlKey, Object params) {
		return sqlSessionTemplate.selectOne(getNamespace() + "." + sqlKey, params);
	}

	public Object getOne(String sqlKey, Object params) {
		return sqlSessionTemplate.selectOne(getNamespace() + "." + sqlKey, params);
	}
	
	/**
	 * Runs the query statement rather than find, with no parameters.
	 */
	public List<P> findAll() {
		return sqlSessionTemplate.selectList(getNamespace() + "." + OP_QUERY, null);
	}


	public List<P> find() {
		//默认查询条件查询记录
		List<String> tenantIdArr=null;
		// In tenant mode a logged-in user is required. A non-super user must have tenant ids or
		// the call fails, while a super user leaves tenantIdArr null, as does non-tenant mode.
		if(AppUtil.isTenant()) {

			if(currentContext.getCurrentUser()==null) {
				throw  new BaseException("用户未登录！");
			}

			if (!currentContext.getCurrentUser().isSuper()) {
				tenantIdArr=this.getTenantIds();
				// getTenantIds returns null for a blank id string, which is the case caught here.
				if (tenantIdArr == null) {
					throw new BaseException("用户无组织，无法获取租户信息");
				}
			}

		}
		return sqlSessionTemplate.selectList(getNamespace() + "." + OP_FIND
				,b().a("tenantIds",tenantIdArr)
				.p());
	}

	public List<P> findAllIds(Object params) {
		return sqlSessionTemplate.selectList(getNamespace() + "." + OP_FIND_IDS, params);
	}

	public List<P> findAll(Object params) {
		return sqlSessionTemplate.selectList(getNamespace() + "." + OP_FIND, params);
	}

	/**
	 * The page must be a DefaultPage or the cast throws ClassCastException. This overload passes
	 * no parameters.
	 */
	public List<P> findPaged(Page page) {
		return sqlSessionTemplate.selectList(getNamespace() + "." + OP_FIND, null, (DefaultPage) page);
	}

	public List<P> findIdsPaged(Object params, Page page) {
		return sqlSessionTemplate.selectList(getNamespace() + "." + OP_FIND_IDS, params, (DefaultPage) page);
	}

	public List<P> findPaged(Object params, Page page) {
		return sqlSessionTemplate.selectList(getNamespace() + "." + OP_FIND, params, (DefaultPage) page);
	}
	
	/**
	 * ids must not be null. An empty list returns a new empty list and never touches the database.
	 */
	public List<P> findByIds(List<PK> ids) {
		if(ids.size() > 0) {
			return sqlSessionTemplate.selectList(getNamespace() + "." + OP_FIND_BY_IDS
					,b().a("ids",ids).p());
		} else {
			return new ArrayList<P>();
		}
	}
	
	public List<P> findByKey(String sqlKey) {
		return sqlSessionTemplate.selectList(getNamespace() + "." + sqlKey);
	}

	public List<P> findByKey(String sqlKey, Object params) {
		return findByKey(sqlKey, params, null);
	}

	/**
	 * A null page runs the statement unbounded. Otherwise a plain RowBounds of start index and
	 * page size is passed, unlike query(), which wraps the same bounds in a DefaultPage.
	 */
	public List<P> findByKey(String sqlKey, Object params, Page page) {
		sqlKey = getNamespace() + "." + sqlKey;
		if(page == null) {
			return sqlSessionTemplate.selectList(sqlKey, params);
		} else {
			return sqlSessionTemplate.selectList(sqlKey, params, new RowBounds(page.getStartIndex(), page.getPageSize()));
		}
	}
	
	public List<?> findList(String sqlKey) {
		return findList(sqlKey, null);
	}

	public List<?> findList(String sqlKey, Object params) {
		return findList(sqlKey, params, null);
	}

	/**
	 * Same flow as findByKey but returns an untyped list, for statements whose rows are not the
	 * entity type.
	 */
	public List<?> findList(String sqlKey, Object params, Page page) {
		sqlKey = getNamespace() + "." + sqlKey;
		if(page == null) {
			return sqlSessionTemplate.selectList(sqlKey, params);
		} else {
			return sqlSessionTemplate.selectList(sqlKey, params, new RowBounds(page.getStartIndex(), page.getPageSize()));
		}
	}
	
	/**
	 * Writes dbtype, whereSql and orderBySql into the map returned by queryFilter.getParams() and
	 * passes that same map to the statement.
	 */
	public List<?> findListByQueryFilter(String sqlKey ,QueryFilter queryFilter) {
		Map<String,Object> params = queryFilter.getParams();

		JdbcTemplate jdbcTemplate = AppUtil.getBean(JdbcTemplate.class);
		String dbtype = null;
		try {
			// The database type is read from the JdbcTemplate bean's data source, and only the
			// value "postgres" is added as dbtype. A SQLException is rethrown as BaseException.
			dbtype = DbUtil.getDbTypeByDataSource(jdbcTemplate.getDataSource());
			if(dbtype.equals("postgres")){
				params.put("dbtype", dbtype);
			}
		} catch (SQLException e) {
			throw new BaseException(e);
		}

		// Tenant scoping is skipped when the caller already supplied a TENANT_ID_ parameter. The
		// match ignores case, so "tenant_id_" also counts.
		boolean hasTenantId = false;

		String field = "TENANT_ID_";
		for (Map.Entry<String, Object> entry: params.entrySet()) {
			if (field.equalsIgnoreCase(entry.getKey())) {
				hasTenantId = true;
				break;
			}
		}
		// For a non-super user in tenant mode, adds a condition on "(TENANT_ID_)" using QueryOP.IN
		// with the raw comma-separated id string, e.g. "t1,t2". Super users and non-tenant mode
		// get no restriction.
		if (AppUtil.isTenant() && !hasTenantId) {
			if(currentContext.getCurrentUser()==null){
				throw new BaseException("用户未登录！");
			}

			if (!currentContext.getCurrentUser().isSuper()) {
				String value = currentContext.getCurrentTenantIds();
				if (StringUtil.isBlank(value)) {
					throw new BaseException("用户无组织，无法获取租户信息");
				}

				String key = "("+field+")";
				queryFilter.getFieldLogic().getWhereClauses().add(new DefaultQueryField(key,key,QueryOP.IN,value));
			}
		}

		//将动态where组装到params中
		String dynamicWhereSql = queryFilter.getFieldLogic().getSql();
		//默认条件参数
		String defaultWhere=params.containsKey("defaultWhere")?params.get("defaultWhere").toString():"";
		//拼接默认条件参数
		if(StringUtil.isNotEmpty(defaultWhere)) {
			// A defaultWhere parameter is joined with " and ": dynamic "A=1" plus default "B=2"
			// gives "A=1 and B=2". When there is no dynamic clause, the default alone is used.
			if(StringUtil.isNotEmpty(dynamicWhereSql)) {
				dynamicWhereSql+=" and "+defaultWhere;
			}else {
				dynamicWhereSql=defaultWhere;
			}
		}
		// whereSql is set only when some condition exists, so the statement sees the key absent
		// rather than empty.
		if(StringUtil.isNotEmpty(dynamicWhereSql)){
			params.put("whereSql", dynamicWhereSql);
		}
		//将动态orderby组装到params中
		if(BeanUtils.isNotEmpty(queryFilter.getFieldSortList())){
			// Each sort is appended as field, space, direction and a comma. The last comma is then
			// removed, giving "f1 d1,f2 d2"; the list is non-empty here, so the removal never runs
			// on an empty buffer.
			StringBuffer sb = new StringBuffer();
			for(FieldSort fieldSort:queryFilter.getFieldSortList()){
				sb.append(fieldSort.getField()).append(" ").append(fieldSort.getDirection()).append(",");
			}
			sb.deleteCharAt(sb.length()-1);
			params.put("orderBySql", sb.toString());
		}

		// Without a page every matching row is returned. With a page, its start index and size are
		// wrapped in a DefaultPage.
		if(queryFilter.getPage() == null) {
			return sqlSessionTemplate.selectList(getNamespace() + "." + sqlKey, params);
		} else {
			DefaultPage p = new DefaultPage(new RowBounds(queryFilter.getPage().getStartIndex(), queryFilter.getPage().getPageSize()));
			return sqlSessionTemplate.selectList(getNamespace() + "." + sqlKey, params,p);
		}
	}
	
	public List<P> query(String sqlKey) {
		return query(sqlKey, null, null);
	}

	public List<P> query(String sqlKey, Object params) {
		return query(sqlKey, params, null);
	}

	/**
	 * Shared by the other query overloads; a null page means no bounds are applied.
	 */
	public List<P> query(String sqlKey, Object params, Page page) {
		if(page == null) {
			return sqlSessionTemplate.selectList(getNamespace() + "." + sqlKey, params);
		} else {
			DefaultPage p = new DefaultPage(new RowBounds(page.getStartIndex(), page.getPageSize()));
			return sqlSessionTemplate.selectList(getNamespace() + "." + sqlKey, params, p);
		}
	}
	
	/**
	 * Runs the queryIds statement with the same filter handling as queryByQueryFilter.
	 */
	public List<P> queryIdsByQueryFilter(QueryFilter queryFilter) {
		return queryByQueryFilter(OP_QUERY_IDS, queryFilter);
	}
	
	public List<P> queryByQueryFilter(QueryFilter queryFilter) {
		return queryByQueryFilter(OP_QUERY, queryFilter);
	}
	
	/**
	 * Performs the same steps as findListByQueryFilter (database type, tenant restriction,
	 * combined where text, order-by text and optional paging) but returns entity-typed results.
	 */
	public List<P> queryByQueryFilter(String sqlKey ,QueryFilter queryFilter) {
		Map<String,Object> params = queryFilter.getParams();

		JdbcTemplate jdbcTemplate = AppUtil.getBean(JdbcTemplate.class);
		String dbtype = null;
		try {
			dbtype = DbUtil.getDbTypeByDataSource(jdbcTemplate.getDataSource());
			if(dbtype.equals("postgres")){
				params.put("dbtype", dbtype);
			}
		} catch (SQLException e) {
			throw new BaseException(e);
		}

		boolean hasTenantId = false;

		String field = "TENANT_ID_";
		for (Map.Entry<String, Object> entry: params.entrySet()) {
			if (field.equalsIgnoreCase(entry.getKey())) {
				hasTenantId = true;
				break;
			}
		}
		if (AppUtil.isTenant() && !hasTenantId) {
			if(currentContext.getCurrentUser()==null){
				throw new BaseException("用户未登录！");
			}

			if (!currentContext.getCurrentUser().isSuper()) {
				String value = currentContext.getCurrentTenantIds();
				if (StringUtil.isBlank(value)) {
					throw new BaseException("用户无组织，无法获取租户信息");
				}

				String key = "("+field+")";
				queryFilter.getFieldLogic().getWhereClauses().add(new DefaultQueryField(key,key,QueryOP.IN,value));
			}
		}

		//将动态where组装到params中
		String dynamicWhereSql = queryFilter.getFieldLogic().getSql();
		//默认条件参数
		String defaultWhere=params.containsKey("defaultWhere")?params.get("defaultWhere").toString():"";
		//拼接默认条件参数
		if(StringUtil.isNotEmpty(defaultWhere)) {
			if(StringUtil.isNotEmpty(dynamicWhereSql)) {
				dynamicWhereSql+=" and "+defaultWhere;
			}else {
				dynamicWhereSql=defaultWhere;
			}
		}
		if(StringUtil.isNotEmpty(dynamicWhereSql)){
			params.put("whereSql", dynamicWhereSql);
		}
		//将动态orderby组装到params中
		if(BeanUtils.isNotEmpty(queryFilter.getFieldSortList())){
			StringBuffer sb = new StringBuffer();
			for(FieldSort fieldSort:queryFilter.getFieldSortList()){
				sb.append(fieldSort.getField()).append(" ").append(fieldSort.getDirection()).append(",");
			}
			sb.deleteCharAt(sb.length()-1);
			params.put("orderBySql", sb.toString());
		}

		if(queryFilter.getPage() == null) {
			return sqlSessionTemplate.selectList(getNamespace() + "." + sqlKey, params);
		} else {
			DefaultPage p = new DefaultPage(new RowBounds(queryFilter.getPage().getStartIndex(), queryFilter.getPage().getPageSize()));
			return sqlSessionTemplate.selectList(getNamespace() + "." + sqlKey, params,p);
		}
	}
	
	/**
	 * These overloads fix the key to query and forward to query(sqlKey, params, page).
	 */
	public List<P> queryAll() {
		return query(OP_QUERY, null, null);
	}

	public List<P> query(Object params) {
		return query(OP_QUERY, params, null);
	}

	public List<P> query(Object params, Page page) {
		return query(OP_QUERY, params, page);
	}

}
