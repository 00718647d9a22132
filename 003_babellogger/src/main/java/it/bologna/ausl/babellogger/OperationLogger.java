package it.bologna.ausl.babellogger;

import org.joda.time.DateTime;

/**
 * Operation-level log entry with the same fields as Action; its descriptor is the description
 * text.
 */
public class OperationLogger extends LogObject {
    
    /**
     * Exposed through getLoggerType, so JSON carries "loggerType": Operation.
     */
    private final LoggerType loggerType = LoggerType.Operation;

    /**
     * Used by Jackson when parsing.
     */
    public OperationLogger() {}

    /**
     * Crea un nuovo oggetto OperationLogger.
     *
     * @param idSessionLog l'idSessionLog di questa action
     * @param idUtente l'idUtente dell'utente che ha eseguito l'action
     * @param descrizione Descrizione dell'azione.
     * @param dataOra La data e l'ora dell'azione.
     * @param guidOggetto L'id dell'oggetto dell'azione.
     * @param tipoOggetto Il tipo dell'oggetto dell'azione.
     * @param guidOggettoContenitore L'id dell'oggetto contenitore.
     * @param tipoOggettoContenitore Il tipo dell'oggetto contenitore.
     * @param upperLogId L'id del log di livello superiore (Session).
     */
    public OperationLogger(
            int idSessionLog,
            String idUtente,
            String descrizione,
            DateTime dataOra,
            String guidOggetto,
            String tipoOggetto,
            String guidOggettoContenitore,
            String tipoOggettoContenitore,
            int upperLogId
            ) {
        this.idUtente = idUtente;
        this.descrizione = descrizione;
        // A null dataOra is replaced by the current time.
        if (dataOra == null)
            this.dataOra = DateTime.now();
        else
            this.dataOra = dataOra;
        this.guidOggetto = guidOggetto;
        this.tipoOggetto = tipoOggetto;
        this.guidOggettoContenitore = guidOggettoContenitore;
        this.tipoOggettoContenitore = tipoOggettoContenitore;
        this.upperLogId = upperLogId;
        this.idSessionLog = idSessionLog;
    }
    
    public OperationLogger(
            int idSessionLog,
            String idUtente,
            String idSuperUtente,
            String descrizione,
            DateTime dataOra,
            String guidOggetto,
            String tipoOggetto,
            String guidOggettoContenitore,
            String tipoOggettoContenitore,
            int upperLogId) {
        // The shared constructor runs first; only idSuperUtente is added afterwards.
        this(idSessionLog, idUtente, descrizione, dataOra, guidOggetto, tipoOggetto, guidOggettoContenitore, tipoOggettoContenitore, upperLogId);
        super.setIdSuperUtente(idSuperUtente);
    }    

    @Override
    public LoggerType getLoggerType() {
        return loggerType;
    }
    
    @Override
    public String buildLogDescriptor() {
        return descrizione;
    } 
}
