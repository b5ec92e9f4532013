package es.daltatra.common.backoffice;

import es.daltatra.bean.common.ConfirmacionPeticion;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.SolicitudRespuesta;
import es.daltatra.common.exceptions.ScspException;

/**
 * Backoffice al que el emisor entrega cada peticion: de forma sincrona, asincrona, o mas tarde
 * con una solicitud de respuesta.
 */
public interface BackOffice {

	Respuesta NotificarSincrono(Peticion pet) throws ScspException;

	ConfirmacionPeticion NotificarAsincrono(Peticion pet) throws ScspException;

	Respuesta SolicitudRespuesta(SolicitudRespuesta sr) throws ScspException;

}
