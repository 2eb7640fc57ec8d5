package com.lc.ibps.base.db.example;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The example: starts the context that DatabaseConfigure wires, writes a few rows through the DAO,
 * reads them back through the query DAO and prints them.
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class ExampleApplication {
	public static void main(String[] args) {
		try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
			DemoDao dao = context.getBean(DemoDao.class);
			List<String> ids = new ArrayList<>();
			for (String name : new String[] {"apple", "banana", "cherry"}) {
				Demo demo = Demo.named(name);
				dao.create(demo);
				// The id is read after create, because create is what fills it in.
				ids.add(demo.getId());
				System.out.println("created " + name + " with id " + demo.getId());
			}
			for (Demo demo : context.getBean(DemoQueryDao.class).findByIds(ids)) {
				// DatabaseConfigureTest checks these printed lines and the JSON fields in them.
				System.out.println("read back " + JacksonUtil.toJsonString(demo));
			}
		}
	}
}
