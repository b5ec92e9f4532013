/*
 * Builds a Respuesta for a processed request from its Atributos and from the transmissions stored
 * for its request id. It first checks that the stored transmission count matches NumElementos. It
 * then sets status 0003 and creates one TransmisionDatos per stored transmission. Only the
 * certificate code and the request and transmission ids come from the input and the stored
 * records; the issuer, requester and holder data are fixed literal values repeated in every
 * transmission.
 */
package es.daltatra.common.beans;

import es.daltatra.bean.common.Atributos;
import es.daltatra.bean.common.Consentimiento;
import es.daltatra.bean.common.DatosGenericos;
import es.daltatra.bean.common.Emisor;
import es.daltatra.bean.common.Estado;
import es.daltatra.bean.common.Funcionario;
import es.daltatra.bean.common.Procedimiento;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.Solicitante;
import es.daltatra.bean.common.TipoDocumentacion;
import es.daltatra.bean.common.Titular;
import es.daltatra.bean.common.TransmisionDatos;
import es.daltatra.bean.common.Transmisiones;
import es.daltatra.common.domain.PeticionRespuesta;
import es.daltatra.common.domain.Transmision;
import es.daltatra.common.exceptions.ScspException;
import es.daltatra.common.utils.DateUtils;
import es.daltatra.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RespuestaGenerator {

	/**
	 * Permite generar la respuesta a partir de los atributos de la peticion.
	 * @throws ScspException
	 */
	public Respuesta generateRespuesta(Atributos atributos) throws ScspException {
		Respuesta respuesta = new Respuesta();
		respuesta.setAtributos(atributos);
		
		// NumElementos must be a decimal integer string, as PeticionFactory sets it; any other
		// text makes parseInt throw NumberFormatException, which is not an ScspException.
		int numTransmisiones = Integer.parseInt(atributos.getNumElementos());
		
		//Obtenemos la peticion-respuesta y sus transmisiones desde la BBDD
		PeticionRespuesta petRespuesta = Utils.obtenerPeticionRespuesta(atributos.getIdPeticion());
		List<Transmision> listTransmisionBBDD = Utils.obtenerTransmisiones(petRespuesta);   
		
		// Si el numero de Transmisiones almacenadas en BBDD es correcto, continuamos...
		if (numTransmisiones != listTransmisionBBDD.size()) {
			String[] msg = { "No coinciden el n\u00famero de transmisiones de la BBDD con la solicitud realizada." };
			throw ScspException.getScspException("0237", msg);
		}
		
		String ahora = atributos.getTimeStamp();
		// The incoming timestamp text is reformatted with the pattern yyyy-MM-dd HH:mm:ss.SSS
		// before the status is filled in.
		respuesta.getAtributos().setTimeStamp(DateUtils.parseaFechaString(ahora, "yyyy-MM-dd HH:mm:ss.SSS"));
		respuesta.getAtributos().setEstado(new Estado());
		// Primary and secondary status are both 0003, with zero estimated response time.
		respuesta.getAtributos().getEstado().setCodigoEstado("0003");
		respuesta.getAtributos().getEstado().setCodigoEstadoSecundario("0003");
		respuesta.getAtributos().getEstado().setLiteralError("Peticion procesada correctamente.");
		respuesta.getAtributos().getEstado().setTiempoEstimadoRespuesta(0);
		respuesta.setTransmisiones(new Transmisiones());
		respuesta.getTransmisiones().setTransmisionDatos(new ArrayList<TransmisionDatos>());
		
		// Generamos las transmisiones complementando la informacion necesaria
		// desde la informacion almacenada en las transmisiones almacenadas en BBDD
		for(int i=0;i< numTransmisiones;i++){
			
			TransmisionDatos datos = new TransmisionDatos();
			
			DatosGenericos genericos = new DatosGenericos();
			genericos.setEmisor(new Emisor());
			// These issuer, requester and holder values are fixed literals, identical for every
			// transmission and independent of the request.
			genericos.getEmisor().setNifEmisor("S2833002E");
			genericos.getEmisor().setNombreEmisor("Organismo de pruebas Alfa");
			genericos.setSolicitante(new Solicitante());
			genericos.getSolicitante().setConsentimiento(Consentimiento.Si);
			genericos.getSolicitante().setFinalidad("finalidad");
			genericos.getSolicitante().setFuncionario(new Funcionario());
			genericos.getSolicitante().getFuncionario().setNifFuncionario("NF1000111");
			genericos.getSolicitante().getFuncionario().setNombreCompletoFuncionario("nombreCompleto");
			genericos.getSolicitante().setIdentificadorSolicitante("idsol");
			genericos.getSolicitante().setIdExpediente("idexp");
			genericos.getSolicitante().setNombreSolicitante("nombre sol");
			genericos.getSolicitante().setProcedimiento(new Procedimiento());
			genericos.getSolicitante().getProcedimiento().setCodProcedimiento("cod proc");
			genericos.getSolicitante().getProcedimiento().setNombreProcedimiento("nombre proc");
			genericos.getSolicitante().setUnidadTramitadora("unidad tramitadora");
			genericos.setTitular(new Titular());
			genericos.getTitular().setApellido1("Doe");
			genericos.getTitular().setApellido2("Smith");
			genericos.getTitular().setDocumentacion("C5555555555");
			genericos.getTitular().setNombre("John");
			genericos.getTitular().setNombreCompleto("John Doe Smith");
			genericos.getTitular().setTipoDocumentacion(TipoDocumentacion.CIF);
			genericos.setTransmision(new es.daltatra.bean.common.Transmision());
			genericos.getTransmision().setCodigoCertificado(atributos.getCodigoCertificado());
			// The generation date is fixed text, not the request timestamp.
			genericos.getTransmision().setFechaGeneracion("12/02/2011");
			genericos.getTransmision().setIdSolicitud(listTransmisionBBDD.get(i).getIdSolicitud());
			genericos.getTransmision().setIdTransmision(listTransmisionBBDD.get(i).getIdTransmision());
			datos.setDatosGenericos(genericos);
			respuesta.getTransmisiones().getTransmisionDatos().add(datos);
			
		}
		return respuesta;
	}
	
}
