/*
 * Checks PeticionFactory against XML built by Pruebas.peticionXml: how each SolicitudTransmision
 * becomes beans, the generated header fields, the transmission id prefix and its numbering,
 * optional solicitante parts, code 0502 for bad values, and that main prints nothing. Each test
 * builds its own factory, so a prefix set in one test cannot affect another.
 */
package es.daltatra.common.beans;

import static es.daltatra.Pruebas.codigo;
import static es.daltatra.Pruebas.parse;
import static es.daltatra.Pruebas.peticion;
import static es.daltatra.Pruebas.peticionXml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.daltatra.bean.common.Consentimiento;
import es.daltatra.bean.common.DatosGenericos;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Solicitante;
import es.daltatra.bean.common.TipoDocumentacion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class PeticionFactoryTest {

	@Test
	public void getPeticionConstruyeAtributosYUnaSolicitudPorTransmision() throws Exception {
		// The lower bound is one second before the call, so a timestamp cut to whole seconds still
		// falls in range.
		long antes = System.currentTimeMillis() - 1000;
		PeticionFactory factory = new PeticionFactory();
		Peticion peticion = factory.getPeticion(parse(peticionXml("PF-1", "NIF:12345678Z", "NIE:X1234567L")));

		assertEquals("PF-1", peticion.getAtributos().getIdPeticion());
		assertEquals("Q2827003ATGSS006", peticion.getAtributos().getCodigoCertificado());
		// The count is text and comes from the two titulares passed in.
		assertEquals("2", peticion.getAtributos().getNumElementos());
		long sello = javax.xml.datatype.DatatypeFactory.newInstance()
				.newXMLGregorianCalendar(peticion.getAtributos().getTimeStamp()).toGregorianCalendar().getTimeInMillis();
		// The timestamp must parse as xs:dateTime and lie between the lower bound and now.
		assertTrue(sello >= antes && sello <= System.currentTimeMillis());

		// Index 1 is the second titular, NIE:X1234567L, so list order follows the XML.
		DatosGenericos segundo = peticion.getSolicitudes().getSolicitudTransmision().get(1).getDatosGenericos();
		assertEquals(TipoDocumentacion.NIE, segundo.getTitular().getTipoDocumentacion());
		assertEquals("X1234567L", segundo.getTitular().getDocumentacion());
		assertEquals(Consentimiento.Si, segundo.getSolicitante().getConsentimiento());
		assertEquals("S2833002E", segundo.getSolicitante().getIdentificadorSolicitante());
		assertEquals("00000000T", segundo.getSolicitante().getFuncionario().getNifFuncionario());
		assertEquals("Q2827003A", segundo.getEmisor().getNifEmisor());
		assertEquals("SOL-1", segundo.getTransmision().getIdSolicitud());
		// The factory is expected to copy the header certificate code into each transmission.
		assertEquals("Q2827003ATGSS006", segundo.getTransmision().getCodigoCertificado());
		// With no prefix set, the ids are TX-SCSP- plus the zero-based position.
		for (int i = 0; i < 2; i++) {
			assertEquals("TX-SCSP-" + i, peticion.getSolicitudes().getSolicitudTransmision().get(i)
					.getDatosGenericos().getTransmision().getIdTransmision());
		}
		// A peticion with no titulares still yields the certificate from its Atributos.
		assertEquals("Q2827003ATGSS006", factory.getCertificadoSolicitado(parse(peticionXml("PF-1"))));
	}

	@Test
	public void elPrefijoDeTransmisionSeUsaYLaNumeracionEmpiezaEnCadaPeticion() throws Exception {
		PeticionFactory factory = new PeticionFactory();
		factory.setPrefijoTransmision("ABC-");
		// This call uses ABC-0. The next peticion starting again at ABC-0 shows the count resets
		// for each peticion.
		factory.getPeticion(parse(peticionXml("PF-2", "NIF:12345678Z")));
		Peticion peticion = factory.getPeticion(parse(peticionXml("PF-2", "NIF:12345678Z", "DNI:87654321X")));
		assertEquals("ABC-0", peticion.getSolicitudes().getSolicitudTransmision().get(0).getDatosGenericos().getTransmision().getIdTransmision());
		assertEquals("ABC-1", peticion.getSolicitudes().getSolicitudTransmision().get(1).getDatosGenericos().getTransmision().getIdTransmision());
	}

	@Test
	public void sinProcedimientoNiFuncionarioNoSeAdjuntan() throws Exception {
		// peticionXml never writes a Procedimiento. The greedy pattern removes the single
		// Funcionario block because the whole XML is on one line.
		String xml = peticionXml("PF-5", "NIF:12345678Z").replaceAll("<Funcionario>.*</Funcionario>", "");
		Solicitante solicitante = peticion(xml).getSolicitudes().getSolicitudTransmision().get(0).getDatosGenericos().getSolicitante();
		assertNull(solicitante.getProcedimiento());
		assertNull(solicitante.getFuncionario());
	}

	@Test
	public void consentimientoOTipoDesconocidosOFaltaIdSolicitudDan0502() throws Exception {
		final PeticionFactory factory = new PeticionFactory();
		final String buena = peticionXml("PF-3", "NIF:12345678Z");
		// ">Si<" matches only the Consentimiento value.
		assertEquals("0502", codigo(() -> factory.getPeticion(parse(buena.replace(">Si<", ">Quizas<")))));
		// ">NIF<" matches only the TipoDocumentacion value.
		assertEquals("0502", codigo(() -> factory.getPeticion(parse(buena.replace(">NIF<", ">Carnet<")))));
		assertEquals("0502", codigo(() -> factory.getPeticion(parse(buena.replace("<IdSolicitud>SOL-0</IdSolicitud>", "")))));
	}

	@Test
	public void mainLeeElFicheroYNoMuestraNada() throws Exception {
		// main runs while this fixed path holds first a valid and then a malformed peticion. The
		// finally block deletes the file even if main throws.
		File fichero = new File("c:\\MyXMLFile.xml");
		PrintStream salida = System.out;
		ByteArrayOutputStream capturado = new ByteArrayOutputStream();
		try {
			// Standard output is captured for both runs and restored before the assertion.
			System.setOut(new PrintStream(capturado));
			Files.write(fichero.toPath(), peticionXml("PF-4", "NIF:12345678Z").getBytes(StandardCharsets.UTF_8));
			PeticionFactory.main(new String[0]);
			// An unclosed root makes this second file malformed XML. main must still print nothing
			// and must not throw.
			Files.write(fichero.toPath(), "<Peticion>".getBytes(StandardCharsets.UTF_8));
			PeticionFactory.main(new String[0]);
		} finally {
			System.setOut(salida);
			fichero.delete();
		}
		assertEquals("", capturado.toString());
	}

}
