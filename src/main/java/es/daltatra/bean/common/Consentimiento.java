package es.daltatra.bean.common;

/**
 * Tipo de consentimiento del solicitante.
 */
public enum Consentimiento {
	Si, Ley
}
