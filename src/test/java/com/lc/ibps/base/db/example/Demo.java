/*
 * Entity stored in t_demo that adds a single name to the String id and audit fields inherited from
 * AbstractPo; named builds an unsaved instance with only the name set.
 */
package com.lc.ibps.base.db.example;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * The example's entity, stored in table t_demo.
 */
public class Demo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String name;

	public static Demo named(String name) {
		Demo demo = new Demo();
		demo.setName(name);
		return demo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
