/*
 * Builds Spring ObjectError values that report duplicate values in an entity's unique columns. The
 * constructors record the entity class and its simple and full names, a primary-key Column (by
 * default attribute "id", column "id_") and the unique columns.
 * createUniquePropertyConcurrentError reads each unique column's field from a data object by
 * reflection and joins the values into one "already exists" message. The other create*Error
 * methods either reuse it or build fixed messages. Every error is a nested
 * UniquePropertyObjectError named after the entity's simple name, holding a back-reference to this
 * validation.
 */
package com.lc.ibps.base.framework.validation.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ReflectUtil;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Collections;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.validation.IValidationObjectError;
import com.lc.ibps.base.framework.validation.Validation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.util.Assert;
import org.springframework.validation.ObjectError;

/**
 * 属性值唯一验证。
 * <pre>
 * 提供了通用的属性唯一的验证方法。
 * 值重复就可能会有疑问，哪些重复，提供了返回重复的错误。
 * </pre>
 *
 */
public class UniquePropertyValidation implements Validation {
	/**
	 * 默认主键信息
	 */
	private Column defaultPkProperty = new DefaultColumn("id", "id_", "主键");
	/**
	 * 主键属性
	 */
	private Column pkProperty;
	/**
	 * 唯一属性
	 */
	private List<Column> uniqueProperties = new ArrayList<>();

	/**
	 * 验证对象
	 */
	private Class entity;
	/**
	 * 验证对象名称。
	 */
	private String name;
	/**
	 * 验证对象全名称。
	 */
	private String fullName;

	/**
	 * Leaves entity, both names and pkProperty null and the unique list empty. The setters must
	 * fill them, and name must be set before any create*Error call, because Spring's ObjectError
	 * rejects a null object name.
	 */
	public UniquePropertyValidation() {
	}

	/**
	 * 唯一验证构造
	 *
	 * @param entity
	 *            类实例
	 * @param uniqueProperties
	 *            唯一属性
	 */
	public UniquePropertyValidation(Class entity, Column... uniqueProperties) {
		// Spring's Assert throws IllegalArgumentException here, before any field is assigned.
		Assert.notNull(entity, "parameter 'entity' is required");
		this.setEntity(entity);
		this.setName(entity.getSimpleName());
		this.setFullName(entity.getName());
		this.setPkProperty(defaultPkProperty);
		// When no unique columns are given, the default id column is both the key and the only
		// unique property, so duplicate messages fall back to showing the id value.
		if(ArrayUtils.isEmpty(uniqueProperties)){
			this.addUniqueProperty(defaultPkProperty);
		}else{
			// The varargs are appended in the order given, and that order is the order of the
			// values in the error message.
			this.uniqueProperties.addAll(Arrays.asList(uniqueProperties));
		}
	}

	/**
	 * 唯一验证构造
	 *
	 * @param pkProperty
	 *            主键属性
	 * @param entity
	 *            类实例
	 * @param uniqueProperties
	 *            唯一属性
	 */
	public UniquePropertyValidation(Column pkProperty, Class entity, Column... uniqueProperties) {
		Assert.notNull(pkProperty, "parameter 'pkProperty' is required");
		Assert.notNull(entity, "parameter 'entity' is required");
		this.setEntity(entity);
		this.setName(entity.getSimpleName());
		this.setFullName(entity.getName());
		this.setPkProperty(pkProperty);
		// With no unique columns given, the pkProperty passed in becomes the only unique property.
		if(ArrayUtils.isEmpty(uniqueProperties)){
			// addUniqueProperty ignores the column if BeanUtils reports it empty, which can leave
			// the unique list empty.
			this.addUniqueProperty(pkProperty);
		}else {
			this.uniqueProperties.addAll(Arrays.asList(uniqueProperties));
		}
	}

	/**
	 * 完全是并发操作导致重复。
	 * @param dataObject
	 * @param uniqueProperties
	 * @return 列出重复属性值的错误
	 */
	public ObjectError createUniquePropertyConcurrentError(Object dataObject, List<Column> uniqueProperties) {
		Assert.notNull(dataObject, "parameter 'dataObject' is required");
		if(Collections.isEmpty(uniqueProperties)){
			throw new BaseException("parameter 'uniquePropertyNames' is required");
		}

		List<String> uniqueValueList = new ArrayList<>();

		for (Column uniqueProperty:uniqueProperties) {
			if(uniqueProperty.isSkip()){
				continue;
			}
			// Hutool looks the value up by field name, so attrCode must name a field on the data
			// object's class rather than a database column.
			Object value = ReflectUtil.getFieldValue(dataObject, uniqueProperty.getAttrCode());
			// Null or empty values are left out of the message instead of being printed as blank
			// pairs.
			if(BeanUtils.isEmpty(value)){
				continue;
			}
			String msg = "'"+uniqueProperty.getComment()+"'='"+value.toString()+"'";
			uniqueValueList.add(msg);
		}
		String errorMessage = "数据["+StringUtil.join(uniqueValueList,",")+"]已存在！";
		UniquePropertyObjectError uniquePropertyObjectError = new UniquePropertyObjectError(this.getName(), errorMessage);
		// Sets the private field directly because the nested class offers no setter; handlers get
		// this validation back through getValidation.
		uniquePropertyObjectError.validation = this;
		return uniquePropertyObjectError;
	}

	/**
	 * 创建属性多重值的错误。
	 *
	 * @param dataObject
	 * @return 错误
	 */
	public ObjectError createUniquePropertyMultipleError(Object dataObject) {
		// Uses this instance's whole unique list, while the Exist variant reports only the subset
		// the caller passes.
		return createUniquePropertyConcurrentError(dataObject, uniqueProperties);
	}

	/**
	 * 创建属性已存在的错误。
	 *
	 * @param dataObject
	 * @param uniqueProperties
	 * @return 错误
	 */
	public ObjectError createUniquePropertyExistError(Object dataObject, List<Column> uniqueProperties) {
		return createUniquePropertyConcurrentError(dataObject, uniqueProperties);
	}


	/**
	 * 创建Repository为空的错误。
	 *
	 * @return 错误
	 */
	public ObjectError createRepositoryNullError() {
		// Fixed English text with the same naming and back-reference as the duplicate errors; no
		// data object is read.
		String msg = "Function 'repository' is null.";
		UniquePropertyObjectError uniquePropertyObjectError = new UniquePropertyObjectError(this.getName(), msg);
		uniquePropertyObjectError.validation = this;
		return uniquePropertyObjectError;
	}



	/**
	 * 创建FromDBExecution为空的错误。
	 *
	 * @return 错误
	 */
	public ObjectError createFromDBExecutionNullError() {
		String msg = "Function 'FromDBExecution' is null.";
		UniquePropertyObjectError uniquePropertyObjectError = new UniquePropertyObjectError(this.getName(), msg);
		uniquePropertyObjectError.validation = this;
		return uniquePropertyObjectError;
	}

	/**
	 * 创建ExistInDBExecutionForInsert为空的错误。
	 *
	 * @return 错误
	 */
	public ObjectError createExistInDBExecutionForInsertNullError() {
		String msg = "Function 'ExistInDBExecutionForInsert' is null.";
		UniquePropertyObjectError uniquePropertyObjectError = new UniquePropertyObjectError(this.getName(), msg);
		uniquePropertyObjectError.validation = this;
		return uniquePropertyObjectError;
	}

	/**
	 * 创建ExistInDBExecutionForUpdate为空的错误。
	 *
	 * @return 错误
	 */
	public ObjectError createExistInDBExecutionForUpdateNullError() {
		String msg = "Function 'ExistInDBExecutionForUpdate' is null.";
		UniquePropertyObjectError uniquePropertyObjectError = new UniquePropertyObjectError(this.getName(), msg);
		uniquePropertyObjectError.validation = this;
		return uniquePropertyObjectError;
	}

	public List<Column> getUniqueProperties() {
		// Returns the live list, so changes made by a caller alter later error messages.
		return uniqueProperties;
	}

	public void setUniqueProperties(List<Column> uniqueProperties) {
		// Appends rather than replaces, and null or empty input is ignored, so repeated calls can
		// store the same column twice.
		if(CollectionUtil.isNotEmpty(uniqueProperties)){
			this.uniqueProperties.addAll(uniqueProperties);
		}
	}

	public void addUniqueProperty(Column uniqueProperty){
		if(BeanUtils.isNotEmpty(uniqueProperty)) {
			// Removing then adding moves a column equal to this one (by Column's equals) to the
			// end of the list instead of duplicating it.
			uniqueProperties.remove(uniqueProperty);
			uniqueProperties.add(uniqueProperty);
		}
	}

	public Class getEntity() {
		return entity;
	}

	public void setEntity(Class entity) {
		this.entity = entity;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Column getPkProperty() {
		return pkProperty;
	}

	public void setPkProperty(Column pkProperty) {
		this.pkProperty = pkProperty;
	}
	/**
	 * 唯一属性错误消息
	 *
	 */
	public static class UniquePropertyObjectError extends ObjectError implements IValidationObjectError<UniquePropertyValidation>{
		private static final long serialVersionUID = 4423255856494644964L;
		/**
		 * Only the outer class's factory methods assign this field; a UniquePropertyObjectError
		 * built any other way returns null from getValidation.
		 */
		private UniquePropertyValidation validation;

		public UniquePropertyObjectError(String objectName, String errorMessage) {
			super(objectName, errorMessage);
		}

		@Override
		public UniquePropertyValidation getValidation() {
			return this.validation;
		}

	}
}
