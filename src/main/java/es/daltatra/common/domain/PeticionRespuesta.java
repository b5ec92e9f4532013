package es.daltatra.common.domain;

/**
 * Peticion almacenada por el emisor (tabla PETICION_RESPUESTA).
 */
public class PeticionRespuesta {

	private String idPeticion;

	public String getIdPeticion() {
		return idPeticion;
	}

	public void setIdPeticion(String idPeticion) {
		this.idPeticion = idPeticion;
	}
}
