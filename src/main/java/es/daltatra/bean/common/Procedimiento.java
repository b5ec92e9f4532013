/*
 * Holds a procedure code and name for the Solicitante. The tests expect it to stay null when the
 * XML has no Procedimiento.
 */
package es.daltatra.bean.common;

/**
 * Procedimiento del solicitante.
 */
public class Procedimiento {

	private String codProcedimiento;
	private String nombreProcedimiento;

	public String getCodProcedimiento() {
		return codProcedimiento;
	}

	public void setCodProcedimiento(String codProcedimiento) {
		this.codProcedimiento = codProcedimiento;
	}

	public String getNombreProcedimiento() {
		return nombreProcedimiento;
	}

	public void setNombreProcedimiento(String nombreProcedimiento) {
		this.nombreProcedimiento = nombreProcedimiento;
	}
}
