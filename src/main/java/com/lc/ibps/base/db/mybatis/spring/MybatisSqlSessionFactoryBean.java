/*
 * Builds the MyBatis mapper list from manifest files. Each manifest is parsed as XML, the trimmed
 * text of each mapping element is resolved as a resource pattern, and all matches are handed to
 * the factory as its mapper locations.
 */
package com.lc.ibps.base.db.mybatis.spring;

import cn.hutool.core.util.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.w3c.dom.Element;

/**
 * SqlSessionFactoryBean，其 mapper 文件由若干清单文件给出。
 */
public class MybatisSqlSessionFactoryBean extends SqlSessionFactoryBean {
	/**
	 * 每个清单文件以 &lt;mapping&gt; 元素列出 mapper 文件的位置模式（如 classpath*:com/lc/ibps/**&#47;mapping/*.xml），
	 * 模式匹配到的文件都作为 mapper 加载。
	 */
	public void setMappingAllLocation(Resource[] mappingAllLocation) throws IOException {
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		List<Resource> mapperLocations = new ArrayList<>();
		for (Resource location : mappingAllLocation) {
			try (InputStream in = location.getInputStream()) {
				for (Element mapping : XmlUtil.getElements(XmlUtil.readXML(in).getDocumentElement(), "mapping")) {
					mapperLocations.addAll(Arrays.asList(resolver.getResources(mapping.getTextContent().trim())));
				}
			}
		}
		// Set once, after every manifest has been read, so the result combines the matches of all
		// manifests; a pattern that matches nothing adds nothing.
		setMapperLocations(mapperLocations.toArray(new Resource[0]));
	}
}
