/*
 * Checks entities for duplicate unique properties before they are written. validate walks each
 * argument, or each element of a collection argument, and looks up the validation registered for
 * its exact class. It reports a duplicate within the same call, or a matching row in the table.
 * The update flag is per thread: set it before validate, and call processAfterInvoke afterwards so
 * that a pooled thread falls back to insert mode.
 */
package com.lc.ibps.base.framework.validation.impl;

import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.validation.ValidationErrors;
import com.lc.ibps.base.framework.validation.utils.ReflectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 写入前的唯一属性校验。
 * <pre>
 * 调用方为实体类登记一个 UniquePropertyValidation；校验时，同一次调用中唯一属性值相同的两个对象，
 * 或表中已有相同值的记录（更新时不算对象自身那一行；字段未指明表时不查表）都是错误。
 * </pre>
 */
@Component
public class UniquePropertyValidator {
	/**
	 * Keyed by entity class; registering a second validation for the same class replaces the
	 * first.
	 */
	private final Map<Class<?>, UniquePropertyValidation> validations = new ConcurrentHashMap<>();
	/**
	 * 更新模式，按线程保存，由 processAfterInvoke 复位。
	 */
	private final ThreadLocal<Boolean> update = ThreadLocal.withInitial(() -> Boolean.FALSE);

	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 为实体类登记唯一属性校验。
	 */
	public void addValidation(UniquePropertyValidation validation) {
		validations.put(validation.getEntity(), validation);
	}

	public void setUpdate(boolean update) {
		this.update.set(update);
	}

	public void processAfterInvoke() {
		update.remove();
	}

	/**
	 * 校验每个参数；参数是集合时校验其中每个元素。没有登记校验的类不校验。
	 */
	public ValidationErrors validate(Object[] args) {
		ValidationErrors errors = new ValidationErrors();
		Set<List<Object>> seen = new HashSet<>();
		for (Object arg : args) {
			Collection<?> objects = arg instanceof Collection ? (Collection<?>) arg : java.util.Collections.singletonList(arg);
			for (Object object : objects) {
				// Lookup is by the object's exact class, so subclasses of a registered entity and
				// null elements are skipped.
				UniquePropertyValidation validation = null == object ? null : validations.get(object.getClass());
				if (null == validation) {
					continue;
				}
				List<Column> columns = validation.getUniqueProperties();
				List<Object> values = columns.stream()
						.map(column -> ReflectionUtil.getFieldValueIfNullReturnDefault(object, column.getAttrCode()))
						.collect(Collectors.toList());
				List<Object> key = new ArrayList<>(values);
				// Putting the validation first keeps equal values of different entities from
				// colliding; a repeat gets the multiple error and no table query.
				key.add(0, validation);
				if (!seen.add(key)) {
					errors.addError(validation.createUniquePropertyMultipleError(object));
				} else if (null != columns.get(0).getTableName() && existsInTable(validation, object, columns, values)) {
					errors.addError(validation.createUniquePropertyExistError(object, columns));
				}
			}
		}
		return errors;
	}

	private boolean existsInTable(UniquePropertyValidation validation, Object object, List<Column> columns, List<Object> values) {
		List<Object> params = new ArrayList<>(values);
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(columns.get(0).getTableName()).append(" WHERE ");
		sql.append(columns.stream().map(column -> column.getName() + " = ?").collect(Collectors.joining(" AND ")));
		if (update.get()) {
			Column pk = validation.getPkProperty();
			// In update mode the object's own row is excluded: columns code and name with pk id
			// give WHERE code = ? AND name = ? AND id <> ?.
			sql.append(" AND ").append(pk.getName()).append(" <> ?");
			params.add(ReflectionUtil.getFieldValueIfNullReturnDefault(object, pk.getAttrCode()));
		}
		Integer count = jdbcTemplate.queryForObject(sql.toString(), Integer.class, params.toArray());
		return null != count && count > 0;
	}
}
