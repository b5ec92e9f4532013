package es.daltatra.bean.common;

/**
 * Tipo de documento del titular.
 */
public enum TipoDocumentacion {
	CIF, CSV, DNI, NIE, NIF, Pasaporte, NumeroIdentificacion, Otros
}
