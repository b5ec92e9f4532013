/*
 * Identifies the official who makes the query. PeticionFactoryTest expects the Solicitante to hold
 * null here when the XML has no Funcionario element.
 */
package es.daltatra.bean.common;

/**
 * Funcionario que realiza la consulta.
 */
public class Funcionario {

	private String nombreCompletoFuncionario;
	private String nifFuncionario;

	public String getNombreCompletoFuncionario() {
		return nombreCompletoFuncionario;
	}

	public void setNombreCompletoFuncionario(String nombreCompletoFuncionario) {
		this.nombreCompletoFuncionario = nombreCompletoFuncionario;
	}

	public String getNifFuncionario() {
		return nifFuncionario;
	}

	public void setNifFuncionario(String nifFuncionario) {
		this.nifFuncionario = nifFuncionario;
	}
}
