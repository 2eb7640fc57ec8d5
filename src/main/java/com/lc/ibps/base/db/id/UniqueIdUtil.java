package com.lc.ibps.base.db.id;

import com.lc.ibps.api.base.id.IdGenerator;

/**
 * 获取主键ID。
 */
public class UniqueIdUtil {

	/**
	 * Id generator.
	 */
	private static IdGenerator idGenerator;

	/**
	 * Sets the id generator.
	 *
	 * @param idGen the new id generator
	 */
	public void setIdGenerator(final IdGenerator idGen) {
		// This instance setter writes a static field, so a configured instance sets up the static
		// accessors.
		idGenerator = idGen;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public static String getId() {
		// Throws NullPointerException until setIdGenerator has been called.
		return idGenerator.getId();
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public static Long getUId() {
		return idGenerator.getUId();
	}
}
