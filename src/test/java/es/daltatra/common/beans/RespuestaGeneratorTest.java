/*
 * Checks that RespuestaGenerator builds an answer from the transmissions stored under a petition
 * ID. When the stored count matches NumElementos, the answer has state 0003 and the stored pairs
 * in stored order. A count mismatch or an unknown ID gives 0237, and an unreadable timestamp gives
 * 0502. Each test stores under its own petition ID.
 */
package es.daltatra.common.beans;

import static es.daltatra.Pruebas.almacenar;
import static es.daltatra.Pruebas.codigo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.daltatra.bean.common.Atributos;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.TransmisionDatos;

import org.junit.Test;

public class RespuestaGeneratorTest {

	/**
	 * Every request gets the fixed certificate code CERT-1, which the first test expects to find
	 * copied into the generated transmission.
	 */
	static Atributos atributos(String idPeticion, String numElementos, String timeStamp) {
		Atributos atributos = new Atributos();
		atributos.setIdPeticion(idPeticion);
		atributos.setCodigoCertificado("CERT-1");
		atributos.setNumElementos(numElementos);
		atributos.setTimeStamp(timeStamp);
		return atributos;
	}

	@Test
	public void respondeConLasTransmisionesAlmacenadasEmparejadasPorPosicion() throws Exception {
		// The pairs are stored B before A, so expecting B at index 0 and A at index 1 shows the
		// order comes from storage and not from sorting the IDs.
		almacenar("RG-1", null, "SOL-B", "TX-B", "SOL-A", "TX-A");
		Respuesta respuesta = new RespuestaGenerator().generateRespuesta(atributos("RG-1", "2", "2026-12-17T10:00:00.000Z"));

		assertEquals("0003", respuesta.getAtributos().getEstado().getCodigoEstado());
		// The request timestamp is ISO 8601 with T and Z, but the answer's must look like
		// yyyy-MM-dd HH:mm:ss.SSS with a space. So it is not copied verbatim from the request.
		assertTrue(respuesta.getAtributos().getTimeStamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
		assertEquals(2, respuesta.getTransmisiones().getTransmisionDatos().size());
		TransmisionDatos primera = respuesta.getTransmisiones().getTransmisionDatos().get(0);
		assertEquals("SOL-B", primera.getDatosGenericos().getTransmision().getIdSolicitud());
		assertEquals("TX-B", primera.getDatosGenericos().getTransmision().getIdTransmision());
		assertEquals("CERT-1", primera.getDatosGenericos().getTransmision().getCodigoCertificado());
		assertEquals("TX-A", respuesta.getTransmisiones().getTransmisionDatos().get(1).getDatosGenericos().getTransmision().getIdTransmision());
	}

	@Test
	public void otroNumeroDeTransmisionesOUnaPeticionNoAlmacenadaDan0237() throws Exception {
		almacenar("RG-2", null, "SOL-0", "TX-0");
		// One pair is stored but NumElementos 2 is asked for, and the count mismatch gives 0237.
		// An ID with nothing stored gives the same.
		assertEquals("0237", codigo(() -> new RespuestaGenerator().generateRespuesta(atributos("RG-2", "2", "2026-12-17T10:00:00Z"))));
		assertEquals("0237", codigo(() -> new RespuestaGenerator().generateRespuesta(atributos("RG-NO-EXISTE", "1", "2026-12-17T10:00:00Z"))));
	}

	@Test
	public void unTimeStampIlegibleEsUnaScspException() throws Exception {
		almacenar("RG-3", null, "SOL-0", "TX-0");
		// 17/12/2026 is not in the ISO form the other calls use, so the call reports 0502 even
		// though the stored count of one matches.
		assertEquals("0502", codigo(() -> new RespuestaGenerator().generateRespuesta(atributos("RG-3", "1", "17/12/2026"))));
	}

}
