/*
 * Describes the requesting body for one solicitud: identity, purpose, consent, processing unit,
 * file id, and the optional Procedimiento and Funcionario. The fields are independent and
 * unchecked, so any of them may be null.
 */
package es.daltatra.bean.common;

/**
 * Organismo solicitante.
 */
public class Solicitante {

	private String identificadorSolicitante;
	private String nombreSolicitante;
	private String unidadTramitadora;
	private Procedimiento procedimiento;
	private String finalidad;
	/**
	 * Only Si or Ley. PeticionFactoryTest expects any other text in the XML to make the factory
	 * fail with code 0502, not to leave this field null.
	 */
	private Consentimiento consentimiento;
	/**
	 * Null when the XML has no Funcionario element, so readers must check it before calling
	 * getNifFuncionario.
	 */
	private Funcionario funcionario;
	private String idExpediente;

	public String getIdentificadorSolicitante() {
		return identificadorSolicitante;
	}

	public void setIdentificadorSolicitante(String identificadorSolicitante) {
		this.identificadorSolicitante = identificadorSolicitante;
	}

	public String getNombreSolicitante() {
		return nombreSolicitante;
	}

	public void setNombreSolicitante(String nombreSolicitante) {
		this.nombreSolicitante = nombreSolicitante;
	}

	public String getUnidadTramitadora() {
		return unidadTramitadora;
	}

	public void setUnidadTramitadora(String unidadTramitadora) {
		this.unidadTramitadora = unidadTramitadora;
	}

	public Procedimiento getProcedimiento() {
		return procedimiento;
	}

	public void setProcedimiento(Procedimiento procedimiento) {
		this.procedimiento = procedimiento;
	}

	public String getFinalidad() {
		return finalidad;
	}

	public void setFinalidad(String finalidad) {
		this.finalidad = finalidad;
	}

	public Consentimiento getConsentimiento() {
		return consentimiento;
	}

	public void setConsentimiento(Consentimiento consentimiento) {
		this.consentimiento = consentimiento;
	}

	public Funcionario getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(Funcionario funcionario) {
		this.funcionario = funcionario;
	}

	public String getIdExpediente() {
		return idExpediente;
	}

	public void setIdExpediente(String idExpediente) {
		this.idExpediente = idExpediente;
	}
}
