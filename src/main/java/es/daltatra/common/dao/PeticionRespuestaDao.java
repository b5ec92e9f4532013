package es.daltatra.common.dao;

import es.daltatra.common.domain.PeticionRespuesta;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Peticiones almacenadas por el emisor.
 */
public class PeticionRespuestaDao extends JdbcDaoSupport {

	/**
	 * La peticion almacenada con ese identificador, o null si no existe.
	 */
	public PeticionRespuesta select(String idPeticion) {
		List<PeticionRespuesta> peticiones = getJdbcTemplate().query(
				"SELECT ID_PETICION FROM PETICION_RESPUESTA WHERE ID_PETICION = ?", (rs, fila) -> {
					PeticionRespuesta peticion = new PeticionRespuesta();
					peticion.setIdPeticion(rs.getString("ID_PETICION"));
					return peticion;
				}, idPeticion);
		return peticiones.isEmpty() ? null : peticiones.get(0);
	}

}
