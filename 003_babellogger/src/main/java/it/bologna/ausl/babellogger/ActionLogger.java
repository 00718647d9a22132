package it.bologna.ausl.babellogger;

import org.joda.time.DateTime;

/**
 * Action-level log entry, a child of a Session entry via upperLogId; its descriptor is just the
 * description text.
 */
public class ActionLogger extends LogObject {
    
    /**
     * Instance field, so Jackson serializes it through getLoggerType as "loggerType"; the subclass
     * DiffLogger shadows it with its own value.
     */
    private final LoggerType loggerType = LoggerType.Action;

    /**
     * No-arg constructor is needed by Jackson when LogObject.parse rebuilds this class from JSON.
     */
    public ActionLogger() {}

    /**
     * Crea un nuovo oggetto ActionLogger.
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
    public ActionLogger(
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
        // A null dataOra means "now", so the timestamp is never null after this constructor.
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
    
    public ActionLogger(
            int idSessionLog,
            String idUtente,
            String idSuperUtente,
            String descrizione,
            DateTime dataOra,
            String guidOggetto,
            String tipoOggetto,
            String guidOggettoContenitore,
            String tipoOggettoContenitore,
            int upperLogId
            ) {
        // Delegates to the base constructor and then sets only idSuperUtente, so defaults such as
        // the null-to-now dataOra stay in one place.
        this(idSessionLog, idUtente, descrizione, dataOra, guidOggetto, tipoOggetto, guidOggettoContenitore, tipoOggettoContenitore, upperLogId);
        super.setIdSuperUtente(idSuperUtente);
    }
    
    
    /**
     * Returns descrizione as is, which may be null.
     */
    @Override
    public String buildLogDescriptor() {
        return descrizione;
    }

    @Override
    public LoggerType getLoggerType() {
        return loggerType;
    }   
}
