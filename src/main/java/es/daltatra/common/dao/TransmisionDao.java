package es.daltatra.common.dao;

import es.daltatra.common.domain.PeticionRespuesta;
import es.daltatra.common.domain.Transmision;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Transmisiones almacenadas de cada peticion.
 */
public class TransmisionDao extends JdbcDaoSupport {

	/**
	 * Las transmisiones de la peticion en el orden en que se almacenaron; ninguna si no hay
	 * peticion.
	 */
	public List<Transmision> select(PeticionRespuesta peticion) {
		if (peticion == null) {
			return new ArrayList<Transmision>();
		}
		return getJdbcTemplate().query(
				"SELECT ID_SOLICITUD, ID_TRANSMISION FROM TRANSMISION WHERE ID_PETICION = ? ORDER BY ORDEN",
				(rs, fila) -> {
					Transmision transmision = new Transmision();
					transmision.setIdSolicitud(rs.getString("ID_SOLICITUD"));
					transmision.setIdTransmision(rs.getString("ID_TRANSMISION"));
					return transmision;
				}, peticion.getIdPeticion());
	}

}
