/*
 * Tests Tgss001BackOffice. A synchronous request must find exactly one stored transmission; with
 * two stored, or none, it gets 0237. Otherwise it answers 0003 with a return block of Codigo,
 * Resultado and Descripcion, and the code also appears as the secondary state code. Listed holders
 * get 0 with s or n, and badly formed documents get 0252. Valid holders that are not listed get a
 * random code from 0254 to 0256, and an unchecked document type gets 0999. SolicitudRespuesta
 * rebuilds the request from the stored XML token, and the document checks are also tested
 * directly.
 */
package es.daltatra.services.tgss.test;

import static es.daltatra.Pruebas.almacenar;
import static es.daltatra.Pruebas.codigo;
import static es.daltatra.Pruebas.peticion;
import static es.daltatra.Pruebas.peticionXml;
import static es.daltatra.Pruebas.solicitud;
import static es.daltatra.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.TransmisionDatos;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

public class Tgss001BackOfficeTest {

	/**
	 * These are the codes an unlisted but valid holder may get; the pick varies, so the test only
	 * checks that the code is one of them.
	 */
	private static final List<String> ALEATORIOS = Arrays.asList("0254", "0255", "0256");

	private final Tgss001BackOffice backOffice = new Tgss001BackOffice();

	/**
	 * Retorno de una peticion sincrona almacenada con un titular: secundario, Codigo, Resultado,
	 * Descripcion.
	 */
	private String[] sincrona(String idPeticion, String titular) throws Exception {
		// One transmission is stored under each ID with no XML token, because a synchronous call
		// on an ID that is not stored gives 0237. Callers pass a new ID on every call.
		almacenar(idPeticion, null, "SOL-0", "TX-SCSP-0");
		Respuesta respuesta = backOffice.NotificarSincrono(peticion(peticionXml(idPeticion, titular)));
		// Even a rejected document gives 0003 overall; the error shows only in the secondary code
		// and the return block.
		assertEquals("0003", respuesta.getAtributos().getEstado().getCodigoEstado());
		// Each call here sends a single holder, so only transmission 0 is read.
		Element retorno = (Element) respuesta.getTransmisiones().getTransmisionDatos().get(0).getDatosEspecificos();
		return new String[] { respuesta.getAtributos().getEstado().getCodigoEstadoSecundario(),
				texto(retorno, "Codigo"), texto(retorno, "Resultado"), texto(retorno, "Descripcion") };
	}

	@Test
	public void sincronaTitularListadoRespondeSON() throws Exception {
		// Listed holders get an empty secondary code, not null, and Codigo 0. 12345678Z gives s
		// and 87654321X gives n.
		assertEquals(Arrays.asList("", "0", "s", "El titular esta al corriente de pago"),
				Arrays.asList(sincrona("T1-1", "NIF:12345678Z")));
		assertEquals(Arrays.asList("", "0", "n", "El titular no esta al corriente de pago"),
				Arrays.asList(sincrona("T1-2", "NIF:87654321X")));
	}

	@Test
	public void sincronaDocumentoIncorrectoDa0252ConSuDescripcion() throws Exception {
		// 12345678A has the wrong NIF letter and gets 0252 both as secondary code and as Codigo,
		// with result E. A badly formed NIE or CIF also gets 0252.
		assertEquals(Arrays.asList("0252", "0252", "E", "El documento del titular no es valido"),
				Arrays.asList(sincrona("T1-3", "NIF:12345678A")));
		assertEquals("0252", sincrona("T1-4", "NIE:Y1234567L")[0]);
		assertEquals("0252", sincrona("T1-5", "CIF:B1234")[0]);
	}

	@Test
	public void sincronaTitularNoListadoDaUnCodigoAleatorioAlmacenado() throws Exception {
		// Each of these holders passes the check for its type but is not one of the two listed
		// holders, so each must get a random code.
		String[] titulares = { "NIE:Y1234567X", "NIF:00000000T", "CIF:A58818501", "DNI:11111111H" };
		for (int i = 0; i < titulares.length; i++) {
			String[] retorno = sincrona("T1-6-" + i, titulares[i]);
			assertTrue(titulares[i] + " " + retorno[0], ALEATORIOS.contains(retorno[0]));
			// The random code must be the same value in the state and in the return block.
			assertEquals(retorno[0], retorno[1]);
			assertEquals("E", retorno[2]);
		}
	}

	@Test
	public void sincronaTipoDeDocumentoNoValidadoDa0999() throws Exception {
		// CSV is not a type the back office checks, so it gets 0999 with the generic description
		// rather than 0252.
		assertEquals(Arrays.asList("0999", "0999", "E", "Error sin descripción"),
				Arrays.asList(sincrona("T1-8", "CSV:ABC123")));
	}

	@Test
	public void sincronaConMasDeUnaTransmisionOSinAlmacenarDa0237() throws Exception {
		// Two pairs are stored and two holders are sent, which gives 0237 for a synchronous call.
		// An ID that was never stored gives 0237 too.
		almacenar("T1-7", null, "SOL-0", "TX-SCSP-0", "SOL-1", "TX-SCSP-1");
		assertEquals("0237", codigo(() -> backOffice.NotificarSincrono(peticion(peticionXml("T1-7", "NIF:12345678Z", "NIF:87654321X")))));
		assertEquals("0237", codigo(() -> backOffice.NotificarSincrono(peticion(peticionXml("T1-NO-EXISTE", "NIF:12345678Z")))));
	}

	@Test
	public void asincronaConfirmaCon0002() throws Exception {
		assertEquals("0002", backOffice.NotificarAsincrono(peticion(peticionXml("T1-8", "NIF:12345678Z")))
				.getAtributos().getEstado().getCodigoEstado());
	}

	@Test
	public void solicitudRespuestaReconstruyeLaPeticionDelToken() throws Exception {
		// The stored token lists two holders in order, and the pairs are stored A then B. The
		// answer at index 1 must take SOL-B from storage and the second holder's document from the
		// token.
		almacenar("T1-9", peticionXml("T1-9", "NIF:12345678Z", "NIF:87654321X"), "SOL-A", "TX-A", "SOL-B", "TX-B");
		Respuesta respuesta = backOffice.SolicitudRespuesta(solicitud("T1-9", "2"));

		List<TransmisionDatos> datos = respuesta.getTransmisiones().getTransmisionDatos();
		assertEquals(2, datos.size());
		assertEquals("SOL-B", datos.get(1).getDatosGenericos().getTransmision().getIdSolicitud());
		// IdTransmision is expected to be null, so the rebuilt transmission keeps the stored
		// IdSolicitud but not the stored TX-B.
		assertNull(datos.get(1).getDatosGenericos().getTransmision().getIdTransmision());
		assertEquals("87654321X", datos.get(1).getDatosGenericos().getTitular().getDocumentacion());
		// Resultado follows each holder as in the synchronous case: 12345678Z gives s and
		// 87654321X gives n.
		assertEquals("s", texto((Element) datos.get(0).getDatosEspecificos(), "Resultado"));
		assertEquals("n", texto((Element) datos.get(1).getDatosEspecificos(), "Resultado"));
	}

	@Test
	public void solicitudRespuestaSinTokenDa0207() throws Exception {
		almacenar("T1-10", null, "SOL-0", "TX-0");
		// A petition stored without an XML token and a petition never stored both give 0207.
		assertEquals("0207", codigo(() -> backOffice.SolicitudRespuesta(solicitud("T1-10", "1"))));
		assertEquals("0207", codigo(() -> backOffice.SolicitudRespuesta(solicitud("T1-NO-EXISTE", "1"))));
	}

	@Test
	public void isNifNieSustituyeXYZPor012() {
		// The expected results fit the usual mod 23 letter rule with X, Y, Z read as 0, 1, 2.
		// X1234567L becomes 01234567, which leaves remainder 19, letter L. Y1234567 becomes
		// 11234567, remainder 10, letter X, so Y1234567X passes and Y1234567L fails. Lower case
		// y1234567x also passes.
		for (String valido : new String[] { "12345678Z", "X1234567L", "Y1234567X", "Z1234567R", "y1234567x" }) {
			assertTrue(valido, Tgss001BackOffice.isNifNie(valido));
		}
		// X12345678L has one digit too many and 1234567 has no letter, so length and form are
		// rejected as well as a wrong letter.
		for (String invalido : new String[] { "12345678A", "Y1234567L", "Z1234567L", "X12345678L", "1234567" }) {
			assertFalse(invalido, Tgss001BackOffice.isNifNie(invalido));
		}
	}

	@Test
	public void validaCifPideUnaLetraYOchoDigitos() {
		// The expected results match one letter followed by eight digits: a letter at the end or
		// only seven digits fail.
		assertTrue(backOffice.validaCif("B12345678"));
		assertFalse(backOffice.validaCif("12345678B"));
		assertFalse(backOffice.validaCif("B1234567"));
	}

}
