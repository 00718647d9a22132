package it.bologna.ausl.babellogger;

import org.joda.time.DateTime;

/**
 * Action entry that also refers to a difference table by id; it inherits all Action fields and the
 * descriptor.
 */
public class DiffLogger extends ActionLogger {
    
    /**
     * Shadows the parent's loggerType field so getLoggerType reports Diff; parse(value, Diff)
     * resolves to DiffLogger by name.
     */
    private final LoggerType loggerType = LoggerType.Diff;
    
    protected String idDiffTable;

    /**
     * Required by Jackson deserialization; leaves idDiffTable null.
     */
    public DiffLogger() {}

    /**
     * Crea un nuovo oggetto DiffLogger.
     *
     * @param idDiff l'id della tabella delle differenze.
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
    public DiffLogger(
            String idDiff,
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
        // The parent constructor fills in dataOra with now when it is null.
        super(idSessionLog, idUtente, descrizione, dataOra, guidOggetto, tipoOggetto, guidOggettoContenitore, tipoOggettoContenitore, upperLogId);
        this.idDiffTable = idDiff;
    }
    
    public DiffLogger(
            String idDiff,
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
        // The super-user variant of the parent sets idSuperUtente after the common fields.
        super(idSessionLog, idUtente, idSuperUtente, descrizione, dataOra, guidOggetto, tipoOggetto, guidOggettoContenitore, tipoOggettoContenitore, upperLogId);
        this.idDiffTable = idDiff;
    }

    public String getIdDiffTable() {
        return idDiffTable;
    }

    public void setIdDiffTable(String idDiffTable) {
        this.idDiffTable = idDiffTable;
    }
    
    
    /**
     * Must be overridden here, or the inherited method would return ActionLogger's private field
     * and report Action.
     */
    @Override
    public LoggerType getLoggerType() {
        return loggerType;
    }  
    
    /**
     * Same as the parent: just descrizione.
     */
    @Override
    public String buildLogDescriptor() {
        return super.buildLogDescriptor();
    }
}
