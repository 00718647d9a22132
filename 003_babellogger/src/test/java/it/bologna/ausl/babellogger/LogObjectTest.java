package it.bologna.ausl.babellogger;

import static org.junit.jupiter.api.Assertions.*;

import it.bologna.ausl.babellogger.LogObject.LoggerType;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

public class LogObjectTest {

    private static final DateTime WHEN = new DateTime(2024, 3, 5, 10, 20, 30, DateTimeZone.UTC);

    private static <T extends LogObject> T roundTrip(LogObject log, LoggerType type, Class<T> cls) throws Exception {
        LogObject back = LogObject.parse(log.getJSONString(), type);
        assertEquals(cls, back.getClass());
        assertEquals(type, back.getLoggerType());
        assertEquals(log.getIdSessionLog(), back.getIdSessionLog());
        assertEquals(log.getUpperLogId(), back.getUpperLogId());
        assertEquals(log.getIdUtente(), back.getIdUtente());
        assertEquals(log.getIdSuperUtente(), back.getIdSuperUtente());
        assertEquals(log.getDescrizione(), back.getDescrizione());
        assertEquals(log.getGuidOggetto(), back.getGuidOggetto());
        assertEquals(log.getTipoOggettoContenitore(), back.getTipoOggettoContenitore());
        assertTrue(log.getDataOra().withMillisOfSecond(0).isEqual(back.getDataOra()));
        return cls.cast(back);
    }

    @Test
    public void everyKindGoesToJsonAndBack() throws Exception {
        SessionLogger session = roundTrip(new SessionLogger(1, "u", "su", "login", WHEN, "Firefox", "g", "t", "gc", "tc", 0),
                LoggerType.Session, SessionLogger.class);
        assertEquals("Firefox", session.getBrowserInfo());
        assertEquals("su", session.getIdSuperUtente());
        roundTrip(new ActionLogger(1, "u", "su", "apri", WHEN, "g", "t", "gc", "tc", 7), LoggerType.Action, ActionLogger.class);
        roundTrip(new OperationLogger(1, "u", "salva", WHEN, "g", "t", "gc", "tc", 8), LoggerType.Operation, OperationLogger.class);
        DiffLogger diff = roundTrip(new DiffLogger("d42", 1, "u", "su", "modifica", WHEN, "g", "t", "gc", "tc", 9),
                LoggerType.Diff, DiffLogger.class);
        assertEquals("d42", diff.getIdDiffTable());
        assertTrue(diff.getJSONString().contains("\"loggerType\":\"Diff\""));

        PassoLogger passo = new PassoLogger(1, "u", "su", "Protocollo", "Mario", null, null, 3, null, WHEN, "g", "t", "gc", "tc", 5);
        passo.concludiPasso("Firma", "Luigi", WHEN.plusHours(1), "OK");
        PassoLogger back = roundTrip(passo, LoggerType.Passo, PassoLogger.class);
        assertEquals("Protocollo", back.getAzioneProcessoDa());
        assertEquals("Mario", back.getProvenienza());
        assertEquals("Firma", back.getAzioneProcessoA());
        assertEquals("Luigi", back.getDestinazione());
        assertEquals("OK", back.getEsito());
        assertEquals(3, back.getProgressivo());
        assertTrue(WHEN.isEqual(back.getDataOraInizio()));
        assertTrue(WHEN.plusHours(1).isEqual(back.getDataOraFine()));
    }

    private static PassoLogger passo(String da, String provenienza, String a, String destinazione, String descrizione) {
        return new PassoLogger(1, "u", da, provenienza, a, destinazione, 1, descrizione, null, "g", "t", "gc", "tc", 0);
    }

    @Test
    public void passoDescriptorFollowsTheStep() {
        assertEquals("Mario ha ricevuto il documento in Protocollo",
                passo("Protocollo", "Mario", null, null, null).buildLogDescriptor());
        assertEquals("Luigi ha ricevuto il documento in Firma da Mario",
                passo("Protocollo", "Mario", "Firma", "Luigi", null).buildLogDescriptor());

        PassoLogger closed = passo("Protocollo", "Mario", null, null, null);
        closed.concludiPasso("Archivio", "Anna", null, "");
        assertEquals("Anna ha ricevuto il documento in Archivio da Mario", closed.buildLogDescriptor());
        assertNotNull(closed.getDataOraFine());
        assertNull(closed.getEsito());

        assertEquals("Luigi ha ricevuto il documento in Firma   ",
                passo("Protocollo", " ", "Firma", "Luigi", null).buildLogDescriptor());
        assertEquals("testo libero", passo("Protocollo", "Mario", "Firma", "Luigi", "testo libero").buildLogDescriptor());
    }

    @Test
    public void passoTurnsEmptyStringsToNull() {
        PassoLogger p = passo("", "", "", "", "");
        assertNull(p.getAzioneProcessoDa());
        assertNull(p.getProvenienza());
        assertNull(p.getAzioneProcessoA());
        assertNull(p.getDestinazione());
        assertEquals("", p.getDescrizione());
        assertNotNull(p.getDataOraInizio());
    }
}
