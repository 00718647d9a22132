package it.bologna.ausl.rubrica.resources;

/**
 * Un contatto della rubrica, come lo restituisce la ricerca.
 */
public class FullContactResource {

    /**
     * Set by Gson through reflection; null when the JSON has no contatto.
     */
    private Contatto contatto;

    public Contatto getContatto() {
        return contatto;
    }

    public static class Contatto {

        private String cognomeRagione;

        public String getCognomeRagione() {
            return cognomeRagione;
        }
    }
}
