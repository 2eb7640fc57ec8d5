package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具：isEmpty、isBlank、join 等均由 commons-lang3 提供。
 */
public class StringUtil extends StringUtils {
}
