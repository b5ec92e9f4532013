package es.daltatra.common.dao;

import es.daltatra.common.domain.PeticionRespuesta;
import es.daltatra.common.domain.TipoMensaje;
import es.daltatra.common.domain.Token;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Mensajes XML almacenados de cada peticion.
 */
public class TokenDao extends JdbcDaoSupport {

	/**
	 * El token de ese tipo de la peticion, o null si no existe o falta el tipo o la peticion.
	 */
	public Token select(TipoMensaje tipoMensaje, PeticionRespuesta peticion) {
		if (tipoMensaje == null || peticion == null) {
			return null;
		}
		List<Token> tokens = getJdbcTemplate().query(
				"SELECT DATOS FROM TOKEN WHERE TIPO_MENSAJE = ? AND ID_PETICION = ?", (rs, fila) -> {
					Token token = new Token();
					token.setDatos(rs.getString("DATOS"));
					return token;
				}, tipoMensaje.getCodigo(), peticion.getIdPeticion());
		return tokens.isEmpty() ? null : tokens.get(0);
	}

}
