/*
 * Holds one row of CODIGO_ERROR_SECUNDARIO, filled by CodigoErrorSecundarioDao from the
 * CODIGO_SECUNDARIO and DESCRIPCION columns.
 */
package es.daltatra.common.domain;

/**
 * Codigo secundario de un estado (tabla CODIGO_ERROR_SECUNDARIO).
 */
public class CodigoErrorSecundario {

	private String codigosecundario;
	private String descripcion;

	public String getCodigosecundario() {
		return codigosecundario;
	}

	public void setCodigosecundario(String codigosecundario) {
		this.codigosecundario = codigosecundario;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
