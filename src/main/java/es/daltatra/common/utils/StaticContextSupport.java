package es.daltatra.common.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Contexto de Spring compartido (scsp-context.xml): origen de datos y DAOs.
 */
public class StaticContextSupport {

	private static ApplicationContext context;

	/**
	 * Crea el contexto en la primera llamada y devuelve siempre el mismo.
	 */
	public static synchronized ApplicationContext getContextInstance() {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("scsp-context.xml");
		}
		return context;
	}

}
