/*
 * Base class for MyBatis-backed DAOs: a subclass supplies a namespace, and each operation runs the
 * mapped statement named by that namespace plus a key such as create, update or remove. Single
 * writes go through the shared SqlSessionTemplate. Batch writes either bind each entity's fields
 * into one JDBC batch of the mapped SQL, or queue statements in a BATCH-executor session that is
 * committed once and rolled back on any error. Before an insert or update, AbstractPo entities get
 * default ids and audit fields from idGenerator, CurrentContext and the data source type. Create
 * and update paths check uniquePropertyValidator first and call its processAfterInvoke in a
 * finally block. Apart from the JDBC batches, writes tag the logging MDC with an operation value
 * and log their parameters as JSON.
 */
package com.lc.ibps.base.db.ddd.dao;

import cn.hutool.core.util.ReflectUtil;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.framework.persistence.dao.AbstractDao;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.validation.ValidationErrors;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidator;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <pre>
 * 描述：持久层mybatisDao接口实现基类
 * </pre>
 *
 */
public abstract class MyBatisDaoImpl<PK extends Serializable, T extends PO<PK>> extends AbstractDao<PK, T> implements Serializable {
	/**
	 * getClass() names the logger after the concrete subclass, not this base class.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * The factory serves the batch sessions and the mapped-statement lookups of the JDBC batches;
	 * the template serves single-statement calls.
	 */
	@Resource
	protected SqlSessionFactory sqlSessionFactory;
	@Resource
	protected SqlSessionTemplate sqlSessionTemplate;
	@Resource
	protected JdbcTemplate jdbcTemplate;
	@Resource
	protected CurrentContext currentContext;

	@Resource
	protected UniquePropertyValidator uniquePropertyValidator;

	/**
	 * OP_DATA prefixes the MDC operation value, giving for example data.create; the other three
	 * constants double as statement keys appended to the namespace.
	 */
	protected static final String OP_DATA = "data.";
	protected static final String OP_DELETE = "remove";
	protected static final String OP_UPDTE = "update";
	protected static final String OP_CREATE = "create";

	/**
	 * 返回命名空间（对应语句的命名空间前缀）
	 *
	 * @return
	 */
	public abstract String getNamespace();

	@Override
	public UniquePropertyValidator getUniquePropertyValidator() {
		return uniquePropertyValidator;
	}

	/**
	 * 新建一个实体。
	 *
	 */
	@Override
	public void create(T entity) {
		// 设置默认参数
		setCreateFix(entity);
		// Defaults are filled before createByKey, so the validator and the insert both see the
		// generated id and audit fields.
		createByKey(OP_CREATE, entity);
	}

	/**
	 * 根据语句新建一个实体。
	 *
	 */
	public void createByKey(String sqlKey, final Object params) {
		// Validation errors become a BaseException that the catch wraps once more, and the finally
		// block calls processAfterInvoke whether the insert succeeded, failed validation or failed
		// in the database.
		try {
			ValidationErrors errors = uniquePropertyValidator.validate(new Object[]{params});
			if (null != errors && errors.hasError()) {
				throw new BaseException(errors.toString());
			}

			// 日志处理
			Map<String, String> outContextMap = new HashMap<>();
			outContextMap.put("operation", OP_DATA + OP_CREATE);
			LogUtil.setMDC(outContextMap);
			// The statement id is the namespace, a dot and sqlKey: with key create and namespace
			// a.b.UserDao, it is a.b.UserDao.create.
			logger.debug("{}", JacksonUtil.toJsonString(params));
			// 执行sql
			sqlSessionTemplate.insert(getNamespace() + "." + sqlKey, params);
		} catch (Exception e) {
			throw new BaseException(e);
		} finally {
			// 清理校验器状态
			uniquePropertyValidator.processAfterInvoke();
		}
	}

	/**
	 * 批量插入。
	 */
	public void createJdbcBatch(List<T> entitys) {
		try {
			MappedStatement mappedStatement = sqlSessionFactory.getConfiguration().getMappedStatement(getNamespace() + "." + OP_CREATE);
			// Passing null as the parameter fixes the SQL text and its ordered parameter list
			// before any entity is seen, so every entity is bound to the same statement.
			BoundSql boundSql = mappedStatement.getBoundSql(null);
			String sql = boundSql.getSql();
			// boundCreate fills the defaults before validation runs, so the validator sees the
			// generated ids; the SQL comes from the mapped statement but executes through
			// JdbcTemplate rather than MyBatis.
			List<Object[]> args = boundCreate(entitys, boundSql, sql);

			// 校验实体
			ValidationErrors errors = uniquePropertyValidator.validate(new Object[]{entitys});
			if (null != errors && errors.hasError()) {
				throw new BaseException(errors.toString());
			}

			// All rows go to the database as one JDBC batch of the same SQL.
			jdbcTemplate.batchUpdate(sql, args);
		} catch (Exception e) {
			throw new BaseException(e);
		} finally {
			uniquePropertyValidator.processAfterInvoke();
		}
	}

	/**
	 * Builds one argument array per entity, ordered like the statement's parameter mappings and
	 * reading each value by field name with ReflectUtil rather than through getters: for mappings
	 * id, name and an entity with id 7 and name x, the array is [7, x].
	 */
	private List<Object[]> boundCreate(List<T> entitys, BoundSql boundSql, String sql) {
		logger.debug("mappedStatement create sql ==> {}", sql);
		List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
		List<Object[]> args = new ArrayList<>();
		int sz = entitys.size();
		for (int i = 0; i < sz; i++) {
			T entity = entitys.get(i);
			// 设置默认参数
			setCreateFix(entity);

			Object[] arg = new Object[parameterMappings.size()];
			int j = 0;
			for (ParameterMapping parameterMapping : parameterMappings) {
				Object value = ReflectUtil.getFieldValue(entity, parameterMapping.getProperty());
				arg[j++] = value;
			}
			args.add(arg);
		}
		return args;
	}

	/**
	 * 批量插入。(使用mybatis)
	 */
	public void createMybatisBatch(List<T> entitys) {
		// A BATCH executor queues the inserts and sends them on commit, so nothing is committed
		// unless the whole loop succeeds.
		SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH);
		try {
			// Defaults are filled in before validation, so the validator sees the generated ids and
			// audit fields.
			entitys.forEach(this::setCreateFix);
			// 校验实体
			ValidationErrors errors = uniquePropertyValidator.validate(new Object[]{entitys});
			if (null != errors && errors.hasError()) {
				throw new BaseException(errors.toString());
			}
			int sz = entitys.size();
			for (int i = 0; i < sz; i++) {
				T entity = entitys.get(i);
				// The session overload skips per-entity validation and the finally of the public
				// createByKey, since the whole list was validated above.
				createByKey(sqlSession, OP_CREATE, entity);
			}
			sqlSession.commit();
		} catch (Exception e) {
			// Any failure, including a validation error, rolls back the session before rethrowing;
			// close and processAfterInvoke always run.
			sqlSession.rollback();
			throw new BaseException(e);
		} finally {
			sqlSession.close();
			uniquePropertyValidator.processAfterInvoke();
		}
	}

	/**
	 * Uses the same MDC tagging and JSON logging as the public createByKey, but queues the insert
	 * on the given batch session.
	 */
	private void createByKey(SqlSession sqlSession, String sqlKey, final Object params) {
		Map<String, String> outContextMap = new HashMap<>();
		outContextMap.put("operation", OP_DATA + OP_CREATE);
		LogUtil.setMDC(outContextMap);
		logger.debug("{}", JacksonUtil.toJsonString(params));
		sqlSession.insert(getNamespace() + "." + sqlKey, params);
	}

	@SuppressWarnings("unchecked")
	private void setCreateFix(T entity) {
		if (entity instanceof AbstractPo) {
			AbstractPo<PK> po = (AbstractPo<PK>) entity;
			// 为ID赋值
			if (po.getId() == null || (po.getId() instanceof String && StringUtil.isBlank(String.valueOf(po.getId())))) {
				// An id counts as missing when it is null or, for string ids, blank, so an empty
				// or whitespace id is replaced, while a non-string id is replaced only when null.
				po.setId((PK) idGenerator.getId());
			}
			if (po.getCreateTime() == null)
				po.setCreateTime(new Date());
			// Creator, ip and tenant are filled only when empty and only when a CurrentContext is
			// available; values already set are kept.
			if (StringUtil.isEmpty(po.getCreateBy()) && currentContext != null)
				po.setCreateBy(currentContext.getCurrentUserId());
			if (StringUtil.isEmpty(po.getIp()) && currentContext != null)
				po.setIp(currentContext.getCurrentUserIp());
			if (StringUtil.isEmpty(po.getTenantId()) && currentContext != null)
				po.setTenantId(currentContext.getCurrentTenantId());
			// postgres 时记录数据库类型
			String dbtype = null;
			// The data source type is looked up for every entity, only postgres is written into
			// the entity, and a failed lookup is logged without stopping the insert.
			try {
				dbtype = DbUtil.getDbTypeByDataSource(jdbcTemplate.getDataSource());
				if (dbtype.equals("postgres")) {
					po.setDbtype(dbtype);
				}
			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
			}

		}
	}


	/**
	 * 根据主键更新实体。
	 *
	 */
	@Override
	public void update(T entity) {
		// Unlike create, the update defaults always overwrite the update time, updater and ip.
		setUpdateFix(entity);
		updateByKey(OP_UPDTE, entity);
	}

	/**
	 * 根据语句更新实体。
	 *
	 */
	public void updateByKey(String sqlKey, final Object params) {
		try {
			// The update flag tells the validator this is an update before it checks the params.
			uniquePropertyValidator.setUpdate(true);
			ValidationErrors errors = uniquePropertyValidator.validate(new Object[]{params});
			if (null != errors && errors.hasError()) {
				throw new BaseException(errors.toString());
			}

			// 日志处理
			Map<String, String> outContextMap = new HashMap<>();
			outContextMap.put("operation", OP_DATA + OP_UPDTE);
			LogUtil.setMDC(outContextMap);
			logger.debug("after:{}", JacksonUtil.toJsonString(params));
			// 执行sql
			sqlSessionTemplate.update(getNamespace() + "." + sqlKey, params);
		} catch (Exception e) {
			throw new BaseException(e);
		} finally {
			uniquePropertyValidator.processAfterInvoke();
		}
	}

	/**
	 * 批量更新。
	 */
	public void updateJdbcBatch(List<T> entitys) {
		try {
			MappedStatement mappedStatement = sqlSessionFactory.getConfiguration().getMappedStatement(getNamespace() + "." + OP_UPDTE);
			BoundSql boundSql = mappedStatement.getBoundSql(null);
			String sql = boundSql.getSql();
			// bound fills the update defaults for each entity before the validator runs.
			List<Object[]> args = bound(entitys, boundSql, sql);
			//设置更新标志
			uniquePropertyValidator.setUpdate(true);

			// 校验实体
			ValidationErrors errors = uniquePropertyValidator.validate(new Object[]{entitys});
			if (null != errors && errors.hasError()) {
				throw new BaseException(errors.toString());
			}

			jdbcTemplate.batchUpdate(sql, args);
		} catch (Exception e) {
			throw new BaseException(e);
		} finally {
			uniquePropertyValidator.processAfterInvoke();
		}
	}

	/**
	 * Mirrors boundCreate but with update defaults: one argument array per entity, in
	 * parameter-mapping order, read by field name.
	 */
	private List<Object[]> bound(List<T> entitys, BoundSql boundSql, String sql) {
		logger.debug("mappedStatement update sql ==> {}", sql);
		List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
		List<Object[]> args = new ArrayList<Object[]>();
		int sz = entitys.size();
		for (int i = 0; i < sz; i++) {
			T entity = entitys.get(i);
			// 设置默认参数
			setUpdateFix(entity);
			Object[] arg = new Object[parameterMappings.size()];
			int j = 0;
			for (ParameterMapping parameterMapping : parameterMappings) {
				Object value = ReflectUtil.getFieldValue(entity, parameterMapping.getProperty());
				arg[j++] = value;
			}
			args.add(arg);
		}
		return args;
	}

	/**
	 * 批量更新。（使用Mybatis）
	 */
	public void updateMybatisBatch(List<T> entitys) {
		SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH);
		try {
			// Here validation runs before setUpdateFix, so the validator sees the entities without
			// the refreshed update time, updater and ip.
			uniquePropertyValidator.setUpdate(true);
			// 校验实体
			ValidationErrors errors = uniquePropertyValidator.validate(new Object[]{entitys});
			if (null != errors && errors.hasError()) {
				throw new BaseException(errors.toString());
			}

			for (T entity : entitys) {
				setUpdateFix(entity);
				// Queued on the batch session; the public updateByKey's validation and finally are
				// not repeated for each entity.
				updateByKey(sqlSession, OP_UPDTE, entity);
			}
			sqlSession.commit();
		} catch (Exception e) {
			sqlSession.rollback();
			throw new BaseException(e);
		} finally {
			sqlSession.close();
			uniquePropertyValidator.processAfterInvoke();
		}
	}

	private void updateByKey(SqlSession sqlSession, String sqlKey, final Object params) {
		Map<String, String> outContextMap = new HashMap<>();
		outContextMap.put("operation", OP_DATA + OP_UPDTE);
		LogUtil.setMDC(outContextMap);
		logger.debug("after:{}", JacksonUtil.toJsonString(params));
		sqlSession.update(getNamespace() + "." + sqlKey, params);
	}

	@SuppressWarnings("unchecked")
	private void setUpdateFix(T entity) {
		if (!(entity instanceof AbstractPo))
			return;
		AbstractPo<PK> po = (AbstractPo<PK>) entity;
		po.setUpdateTime(new Date());
		// Without a CurrentContext, the updater and ip keep whatever values the entity already
		// had.
		if (currentContext != null) {
			po.setUpdateBy(currentContext.getCurrentUserId());
			po.setIp(currentContext.getCurrentUserIp());
		}
		// postgres 时记录数据库类型
		String dbtype = null;
		// As on create, postgres is the only type recorded, and a failed lookup is only logged.
		try {
			dbtype = DbUtil.getDbTypeByDataSource(jdbcTemplate.getDataSource());
			if (dbtype.equals("postgres")) {
				po.setDbtype(dbtype);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * 根据主键删除一个实体。
	 *
	 * @param id 主键值。
	 */
	@Override
	public void delete(final PK id) {
		// The id is logged here and again by deleteByKey, which sets the same MDC value.
		Map<String, String> outContextMap = new HashMap<>();
		outContextMap.put("operation", OP_DATA + OP_DELETE);
		LogUtil.setMDC(outContextMap);
		logger.debug("{}", JacksonUtil.toJsonString(id));
		deleteByKey(OP_DELETE, id);
	}

	/**
	 * 删除一个实体
	 *
	 * @param sqlKey
	 * @param params
	 */
	public void deleteByKey(String sqlKey, Object params) {
		// Deletes skip the validator, and exceptions from the template propagate as thrown rather
		// than being wrapped in BaseException.
		Map<String, String> outContextMap = new HashMap<>();
		outContextMap.put("operation", OP_DATA + OP_DELETE);
		LogUtil.setMDC(outContextMap);
		logger.debug("{}", JacksonUtil.toJsonString(params));
		sqlSessionTemplate.delete(getNamespace() + "." + sqlKey, params);
	}

	/**
	 * 通过主键批量删除实体
	 *
	 * @param ids 主键对象数组。
	 */
	@Override
	public void deleteByIds(PK... ids) {
		// A null array is ignored; each id is removed by its own delete call, and an exception
		// stops the loop at that id.
		if (ids == null) {
			return;
		}
		for (PK id : ids) {
			delete(id);
		}
	}
}
