/*
 * Base for write DAOs over PO entities. It names the create, update and delete operations that
 * subclasses implement, and it holds an injected IdGenerator and a unique-property validator.
 */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidator;

import java.io.Serializable;

import javax.annotation.Resource;

/**
 * 写操作的 DAO 基类。
 */
public abstract class AbstractDao<PK extends Serializable, T extends PO<PK>> {
	/**
	 * 为新建实体生成主键。
	 */
	@Resource
	protected IdGenerator idGenerator;

	public abstract void create(T entity);

	public abstract void update(T entity);

	public abstract void delete(PK id);

	/**
	 * Suppresses the generic varargs warning for the PK array.
	 */
	@SuppressWarnings("unchecked")
	public abstract void deleteByIds(PK... ids);

	/**
	 * @return 写入前做唯一性校验的校验器，调用方在其上登记实体的唯一属性
	 */
	public abstract UniquePropertyValidator getUniquePropertyValidator();
}
