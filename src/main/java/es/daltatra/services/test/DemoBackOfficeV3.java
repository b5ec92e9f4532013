package es.daltatra.services.test;

/**
 * Categoria de log que comparten los backoffices de demostracion.
 */
public class DemoBackOfficeV3 {

}
